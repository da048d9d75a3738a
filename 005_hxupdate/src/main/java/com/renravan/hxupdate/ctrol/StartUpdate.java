/*
 * Runs a software update from the command line: main turns the current and latest version numbers
 * into a list of versions, then run downloads each one's zip from the server URL in order.
 * updateVersion saves each zip to a temp file, shows download progress in the shared static
 * dialog, and unpacks it relative to the working directory. It then applies the delete, mkdir and
 * move instructions from the zip's change.properties. After the last listed version it starts the
 * application's executable.
 */
package com.renravan.hxupdate.ctrol;

import com.renravan.hxupdate.gui.UpdateAppFrame;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * 
 * 启动升级
 *
 */
public class StartUpdate implements Runnable{
	private static final long serialVersionUID = 4454203411515226523L;
	private static String SERVER_PROPER_PATH = "http://localhost:801/";
	private static String CURRENT_VERSION = "1.8.31";// 当前版本
	private static String LATEST_VERSION = "1.8.32";// 最新版本
	private static String APPLICATION_NAME = "";//程序名称
	private static List<String> UPDATE_LIST_VERSION = new ArrayList<String>();//升级的版本
	private static final String UPDATE_TEMP = String.valueOf("./update_"+System.currentTimeMillis());//临时存放更新文件的文件夹
	private static final String CONN_TEXT = "正在连接，请稍后...";
	private static final String UPDATE_TEXT = "正在更新，请稍后...";
	private static final String INSTALL_TEXT = "安装更新中，请稍后...";
	private static UpdateAppFrame dialog = null;
	
	
	/**
	 * Sets the static dialog that updateVersion and run use, so an instance must be built before
	 * either is called.
	 */
	public StartUpdate() {
		dialog = new UpdateAppFrame(CONN_TEXT);
		dialog.show();
	}

	@Override
	public void run() {
		// The first exception stops the loop and skips any remaining versions; the finally block
		// disposes the dialog on both success and failure.
		try {
			Iterator<String> iterator = UPDATE_LIST_VERSION.iterator();
			while (iterator.hasNext()) {
				String version = iterator.next();
				updateVersion(version); // 开始更新
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(dialog.getDialog(), e.getMessage());
			return;
		} finally {
			dialog.getDialog().dispose();
		}
	}
	
	public void updateVersion(String version) throws Exception{
		System.out.println("开始更新版本...");
		// curIndex is the 1-based position of this version in the list, used for the label and to
		// detect the last version.
		final int updateCount = UPDATE_LIST_VERSION.size();
		final int curIndex = UPDATE_LIST_VERSION.indexOf(version)+1;
		final String updateUrl = SERVER_PROPER_PATH + version+".zip";
		InputStream serviceInputStream = null;
		URLConnection connection = null;
		File tempZipFile = null;
		FileOutputStream tempZipFileOut = null;
		ZipFile zipFile = null;
		ZipInputStream zipInputStream = null;
		InputStream propIn = null;
		OutputStream propOut = null;
		try {
			URL url = new URL(updateUrl);
			connection = url.openConnection();
			connection.setConnectTimeout(10000);
			int contentSize = connection.getContentLength();// 获取远程文件长度
			System.out.println("返回文件长度:" + contentSize);
			// A length of zero or less (-1 when the server sends none) installs nothing for this
			// version, but the code below still launches the program if it is the last one.
			if (contentSize > 0) {
				dialog.setLabelText("共" + updateCount + "个更新文件，正在更新第" + curIndex + "个...");
				try {
					serviceInputStream = connection.getInputStream();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,"找不到更新文件,版本号为:"+version+", 请联系官方客服！ 或下载最新安装包！");
					// The finally block still closes what was opened, and run moves on to the next
					// version.
					return;
				}
				//将远程压缩文件下载到本地临时目录
				tempZipFile = File.createTempFile("update_temp_file", ".zip");
				tempZipFileOut = new FileOutputStream(tempZipFile);
				// Progress is bytes read divided by one hundredth of the total, e.g. 20000 bytes
				// gives oneSize 200, so 10000 bytes read shows 50; the result is capped at 100.
				int oneSize = contentSize / 100;
				int nowSize = 0;  // 已经读取值 
				byte[] buffer = new byte[1024];    
			    int count; //单次读取
				while((count=serviceInputStream.read(buffer)) != -1){
					tempZipFileOut.write(buffer,0,count);
					nowSize+=count;
					int size = nowSize/oneSize;
					size = size > 100 ? 100 : size;
					dialog.setProgressValue(size); //更新进度
				}
				tempZipFileOut.flush();
				dialog.setLabelText(INSTALL_TEXT);
				zipFile = new ZipFile(tempZipFile);
				zipInputStream = new ZipInputStream(new FileInputStream(tempZipFile));
				String updateTemp = String.valueOf("./update_"+System.currentTimeMillis());
				unzip(zipInputStream, updateTemp);
				File updateTempFile = new File(updateTemp);
				File changeFile = new File(updateTempFile,"change.properties");
				if(changeFile.exists()) {
					propIn = new FileInputStream(changeFile);
					Properties prop = new Properties();
					prop.load(propIn);
					propIn.close();
					Set<?> set = prop.keySet();
					// Instructions run in the key set's order, which Properties does not tie to
					// their order in the file.
					for (Object obj : set) {
						String key = (String) obj;
						String value = prop.getProperty(key);
						System.out.println(key+"\t\t\t"+value);
						if(key.startsWith("executeDelete")){
							// Each path is checked with requireInside, so an entry that resolves
							// outside the working directory raises an IOException and aborts the
							// update.
							File file = requireInside(new File("."), new File(value), value);	
							if(file.exists()){
								file.delete();	
							}
						}else if(key.startsWith("executeMkdir")){
							File file = requireInside(new File("."), new File(value), value);	
							if(!file.exists()){
								file.mkdirs();
							}
						}else if(key.startsWith("executeMove")){
							// A move value has the form "source>target", split on '>'.
							String[] files = value.split(">");
							File oldFile = requireInside(new File("."), new File(files[0]), files[0]);
							File newFile = requireInside(new File("."), new File(files[1]), files[1]);
							oldFile.renameTo(newFile);	
						}
					}
				}
			}
		} finally {
			Utils.close(serviceInputStream);
			Utils.close(tempZipFileOut);
			Utils.close(propIn);
			Utils.close(propOut);
			Utils.close(zipInputStream);
			if(zipFile!=null) {
				zipFile.close();
			}
			if(tempZipFile!=null) {
				tempZipFile.delete();
			}
		}
		if(updateCount==curIndex){
			//最后一个版本更新完后启动程序
			runProgram();
		}
		// Pauses two seconds after each version, including after launching the program.
		Thread.sleep(2000);
	}
	
	
	/**
	 * 运行程序
	 * @throws IOException 
	 */
	public void runProgram() throws IOException{
		Runtime.getRuntime().exec(APPLICATION_NAME + ".exe");
	}
	
	/**
	 * 解压文件
	 * @param zipInputStream
	 * @param outputDirectory
	 * @throws IOException
	 */
	public static void unzip(ZipInputStream zipInputStream, String outputDirectory) throws IOException {
		// Only change.properties is written under outputDirectory; every other entry and directory
		// is placed relative to the working directory.
		File outFile = new File(outputDirectory);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		File workDir = new File(".");
		ZipEntry zipEntry = null;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			String entryName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				File dir = requireInside(workDir, new File(entryName), entryName);
				dir.mkdirs();
			} else {
				OutputStream out = null;
				try {
					File file;
					if(entryName.equals("change.properties")) {
						file = requireInside(outFile, new File(outFile, entryName), entryName);
					}else {
						file = requireInside(workDir, new File(entryName), entryName);
					}
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int count = 0;
					// On a ZipInputStream, read returns -1 at the end of the current entry, not
					// the whole archive.
					while ((count = zipInputStream.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.flush();
				} finally {
					Utils.close(out);
				}
			}
		}
	}

	/**
	 * Compares canonical paths component by component and returns the file as given, not its
	 * canonical form.
	 */
	private static File requireInside(File baseDir, File file, String entryName) throws IOException {
		File base = baseDir.getCanonicalFile();
		File target = file.getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("压缩包条目路径无效: " + entryName);
		}
		return file;
	}

	/*
	 * 版本号去掉"."后按整数比较，当前版本与最新版本之间的每个整数
	 * 再按"x.y.z..."格式还原为要依次更新的版本号
	 */
	public static void main(String[] args) {
		// Expects four arguments: server base URL, current version, latest version and application
		// name.
		SERVER_PROPER_PATH = args[0];
		CURRENT_VERSION = args[1];
		LATEST_VERSION = args[2];
		APPLICATION_NAME = args[3];
		// Dots are removed and the digits compared as integers, e.g. "1.8.31" gives 1831 and
		// "1.8.32" gives 1832, so one version is queued and 1832 is rebuilt as "1.8.32" by putting
		// dots after the first and second digits.
		int curV = Integer.parseInt(CURRENT_VERSION.replace(".",""));
		int lateV = Integer.parseInt(LATEST_VERSION.replace(".",""));
		int updateSize = (lateV-curV);
		if(updateSize>0){
			for (int i = 1; i <= updateSize; i++) {
				String value = String.valueOf(curV+i);
				String curValue = value.substring(0, 1)+"."+value.substring(1, 2)+"."+value.substring(2, value.length());
				UPDATE_LIST_VERSION.add(curValue);
			}
		}else{
			// When the latest version is not higher, it alone is queued.
			UPDATE_LIST_VERSION.add(LATEST_VERSION);
		}
		StartUpdate updater = new StartUpdate();
		updater.run();
	}

	private static class Utils {
		/**
		 * Null is ignored and a failure to close is only printed, so cleanup in a finally block
		 * keeps going.
		 */
		private static void close(Closeable obj) {
			if (obj != null) {
				try {
					obj.close();
					obj = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

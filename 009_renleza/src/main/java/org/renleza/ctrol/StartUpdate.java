/*
 * Downloads one or more versioned zip packages from a server, unpacks them into the working
 * directory and applies the file operations each package lists, then starts the installed program
 * after the last package. main fills the static settings from its arguments and builds the ordered
 * list of versions, the constructor opens the progress dialog, and run passes each listed version
 * to updateVersion in turn. All of these share state through static fields, so main's setup and
 * the constructor must both happen before run. unzip and checkInside reject any written, moved or
 * deleted path that resolves outside its target directory.
 */
package org.renleza.ctrol;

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
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.renleza.gui.UpdateAppFrame;

public class StartUpdate implements Runnable {

	private static final long serialVersionUID = 4454203411515226523L;
	/**
	 * Base URL that each version name and ".zip" are appended to; main overwrites it from args[1],
	 * so it needs a trailing separator.
	 */
	private static String SERVER_PROPER_PATH = "http://localhost:801/";
	/**
	 * Folder for every ".jar" entry in any unpacked archive; main resets it to "./program/" plus
	 * args[0].
	 */
	private static String LOCAL_DOWNLOAD_PATH = "./program/myou";

	private static String CURRENT_VERSION = "1.8.28";
	private static String LATEST_VERSION = "1.8.29";
	/**
	 * Versions to install, in order; main fills it and run walks it from first to last.
	 */
	private static List<String> UPDATE_LIST_VERSION = new ArrayList<String>();

	private static final String UPDATE_TEMP = String.valueOf(new StringBuilder("./update_")
		.append(System.currentTimeMillis()));
	private static final String CONN_TEXT = "正在连接，请稍后...";
	private static final String UPDATE_TEXT = "正在更新，请稍后...";
	private static final String INSTALL_TEXT = "安装更新中，请稍后...";

	/**
	 * Static and set by the constructor, so updateVersion and run need an instance to have been
	 * created first.
	 */
	private static UpdateAppFrame dialog = null;

	public StartUpdate() {
		dialog = new UpdateAppFrame(CONN_TEXT);
		dialog.show();
	}

	/**
	 * An exception from any version ends the loop, so later versions are skipped; the dialog is
	 * closed in every case.
	 */
	@Override
	public void run() {
		try {
			Iterator<String> iterator = UPDATE_LIST_VERSION.iterator();
			while(iterator.hasNext()) {
				updateVersion(iterator.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(dialog.getDialog(), e.getMessage());
		} finally {
			dialog.getDialog().dispose();
			dialog.getDialog().setVisible(false);
		}
	}

	/**
	 * Fetches "<server><version>.zip" to a temp file, unpacks it into a fresh "./update_<millis>"
	 * folder, then unpacks the nested info.zip and res.zip and applies change.properties. When the
	 * version is the last in the list it launches the program, and it always pauses two seconds
	 * before returning normally.
	 */
	public void updateVersion(String updateVerName)throws Exception {
		System.out.println("开始更新版本...");
		int updateCount = UPDATE_LIST_VERSION.size();
		// One-based position for the label; indexOf finds the first match, so a repeated version
		// name reports the earlier position.
		int curIndex = UPDATE_LIST_VERSION.indexOf(updateVerName) + 1;
		String updateUrl = new StringBuilder(SERVER_PROPER_PATH).append(updateVerName)
			.append(".zip")
			.toString();
		InputStream serviceInputStream = null;
		URLConnection connection = null;
		File tempZipFile = null;
		FileOutputStream tempZipFileOut = null;
		ZipFile zipFile = null;
		InputStream propIn = null;
		OutputStream propOut = null;
		try {
			URL url = new URL(updateUrl);
			connection = url.openConnection();
			connection.setConnectTimeout(10 * 1000);
			int contentSize = connection.getContentLength();
			System.out.println(new StringBuilder("返回文件长度:").append(contentSize));
			// A zero or unknown (-1) length skips download and install, but the launch check below
			// still runs.
			if (contentSize > 0) {
				dialog.setLabelText(
					new StringBuilder("共")
						.append(updateCount)
						.append("个更新文件，")
						.append("正在更新第")
						.append(curIndex)
						.append("个...").toString()
				);
				try {
					serviceInputStream = connection.getInputStream();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Leaves without launching the program or pausing; the finally block still
					// closes what is open.
					return;
				}
				tempZipFile = File.createTempFile("update_temp_file", ".zip");
				tempZipFileOut = new FileOutputStream(tempZipFile);
				// One percent of the size in bytes; for 50000 bytes it is 500, so 25000 bytes read
				// gives 50. Under 100 bytes it is 0, and every chunk shows 100.
				int oneSize = contentSize / 100;
				int nowSize = 0;
				byte[] buffer = new byte[1024];
				int count = 0;

				while ((count = serviceInputStream.read(buffer)) != -1) {
					tempZipFileOut.write(buffer, 0, count);
					nowSize += count;
					int size = oneSize > 0 ? nowSize / oneSize : 100;
					size = size > 100 ? 100 : size;
					dialog.setProgressValue(size);
				}
				tempZipFileOut.flush();
				dialog.setLabelText(INSTALL_TEXT);
				zipFile = new ZipFile(tempZipFile);
				String updateTemp = String.valueOf(new StringBuilder("./update_").append(System.currentTimeMillis()));
				unzip(zipFile, updateTemp);

				File updateTempFile = new File(updateTemp);
				File infofile = new File(updateTempFile, "info.zip");
				if (infofile.exists()) {
					zipFile = new ZipFile(infofile);
					unzip(zipFile, "./flower");
				}
				File resfile = new File(updateTempFile, "res.zip");
				if(resfile.exists()){
					zipFile = new ZipFile(resfile);
					unzip(zipFile, "./");
				}
				/*执行变更操作*/
				File changeFile = new File(updateTempFile, "change.properties");
				if (changeFile.exists()) {
					propIn = new FileInputStream(changeFile);
					Properties prop = new Properties();
					prop.load(propIn);
					propIn.close();
					// Entries come in the Properties table's own order, which need not follow the
					// order of lines in the file.
					for (Object obj : prop.keySet()) {
						String key = (String)obj;
						String value = prop.getProperty(key);
						System.out.println(new StringBuilder(key).append("\t\t\t").append(value));
						if (key.startsWith("executeDelete")) {
							File file = new File(value);
							checkInside(new File("."), file, value);
							if (file.exists()) {
								file.delete();
							}
						} else if (key.startsWith("executeMkdir")) {
							File file = new File(value);
							checkInside(new File("."), file, value);
							if (!file.exists()) {
								file.mkdirs();
							}
						} else if (key.startsWith("executeMove")) {
							// The value must be "old>new"; without '>' the second index does not
							// exist and the update fails with an exception.
							String[] files = value.split(">");
							File oldFile = new File(files[0]);
							File newFile = new File(files[1]);
							checkInside(new File("."), oldFile, files[0]);
							checkInside(new File("."), newFile, files[1]);
							oldFile.renameTo(newFile);
						} else {
							// Any other key names a file inside the unpacked folder, and its value
							// is the destination it is copied to, with missing parent folders
							// created.
							File tempInFile = new File(updateTempFile, key);
							checkInside(updateTempFile, tempInFile, key);
							propIn = new FileInputStream(tempInFile);
							File tempOutFile = new File(value);
							checkInside(new File("."), tempOutFile, value);
							File parentFile = tempOutFile.getParentFile();
							if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();

							try {
								propOut = new FileOutputStream(tempOutFile);
								byte[] bytes = new byte[1024];
								int size = 0;
								while ((size = propIn.read(bytes)) != -1) {
									propOut.write(bytes, 0, size);
								}
								propOut.flush();
							} finally {
								Utils.close(propIn);
								Utils.close(propOut);
							}
						}
					}
				}
			}
		} finally {
			Utils.close(serviceInputStream);
			Utils.close(tempZipFileOut);
			Utils.close(propIn);
			Utils.close(propOut);
			if (zipFile != null) zipFile.close();
			if (tempZipFile != null) tempZipFile.delete();
		}

		// Only the last version in the list triggers the launch.
		if (updateCount == curIndex) {
			runProgram();
		}
		Thread.sleep(2000);
	}

	public void runProgram() throws IOException {
		File bat_file = null;
		try {
			String path = System.getProperty("user.dir");
			bat_file = new File(new StringBuilder(path).append("/花讯.exe").toString());
			// Wraps each space in quotes so cmd reads the path as one token, e.g. C:\My App\p.exe
			// becomes C:\My" "App\p.exe.
			String full_path = bat_file.getPath().replace(" ", "\" \"");
			String cmd = new StringBuilder("cmd /c   ").append(full_path).toString();
			System.out.println(cmd);
			Runtime.getRuntime().exec(cmd);
		} finally {
			if(bat_file != null) {
				bat_file = null;
			}
		}
	}

	/**
	 * Writes every entry under outputDirectory except ".jar" entries, which always go under
	 * LOCAL_DOWNLOAD_PATH whatever folder is passed.
	 */
	public void unzip(ZipFile zipFile, String outputDirectory) throws IOException {
		File outFile = new File(outputDirectory);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		Enumeration<?> entries = zipFile.entries();
		ZipEntry zipEntry = null;

		while (entries.hasMoreElements()) {
			zipEntry = (ZipEntry) entries.nextElement();
			if (zipEntry.isDirectory()) {
				String dirName = zipEntry.getName();
				// Directory entry names end in '/', which is cut off before the folder is built.
				dirName = dirName.substring(0, dirName.length() - 1);
				File f = new File(new StringBuilder(outFile.getPath()).append(File.separator).append(dirName).toString());
				checkInside(outFile, f, zipEntry.getName());
				// The timestamp is set only when mkdirs creates the folder, not when it already
				// exists.
				if (f.mkdirs()) {
					f.setLastModified(zipEntry.getTime());
				}
			} else {
				OutputStream out = null;
				InputStream in = null;
				try {
					File f = null;
					if (zipEntry.getName().endsWith(".jar")) {
						f = new File(new StringBuilder(LOCAL_DOWNLOAD_PATH).append(File.separator).append(zipEntry.getName()).toString());
						checkInside(new File(LOCAL_DOWNLOAD_PATH), f, zipEntry.getName());
						f.getParentFile().mkdirs();
						out = new FileOutputStream(f);
					} else {
						f = new File(new StringBuilder(outFile.getPath()).append(File.separator).append(zipEntry.getName()).toString());
						checkInside(outFile, f, zipEntry.getName());
						f.getParentFile().mkdirs();
						out = new FileOutputStream(f);
					}
					in = zipFile.getInputStream(zipEntry);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.flush();
					f.setLastModified(zipEntry.getTime());
				} finally {
					Utils.close(out);
					Utils.close(in);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. The prefix carries a
	 * trailing separator so that base "/app" does not accept "/app2/x".
	 */
	private static void checkInside(File baseDir, File file, String entryName) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + entryName);
		}
	}

	/**
	 *
	 * @param args
	 * args[0]=program directory name under ./program/
	 * args[1]=SERVER_PROPER_PATH
	 * args[2]=CURRENT_VERSION
	 * args[3]=LATEST_VERSION
	 */
	public static void main(String[] args) {
		LOCAL_DOWNLOAD_PATH = new StringBuilder("./program/").append(args[0]).toString();
		SERVER_PROPER_PATH = args[1];
		CURRENT_VERSION = args[2];
		LATEST_VERSION = args[3];
		// Removes the dots and compares as integers: "1.8.28" gives 1828 and "1.8.29" gives 1829,
		// so one version is queued.
		int curV = Integer.parseInt(CURRENT_VERSION.replace(".", ""));
		int lateV =  Integer.parseInt(LATEST_VERSION.replace(".", ""));
		int updateSize = lateV - curV;
		if(updateSize>0){
			for (int i=1;i<=updateSize;i++){
				// Each number is put back in the form digit.digit.rest, so 1829 becomes "1.8.29";
				// this expects at least three digits.
				String value = String.valueOf(curV+i);
				// 不带点的版本号（如version.txt中的1）按整数逐个更新
				String curValue = LATEST_VERSION.indexOf('.') < 0 ? value :
					new StringBuilder(value.substring(0, 1)).append(".").append(value.substring(1, 2)).append(".")
							.append(value.substring(2, value.length()))
							.toString();
				UPDATE_LIST_VERSION.add(curValue);
			}
		}else{
			// When the latest number is not above the current one, only the latest version is
			// queued.
			UPDATE_LIST_VERSION.add(LATEST_VERSION);
		}
		
		StartUpdate updater = new StartUpdate();
		updater.run();
	}

	private static class Utils {
		/**
		 * Logs and swallows any close failure so the remaining cleanup continues; setting the
		 * parameter to null changes only the local copy.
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

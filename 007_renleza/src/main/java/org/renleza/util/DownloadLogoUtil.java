/*
 * Downloads chat history and image files over HTTP and stores them under local folders. Registered
 * listeners are notified when a history download finishes or fails. A history download posts an
 * encoded file name, unzips the GZIP response as GBK text, and then either splits it into
 * per-sender files or writes a single group file. Images are saved only when the server's content
 * type is one of the allowed image types, and images already on disk are reused without a request.
 * downLoadChatFile and fire are synchronized on the class, so only one history download and its
 * notifications run at a time.
 */
package org.renleza.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;

/**
 * 公司logo下载
 * 
 */
public class DownloadLogoUtil {
	/**
	 * Allowed Content-Type values. A response header must equal one of these exactly, so a value
	 * carrying extra parameters such as a charset is not saved.
	 */
	private static List list = new ArrayList();

	static 
	{
		list.add("image/gif");
		list.add("image/jpeg");
		list.add("image/jpg");
		list.add("image/png");
		list.add("image/bmp");
	}
	
	
	/**
	 * Receives history results: the type, a payload, and the check flag passed to the download.
	 * The payload is a sender-to-name map for user history, a local path for group history, or
	 * null after an I/O failure.
	 */
	public interface DownFileListen {
		public void hander(String historyType, Object obj,boolean isCheckDown );
	}

	public static List<DownFileListen> downFileList = Collections.synchronizedList(new ArrayList<DownFileListen>());
	
	

	/**
	 * Adds under the list's own lock; a listener added twice is called twice.
	 */
	public static void addDownFileListen(DownFileListen downFileListen) {
		synchronized (downFileList) {
			downFileList.add(downFileListen);
		}
	}

	public static void removeDownFileListen(DownFileListen downFileListen) {
		synchronized (downFileList) {
			downFileList.remove(downFileListen);
		}
	}

	/**
	 * Empties the whole list through its iterator, removing every listener rather than just the
	 * one passed.
	 */
	public static void removeAllDownFileListen(DownFileListen downFileListen) {
		Iterator<DownFileListen> it = downFileList.iterator();
		while (it.hasNext()) {
			it.next();
			it.remove();
		}

		downFileList.remove(downFileListen);
	}
	
	
	
	
	
	/**
	 *  URL下载用户聊天 文 件信息
	 * @param fileType
	 * @param history_type
	 * @param isCheckDown
	 */
	public static synchronized void downLoadChatFile( String fileType ,String history_type,boolean isCheckDown)
	{
		String localPath = null;
		// The local path depends on the history type: user history goes to the KFEMAIL file and
		// group history to a file named after fileType. For any other type the path stays null.
		if(UserOrgArgs.HISORY_USER.equals(history_type))
		{
			localPath = UserConfingUtil.getUserHistoryPath() +  UserOrgArgs.KFEMAIL+".txt"; 
		}
		else if(UserOrgArgs.HISTORY_GROUP.equals(history_type))
		{
			localPath = UserConfingUtil.getUserHistoryPath() + fileType +".txt";
		}
		
		if(isCheckDown)
		{
			// In check mode fileType carries "name#path": "g1#/tmp/g1.txt" gives the name "g1" and
			// overrides the local path with "/tmp/g1.txt". A value without '#' throws here.
			String info[] = fileType.split("#");
			fileType = info[0];
			localPath = info[1];
		}
		
		Map<String,List<String>> historyMap = new HashMap<String,List<String>>();
		// The key must be set before encode is called below.
		Encode.setKey(Common.manger_key);
		URL url = null ;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		OutputStream fileOutPut = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;
		
		GZIPInputStream gzipInputStream = null;
		
		OutputStreamWriter outPutSteamWriter = null;
		BufferedWriter bufferWriter = null;
		
		fileType = Encode.encode(fileType,null);
		
 		String param = "fileName=" + fileType + "&type="+history_type;
		byte b[] = param.getBytes();
		try{
			
			url = new URL(ImagePath.downHistoryWeb);
			connection = (HttpURLConnection) url.openConnection();
			// The exact body length is declared up front so the request streams without buffering;
			// the bytes written must match it.
			connection.setFixedLengthStreamingMode(b.length);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			connection.connect();
			fileOutPut = connection.getOutputStream();
			// 写入数据
			fileOutPut.write(b);
			fileOutPut.flush();

			inputStream = connection.getInputStream();
			
			//解压
			gzipInputStream = new GZIPInputStream(inputStream);
			inputStreamReader = new InputStreamReader(gzipInputStream, "gbk");
			bufferReader = new BufferedReader(inputStreamReader);
			
			
			String str = null;
			
			if(history_type.equals(UserOrgArgs.HISORY_USER))
			{
				Map<String,String> userHistoryMap = new HashMap<String,String>();
				
				//写用户名列表 fileName.txt
				fileOutPut = new FileOutputStream(UserConfingUtil.getUserHistoryPath() + "fileName.txt");
				outPutSteamWriter = new OutputStreamWriter(fileOutPut, "gbk");
				bufferWriter = new BufferedWriter(outPutSteamWriter);
				
				
				while((str =bufferReader.readLine())!=null)
				{
					if("".equals(str))
					{
						continue;
					}
					
					
					// Each line is split on ",,": field 0 is a flag, field 2 the sender and field
					// 3 a display name. A line with fewer than four fields throws.
					String[] message = str.split(",,");
					String msgInt = message[0];
					//获取发话人
					String userEmail = message[2]; 
					
					//请求某个用户下的聊天记录
					List<String> msgList = historyMap.get(userEmail);
					if(msgList != null)
					{
						msgList.add(str);
					}
					else
					{
						msgList = new ArrayList<String>();
						msgList.add(str);
						historyMap.put(userEmail, msgList);
					}
					
					
					
					// Only the first line of a sender that has flag "0" records that sender's
					// name, written as "sender#name" to fileName.txt.
					if(!userHistoryMap.containsKey(userEmail) && msgInt.equals("0"))
					{
						userHistoryMap.put(userEmail, message[3]);
						
						String nameStr = userEmail + "#" + message[3] + "\n";
						bufferWriter.write(nameStr);
						bufferWriter.flush();
					}
				}
				
				//对所有用户的历史聊天聊天记录进行保存
				fileOutPut = new FileOutputStream(UserConfingUtil.getUserHistoryPath() + UserOrgArgs.KFEMAIL+ ".txt");
				outPutSteamWriter = new OutputStreamWriter(fileOutPut, "gbk");
				bufferWriter = new BufferedWriter(outPutSteamWriter);
				bufferWriter.write("");
				bufferWriter.flush();
				
				
				Iterator<Map.Entry<String, List<String>>> userHisIt = historyMap.entrySet().iterator();
				
				while(userHisIt.hasNext())
				{
					Map.Entry<String, List<String>> userEntry = userHisIt.next();

					String userFileName = userEntry.getKey() + ".txt";
					// Sender values that are not plain file names, such as "..", or values that
					// hold a path separator, are skipped so no file is written outside the history
					// folder.
					if(!isPlainFileName(userFileName))
					{
						continue;
					}
					
					fileOutPut = new FileOutputStream(UserConfingUtil.getUserHistoryPath() + userFileName);
					outPutSteamWriter = new OutputStreamWriter(fileOutPut, "gbk");
					bufferWriter = new BufferedWriter(outPutSteamWriter);
					
					String msg = "";
					// Each sender's lines are written in the order received, one per line.
					for(String msgStr : userEntry.getValue())
					{
						msg += msgStr + "\n";
					}
					
					bufferWriter.write(msg);
					bufferWriter.flush();
				}
				
				
				// Listeners get the sender-to-name map gathered above.
				fire(history_type,userHistoryMap,isCheckDown);
				
			}
			else if(history_type.equals(UserOrgArgs.HISTORY_GROUP))
			{
				//保存群户的最新的聊天的转台  
				fileOutPut = new FileOutputStream(localPath);
				outPutSteamWriter = new OutputStreamWriter(fileOutPut, "gbk");
				bufferWriter = new BufferedWriter(outPutSteamWriter);
				

				if(isCheckDown) //检查聊天记录
				{
					String newStr = null;
					while((str =bufferReader.readLine())!=null)
					{
						if("".equals(str))
						{
							continue;
						}
						
						String[] message = str.split(",,");
						// Field 3 is split at "(", so "amy(a1)" gives "amy" and "a1)", and the
						// closing parenthesis is stripped below. Content that contains the marker
						// sequence is replaced by fixed placeholder text.
						String[] info = message[3].split("\\(");
						String content = message[4];
						
						if(content.contains("\u256a\u256b"))
						{
							content =  "此处是图片" ;
						}
						
						// Field 3 "amy(a1)", field 1 "x" and content "hi" produce the line "amy a1
						// x " followed by "hi" on the next line.
						newStr = info[0] + " " + info[1].replace(")","") +  " " + message[1] +" \n" + content;
						
						bufferWriter.write( newStr + "\n");
					}
				}
				else
				{
					while((str =bufferReader.readLine())!=null)
					{
						if("".equals(str))
						{
							continue;
						}
						bufferWriter.write(str + "\n");
					}
				}
				bufferWriter.flush();
				// Listeners get the local path the group history was written to.
				fire(history_type,localPath,isCheckDown);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			
			// Any I/O failure, including a connection error, is reported to listeners with a null
			// payload; a malformed URL is only printed.
			fire(history_type,null,isCheckDown);
			e.printStackTrace();
		}finally
		{
			FileUtils.close(fileOutPut);
			FileUtils.close(outPutSteamWriter);
			FileUtils.close(bufferWriter);
			
			FileUtils.close(inputStream);
			FileUtils.close(gzipInputStream);
			FileUtils.close(inputStreamReader); 
			FileUtils.close(bufferReader);
		}
	}
	
	/**
	 * URL下载图片信息,有效或者无效 的名称
	 * @param webPathFileName
	 * @param localPath
	 * @return
	 * @throws IOException
	 */
	public static String downLoadFiles(String webPathFileName,String localPath) throws IOException{
		    String fileName = null;
		    String[]  info = webPathFileName.split("/");
		    for(String part : info)
		    {
			    if(part.contains("."))
			    {
			    	 fileName = part;
			    }
		    } 
		    // A name such as ".." is refused with an empty result before any request is made.
		    if(fileName != null && !isPlainFileName(fileName))
		    {
		    	return "";
		    }
		    File filelocal =  new File(localPath + fileName );
		
			String result = "";
		
			URL url = null ;
			HttpURLConnection connection = null;
			InputStream is = null;
			BufferedOutputStream os = null;
			FileOutputStream fos = null;
			try{
				url = new URL(webPathFileName);
				connection = (HttpURLConnection) url.openConnection();
				// Waits at most 2000 ms to connect; the read time is not limited here.
				connection.setConnectTimeout(2000);
				// Reading the content type opens the connection, so the request happens here.
				String type = connection.getContentType();
				
				if(list.contains(type))
				{

					is = connection.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					fos = new FileOutputStream(filelocal);
					os = new BufferedOutputStream(fos);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					
					// The returned path is set only when the body was copied. Any other content
					// type, or an exception, leaves the empty string.
					result = localPath + fileName;
					os.flush();// 提交 本地生成文件
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				FileUtils.close(is);
				FileUtils.close(fos);
				FileUtils.close(os);
			}
		return result;
	}
	
	
	/**
	 * URL下载截图信息,有效或者无效  的名称
	 * @param fileName
	 * @return
	 */
	public static String checkDownloadJietu(String fileName)
	{
		// Images are kept per user; the folder name is the username with '%' replaced by '@'.
		String myEmail = Common.userinfor.getUsername().replace("%", "@");
		
		if(fileName.contains("/"))
		{
			String[] info = fileName.split("/");
			fileName = info[info.length-1];
		}
		
		File fileFileName = new File(ImagePath.CHATINFO + myEmail + "/images/"+fileName);
		
		String result = "";
		// A file already on disk is returned without a request. Otherwise it is downloaded, and
		// ImagePath.error is returned when the download yields nothing.
		if(!fileFileName.exists()){
			try {
				result = downLoadFiles(ImagePath.downJietuWeb+fileName, ImagePath.CHATINFO + myEmail + "/images/");
				if("".equals(result) || result == null)    //图片下载失败
				{	
					result = ImagePath.error;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				result = ImagePath.error;
			}
		}else{
			result = fileFileName.getPath();
		}
		return result;
	}
	
	
	public static String checkDownloadLogo(String logo)
	{
		// The local name is the last path segment of logo, while the download URL appends the full
		// logo value to ImagePath.logoWeb.
		String[] info = logo.split("/");
		String localFilename = info[info.length-1];
		File fileLogo = new File(ImagePath.FLOWER + localFilename);
		
		String result = "";
		if(!fileLogo.exists()){
			try {
				result = downLoadFiles(ImagePath.logoWeb+logo, ImagePath.FLOWER);
				if("".equals(result) || result == null)    //图片下载失败
				{
					// Falls back to the default logo file in the same folder when the download
					// gives no path.
					result = ImagePath.FLOWER + ImagePath.morenLogo;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				result = ImagePath.FLOWER + ImagePath.morenLogo;
			}
		}else{
			result = ImagePath.FLOWER + localFilename;
		}
		return result;
	}
	
	/**
	 * 检查本地是否已有logo,有则返回其路径,没有则返回null
	 * @return
	 */
	public static String checkLogoExits(String logo)
	{
		// Uses the same naming as checkDownloadLogo but only checks the disk and never downloads.
		String[] info = logo.split("/");
		String localFilename = info[info.length-1];
		File fileExit = new File(ImagePath.FLOWER + localFilename);
		if(fileExit.exists())
		{
			return ImagePath.FLOWER + localFilename;
		}
		
		return null;
	}
	

	private static boolean isPlainFileName(String name)
	{
		// A name is plain when File.getName returns it unchanged: "../x.txt" becomes "x.txt" and
		// is rejected, while "a.png" passes.
		return !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
	}

	/**
	 * Calls every listener in registration order on the calling thread.
	 */
	public static synchronized void fire(String histroy_type,Object obj,boolean isCheckDown) {
		for (DownFileListen l : downFileList) {
			l.hander(histroy_type,obj,isCheckDown);
		}
	}
	
	
}

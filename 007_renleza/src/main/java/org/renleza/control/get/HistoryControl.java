/*
 * Keeps a per-user chat history as GBK text lines of the form
 * "msgFrom,,date,,username,,shopname(realname),,content". saveUserChat appends such lines to a
 * local file and stores the file's MD5 in a sibling "key" file. uploadHistory posts that file to
 * the server in 1 MB chunks and empties it once every chunk succeeds. Both methods hold an
 * exclusive lock on a "lock" file in the user's directory, so appends and uploads don't
 * interleave. A missing, empty or mismatched key makes both paths discard the history instead of
 * trusting it. The remaining methods page through the same line format, either from the server
 * (readChat) or from a local file (readLineNumberChat, with counts or matched line numbers from
 * getTotalPage).
 */
package org.renleza.control.get;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.HistoryLocalArgsBean;
import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.exception.BusinessException;
import org.renleza.util.DateUtil;
import org.renleza.util.FileUtils;
import org.renleza.util.HttpClientUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.UserConfingUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryControl {
	private static Logger logger = LoggerFactory.getLogger(HistoryControl.class);
	/**
	 * 向服务器查询信息
	 * 
	 * @param vo
	 * @return 
	 */
	public static List<MessageVO> queryHistory(HistoryArgsBean vo) {
		// On the first request this uploads local history before querying, then resets start and
		// end to -1 and asks for descending order; later calls reuse the start and end that
		// readChat copied into vo.
		boolean isFirst = vo.isFirst();
		logger.info("读取历史记录，上一页");
		if (isFirst) {
			logger.info("点击历史记录按钮，初始化系统属性");
			uploadHistory();
			vo.setStart(-1);
			vo.setEnd(-1);
			vo.setAsPect(HistoryArgsBean.DESC);
		}
		
		// 查找数据（包括第一次以及后面几次的网络查询）
		return readChat(vo);
	}
	
	/**
	 * 向服务器查询信息,第一页
	 * 
	 * @param vo
	 * @return
	 */
	public static List<MessageVO> queryFirstHistory(HistoryArgsBean vo) {
		logger.info("读取历史记录，第一页");
		// The first page is requested with start and end at 0 and ascending order, with no upload
		// beforehand.
		vo.setStart(0);
		vo.setEnd(0);
		vo.setAsPect(HistoryArgsBean.ASC);
		return readChat(vo);
	}
	
	/**
	 * 执行聊天信息的读取
	 * @param vo
	 * @return
	 */
	private static List<MessageVO> readChat(HistoryArgsBean vo) {
		logger.info("开始读取历史记录");
		try {
			// The server's start, end, posList and errorMsg are copied back into vo, so the
			// caller's next request continues from where this page ended.
			HistoryArgsBean result = (HistoryArgsBean) HttpClientUtil.getResult(
					vo, HttpClientUtil.READURL);
			vo.setStart(result.getStart());
			vo.setEnd(result.getEnd());
			vo.setPosList(result.getPosList());
			vo.setErrorMsg(result.getErrorMsg());
			
			List<MessageVO> listMsg = new ArrayList<MessageVO>();

			List<String> textList = result.getMsgs();
			if (textList != null) {
				for (int i = 0; i < textList.size(); i++) {
					MessageVO mvo = new MessageVO();
					String text = textList.get(i);
					// A null text fails the second test and a blank one the first, so both are
					// skipped. For example, "1,,d,,a@b,,Shop(Ann),,hi╠╡there" gives shopname
					// "Shop", realname "Ann", username "a@b" and content "hi\nthere". Fewer than
					// five fields, or no "(", throws and ends in the BusinessException below.
					if (!"".equals(text) && text != null) {
						String[] textArr = text.split(",,");
						String[] info = textArr[3].split("\\(");
						String realname = info[1].replace(")", "");
						mvo.setShopname(info[0]);
						mvo.setRealname(realname);
						mvo.setUsername(textArr[2]);
						mvo.setMsgFrom(textArr[0]);
						mvo.setDate(textArr[1]);
						String content = textArr[4].replaceAll("╠╡", "\n");
						mvo.setContent(content);
						// For a screenshot the content becomes the text after the first "╪╫"
						// marker and the type is set to JIETU.
						if (content.contains("╪╫")) { // 如果是截图的话，需要转
							String[] fileName = content.split("╪╫");
							mvo.setContent(fileName[1]);
							mvo.setMsgType(MsgType.JIETU.toString());
						}
						listMsg.add(mvo);
					}
				}
				// All-blank lines give an empty list; null is returned only when the server sent
				// no msgs list at all.
				return listMsg;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Network and parsing failures alike reach the caller as the same generic
			// BusinessException.
			logger.error(e.getMessage(), e);
			throw new BusinessException("系统繁忙，请稍后再试！");
		}
	}

	public static void uploadHistory() {
		logger.info("开始上传历史记录");
		String username = Common.userinfor.getUsername().replace("%", "@");
		String pkUser = Common.userinfor.getPk_user();
		// The user key is right-padded with '0' to 20 characters, for example "123" plus 17 zeros,
		// because every uploaded chunk starts with exactly its first 20 bytes.
		int pkSize = 20 - pkUser.length(); 
		for(int i = 0; i < pkSize; i++) {
			pkUser += "0";
		}

		File rootDir = new File(ImagePath.CHATINFO + username);
		// With no directory or history file there is nothing to upload, and the method returns
		// before touching the lock file.
		if (!rootDir.exists()) {
			return;
		}
		File historyFile = new File(rootDir, username + ".txt");
		if (!historyFile.exists()) {
			return;
		}
		FileLock lockFl = null;
		FileChannel lockFc = null;
		RandomAccessFile lockAccess = null;
		FileInputStream keyInputStream = null;
		FileInputStream historyInputStream = null;
		try {
			File lockFile = new File(rootDir, "lock");
			if (!lockFile.exists()) {
				lockFile.createNewFile();
			}
			
			lockAccess = new RandomAccessFile(lockFile, "rw");
			lockFc = lockAccess.getChannel();
			// tryLock returns null (or throws, within this process) while the shared "lock" file is
			// held. This call then waits one second and retries by recursion, and this frame's
			// finally still closes its own handles afterwards.
			try {
				lockFl = lockFc.tryLock();
			} catch (OverlappingFileLockException e) {
				lockFl = null;
			}
			if (lockFl == null) {
				Thread.sleep(1000);
				uploadHistory();
			} else {
				File keyFile = new File(rootDir, "/key");
				StringBuffer key = null;
				if (keyFile.exists()) {
					keyInputStream = new FileInputStream(keyFile);
					// The key is read one byte at a time, each byte cast to a char, and then
					// compared with the MD5 of the history file.
					int one = keyInputStream.read();
					key = new StringBuffer();
					while (one != -1) {
						key.append((char) one);
						one = keyInputStream.read();
					}
				} 

				// With no key or an empty key nothing is uploaded and the file is left alone; with
				// a mismatched key both files are emptied without uploading.
				if (key != null && !"".equals(key.toString())) {
					if(!key.toString().equals(FileUtils.getMd5Value(historyFile))) {
						logger.info("注意:历史记录文件存在但是key无法找到,或是key不匹配，将清空此前的几分钟内的所有历史记录：{}", key);
						cleanHistory(historyFile, keyFile);
						return;
					}
					historyInputStream = new FileInputStream(historyFile);
					boolean isSuc = true;
					byte[] buffer = new byte[1024 * 1024];
					int size = historyInputStream.read(buffer);
					while ( size != -1) {
						// Each chunk is the 20-byte user prefix followed by up to 1 MB of file
						// bytes; for example, a 300-byte file becomes one 320-byte post.
						byte[] datas = new byte[size + 20];
						System.arraycopy(pkUser.getBytes(), 0, datas, 0, 20);
						System.arraycopy(buffer, 0, datas, 20, size);
						System.out.println("压缩前大小：" + datas.length);
						byte[] returnBytes = HttpClientUtil.doPost(HttpClientUtil.SAVEURL, datas);
						String str = new String(returnBytes);
						logger.info("上传完毕，结果为：" + str);
						// isSuc stays true only if every chunk's reply is "suc", and only then is
						// the local file cleared.
						isSuc = isSuc && str.equals("suc");
						datas = null;
						
						size = historyInputStream.read(buffer);
					}
					buffer = null;
					if (isSuc) {
						/**
						 * 上传历史记录后完成后清空本地的历史记录
						 */
						cleanHistory(historyFile, keyFile);
					}
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so callers such as queryHistory go on to query even if the
			// upload failed.
			logger.error(e.getMessage(), e);
		} finally {
			FileUtils.close(keyInputStream);
			FileUtils.close(historyInputStream);
			// The lock is released before its channel and file are closed.
			if(lockFl != null) {
				try {
					lockFl.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileUtils.close(lockFc);
			FileUtils.close(lockAccess);
		}
	}
	
	/**
	 * 清空历史记录文件及key文件
	 * @param historyFile
	 * @param keyFile
	 */
	private static void cleanHistory(File historyFile, File keyFile) {
		FileWriter fw1 = null;
		FileWriter fw2 = null;
		try {
			fw1 = new FileWriter(historyFile);
			fw1.write("");
			fw2 = new FileWriter(keyFile);
			fw2.write("");
		} catch (Exception e1) {
			logger.error("不可能出现的异常" , e1);
			return ;
		} finally {
			FileUtils.close(fw1);
			FileUtils.close(fw2);
		}
	}
	
	/**
	 * 保存用户的聊天记录到本地（加锁 ,如果没有内容将在上传历史记录时将不会执行）
	 * 
	 * @param i
	 * @param otherEmail
	 * @param shopname
	 * @param realname
	 * @param content
	 * @param date
	 */
	public static void saveUserChat(int i, String otherEmail,
			String shopname, String realname, String content, String date) {
		String myEmail = Common.userinfor.getUsername().replace("%", "@");
		File rootDir = new File(ImagePath.CHATINFO + myEmail);
		if (!rootDir.exists()){
			// The directory, history file and lock file are created on demand, so the first
			// message can be locked and appended.
			rootDir.mkdirs();
		}
			
		FileLock lockFl = null;
		FileChannel lockFc = null;
		// 锁文件的访问对象
		RandomAccessFile lockAccess = null;
		FileInputStream keyInputStream = null;
		// 历史记录文件的输出流（追加）
		FileOutputStream historyAccessFile = null;
		// key文件的输出流
		FileOutputStream keyOutputSream = null;
		FileChannel historyFc = null;
		
		OutputStreamWriter outPutStreamWriter = null;
		
		try {
			File historyFile = new File(rootDir, myEmail + ".txt");
			if (!historyFile.exists()) 
				historyFile.createNewFile();
			
			File lockFile = new File(rootDir, "lock");
			if (!lockFile.exists()) 
				lockFile.createNewFile();
			
			lockAccess = new RandomAccessFile(lockFile, "rw");
			lockFc = lockAccess.getChannel();
			try {
				lockFl = lockFc.tryLock();
			} catch (OverlappingFileLockException e) {
				lockFl = null;
			}
			
			// As in uploadHistory, a held lock means a one-second wait and a recursive retry with
			// the same arguments.
			if (lockFl == null) {
				Thread.sleep(1000);
				saveUserChat(i, otherEmail, shopname, realname, content, date);
			} else {
				historyAccessFile = new FileOutputStream(historyFile, true);
				historyFc = historyAccessFile.getChannel();
				// Lines are written in GBK, the same charset that readLineNumberChat and
				// getTotalPage use to decode them.
				outPutStreamWriter = new OutputStreamWriter(historyAccessFile, "gbk");
				// Content is escaped so each message stays on one five-field line: ",," becomes
				// the full-width "，，", CR is dropped and LF becomes "╠╡", which the readers turn
				// back into "\n".
				content = content.replace(",,", "，，");
				content = content.replaceAll("\r", "");
				content = content.replaceAll("\n", "╠╡");
				StringBuffer msg = new StringBuffer();
				msg.append(i);
				msg.append(",," + date);
				msg.append(",," + otherEmail.replace('%', '@'));
				msg.append(",," + shopname + "(" + realname + ")");
				msg.append(",," + content + "\n");
				
				// 存放key的文件
				File keyFile = new File(rootDir, "/key");
				
				/*
				 * 历史记录文件不为空，但key丢失或与文件的md5不匹配时，先清空历史记录文件
				 */
				if(historyFc.size() != 0) {
					StringBuffer key = null;
					if (keyFile.exists()) {
						keyInputStream = new FileInputStream(keyFile);
						int one = keyInputStream.read();
						key = new StringBuffer();
						while (one != -1) {
							key.append((char) one);
							one = keyInputStream.read();
						}
					}
					if (key == null || "".equals(key.toString()) || !key.toString().equals(FileUtils.getMd5Value(historyFile))) {
						logger.info("注意:历史记录文件存在但是key无法找到,或是key不匹配，将清空此前的几分钟内的所有历史记录：{}", key);
						historyAccessFile.close();
						FileWriter fw = new FileWriter(historyFile);
						fw.write("");
						fw.close();
						historyAccessFile = new FileOutputStream(historyFile, true);
						outPutStreamWriter = new OutputStreamWriter(historyAccessFile, "gbk");
					} 
				}
				outPutStreamWriter.write(msg.toString());
				outPutStreamWriter.flush();
				
				// After every append the key is rewritten with the MD5 of the whole file, so the
				// next save or upload sees a match.
				String key = FileUtils.getMd5Value(historyFile);
				keyOutputSream = new FileOutputStream(keyFile);
				keyOutputSream.write(key.getBytes());
				keyOutputSream.flush();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			FileUtils.close(keyInputStream);
			FileUtils.close(historyAccessFile);
			FileUtils.close(outPutStreamWriter);
			FileUtils.close(keyOutputSream);
			FileUtils.close(historyFc);
			if(lockFl != null) {
				try {
					lockFl.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileUtils.close(lockFc);
			FileUtils.close(lockAccess);
		}
	}
	
	/**
	 * 分页查询本地历史记录（无关键字时按行分页，有关键字时按匹配的行号分页）
	 * @param argsVo
	 * @return
	 */
	public static Map<String, Object> readLineNumberChat(HistoryLocalArgsBean argsVo) {
		// The result map holds either an ERROR message or, under MSG, the list of messages for the
		// page.
		Map<String, Object> resMap = new HashMap<String, Object>();
		List<MessageVO> listMessage = new ArrayList<MessageVO>();
		String fileType = argsVo.getFileType();
		File sourceFile = new File(UserConfingUtil.getUserHistoryPath() + fileType + ".txt");
		if(!sourceFile.exists()) {
			resMap.put(HistoryLocalArgsBean.ERROR, "历史记录不存在");
			return resMap;
		}
		int totalSize = argsVo.getTotalSize();
		int currentPage = argsVo.getCurrentPage();
		int totalPage = argsVo.getTotalPage();
		int checkPageSize = argsVo.getCheckCurrentSize();
		List<Integer> pointList = argsVo.getPointList();
		
		// Only pages 1 to totalPage are served; anything else returns just an ERROR entry.
		if(currentPage > totalPage) {
			resMap.put(HistoryLocalArgsBean.ERROR, "对不起没有下一页 ");
			return resMap;
		} 
		if(currentPage < 1) {
			resMap.put(HistoryLocalArgsBean.ERROR, "对不起没有上一页 ");
			return resMap;
		}
		
		FileInputStream fileInputStrame = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferReader = null;
		
		// startNum is the number of non-empty lines before the page; for example, page 3 with page
		// size 10 skips 20 lines.
		int startNum = (currentPage - 1) * argsVo.getPageSize();
		int currentNum = 0;
		try {
			fileInputStrame = new FileInputStream(sourceFile);
			inputReader = new InputStreamReader(fileInputStrame, "gbk");
			bufferReader = new BufferedReader(inputReader);
			String messageStr = null;
			
			// 不涉及到关键字查询
			if(argsVo.getKeyword() == null) {
				while ((messageStr = bufferReader.readLine()) != null) {
					// Only lines that are exactly empty are skipped and left uncounted.
					if("".equals(messageStr)) {
						continue;
					}
					currentNum++;
					// 设置起始位置
					if(currentNum <= startNum) {
						continue;
					} else {
						// The page ends once checkPageSize messages are collected, so
						// checkPageSize, not pageSize, caps the result.
						if(listMessage.size() == checkPageSize) {
							break;
						}
					}
					
					// A line with fewer than five fields throws ArrayIndexOutOfBoundsException,
					// which neither catch clause below handles.
					String[] textContent = messageStr.split(",,");
					String date = textContent[1];
					String content = textContent[4].replaceAll("╠╡", "\n");
					String[] info = textContent[3].split("\\(");
					String realname = info[1].replace(")", "");
					MessageVO mvo = new MessageVO();
					mvo.setShopname(info[0]);
					mvo.setRealname(realname);
					mvo.setUsername(textContent[2]);
					mvo.setMsgFrom(textContent[0]);
					mvo.setDate(date);
					mvo.setContent(content);
					if (content.contains("╪╫")) {
						String[] fileName = content.split("╪╫");
						mvo.setContent(fileName[1]);
						mvo.setMsgType(MsgType.JIETU.toString());
					}
					listMessage.add(mvo);
				}
				
			} else {
				// In keyword mode pointList holds 1-based line numbers of matches, such as the
				// list from getTotalPage; an empty list yields an empty MSG.
				if(pointList.size() == 0) {
					resMap.put(HistoryLocalArgsBean.MSG, listMessage);
					return resMap;
				} else {
					// startPoint is the last pointList index on this page; page 2 of size 10 gives
					// indices 19 down to 10. On the last page with totalSize 25, yu is 5, so
					// startPoint becomes 20 + 5 - 1 = 24.
					int startPoint = currentPage * argsVo.getPageSize() -1;
					
					if(currentPage == totalPage) {
						int yu = totalSize % argsVo.getPageSize();
						if(yu != 0) {
							startPoint = startNum + yu - 1;
						}
					}
					
					List<Integer> point = new ArrayList<Integer>();
					// Line numbers are gathered in reverse order, which is harmless because they
					// are only used for contains.
					for(int y = startPoint; y >= startNum; y--) {
						point.add(pointList.get(y));
					}
					
					while ((messageStr = bufferReader.readLine()) != null) {
						if("".equals(messageStr)) {
							continue;
						}
						if(listMessage.size() == checkPageSize) {
							break;
						}
						currentNum++;
						
						String[] textContent = messageStr.split(",,");
						String date = textContent[1];
						String content = textContent[4].replaceAll("╠╡", "\n");
						// Every line is split, but only lines whose number is in point become
						// messages.
						if(point.contains(currentNum)) {
							String[] info = textContent[3].split("\\(");
							String realname = info[1].replace(")", "");
							MessageVO mvo = new MessageVO();
							mvo.setShopname(info[0]);
							mvo.setRealname(realname);
							mvo.setUsername(textContent[2]);
							mvo.setMsgFrom(textContent[0]);
							mvo.setDate(date);
							mvo.setContent(content);
							if (content.contains("╪╫")) {
								String[] fileName = content.split("╪╫");
								mvo.setContent(fileName[1]);
								mvo.setMsgType(MsgType.JIETU.toString());
							}
							// 当前页信息
							int current = currentNum / argsVo.getPageSize();
							if(currentNum % argsVo.getPageSize() != 0) {
								current++;
							}
							mvo.setCurrentPage(current);
							listMessage.add(mvo);
						}
					}
				}
			}
			resMap.put(HistoryLocalArgsBean.MSG, listMessage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return resMap;
		} catch (IOException e) {
			e.printStackTrace();
			return resMap;
		} finally {
			FileUtils.close(fileInputStrame);
			FileUtils.close(inputReader);
			FileUtils.close(bufferReader);
		}
		return resMap;
	}
	
	/**
	 * 无关键字时返回记录总行数，有关键字时返回时间范围内包含关键字的行号列表
	 * @param fileType
	 * @param startInt
	 * @param endInt
	 * @param keyword
	 * @return
	 */
	public static Object getTotalPage(String fileType, long startInt, long endInt, String keyword) {
		// Without a keyword this returns an Integer count of lines; with one it returns a List of
		// matching line numbers. A missing file gives 1 or an empty list respectively.
		List<Integer> pointList = new ArrayList<Integer>();
		File sourceFile = new File(UserConfingUtil.getUserHistoryPath() + fileType + ".txt");
		if(!sourceFile.exists()) {
			if(keyword == null) {
				return 1;
			}
			return pointList;
		}
		FileInputStream fileInputStrame = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferReader = null;
		int currentLineNum = 0;
		
		try {
			fileInputStrame = new FileInputStream(sourceFile);
			inputReader = new InputStreamReader(fileInputStrame, "gbk");
			bufferReader = new BufferedReader(inputReader);
			String str = null;
			
			if(keyword == null) {
				while ((str = bufferReader.readLine()) != null) {
					// Lines that are blank after trimming are not counted, so these numbers agree
					// with readLineNumberChat only when no line is whitespace-only.
					if("".equals(str.trim())) {
						continue;
					}
					currentLineNum++;
				}
				return currentLineNum;
			} else {
				while ((str = bufferReader.readLine()) != null) {
					if("".equals(str.trim())) {
						continue;
					}
					currentLineNum++;
					String[] textContent = str.split(",,");
					String date = textContent[1];
					String content = textContent[4];
	                long dateInt = DateUtil.getLongDate(date);
	                // The date range is inclusive at both ends, and the keyword is matched against
	                // the raw content, in which line breaks are still "╠╡".
	                if(dateInt >= startInt && dateInt <= endInt) {
	              //如果关键字存在的话把行号添加到List中
		    				if(content.contains(keyword)) {
	    						pointList.add(currentLineNum);
	    					}
	                }
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fileInputStrame);
			FileUtils.close(inputReader);
			FileUtils.close(bufferReader);
		}
		// After an I/O error either path reaches here, so even a call without a keyword then
		// returns a List rather than a count.
		return pointList;
	}
	
	/**
	 * 上传用户的个性化设置到服务器
	 * @param charStr
	 */
	public static void uploadSpecificChar(String charStr) {
		String pkUser = Common.userinfor.getPk_user();
		// The user key is sent unpadded, directly followed by charStr, and the server's reply is
		// ignored.
		String data = pkUser + charStr;
		HttpClientUtil.doPost(HttpClientUtil.SAVEURL2, data.getBytes());
	}
}

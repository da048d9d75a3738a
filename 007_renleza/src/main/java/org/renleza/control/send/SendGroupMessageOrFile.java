/*
 * Builds SendIQ packets for several group chats and passes each one to MessageHandlerUtil, which
 * sends it over the XMPP connection held by ClientXmppChat. Each group has a text method and a
 * screenshot method. They differ from the other groups only in the MsgFrom value given to the
 * SendIQ constructor, and the province pair also adds a pkprovince property. Text methods fill the
 * packet on the calling thread from Common.userinfor and LocalPreferences, then queue a runnable
 * that sends it. Screenshot methods do all their work on a new thread: they write the image as a
 * JPEG under ImagePath.CHATINFO, upload it with UpFileUtils, and send a packet naming the file
 * only when the upload result is non-null. sendUserStatus sends a packet built only from constant
 * properties.
 */
package org.renleza.control.send;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.smack.packet.SendIQ;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.DateUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.UpFileUtils;

/** 
* @ClassName: SendGroupMessageOrFile 
* @Description: 发送群聊消息或者文件
*/
public class SendGroupMessageOrFile {
	
	/**
	 * Resolved once, when the class is initialised. Every send still calls getXmpConnection() at
	 * the moment its runnable runs, so it uses whatever connection the client holds at that time,
	 * not at call time.
	 */
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	/**
	 * Public and non-final, so other code can read or replace it directly. getInstance creates a
	 * new object only while this is null.
	 */
	public static SendGroupMessageOrFile instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards. The
	 * class has no instance fields, so every method behaves the same whichever instance it is
	 * called on.
	 */
	public static SendGroupMessageOrFile getInstance(){
		if(instance == null){
			instance = new SendGroupMessageOrFile();
		}
		return instance;
	}
	
	/**
	* @Title: sendGrouopMessage 
	* @Description: 发送总群群聊信息 
	 */
	public void sendGrouopMessage(String msg,String date){
		// The text is filtered before anything else, so the msg property below carries the result
		// of FilterCharUtils.filterMsg, not the raw input.
		msg = FilterCharUtils.filterMsg(msg);
		// MsgFrom.GROUP selects the target group. It is the only thing that separates this method
		// from the other text senders, apart from the province one, which also sets pkprovince.
		final SendIQ sendIQ = new SendIQ(MsgFrom.GROUP.toString());
		// COMM is set for text. The screenshot methods put JIETU under the same key.
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		// Common.userinfor is global session state and must be set before any send. It is read
		// here on the calling thread, so a null user throws straight back to the caller rather
		// than inside a queued task.
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		// The six style properties are read from LocalPreferences under fixed keys at send time. A
		// change to the user's font, size, colour or IS_ flags therefore applies to the next
		// message without rebuilding anything.
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		// The packet is complete before the runnable is created. The runnable only captures it,
		// which is why sendIQ is declared final.
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		// Nothing is sent until run() is called through MessageHandlerUtil.handlerMessage. Whether
		// that happens at once or later, and on which thread, is decided there.
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	
	/**
	* @Title: sendGroupImage 
	* @Description:发送总群截图
	 */
	public void sendGroupImage(final BufferedImage image,String date){
		// This try covers only creating and starting the thread. Exceptions thrown inside run()
		// never reach its catch.
		try {
			// Encoding, upload and sending all happen on this new thread, so the caller returns
			// right after start(). The caller should leave the image unchanged until the thread
			// has written it, because only a reference is captured.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The packet gets its identity properties first, but msg is added only after a
					// successful upload. If the upload fails, this packet is simply never sent.
					final SendIQ sendIQ = new SendIQ(MsgFrom.GROUP.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					// Common.userinfor is read on the worker thread when run() starts, not when
					// the method was called. If it is null then, the NullPointerException is not
					// an IOException, so nothing catches it and the thread ends.
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					// One string serves as both the ImageIO writer name and the file extension, so
					// the two always agree.
					String format = "jpg";
					// Every % in the username becomes @ to form the per-user folder name. For
					// example, user%host gives the folder ImagePath.CHATINFO + user@host/images/.
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					// The name is DateUtil.getRandomStr() plus .jpg. If that returned abc, the
					// local file would be .../images/abc.jpg and the upload target
					// /huaxun/jietu/abc.jpg, so both ends share one name.
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					// The images folder is not created here, so it must already exist. Otherwise
					// ImageIO.write throws an IOException, caught below, and nothing is uploaded
					// or sent.
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						// The local JPEG is written first because the uploader takes a file path,
						// not the image object.
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						// A null upload result means no message is sent and nothing is reported.
						// Any non-null string counts as success.
						if (rs != null) {
							// The message text is a fixed two-character prefix followed by the
							// file name, not the image data. The file name is the only link
							// between this packet and the uploaded file.
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							// As with text messages, delivery goes through MessageHandlerUtil, but
							// here the call is made from the worker thread rather than the
							// caller's thread.
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						// An IOException from encoding or upload is printed and the screenshot is
						// dropped. The caller has already returned and is never told.
						e.printStackTrace();
					} 
				}
			});
			// Each call starts its own thread. Concurrent screenshots write separate files only if
			// getRandomStr yields different names.
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendProvinceMessage 
	* @Description:发送大华群的群聊  
	*/
	public void sendProvinceMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// PROVINCE packets differ from the general group ones only by the pkprovince property
		// added next.
		final SendIQ sendIQ = new SendIQ(MsgFrom.PROVINCE.toString());
		// Common.orginfor must be set as well as Common.userinfor. String.valueOf turns the
		// province key into text, so if getPkProvince returns a null reference, the property
		// becomes the text null instead of throwing.
		sendIQ.addPropertiry("pkprovince", String.valueOf(Common.orginfor.getPkProvince()));
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		// The packet is sent the same way as sendGrouopMessage, so the order between packets
		// depends on MessageHandlerUtil, not on this class.
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	* @Title: sendProvinceImage 
	* @Description: 发送大华群截图
	 */
	public void sendProvinceImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// Same flow as sendGroupImage, with PROVINCE as the source.
					final SendIQ sendIQ = new SendIQ(MsgFrom.PROVINCE.toString());
					// pkprovince is read from Common.orginfor on the worker thread, so a null
					// orginfor at that moment ends the thread uncaught.
					sendIQ.addPropertiry("pkprovince",
							String.valueOf(Common.orginfor.getPkProvince()));
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendTradGrouopMessage 
	* @Description: 发送中华老字号的群信息 
	 */
	public void sendTradGrouopMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// TRADGROUP is the only difference from sendGrouopMessage. Each text sender builds its
		// packet inline, so any change to the shared property set must be repeated in every one of
		// them.
		final SendIQ sendIQ = new SendIQ(MsgFrom.TRADGROUP.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		// Queued through MessageHandlerUtil like the other text sends.
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	* @Title: sendTradGroupImage 
	* @Description: 发送中华老字号截图
	 */
	public void sendTradGroupImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// TRADGROUP source. The rest follows sendGroupImage step by step, including
					// the shared /huaxun/jietu/ upload path, so screenshots from every group land
					// in one remote folder.
					final SendIQ sendIQ = new SendIQ(MsgFrom.TRADGROUP.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendMangerMessage 
	* @Description: 发送经理群信息
	 */
	public void sendMangerMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// MANGER, used as it stands, selects this group in the SendIQ constructor. The property
		// set matches the other text senders.
		final SendIQ sendIQ = new SendIQ(MsgFrom.MANGER.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	* @Title: sendMangerImage 
	* @Description: 发送经理群截图
	 */
	public void sendMangerImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// MANGER source. The local copy still goes under the sender's own images
					// folder, which it shares with every other group's screenshots.
					final SendIQ sendIQ = new SendIQ(MsgFrom.MANGER.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendLianMengMessage 
	* @Description: 发送联盟群信息 
	 */
	public void sendLianMengMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// LIANMENG selects the group. Unlike the province sender, no group-specific property is
		// added.
		final SendIQ sendIQ = new SendIQ(MsgFrom.LIANMENG.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	
	/**
	* @Title: sendLianMengImage 
	* @Description: 发送联盟群截图
	 */
	public void sendLianMengImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// LIANMENG source. If the upload returns null, the already-written local file
					// stays in the images folder, because nothing deletes it.
					final SendIQ sendIQ = new SendIQ(MsgFrom.LIANMENG.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendHuapuMessage 
	* @Description:发送画谱群消息
	 */
	public void sendHuapuMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// HUAPU selects the group. Every other property and the send path are the same as in
		// sendGrouopMessage.
		final SendIQ sendIQ = new SendIQ(MsgFrom.HUAPU.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	
	/**
	* @Title: sendHuapuImage 
	* @Description: 发送画谱群截图
	 */
	public void sendHuapuImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// HUAPU source. The msgType, pkOrg and realName properties are set before the
					// upload, so they reflect Common.userinfor as it was when this thread started.
					final SendIQ sendIQ = new SendIQ(MsgFrom.HUAPU.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	* @Title: sendCoreMessage 
	* @Description: 发送核心群的消息
	 */
	public void sendCoreMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// CORE selects the group. The style properties again come from LocalPreferences at call
		// time.
		final SendIQ sendIQ = new SendIQ(MsgFrom.CORE.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);		
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	
	/**
	* @Title: sendCoreImage 
	* @Description:发送核心群截图 
	 */
	public void sendCoreImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// CORE source. Screenshot packets carry no style properties, only identity,
					// msgType and the prefixed file name.
					final SendIQ sendIQ = new SendIQ(MsgFrom.CORE.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendProxyMessage 
	* @Description: 发送市场议价群消息
	 */
	public void sendProxyMessage(String msg,String date){
		msg = FilterCharUtils.filterMsg(msg);
		// PROXY selects the group. This is the last of the group text senders, and it is built the
		// same way as the others.
		final SendIQ sendIQ = new SendIQ(MsgFrom.PROXY.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences().getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences().getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"));
		sendIQ.addPropertiry("msg", msg);
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	* @Title: sendProxyImage 
	* @Description: 发送市场议价群截图
	 */
	public void sendProxyImage(final BufferedImage image,String date){
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// PROXY source. As in every screenshot method, the upload must finish before
					// the packet is queued, so a slow upload delays the message but does not block
					// the caller.
					final SendIQ sendIQ = new SendIQ(MsgFrom.PROXY.toString());
					sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
					sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
					sendIQ.addPropertiry("realName",Common.userinfor.getReal_name());
					String format = "jpg";
					String myEmail = Common.userinfor.getUsername().replace("%","@");
					String fileName = String.valueOf(DateUtil.getRandomStr())+ "." + format;
					File file = new  File(ImagePath.CHATINFO + myEmail + "/images/"+ fileName); 
					try {
						ImageIO.write(image,format,file);
						// 将图片发送至服务器端
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(),"/huaxun/jietu/"+ fileName);
						if (rs != null) {
							String msg = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", msg);
							Runnable runnable = new Runnable() {
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							};
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: sendUserStatus 
	* @Description: 发送离线后重新上线，在线列表自动刷新
	 */
	public void sendUserStatus(String username,short status){
		// Built from MsgFrom.USER and MsgType.MYUSEREXITOUT. Unlike the group senders, it reads no
		// user, organisation or preference state, so it does not depend on Common.userinfor being
		// set.
		final SendIQ sendIQ = new SendIQ(MsgFrom.USER.toString());
		// pkorgs and pkOrg are fixed literal values, and the packet carries no msg property.
		sendIQ.addPropertiry("pkorgs", "00000000000000000002");
		sendIQ.addPropertiry("msgType", MsgType.MYUSEREXITOUT.toString());
		sendIQ.addPropertiry("pkOrg", "00000000000000000001");
		Runnable runnable = new Runnable() {
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		};
		// Delivered through MessageHandlerUtil like every other packet in this class, so it takes
		// the same path and ordering as group messages.
		MessageHandlerUtil.handlerMessage(runnable);
	}
}

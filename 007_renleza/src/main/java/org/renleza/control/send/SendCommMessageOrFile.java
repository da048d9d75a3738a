/*
 * Sends one-to-one chat content over the shared XMPP connection: text messages, screenshots,
 * nudges, web notices and outgoing file transfers. Each sender builds its Smack Message on the
 * caller's thread. That message carries sender, organisation and date, and text also carries the
 * local font settings. The network send is then wrapped in a Runnable and handed to
 * MessageHandlerUtil.handlerMessage. Recipient addresses are rewritten from "@" to "%" before use,
 * except in sendPic and sendWebMessage, which pass them on as given. Text and screenshots are
 * written to chat history only after the send call returns without an exception.
 */
package org.renleza.control.send;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.get.HistoryControl;
import org.renleza.control.get.TradChatControl;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.DateUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.KeyWordFilter;
import org.renleza.util.UpFileUtils;

/**
 * Function: 发送普通消息
 * 
 */
public class SendCommMessageOrFile {
	/**
	 * Client holder obtained once when the class loads; sendFile and sendWebMessage read its
	 * connection each time they run.
	 */
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	/**
	 * 发送单聊消息
	 * 
	 * @param otherEmail
	 *            发送消息给谁
	 * @param msg
	 *            消息
	 */
	public static void sendMessage(String otherEmail, final String otherPkorg, final String date, String msg) {
		// The filtered text is what goes into both the message body and history, so the sent text
		// and the local record match.
		msg = KeyWordFilter.getInstance().doFilter(msg);
		otherEmail = otherEmail.replace("@", "%"); // @替换成%

		// 添加通用属性
		final Message m = new Message();
		// Properties are set now, on the caller's thread, so the date and font preferences are
		// those current when the method is called, not when the queued task runs.
		m.setProperty("msgFrom", MsgFrom.USER.toString());
		m.setProperty("msgType", MsgType.COMM.toString());
		m.setProperty("realName", Common.userinfor.getReal_name());
		m.setProperty("pkOrg", Common.orginfor.getPk_org());
		m.setProperty("date", date);
		// 添加消息字体样式属性
		m.setProperty("chatFont", LocalPreferences.getLocalPreferences()
				.getString("CHAT_FONT"));
		m.setProperty("chatSize", LocalPreferences.getLocalPreferences()
				.getString("CHAT_SIZE"));
		m.setProperty("isCurd", LocalPreferences.getLocalPreferences()
				.getString("IS_CURD"));
		m.setProperty("isTilt", LocalPreferences.getLocalPreferences()
				.getString("IS_TILT"));
		m.setProperty("isUnderscore", LocalPreferences.getLocalPreferences()
				.getString("IS_UNDERSCORE"));
		m.setProperty("chatColor", LocalPreferences.getLocalPreferences()
				.getString("CHAT_COLOR"));

		m.setBody(msg);

		// Final copies are needed because the anonymous Runnable can only capture effectively
		// final variables, and otherEmail and msg were reassigned above.
		final String finalOtherEmail = otherEmail;
		final String finalMsg = msg;
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				Chat chat = TradChatControl.createChat(finalOtherEmail, otherPkorg);
				try {
					// History is saved after sendMessage, so a send that throws XMPPException
					// leaves no history entry.
					chat.sendMessage(m);

					// 加入历史消息
					HistoryControl.saveUserChat(1, finalOtherEmail,
							Common.orginfor.getShop_name(),
							Common.userinfor.getReal_name(), finalMsg, date);
					
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * 发送截图
	 * 
	 * @param otherEmail
	 *            接收截屏方
	 * @param date
	 *            发送时间
	 * @param image
	 *            图片流
	 * @throws IOException
	 * @throws XMPPException
	 */
	public static void sendPic(final String otherEmail, final String otherPkorg, final String date, final BufferedImage image) throws IOException,
			XMPPException {
		// Writing and uploading the image happen on a separate thread, so the method returns once
		// that thread is started and no failure of that work reaches the caller.
		Thread t;
		try {
			t = new Thread(new Runnable() {
				public void run() {
					// 添加通用属性
					final Message m = new Message();
					m.setProperty("msgFrom", MsgFrom.USER.toString());
					m.setProperty("msgType", MsgType.JIETU.toString());
					m.setProperty("realName", Common.userinfor.getReal_name());
					m.setProperty("pkOrg", Common.orginfor.getPk_org());
					m.setProperty("date", date);
					// 本地文件名称
					String format = "jpg";
					// A random name keeps each screenshot distinct; the same name is used for the
					// local file, the upload path and the message body.
					String fileName = DateUtil.getRandomStr() + "." + format;
					String myEmail = Common.userinfor.getUsername().replace("%", "@");
					File file = new File(ImagePath.CHATINFO
							+ myEmail + "/images/"
							+ fileName);
					try {
						// 上传图片
						ImageIO.write(image, format, file);
						String rs = UpFileUtils.httpUploadJietu(
								file.getAbsolutePath(), "/huaxun/jietu/"
										+ fileName);
						// The message is sent only when the upload returns a non-null result;
						// otherwise nothing is sent and no history is saved.
						if (rs != null) {
							// The body is a fixed two-character marker followed by the file name,
							// and this same text is what history stores.
							final String body = "\u256a\u256b" + fileName;
							m.setBody(body);
							// 再向好友发送消息
							Runnable runnable = (new Runnable() {
								@Override
								public void run() {
									try {
										Chat chat = TradChatControl.createChat(otherEmail, otherPkorg);
										chat.sendMessage(m);
									} catch (XMPPException e) {
										// Wrapping the XMPPException ends this task before the
										// history call, so a failed send is not recorded.
										throw new RuntimeException(e);
									}
									
									// 加入历史消息
									HistoryControl.saveUserChat(
											1,
											otherEmail,
											Common.orginfor.getShop_name(),
											Common.userinfor.getReal_name(),
											body, date);
								}
							});
							MessageHandlerUtil.handlerMessage(runnable);
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送文件
	 */
	public static OutgoingFileTransfer sendFile(String otherEmail) {
		// The receiver's full address is the "%" form plus the suffix from
		// ReadConfig.getSmackId().
		otherEmail = otherEmail.replace("@", "%"); // @替换成%
		OutgoingFileTransfer transfer = null;
		FileTransferManager manger = new FileTransferManager(
				client.getXmpConnection());
		
		transfer = manger.createOutgoingFileTransfer(otherEmail
				+ ReadConfig.getSmackId());
		
		// The transfer is only created here; no file is sent until the caller starts sending with
		// the returned object.
		return transfer;
	}

	/**
	 * 发送抖动
	 */
	public static void sendShan(String otherEmail, final String otherPkorg, final String date) {
		otherEmail = otherEmail.replace("@", "%"); // @替换成%

		// A nudge to yourself is ignored; the comparison works because the logged-in username is
		// also kept in "%" form.
		if (otherEmail.equals(Common.userinfor.getUsername())) {
			return;
		}
		final Message m = new Message();
		m.setProperty("msgFrom", MsgFrom.USER.toString());
		m.setProperty("msgType", MsgType.SHAN.toString());
		m.setProperty("realName", Common.userinfor.getReal_name());
		m.setProperty("pkOrg", Common.orginfor.getPk_org());
		m.setProperty("date", date);
		// The body is just the type name, and unlike text and screenshots a nudge is not written
		// to history.
		m.setBody(MsgType.SHAN.toString());

		final String finalOtherEmail = otherEmail;
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				Chat chat = TradChatControl.createChat(finalOtherEmail, otherPkorg);
				try {
					chat.sendMessage(m);

				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * 发送web通知消息
	 * 
	 * @param sendUser
	 *            发送消息人Email
	 * @param messageStr
	 *            消息
	 */
	public static void sendWebMessage(final String sendUser,
			final String messageStr) {
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				try {
					// This opens a plain chat straight from the connection with no listener and
					// sends the raw string, with no properties, filtering or address rewriting.
					Chat chat = client.getXmpConnection().getChatManager()
							.createChat(sendUser, null);
					chat.sendMessage(messageStr);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}
}

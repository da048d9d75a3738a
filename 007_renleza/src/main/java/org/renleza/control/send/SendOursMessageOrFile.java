/*
 * Sends broadcast text and screenshots as a SendIQ tagged MsgFrom.OURS over the shared XMPP
 * connection. Text packets carry the current font preferences. Screenshot packets carry only type,
 * organisation and name, plus a marker-prefixed file name once the upload succeeds. In both cases
 * the packet send is wrapped in a Runnable and handed to MessageHandlerUtil.handlerMessage.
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
 * 
 * Function: 发送广播消息
 * 
 */
public class SendOursMessageOrFile {
	static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	
	/***
	 * 发送广播消息
	 * @param msg
	 */
	public static void sendOursMessage(String msg, String date) {
		// Text is filtered before it becomes the "msg" property, so the packet carries only the
		// filtered version.
		msg = FilterCharUtils.filterMsg(msg);
		
		// 添加通用属性
		SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.COMM.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		// 添加消息字体样式属性
		sendIQ.addPropertiry("chatFont", LocalPreferences.getLocalPreferences()
				.getString("CHAT_FONT"));
		sendIQ.addPropertiry("chatSize", LocalPreferences.getLocalPreferences()
				.getString("CHAT_SIZE"));
		sendIQ.addPropertiry("isCurd", LocalPreferences.getLocalPreferences()
				.getString("IS_CURD"));
		sendIQ.addPropertiry("isTilt", LocalPreferences.getLocalPreferences()
				.getString("IS_TILT"));
		sendIQ.addPropertiry("isUnderscore", LocalPreferences.getLocalPreferences()
				.getString("IS_UNDERSCORE"));
		sendIQ.addPropertiry("chatColor", LocalPreferences.getLocalPreferences()
				.getString("CHAT_COLOR"));
		
		sendIQ.addPropertiry("msg", msg);
		
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	 * 发送广播截图
	 * @param image
	 */
	public static void sendOursImage(final BufferedImage image, String date) {
		// 添加通用属性
		final SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		// The packet is built on the caller's thread, but its "msg" property is added later by the
		// upload thread, just before the packet is queued.
		sendIQ.addPropertiry("msgType", MsgType.JIETU.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		
		Thread t;
		try {
			t = new Thread(new Runnable() {
				public void run() {
					String myEmail = Common.userinfor.getUsername().replace("%", "@");
					// 本地文件名称
					String format = "jpg";
					// File naming, local folder and upload path match sendPic in
					// SendCommMessageOrFile, so one-to-one and broadcast screenshots land in the
					// same places.
					String fileName = DateUtil.getRandomStr() + "." + format;
					File file = new File(ImagePath.CHATINFO
							+ myEmail + "/images/"
							+ fileName);
					try {
						// 上传图片
						ImageIO.write(image, format, file);
						String rs = UpFileUtils.httpUploadJietu(
								file.getAbsolutePath(), "/huaxun/jietu/"
										+ fileName);
						// Only a non-null upload result leads to the broadcast; an IOException
						// while writing or uploading is printed and nothing is sent.
						if (rs != null) {
							final String body = "\u256a\u256b" + fileName;
							sendIQ.addPropertiry("msg", body);
							// 再发送广播消息
							Runnable runnable = (new Runnable() {
								@Override
								public void run() {
									client.getXmpConnection().sendPacket(sendIQ);
								}
							});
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
}

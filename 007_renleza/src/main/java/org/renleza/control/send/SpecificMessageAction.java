/*
 * Sends special-purpose SendIQ packets over the shared XMPP connection. Each method fills a SendIQ
 * with a message type, organisation id, real name and a "msg" payload. It then wraps
 * connection.sendPacket in a Runnable passed to MessageHandlerUtil.handlerMessage. The methods
 * differ in several ways: where pkOrg and realName come from (the logged-in user, the organisation
 * record or the caller), whether the text is filtered, whether font settings are added, and how
 * msg is built. sendSignMsg also refreshes the matching organisation through OrgAction after
 * sending.
 */
package org.renleza.control.send;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.smack.packet.SendIQ;
import org.renleza.ui.util.LocalPreferences;

/**
 * 
 * Function: 发送特定消息
 * 
 */
public class SpecificMessageAction {
	private static List<Runnable> handlerList = new ArrayList<Runnable>();
	/**
	 * The connection is read from this holder when each queued Runnable runs, not when the packet
	 * is built.
	 */
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	
	/***
	 * 向指定用户发送特定消息
	 * @param otherEmail
	 * @param messageStr
	 * @param msgType
	 */
	public static void sendShoutMessage(String otherEmail, String messageStr, MsgType msgType) {
		otherEmail = otherEmail.replace("@", "%"); // @替换成%

		if (otherEmail.equals(Common.userinfor.getUsername())) {
			return;
		}

		// 添加通用属性
		final SendIQ sendIQ = new SendIQ(MsgFrom.SPECIFIC.toString());
		sendIQ.addPropertiry("msgType", msgType.toString());
		sendIQ.addPropertiry("pkOrg", Common.orginfor.getPk_org());
		// The target goes in the "spectEmail" property; nothing here sets a recipient on the
		// packet itself.
		sendIQ.addPropertiry("spectEmail", otherEmail);
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		// This text is passed on as given, without FilterCharUtils.
		sendIQ.addPropertiry("msg", messageStr);
		
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * @param msgType
	 *            发送对象类型:"客户还是员工"
	 *            
	 * @param pkOrg      pkorg
	 * 
	 * @param realName   发送对象true_name
	 * 
	 * @param messageStr
	 *            发送的消息
	 */
	public static void sendAskMessage(String typeInter, MsgType msgType,
			final String pkOrg, final String realName, String messageStr) {
		// Filtering happens before the suffix is appended below, so the appended character is
		// never filtered out.
		messageStr = FilterCharUtils.filterMsg(messageStr);
		// 发送SPECIFIC的Message消息
		final SendIQ sendIQ = new SendIQ(MsgFrom.SPECIFIC.toString());
		// typeInter is passed through unchanged, and pkOrg and realName come from the caller
		// rather than the logged-in user.
		sendIQ.addPropertiry("typeInter", typeInter);
		sendIQ.addPropertiry("msgType", msgType.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", realName);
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
		
		// A fixed single character is appended to the filtered text, so even an empty input sends
		// one character.
		sendIQ.addPropertiry("msg", messageStr + "\uff1f");
		
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(sendIQ);
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * 特别提醒标记、特别提醒取消标记、提示语、是否别人的提醒
	 * 
	 * @param msgFrom     发送类型
	 * @param msgType     消息类型
	 * @param msg         提示文字
	 */
	public static void sendSpecificMessage(MsgFrom msgFrom, MsgType msgType, String pkOrg, String realName, String msg) {
		msg = FilterCharUtils.filterMsg(msg);
		// 发送SPECIFIC的Message消息
		final SendIQ sendIQ = new SendIQ(msgFrom.toString());
		sendIQ.addPropertiry("msgType", msgType.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", realName);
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
	 * 新开会话开放和关闭
	 * 
	 * @param msg
	 *            提示语
	 */
	public static void sendSignMsg(MsgFrom msgFrom, MsgType msgType, final String pkOrg,
			String realName, String msg) {
		// 发送SPECIFIC的Message消息
		
		final SendIQ sendIQ = new SendIQ(msgFrom.toString());
		sendIQ.addPropertiry("msgType", msgType.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", realName);
		// This msg text is sent without filtering and without font properties.
		sendIQ.addPropertiry("msg", msg);
		final MsgFrom msgFromEum = msgFrom;
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				// The organisation refresh runs after sendPacket in the same task, so it starts
				// only once the sign has been passed to the connection; the msgFrom name is its
				// second argument.
				client.getXmpConnection().sendPacket(sendIQ);
				// 更新对应pkOrg的bean信息
				OrgAction.querySignOrg(pkOrg, msgFromEum.toString());
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * 设置应答人结果
	 * 
	 * @param userId
	 */
	public static void sendAcceptCurrentUserId(final String userId) {
		final SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.ACCEPTCUSSERVICE.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				try {
					// The user id is added inside the task, just before sending; any exception is
					// printed and the send is not retried.
					sendIQ.addPropertiry("msg", userId);
					client.getXmpConnection().sendPacket(sendIQ);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
	/**
	 * 发送左侧列表用户信息通知
	 * 
	 * @param userIDList
	 *            用户id列表
	 */
	public static void sendCurrentChatALlUserId(String toUserName ,final List<String> userIDList) {
		final SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.CUSTOMERCOMMUNICATION.toString());
		sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
		sendIQ.addPropertiry("realName", Common.userinfor.getReal_name());
		sendIQ.addPropertiry("toUserName", toUserName);
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				try {
					try {
						// The list is serialised as pretty-printed JSON, e.g. ["u1","u2"] spread
						// over indented lines, and an empty list gives "[]"; an exception here is
						// printed and nothing is sent.
						sendIQ.addPropertiry("msg", JSON.toJSONString(userIDList,true));
						client.getXmpConnection().sendPacket(sendIQ);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}
}

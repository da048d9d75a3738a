/*
 * Records a chat or deal relation between two organisation ids. addChatAction first updates the
 * local shop list. Both methods then send an UpdateIQ named ADD_CHATORG whose "is" property says
 * add or update. The packet send is queued through MessageHandlerUtil.handlerMessage.
 */
package org.renleza.control.send;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.smack.packet.UpdateIQ;
import org.renleza.ui.data.ShopListData;

/**
 * 发送pkorg会话关系的Update类型IQ
 * 
 */
public class TradChatAction {
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	/**
	 * 将该用户pkOrg插入到当前登录pkorg指定成交类型或聊天类型
	 * 
	 * @param pkorgchat
	 *            当前用户信息
	 * @param pkorgbechat
	 *            添加的用户信息
	 * @param type
	 *            "1"时加入聊天列表, 否则加入成交列表
	 */
	public static void addChatAction(String pkorgchat, String pkorgbechat, String type) {
		// Only the exact string "1" selects the chat list, and null or any other value goes to the
		// deal list. The local list changes before the packet is queued, so it does not wait for
		// the send.
		if ("1".equals(type)) {
			// 在聊天中添加左侧店铺的List
			ShopListData.fireAddTalkShopListChange(pkorgbechat);
		} else {
			// 在成交中添加左侧店铺的List
			ShopListData.fireAddDealsShopListChange(pkorgbechat);
		}

		final UpdateIQ updateIQ = new UpdateIQ("ADD_CHATORG");
		updateIQ.addProperty("pk_orgchat", pkorgchat);
		updateIQ.addProperty("pk_orgbechat", pkorgbechat);
		updateIQ.addProperty("tra_type", type);
		updateIQ.addProperty("is", "add");
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(updateIQ);
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}

	/**
	 * 修改pkOrg 信息
	 */
	public static void modifyChatAction(String pkorgchat, String pkorgbechat,
			String type) {
		// This is the same packet as in addChatAction except that "is" is "update", and no local
		// list is touched.
		final UpdateIQ updateIQ = new UpdateIQ("ADD_CHATORG");
		updateIQ.addProperty("pk_orgchat", pkorgchat);
		updateIQ.addProperty("pk_orgbechat", pkorgbechat);
		updateIQ.addProperty("tra_type", type);
		updateIQ.addProperty("is", "update");
		Runnable runnable = (new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(updateIQ);
			}
		});
		MessageHandlerUtil.handlerMessage(runnable);
	}
}

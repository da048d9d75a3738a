/*
 * Creates the logged-in user's chat record folders and creates or reuses XMPP chats with a shop's
 * user. createChat registers a new shop for chat and moves the shop to the front of the recently
 * used list. It refreshes the frequent group list, and then returns the cached chat for the user,
 * a newly created one, or null when no email is given.
 */
package org.renleza.control.get;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.control.send.TradChatAction;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;
import org.renleza.util.ImagePath;

public class TradChatControl {

	private static ClientXmppChat client;
	static {
		// The client is fetched once, when the class loads, and then shared by every createChat
		// call.
		client = ClientXmppChat.getClientXmppChat();
	}
	
	/**
	 * 创建聊天记录目录
	 */
	public static void creaFile(){
		try {
			// The folder name uses "@", while chats are keyed with "%" in createChat.
			String myEmail = Common.userinfor.getUsername().replace("%", "@");
			File fileInfo = new File(ImagePath.CHATINFO + myEmail);
			if (!fileInfo.exists()) {
				// mkdir creates only the last folder, so ImagePath.CHATINFO must already exist;
				// the images folder depends on the user folder made just before it.
				fileInfo.mkdir();
			}
			File fileImage = new File(ImagePath.CHATINFO + myEmail + "/images");
			if (!fileImage.exists())
				fileImage.mkdir();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * 创建chat
	 * @param otherEmail
	 * @param pkorg
	 * @return
	 */
	public static Chat createChat(String otherEmail,String pkorg){
		Chat chat =null;
		// Only shops that are in neither list are recorded through TradChatAction, so a repeated
		// call does not add the shop again.
		if(!Common.tradorglist.contains(pkorg)
				&&!Common.chatorglist.contains(pkorg)){
			Common.chatorglist.add(pkorg);
			TradChatAction.addChatAction(Common.orginfor.getPk_org(),pkorg,"1");
		}
		
		Common.usedorglist.remove(pkorg);
		// Removing and then inserting at index 0 keeps a single entry at the front; for example,
		// [A,B] with B becomes [B,A].
		Common.usedorglist.add(0, pkorg);
		ShopData shopData = ShopListData.getShopData(pkorg);
		ShopListData.getoftenGroupShopListData().handlerShopData(shopData);
		// A null email still updates the lists, but then returns null.
		if (otherEmail != null) {
			otherEmail = otherEmail.replace("@", "%");
			if (ClientXmppChat.mapchat.containsKey(otherEmail)) {
				chat = ClientXmppChat.mapchat.get(otherEmail);
			} else {
				// The chat address is the "%" form of the email followed by
				// ReadConfig.getSmackId(), and it is cached in mapchat so later calls reuse it.
				chat = client.getXmpConnection().getChatManager().createChat(otherEmail+ ReadConfig.getSmackId(), null);
				ClientXmppChat.mapchat.put(otherEmail, chat);
			}
		}
		
		return chat;
	}
	
}

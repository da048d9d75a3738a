/*
 * Builds and sends the client's XMPP IQ requests for login, org member lookup, presence status,
 * logout, server date, session id and the notes window, all over the one connection held by
 * ClientXmppChat. Methods read session state from Common's static fields and return nothing;
 * replies are handled elsewhere. queryNotes registers a MsgHandler listener before sending, so the
 * reply can fill the notes window.
 */
package org.renleza.control.send;

import com.alibaba.fastjson.JSON;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.AdvertiseVo;
import org.renleza.bean.NotesVo;
import org.renleza.bean.OrgBean;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.bean.enumtype.UpdateType;
import org.renleza.control.get.HistoryControl;
import org.renleza.smack.packet.QueryDateIQ;
import org.renleza.smack.packet.QueryIQ;
import org.renleza.smack.packet.QueryUserByorgIQ;
import org.renleza.smack.packet.SendIQ;
import org.renleza.smack.packet.UpdateIQ;
import org.renleza.ui.notes.NotesWindow;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.DataUtil;
import org.renleza.util.IPUtils;
import org.renleza.util.MyouVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAction {

	private static Logger logger = LoggerFactory.getLogger(UserAction.class);
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	/**
	 * 发起登录
	 * @param username
	 */
	public static void login(String username){
		logger.info("用户{}开始登录", username);
		// Username, local date, both version values and the IP from IPUtils go as properties of
		// one LOGIN query; the method returns as soon as the packet is sent.
		QueryIQ queryIQ = new QueryIQ("LOGIN");
		queryIQ.addPropertiry("username",username);
		queryIQ.addPropertiry("date",DataUtil.readDate());
		queryIQ.addPropertiry("version",MyouVersion.versionNO);
		queryIQ.addPropertiry("downVersion",MyouVersion.readDownVersion());
		queryIQ.addPropertiry("ipStr",IPUtils.getServerIp());
		client.getXmpConnection().sendPacket(queryIQ);
		logger.info("用户{}登录请求发送成功",username);
	}
	
	
	/**
	 * 查询花店下的人员信息，首先从本地缓存中查找，如果有直接返回，如果没有，再从服务器端查询
	 * @param pkorg
	 */
	public static void queryUserByPkorg(String pkorg){

		
		logger.info("请求花店下面用户信息{}",pkorg);
		OrgBean obean  = Common.orgmap.get(pkorg);
		//首先看本地有没有相应的缓存，如果有，从本地读取，如果没有，发请求到服务器查询
		List<UserBean> list = Common.userorgmap.get(pkorg);
		// The cache is used only when both the org bean and its user list are present; if either
		// is missing, the server is queried and MsgHandler is not called here.
		if(obean != null && list != null){
			MsgHandler.queryUserByPkog(pkorg, list, obean);
			
		}else{
			//发送查询请求
			QueryUserByorgIQ queryUserByorgIQ = new QueryUserByorgIQ("QUERY_USER_BYPKORG");
			queryUserByorgIQ.addPropertiry("pkorg",pkorg);
			client.getXmpConnection().sendPacket(queryUserByorgIQ);
			logger.info("请求花店下面用户信息发送成功{}",pkorg);
		}	
	}
	
	
	
	/**
	 * Records the status locally, then sends it to every trading and chat org plus the user's own
	 * org. Example: tradorglist [A,B], chatorglist [C] and own org D give pkOrgs "A,B,C,D"; if D
	 * is already in either list it is not appended again.
	 */
	public static void modifyUserStatus(String username,MsgType status){
		Common.userstatus.put(username, status);
		String pkOrg = Common.orginfor.getPk_org();
		SendIQ sendIQ = new SendIQ(MsgFrom.USER.toString());
		StringBuffer pkorgs = new StringBuffer();
		for (String str :Common.tradorglist ) {
			pkorgs.append(str+",");
		}
		for(int i=0;i<Common.chatorglist.size();i++){
			pkorgs.append(Common.chatorglist.get(i));
			if(i!=Common.chatorglist.size()-1){
				pkorgs.append(",");
			}
		}
		if(!(Common.tradorglist.contains(pkOrg) || (Common.chatorglist.contains(pkOrg)))){
			pkorgs.append(","+pkOrg);
		}
		sendIQ.addPropertiry("pkOrgs", pkorgs.toString());
		sendIQ.addPropertiry("msgType", status.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		client.getXmpConnection().sendPacket(sendIQ);
	}
	public static void userExit(){
		try {
			// Nothing is sent unless both org and user info exist, so a call before login has
			// filled them does nothing.
			if(Common.orginfor!=null&&Common.userinfor!=null){
				StringBuffer pkorgs = new StringBuffer();
				for (String str :Common.tradorglist ) {
					pkorgs.append(str+",");
				}
				for(int i=0;i<Common.chatorglist.size();i++){
					pkorgs.append(Common.chatorglist.get(i));
					if(i!=Common.chatorglist.size()-1){
						pkorgs.append(",");
					}
				}
				StringBuffer usedPkorgs = new StringBuffer();
				for(int i=0;i<Common.usedorglist.size();i++){
					usedPkorgs.append(Common.usedorglist.get(i));
					if(i!=Common.usedorglist.size()-1){
						usedPkorgs.append(",");
					}
				}
				SendIQ sendIQ = new SendIQ(MsgFrom.USER.toString());
				sendIQ.addPropertiry("msgType", MsgType.MYUSEREXITOUT.toString());
				sendIQ.addPropertiry("pkOrgs", pkorgs.toString());
				sendIQ.addPropertiry("usedPkorgs", usedPkorgs.toString());
				sendIQ.addPropertiry("pkOrg", Common.userinfor.getPk_org());
				client.getXmpConnection().sendPacket(sendIQ);
				
				// History upload and note saving run after the exit packet is sent; an exception
				// in any step is logged and skips the steps after it.
				HistoryControl.uploadHistory();
				saveNotes();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
		}
	}
	/**
	 * 查询服务器日期
	 */
	public static void queryDate(){
		QueryDateIQ queryDate = new QueryDateIQ("QUERY_DATE");
		client.getXmpConnection().sendPacket(queryDate);
	}
	
	private static String getDomainIp(String domain) 
            throws UnknownHostException{  
        // getAllByName throws UnknownHostException for a name it cannot resolve; otherwise the
        // loop overwrites serverIp each time, so the last listed address is returned.
        InetAddress[] addresses = InetAddress.getAllByName(domain);  
        String serverIp = null;  
        for (InetAddress address : addresses) {  
            serverIp = address.getHostAddress();  
        }  
        return serverIp;  
    }  
	public static void setSessionID(String sessionId){
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.MODIFYSID.toString());
		updateIQ.addProperty("sessionId", sessionId);
		updateIQ.addProperty("userName", Common.userinfor.getUsername());
		client.getXmpConnection().sendPacket(updateIQ);
	}
	
	
	
	/**
	 * Uploads the note only when it changed: with no cached note the text must be non-blank, with
	 * one the text must differ from the first note's content. Nothing happens while the cached
	 * list is null, before queryNotes has filled it.
	 */
	public static void saveNotes(){
		if(Common.getListNote()!=null){
			boolean isSave = false;
			NotesWindow nw = NotesWindow.getMainNotesWindows();
			//过滤四字节编码 Emoji 
			String text = FilterCharUtils.filterNotes(nw.getText());
			if(Common.getListNote().isEmpty()&&!"".equals(text.trim())){
				isSave = true;
			}else if(!Common.getListNote().isEmpty()&&!Common.getListNote().get(0).getContent().equals(text)){
				isSave = true;
			}
			if(isSave){
				List<NotesVo> listNodes = new ArrayList<NotesVo>();
				NotesVo vo = null;
				vo = new NotesVo();
				vo.setUserName(Common.userinfor.getUsername());
				vo.setContent(text);
				vo.setWidth(nw.getWidth());
				vo.setHeight(nw.getHeight());
				vo.setX(nw.getX());
				vo.setY(nw.getY());
				listNodes.add(vo);
				// The new note replaces the cache only when the cache was empty; the request
				// carries one NotesVo with the window's current text, size and position as
				// pretty-printed JSON.
				if(Common.getListNote().isEmpty()){
					Common.setListNote(listNodes);
				}
				UpdateIQ updateIQ = new UpdateIQ(UpdateType.SAVENOTES.toString());
				updateIQ.addProperty("userName", Common.userinfor.getUsername());
				updateIQ.addProperty("listNotes", JSON.toJSONString(listNodes, true));
				client.getXmpConnection().sendPacket(updateIQ);
			}
		
		
		}
	}
	public static void queryNotes(){
		// A non-empty cache just shows the window again, with no server round trip.
		if(Common.getListNote()!=null&&Common.getListNote().size()>0){
			NotesWindow.getMainNotesWindows().setVisible(true);
		}else{
			// The listener is registered before the query is sent; its handler expects obj[0] to
			// be the notes list and obj[1] the advert list, and stores both in Common.
			MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
				@Override
				public short getType() {
					return 16;
				}
				
				@Override
				public void handler(short type, Object... obj) {
					@SuppressWarnings("unchecked")
					List<NotesVo> listNote = (List<NotesVo>) obj[0];
					@SuppressWarnings("unchecked")
					List<AdvertiseVo> listAdver = (List<AdvertiseVo>) obj[1];
					Common.setListNote(listNote);
					Common.setListAdver(listAdver);
					NotesWindow nw = NotesWindow.getMainNotesWindows();
					if(listNote!=null&&listNote.size()>0){
						NotesVo v = listNote.get(0);
						nw.setText(v.getContent());
						nw.setAdList(listAdver);
						nw.setSize(v.getWidth(), v.getHeight());
					}
					
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension componSize = nw.getSize();
					// Places the window at the top edge, 50 pixels in from the screen's right
					// side: a 1920-wide screen and a 300-wide window give x = 1570. With an empty
					// notes list the window keeps its current size.
					nw.setLocation(screenSize.width-50-componSize.width, 0);
					nw.setVisible(true);
				}
			});
			QueryIQ queryIQ = new QueryIQ(QueryType.QUERY_NOTES.toString());
			queryIQ.addPropertiry("userName", Common.userinfor.getUsername());
			client.getXmpConnection().sendPacket(queryIQ);
		}
	}
}

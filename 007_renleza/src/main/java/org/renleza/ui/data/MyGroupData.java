/*
 * Provides one lazily created instance bound to the ShopData of the current org
 * (Common.orginfor.getPk_org()), and relays chat messages whose msgFrom equals MsgFrom.OURS to the
 * registered MyGroupMsgListeners. Messages that arrive while no listener is registered are kept in
 * initMsgList and replayed when a listener is added.
 */
package org.renleza.ui.data;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.itf.UserInformationListen;

/***
 * 本门店群组展示列表
 */
public class MyGroupData {

	private ShopData data; 

	public static interface MyGroupMsgListener {
		public void receiveMsg(MyGroupReceiveMsgEvent e);
	}

	public class MyGroupReceiveMsgEvent {
		private MessageVO msg;

		public MyGroupReceiveMsgEvent(MessageVO msg) {
			this.msg = msg;
		}

		public MessageVO getMsg() {
			return msg;
		}
	}

	private List<MyGroupMsgListener> listeners = new ArrayList<MyGroupData.MyGroupMsgListener>();

	private List<MessageVO> initMsgList = null ;; 
	/**
	 * After adding, each buffered message goes through fireMyGroupMsg, which now has a listener
	 * and so delivers it instead of buffering it again; the buffer is then cleared so nothing is
	 * replayed twice.
	 */
	public synchronized void addMyGroupMsgListener(MyGroupMsgListener l) {
		if (l != null && !listeners.contains(l))  listeners.add(l);
		if(!listeners.isEmpty()) {
			if (initMsgList == null) return ;
			for (MessageVO e : initMsgList) {
				fireMyGroupMsg(e);
			}
			initMsgList = null;
		}
	}

	/**
	 * With no listener the message is only buffered, and the loop below runs zero times.
	 */
	protected synchronized void fireMyGroupMsg(MessageVO msg) {
		if (listeners.isEmpty()) {
			if (initMsgList == null) initMsgList = new ArrayList<MessageVO>();
			initMsgList.add(msg);
		}
		for (MyGroupMsgListener l : listeners) {
			l.receiveMsg(new MyGroupReceiveMsgEvent(msg));
		}
	}    

	
	private static MyGroupData groupData = null;

	/**
	 * The chat listener is registered only when the instance is first created, and it forwards
	 * matching messages to that instance.
	 */
	public static MyGroupData getMyGroupData() {
		if (groupData == null) {
			groupData = new MyGroupData();
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen(){
				public void hander(MessageVO e) {
					if (MsgFrom.OURS.toString().equals(e.getMsgFrom())) {
						groupData.fireMyGroupMsg(e);
					}
				}			
			});
		}
		return groupData;
	}
	
	private MyGroupData() {
		setData(ShopListData.getShopData(Common.orginfor.getPk_org()));
	}


	public ShopData getData() {
		return data;
	}

	public void setData(ShopData data) {
		this.data = data;
	}
	
}

/*
 * Holds a channel's name and jid, opening a JoinChannel on joinChannel() and closing it through
 * levelHome() on exitChannel().
 */
package org.renleza.ui.data;

import org.renleza.control.send.JoinChannel;

public class ChannelData {
	private String channelName;
	private String jid;
	private UserListData userList;
	private JoinChannel joinChannel;
	
	public ChannelData(String channelName,String jid) {
		this.channelName = channelName;
		this.jid = jid;
	}
	
	
	public void joinChannel() {
		joinChannel = new JoinChannel(jid);
	}
	
	public void exitChannel() {
		joinChannel.levelHome();
		joinChannel = null;
	}
	
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	/**
	 * Built from joinChannel.queryUser() on the first call and cached after that, so joinChannel()
	 * must have run first, and later calls return the same list even after rejoining.
	 */
	public UserListData getUserList() {
		if (null == userList) {
			userList = new UserListData(joinChannel.queryUser());
		}
		return userList;
	}
	public void setUserList(UserListData userList) {
		this.userList = userList;
	}

	public JoinChannel getJoinChannel() {
		return joinChannel;
	}
	
	
	
}

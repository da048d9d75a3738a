/*
 * Holds one chat message, filled field by field through setters, with nothing checked or derived.
 * Along with sender, type, user, organisation and shop names and the date and content strings, it
 * can carry a SimpleAttributeSet with the style for showing the text, a page number and a leaveMsg
 * flag.
 */
package org.renleza.bean;

import javax.swing.text.SimpleAttributeSet;

/**
 * 聊天消息（收到的、本地历史及离线消息）
 */
public class MessageVO {

	private String msgFrom;
	private String msgType;
	private String username;
	private String realname;
	private String pkorg;
	private String shopname;
	/**
	 * Kept as the text it was given; nothing here parses or formats it.
	 */
	private String date;
	private String content;
	/**
	 * The setter stores the caller's set itself, not a copy, so later changes to that set show
	 * through this message; it is null until set.
	 */
	private SimpleAttributeSet simpleAttributeSet;
	/**
	 * 0 until set, and so is leaveMsg false; no field here has another default.
	 */
	private int currentPage;
	private boolean leaveMsg;

	public MessageVO() {
	}

	public String getMsgFrom() {
		return msgFrom;
	}
	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPkorg() {
		return pkorg;
	}
	public void setPkorg(String pkorg) {
		this.pkorg = pkorg;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public SimpleAttributeSet getSimpleAttributeSet() {
		return simpleAttributeSet;
	}
	public void setSimpleAttributeSet(SimpleAttributeSet simpleAttributeSet) {
		this.simpleAttributeSet = simpleAttributeSet;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public boolean isLeaveMsg() {
		return leaveMsg;
	}
	public void setLeaveMsg(boolean leaveMsg) {
		this.leaveMsg = leaveMsg;
	}

}

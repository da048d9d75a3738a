/*
 * Holds one note: its owner's user name, its text, and its size and position in ints. Every field
 * is 0 or null until set, and there are accessors only.
 */
package org.renleza.bean;

/**
 * 便签
 */
public class NotesVo {

	private String userName;
	private String content;
	/**
	 * Nothing keeps width and height positive or the position on screen; they are stored as given.
	 */
	private int width;
	private int height;
	private int x;
	private int y;

	public NotesVo() {
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

}

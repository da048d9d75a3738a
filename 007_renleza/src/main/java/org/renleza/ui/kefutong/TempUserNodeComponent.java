/*
 * Renders one visitor as a selectable row that owns a read-only chat pane for that visitor. All
 * rows share one static ButtonGroup, so selecting one deselects the rest. The row's colour depends
 * on selection, on status, and on whether its pane has seen a customer message. setStatus and
 * itemStateChanged reapply the same colour rules, while a Swing Timer can make the row blink by
 * toggling its opacity.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.Timer;

public class TempUserNodeComponent extends JToggleButton implements ItemListener{

	private static final long serialVersionUID = -75616620944470794L;
	/**
	 * Static, so every row ever constructed joins one group. Only one row in the whole application
	 * can be selected at a time.
	 */
	private static final ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * Status codes stored in status. The field starts at 2, the access status. Only the exit value
	 * 3 changes colouring here.
	 */
	public static final int TALK_STATUS = 1;
	public static final int ACCESS_STATUS = 2;
	public static final int EXIT_STATUS = 3;
	public static final int INVITE_STATUS = 4;
	
	private KeFuTongTextPane text;
	
	private String userID;
	private String fromUser;
	private int status = 2;
	private String ip;
	private boolean firstSetSession = true;
	private boolean send = true;
	
	public TempUserNodeComponent() {
		SwingUtil.handlrButton(this);
		this.setFont(new Font("宋体", Font.PLAIN, 12));
		this.setHorizontalAlignment(JToggleButton.LEFT);
		// The 33 px left margin offsets the label text from the row's left edge.
		this.setMargin(new Insets(3, 33, 3, 0));
		text = new KeFuTongTextPane();
		text.setEditable(false);
		this.addItemListener(this);
		this.buttonGroup.add(this);
	}
	
	/**
	 * Each 300 ms tick flips opacity, giving one full blink every 600 ms. The flag starts false,
	 * so the first tick after startAnimation turns the row transparent.
	 */
	private Timer timer = new Timer(300,new ActionListener(){
		boolean opaque = false;
		public void actionPerformed(ActionEvent e) {
			TempUserNodeComponent.this.setOpaque(opaque);
			opaque = !opaque;
			TempUserNodeComponent.this.repaint();
		}

	});
	
	/**
	 * @return the text
	 */
	public KeFuTongTextPane getTextPane() {
		return text;
	}

	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return the fromUser
	 */
	public String getFromUser() {
		return fromUser;
	}

	/**
	 * @param fromUser the fromUser to set
	 */
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * @param ip the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * The selected state always wins with the amber colour. An unselected row whose status is exit
	 * (3) and whose pane has shown a customer message turns red and opaque. Every other case gets
	 * gray and is left transparent.
	 */
	public void setStatus(int status) {
		this.status = status;
		if(!this.isSelected() 
				&&3 == this.status && text.isCustomerSendMsg()) {
			this.setBackground(new Color(248,117,126));
			this.setOpaque(true);
		} else if (this.isSelected()) {
			this.setBackground(new Color(250,234,199));
			this.setOpaque(true);
		} else {
			this.setBackground(new Color(238, 238, 238));
			this.setOpaque(false);
		}
		this.repaint();
	}
	
	/**
	 * Forces the row visible, then restarts the timer so the first flip comes a full 300 ms later.
	 */
	public void startAnimation() {
		this.setOpaque(true);
		timer.restart();
	}
	
	public void stopAnimation() {
		timer.stop();
		// Only unselected rows go transparent, so a selected row keeps its opaque amber fill.
		if(!this.isSelected()) {
			this.setOpaque(false);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// Repeats the colour rules of setStatus when the selection changes, so a deselected row
		// falls back to red or gray.
		if (e.getSource() == TempUserNodeComponent.this) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				this.setBackground(new Color(250,234,199));
				this.setOpaque(true);
			} else if (3 == this.status && text.isCustomerSendMsg()){
				this.setBackground(new Color(248,117,126));
				this.setOpaque(true);
			} else {
				this.setBackground(new Color(238, 238, 238));
				this.setOpaque(false);
			}
			this.repaint();
		}
	}

	/**
	 * @return the firstSetSession
	 */
	public boolean isFirstSetSession() {
		return firstSetSession;
	}

	/**
	 * @param firstSetSession the firstSetSession to set
	 */
	public void setFirstSetSession(boolean firstSetSession) {
		this.firstSetSession = firstSetSession;
	}

	/**
	 * @return the send
	 */
	public boolean isSend() {
		return send;
	}

	/**
	 * @param send the send to set
	 */
	public void setSend(boolean send) {
		this.send = send;
	}
	
	
}

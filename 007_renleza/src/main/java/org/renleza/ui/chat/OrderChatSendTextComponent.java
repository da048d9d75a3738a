/*
 * Order-entry input panel for a chat window, with three labelled text fields (flower, date and
 * address), a top bar holding a sound toggle and a chat toggle, and a bottom bar holding close and
 * send buttons. Pressing Enter in any field or clicking send runs sendChatMsg. It checks group
 * muting, then user muting, then that all three trimmed fields are filled. If every check passes
 * it joins the fields into one three-line message, passes it to each registered
 * SendChatMessageListener and clears the fields. A failed check shows an image popup above the
 * send button instead. The sound toggle and the ORDER_IS_PLAY_SOUND local preference follow each
 * other.
 */
package org.renleza.ui.chat;

import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.ui.chat.ChatSendTextComponent.SendChatMessageEvent;
import org.renleza.ui.chat.ChatSendTextComponent.SendChatMessageListener;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;

public class OrderChatSendTextComponent extends JComponent{
	private static final long serialVersionUID = 523791853288866126L;
	private JTextField flower = null;//花材条
	private JTextField date = null;//日期条
	private JTextField address = null;//地址条
	
	private JButton send = null;//发送
	private JToggleButton chats = null;//聊天消息按钮
	private List<SendChatMessageListener> sendchatListeners = new ArrayList<SendChatMessageListener>();
	
	/**
	 * One listener shared by the three fields and the send button, so Enter in a field behaves
	 * like a click. As a field initializer it already exists when the constructor calls
	 * createTextField.
	 */
	private ActionListener sendMsgListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			sendChatMsg();
		}
	};

	public OrderChatSendTextComponent(){
		Box topBar = Box.createHorizontalBox();
		// createToolButton also assigns chats, so getChatsButton returns a button once
		// construction is done.
		topBar.add(createToolButton());
		
		JComponent textPanel = UIUtil.getWhiteRoundRectPanel();
		GridBagLayout gb = new GridBagLayout();
		textPanel.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
		
		flower = createTextField();
		date = createTextField();
		address = createTextField();
		
		JLabel flowerLabel = createTextLabel("  花材: ");
		JLabel dateLabel = createTextLabel("  日期: ");
		JLabel addressLabel = createTextLabel("  地址: ");
		
		Insets lins = new Insets(0, 0, 0, 0);
		Insets tins = new Insets(2, 0, 0, 0);
		
		// GridBagLayout.setConstraints stores a copy, so reusing and changing gbc and tins only
		// affects components set afterwards. Labels get no extra width and keep their size, while
		// each field stretches horizontally and takes all the extra width.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.insets = lins;
		gb.setConstraints(flowerLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 3;
		gbc.insets = tins;
		gb.setConstraints(flower,gbc);
	
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.insets = lins;
		gb.setConstraints(dateLabel,gbc);
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 3;
		gbc.insets = tins;
		gb.setConstraints(date,gbc);
		
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.insets = lins;
		gb.setConstraints(addressLabel,gbc);
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 3;
		// Changing tins here adds a 2-pixel bottom inset only to the address field, the last row;
		// the earlier fields keep their copies without it.
		tins.bottom = 2;
		gbc.insets = tins;
		gb.setConstraints(address,gbc);
	
		textPanel.add(flowerLabel);
		textPanel.add(flower);
		textPanel.add(dateLabel);
		textPanel.add(date);
		textPanel.add(addressLabel);
		textPanel.add(address);
		
		// A 4-pixel strut placed in column 3 of the first row gives the fields a small right
		// margin inside the rounded panel.
		Component c = Box.createHorizontalStrut(4);
		gbc.gridx = 3;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gb.setConstraints(c, gbc);
		textPanel.add(c);
		
		Box bottomBar = Box.createHorizontalBox();
		bottomBar.add(createBottomButton(),BorderLayout.WEST);
		
		setLayout(new BorderLayout());
		add(topBar, BorderLayout.NORTH);
		add(textPanel);
		add(bottomBar,BorderLayout.SOUTH);
	}
	
	/**
	 * Each field sends on Enter and gets a plain grey line border.
	 */
	private JTextField createTextField(){
		JTextField text = new JTextField();
		text.addActionListener(sendMsgListener);
		text.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		
		return text;
	}
	
	private JLabel createTextLabel(String s){
		JLabel label = new JLabel(s);
		label.setFont(new Font("微软雅黑", Font.PLAIN, 13));
		return label;
	}
	
	protected JComponent createToolButton(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());

		// A toggle whose selected state shows a second icon; the owner reads or listens to it
		// through getChatsButton.
		chats = new JToggleButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/44.png"))));
		SwingUtil.handlrButton(chats);
		
		chats.setBorder(BorderFactory.createEmptyBorder());
		chats.setSelectedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/45.png"))));
		
		JPanel fontp = new JPanel();
		fontp.setOpaque(false);
		
		final LocalPreferences localpref = LocalPreferences.getLocalPreferences();
		// Stores a default of true the first time, so the getBoolean call below always finds the
		// key.
		if(!localpref.containsKey("ORDER_IS_PLAY_SOUND")){
			localpref.setBoolean("ORDER_IS_PLAY_SOUND", true);
			localpref.save();
		}
		
		final boolean isplay = localpref.getBoolean("ORDER_IS_PLAY_SOUND");
		final JToggleButton playsoundButton = new JToggleButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/78.png"))));
		playsoundButton.setMargin(new Insets(0, 0, 0, 0));
		playsoundButton.setSelectedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/79.png"))));
		SwingUtil.handlrButton(playsoundButton);
		playsoundButton.setSelected(isplay);
		// Writes the new toggle state back and saves it at once.
		playsoundButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(playsoundButton.isSelected()){
					localpref.setBoolean("ORDER_IS_PLAY_SOUND", true);
					localpref.save();
				}else{
					localpref.setBoolean("ORDER_IS_PLAY_SOUND", false);
					localpref.save();
				}
			}
		});
		// Keeps the toggle in step when the preference is changed elsewhere; the instanceof check
		// ignores null or non-boolean values.
		localpref.addPropertyChangeListener("ORDER_IS_PLAY_SOUND", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getNewValue() instanceof Boolean)
					playsoundButton.setSelected((Boolean)evt.getNewValue());
			}
		});
		
		fontp.add(playsoundButton);
		
		c.add(fontp, BorderLayout.WEST);
		c.add(chats,BorderLayout.EAST);
		return c;
	}
	
	public JTextField getFlower() {
		return flower;
	}

	public JTextField getDate() {
		return date;
	}
	
	public JTextField getAddress() {
		return address;
	}
	
	public JToggleButton getChatsButton(){
		return chats;
	}

	protected JComponent createBottomButton(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setPreferredSize(new Dimension(200, 35));
		c.setLayout(new BorderLayout());
		
		JComponent box = Box.createHorizontalBox();
		JButton close = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/48.png"))));
		close.setPressedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/49.png"))));
		close.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		SwingUtil.handlrButton(close);
		
		send = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/5.png"))));
		send.setPressedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/6(1).png"))));
		send.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		SwingUtil.handlrButton(send);
		
		box.add(close);
		box.add(send);
		
		// The hint sits in the centre, right-aligned against the close and send buttons on the
		// east side.
		JLabel label = new JLabel("按Enter键发送消息");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		c.add(label);
		
		c.add(box, BorderLayout.EAST);
		
		// Closes the enclosing window. If the panel is not inside a window, getWindowAncestor
		// gives null and nothing happens.
		close.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Component parent = OrderChatSendTextComponent.this;
				parent = SwingUtilities.getWindowAncestor(parent);
				if(parent instanceof Window)
					((Window)parent).dispose();
			}
		});
		
		send.addActionListener(sendMsgListener);
		return c;
	}
	
	/**
	 * Returns true only when no argument is the empty string, stopping at the first one that is;
	 * with no arguments it returns true. Callers pass trimmed text, so blank fields count as
	 * empty.
	 */
	private boolean checkTextEmpty(String...s){
		boolean isTrue = true;
		
		for (String string : s) {
			if("".equals(string)){
				isTrue = false;
				break;
			}
		}
		
		return isTrue;
	}
	
	private void sendButtonshowPopup(String imagePath){
		JPopupMenu popup = new JPopupMenu();
		popup.setOpaque(false);
		BufferedImage image = SwingUtil.getImage(new File(imagePath));
		popup.setLayout(new BorderLayout());
		popup.add(new JLabel(new ImageIcon(image)));
		popup.setBorder(BorderFactory.createEmptyBorder());
		popup.pack();
		
		// Places the popup above the send button, with its bottom edge on the button's top and its
		// right edge 30 pixels past the button's left edge. For example, a 200x40 image is shown
		// at (-170, -40).
		popup.show(send, -(image.getWidth()-30), -image.getHeight());
	}

	/**
	 * 群组禁言
	 */
	private boolean isSendByGroup(){
		// 如果不是订货助手模式，并且不是管理员，则禁止发言
		Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.WANTYPE);
		// True means sending is blocked: only when the chat is not in order mode and the current
		// org is not a key of the WANTYPE admin map. For example, GROUP_MODE_ORDER false with an
		// org missing from the map gives true.
		boolean isSendByGroup = !(ClientXmppChat.GROUP_MODE_ORDER || adminMap.containsKey(Common.orginfor.getPk_org()));
		return isSendByGroup;
	}
	
	/**
	 * 当前用户禁言
	 */
	private boolean isSendByUser(){
		String baned = Common.orginfor.getBanedType();
		// Ban types "1" and "3" block sending here.
		boolean isSendByUser = "1".equals(baned)||"3".equals(baned);
		return isSendByUser;
	}
	
	/**
	 * Checks run in a fixed order, each showing its own popup and returning: group mute first,
	 * then user mute, then empty fields.
	 */
	protected void sendChatMsg(){
		if(isSendByGroup()){
			sendButtonshowPopup("flower/info/image/chat/57.png");
			return ;
		}
		
		if(isSendByUser()){
			sendButtonshowPopup("flower/info/image/chat/58.png");
			return ;
		}
		
		String fs = flower.getText().trim();
		String ds = date.getText().trim();
    	String as = address.getText().trim();
    	
		if(checkTextEmpty(fs, ds, as)){
			// For example, the field values "rose", "5th" and "east gate" become three lines, each
			// starting with its label, joined by newlines with no trailing newline.
			String msg = "  花材: "+fs+"\n"+
					"  日期: "+ds+"\n"+
					"  地址: "+as;
			
			// Fields are cleared only after every listener has handled the message.
			fireSendChatMsg(new SendChatMessageEvent(msg));
			flower.setText("");
			date.setText("");
			address.setText("");
		}else{
			sendButtonshowPopup("flower/info/image/chat/55.png");
		}
	}
	
	/**
	 * Calls listeners in the order they were registered.
	 */
	protected void fireSendChatMsg(SendChatMessageEvent e){
		for(SendChatMessageListener l : sendchatListeners){
			l.sendChatMsg(e);
		}
	}
	
	/**
	 * Null and already-registered listeners are ignored, so each listener hears every message
	 * once.
	 */
	public void addSendChatMsgListener(SendChatMessageListener l){
		if(l!=null && !sendchatListeners.contains(l))
			sendchatListeners.add(l);
	}
}

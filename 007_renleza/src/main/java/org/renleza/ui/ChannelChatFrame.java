/*
 * Runs a chat window for one channel. Double-clicking a channel component opens a frame for that
 * channel, or reuses an open one. The frame first shows a loading placeholder while a background
 * thread joins the channel. It then builds the chat area, announcement, user list and history card
 * on the Swing thread. Incoming channel messages reach a listener registered after the UI exists
 * and become text, downloadable images or user-list changes. Outgoing text and images are echoed
 * locally and sent through the channel's join object. Closing the window removes the listeners,
 * exits the channel and drops the frame from the shared static list.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.MessageVO;
import org.renleza.bean.UserVO;
import org.renleza.bean.comm.Common;
import org.renleza.control.send.JoinChannel;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.ShopUserListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.ChannelGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.LoadingComponent;
import org.renleza.ui.compon.ShopChannelComponent;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ChannelData;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.itf.ChanelMsgListen;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.SoundUtil;

/**
 * 频道信息聊天页面
 * @See ShopChatFrame
 */
public class ChannelChatFrame extends AHZFrame {

	private static final long serialVersionUID = -7414740099389993664L;
	private JComponent mainPanel = null;
	private ExpressionTextPane text = null;
	private JComponent listUserPane = null;
	/**
	 * Shared by all instances: holds the frames currently opened through bindShowChannelChatFrame,
	 * which adds to it and removes from it on the Swing event thread. The getter returns this list
	 * itself.
	 */
	static List<ChannelChatFrame> frames = new ArrayList<ChannelChatFrame>();
	
	public static List<ChannelChatFrame> getActiveChannelChatFrames(){
		return frames;
	}
	
	/**
	 * 销毁激活的频道页面
	 */
	public static void disposeActiveChannelChatFrames(){
		// Disposes every frame currently held in the shared list.
		for(ChannelChatFrame f:getActiveChannelChatFrames()){
			f.dispose();
		}
	}
	
	/**
	 * 绑定点击频道信息，弹出聊天页面
	 * @param scc
	 */
	public static void bindShowChannelChatFrame(final ShopChannelComponent scc){
		scc.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// Only a left-button double click opens or raises a window; single clicks and
				// other buttons are ignored.
				if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)){
					ChannelData channeldata = scc.getChannelData();
					ChannelChatFrame frame = null ;
					// Looks for an open frame whose ChannelData equals the clicked component's
					// data, so a channel that is already open gets its existing window back rather
					// than a second one.
					for(ChannelChatFrame f:frames){
						if(f.channelData.equals(channeldata)){
							frame = f ;
							break ;
						}
					}
					if(frame == null ){
						frame = new ChannelChatFrame(scc.getChannelData());
						frames.add(frame) ;
						// The close listener is attached only when a frame is newly created, so
						// each frame carries exactly one.
						frame.addWindowListener(new WindowListener(){

							public void windowOpened(WindowEvent e) {
							}

							public void windowIconified(WindowEvent e) {
							}

							public void windowDeiconified(WindowEvent e) {
							}

							public void windowDeactivated(WindowEvent e) {
							}

							// Both closing and closed call the same handler; it does its work only
							// while the channel data still returns a join-channel object.
							public void windowClosing(WindowEvent e) {
								handler(e) ;
							}

							public void windowClosed(WindowEvent e) {
								handler(e) ;
							}

							public void windowActivated(WindowEvent e) {
							}
							
							private void handler(WindowEvent e){
								if(scc.getChannelData().getJoinChannel() != null){
									// Listeners are removed before exiting the channel, then the
									// frame that fired the event is taken out of the shared list.
									scc.getChannelData().getJoinChannel().removeAllChanelMsgListen();
									scc.getChannelData().exitChannel() ;
									frames.remove(e.getSource());
								}
							}
						});
					}
					// Runs for both new and reused frames: restores an iconified window, shows it
					// and brings it to the front.
					frame.setState(Frame.NORMAL);
					frame.setVisible(true);
					frame.toFront();
				}
			}
		}) ;
	}
	
	/**
	 * Switches rightPane between the "info" card (announcement and users) and the "history" card.
	 */
	private CardLayout cardLayout = new CardLayout(); 
	private AbstractGroupChatHistoryPanel achp = null ; 
	private JComponent rightPane = null ;
	
	/**
	 * Sets the window chrome, a 657 by 526 size and centring, then fills the body with a loading
	 * panel until the channel is joined.
	 */
	public ChannelChatFrame(ChannelData data) {
		this.channelData = data;
		setLayoutComponent(new BorderLayout()) ;
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		setIcon(SwingUtil.getImage(new File("flower/info/image/chat/28.png")));

		setTitle(data.getChannelName());
		setSize(657, 526);
		SwingUtil.setWindowCenter(this) ;
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		Component sBox = Box.createVerticalStrut(7);
		addComponent(sBox, BorderLayout.SOUTH);
		
		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());
		c.add(new LoadingComponent());
		addComponent(c);
		
		// The join runs off the Swing thread. UIT waits for it, then builds the real UI on the
		// Swing thread. If the wait is interrupted, the trace is printed and the UI is built
		// anyway.
		final Thread joinT = new Thread(){
			public void run(){loadJoinHome() ;}
		} ;
		Thread UIT = new Thread(){
			public void run(){
				try {
					joinT.join();// join home
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				UIUtil.swingRun(new Runnable(){
					public void run(){
						final JComponent mPanel = initUI();
						// Clears the loading placeholder and the constructor's struts, then
						// re-adds the built panel with 7-pixel side struts; the south strut is not
						// added back.
						getMainPanel().removeAll();
						setLayoutComponent(new BorderLayout()) ;
						addComponent(mPanel);
						addComponent(Box.createHorizontalStrut(7),
								BorderLayout.WEST);
						addComponent(Box.createHorizontalStrut(7),
								BorderLayout.EAST);
						invalidate();
						validate();
						repaint();
						// The message listener is registered only after initUI, because its
						// handlers write to text and listUserPane. The users already in the
						// channel are then added, and addUser skips any duplicates.
						initListener() ;
						for(UserVO uservo:channelData.getJoinChannel().queryUser()){
							addUser(uservo);
						}
					}
				});
			}
		} ;
		joinT.start() ;
		UIT.start() ;
	}
	
	/**
	 * Called on the background join thread; initUI, createInfoPanel and initListener all need the
	 * join channel this sets up.
	 */
	protected void loadJoinHome(){
		channelData.joinChannel() ;
	}
	
	/**
	 * createInfoPanel runs twice. The first panel is placed EAST, then replaced when rightPane is
	 * added EAST. listUserPane therefore ends up pointing at the user list inside rightPane's
	 * "info" card.
	 */
	protected JComponent initUI() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		mainPanel.add(this.createChatPanel());
		mainPanel.add(createInfoPanel(), BorderLayout.EAST);
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(),"info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		achp = new ChannelGroupChatHistoryPanel(this.channelData.getJid());
		
		rc.add(achp);
		rightPane.add(rc,"history") ;
		// 167 pixels wide in info mode; the history toggle widens it to 367.
		rightPane.setPreferredSize(new Dimension(167,100)) ;
		mainPanel.add(rightPane,BorderLayout.EAST) ;
		return mainPanel;
	}
	
	/**
	 * Sorts incoming messages by type. Chat and image messages may play a sound, depending on the
	 * CHANNEL_IS_PLAY_SOUND preference, and flash the window. Join and leave messages update the
	 * user list on the Swing thread. Any other type is ignored.
	 */
	protected void initListener() {
		final LocalPreferences localpref = LocalPreferences.getLocalPreferences();
		channelData.getJoinChannel().addChanelMsgListen(new ChanelMsgListen() {
			public void handler(MessageVO mvo) {
				// addChatMessage queues its own Swing work, so it can be called directly from the
				// listener's thread.
				if(JoinChannel.HOMEMSG.equals(mvo.getMsgType())){
					if(localpref.getBoolean("CHANNEL_IS_PLAY_SOUND") ){
						SoundUtil.playSound("pindao.mp3") ;
					}
					SimpleAttributeSet simSet = mvo.getSimpleAttributeSet() ;
					
					addChatMessage(mvo.getShopname()+"  "+mvo.getRealname()+"  "+ mvo.getDate(),
							mvo.getContent(),mvo.getPkorg(), false, mvo.getUsername(),simSet);
					UIUtil.startFlashWindow(ChannelChatFrame.this) ;
				}else if(JoinChannel.JIETUMSG.equals(mvo.getMsgType())){ // File msg
					if(localpref.getBoolean("CHANNEL_IS_PLAY_SOUND") ){
						SoundUtil.playSound("pindao.mp3") ;
					}
					addDownloadImageChatMessage(mvo.getShopname()+"  "+mvo.getRealname()+"  "+ mvo.getDate(),
							mvo.getContent(), mvo.getPkorg(),false,mvo.getUsername()) ;
					UIUtil.startFlashWindow(ChannelChatFrame.this);
				}else  if(JoinChannel.JOINMSG.equals(mvo.getMsgType())){// user join
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							UserVO uservo = new UserVO() ;
							uservo.setUsername(mvo.getUsername());
							uservo.setPkorg(mvo.getPkorg());
							uservo.setRealname(mvo.getRealname());
							uservo.setShopname(mvo.getShopname());
							addUser(uservo) ;
						}
					});
				}else if(JoinChannel.LEVEMSG.equals(mvo.getMsgType())){// user leve
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							UserVO uservo = new UserVO() ;
							uservo.setUsername(mvo.getUsername());
							channelData.getUserList().removeUser(uservo) ;
							listUserPane.removeAll(); 
							listUserPane.add(new ShopUserListPanel(channelData.getUserList())) ;
							listUserPane.doLayout();
							SwingUtilities.updateComponentTreeUI(listUserPane);
						}
					});
				}
			}

		});
	}
	
	/**
	 * Returns early if the list already contains an equal user. Otherwise it adds the user and
	 * replaces the list panel with a fresh ShopUserListPanel. It touches Swing components, so
	 * every caller shown runs it on the event thread.
	 */
	public void addUser(UserVO uservo) {
		if (channelData.getUserList().getUserList().contains(uservo)) {
			return;
		}
		channelData.getUserList().addUser(uservo);
		listUserPane.removeAll(); 
		listUserPane.add(new ShopUserListPanel(channelData.getUserList())) ;
		SwingUtilities.updateComponentTreeUI(listUserPane);
	}
	
	/**
	 * Builds the read-only message pane and the send component. The send component's toggle button
	 * also switches the right-hand card.
	 */
	protected JComponent createChatPanel() {
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		text = new ExpressionTextPane(){
			private static final long serialVersionUID = -362606291137706913L;
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
			
		}; 
		text.setUrlRegex(true);
		text.setOpaque(false);
		text.setEditable(false);
		JComponent textc = UIUtil.getWhiteRoundRectPanel();
		textc.setLayout(new BorderLayout());
		AHZScrollPane scroll = new AHZScrollPane(text);
		textc.add(scroll);
		c.add(textc);
		
		ChatSendTextComponent cstc = new ChatSendTextComponent(channelData.getChannelName()) ;
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener(){
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				// Own messages are echoed with ismy true, so checkRightItem uses only the header
				// text. The username passed here as pkOrg and the null userName are not used for
				// the echo. The message is then sent as a HOMEMSG with the same date string.
				if("string".equals(e.getType())){
					String date = DateUtil.getDateStr() ;
					SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();					
					addChatMessage(Common.orginfor.getShop_name()+"  "+Common.userinfor.getReal_name()+"  "+date, e.getMsg(),
							Common.userinfor.getUsername(), true, null,simSet);
					channelData.getJoinChannel().sendHomeMessage(e.getMsg(),JoinChannel.HOMEMSG,date) ;
				}else if("image".equals(e.getType())){
					String date = DateUtil.getDateStr() ;
					addChatMessage(Common.orginfor.getShop_name()+"  "+Common.userinfor.getReal_name()+"  "+date, e.getImage(), true);
					channelData.getJoinChannel().sendHomeFile(e.getImage(), date) ;
				}
			}
		}) ;
		cstc.getChatsButton().addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Selecting shows history and widens the window by 367 - 167 = 200 pixels, e.g.
				// 657 to 857, then loads the history. Deselecting shows info and narrows by the
				// same 200, back to 657.
				if(e.getStateChange() == ItemEvent.SELECTED){
					cardLayout.show(rightPane, "history") ;
					rightPane.setPreferredSize(new Dimension(367,300)) ;	
					Window window = SwingUtilities.windowForComponent(rightPane) ;
					window.setSize(window.getWidth() + 367 - 167 , window.getHeight());
					window.doLayout() ;
					window.repaint() ;
					achp.initLoadHistoryMsg(false);
				}else{
					cardLayout.show(rightPane, "info") ;
					rightPane.setPreferredSize(new Dimension(167,300)) ;	
					Window window = SwingUtilities.windowForComponent(rightPane) ;
					window.setSize(window.getWidth() - 200, window.getHeight()); ;
					window.doLayout() ;
					window.repaint() ;
				}
			}
		}) ;
		c.add(cstc, BorderLayout.SOUTH);
		return c;
	}
	
	
	/**
	 * A 162 by 184 header draws a background image, with the channel announcement in a text pane
	 * at y 23, 160 tall. Below it goes a rounded panel holding the user list, which is stored in
	 * listUserPane. Reading the announcement needs the join channel to be set.
	 */
	protected JComponent createInfoPanel() {
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());

		JComponent nc = new JPanel() {
			private static final long serialVersionUID = 9084015782503616517L;
			private Image image = SwingUtil.getImage(new File(
					"flower/info/image/chat/74.png"));

			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		nc.setLayout(null);
		JTextPane text = new JTextPane(){
			private static final long serialVersionUID = -8252086785882031747L;
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		} ;
		text.setEditable(false);
		text.setOpaque(false) ;
		text.setText(this.channelData.getJoinChannel().getAnnounce());
		text.setBounds(0, 23, 162, 160);
		nc.add(text);
		c.add(nc, BorderLayout.NORTH);
		
		// middle
		JComponent sc = new JPanel();
		sc.setOpaque(false); 
		sc.setLayout(new BorderLayout());
		
		sc.add(Box.createVerticalStrut(7),BorderLayout.NORTH) ;
		listUserPane = UIUtil.getWhiteRoundRectPanel();
		listUserPane.setLayout(new BorderLayout());
		listUserPane.setOpaque(false) ;
		listUserPane.add(new ShopUserListPanel(this.channelData.getUserList())) ;
		sc.add(listUserPane);
		c.add(sc);
		
		// wrap
		JComponent rc = new JPanel();
		rc.setOpaque(false);
		rc.setLayout(new BorderLayout());
		rc.add(c);
		rc.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
		return rc;
	}

	/**
	 * Set once in the constructor and used to reach the join channel, user list and channel id.
	 */
	ChannelData channelData;

	/**
	 * 返回消息换行
	 * @return
	 */
	private String headString() {
		// Puts a newline before a header unless the pane is empty, so the first message does not
		// start with a blank line.
		return text.getText().equals("") ? "" : "\n";
	}

	/**
	 * Writes the header through checkRightItem, then the message on a new line in the sender's
	 * attribute set, and moves the caret to the end so the pane scrolls to the newest message.
	 */
	public void addChatMessage(final String data,final String msg, final String pkOrg,final boolean ismy,
			final String userName, final SimpleAttributeSet simSet) {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				try {
					checkRightItem(ismy, data, pkOrg, userName);
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							"\n"+msg,
							simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds a header, then "\n " in image style. It selects that trailing space so insertIcon
	 * replaces it with the image.
	 */
	public void addChatMessage(final String data, final Image msg,final boolean ismy) {
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					text
							.getStyledDocument()
							.insertString(
									text.getStyledDocument().getLength(),
									headString()+data,
									(ismy ? UIUtil.MSG_MY_HEADER
											: UIUtil.MSG_OTHER_HEADER));
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength()
							, "\n ", UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength() - 1,
							text.getStyledDocument().getLength());
					// insert image
					text.insertIcon(new ImageIcon(msg));

				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Uses the same placeholder-and-select approach as the image method, but inserts a
	 * DownLoadImageComponent built from the message content in place of the selected space.
	 */
	public void addDownloadImageChatMessage(final String data,final String msg,final String pkorg,final boolean ismy,
			final String userName){
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							"\n ", UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength() - 1,
							text.getStyledDocument().getLength());
					// insert DownLoadImageComponent
					text.insertComponent(new DownLoadImageComponent(msg));

				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Own messages get a plain styled header; in this branch the style always resolves to
	 * MSG_MY_HEADER. Other users' messages get a placeholder space that is selected and replaced
	 * with a clickable label.
	 */
	public void checkRightItem(boolean ismy,final String data,final String pkorg,
			final String userName) throws BadLocationException{
		if (ismy) {
			text
					.getStyledDocument()
					.insertString(
							text.getStyledDocument().getLength(),
							headString()+data,
							(ismy ? UIUtil.MSG_MY_HEADER
									: UIUtil.MSG_OTHER_HEADER));
		} else {
			text.getStyledDocument().insertString(
					text.getStyledDocument().getLength(), headString()+" ",
					UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength() - 1,
					text.getStyledDocument().getLength());
			JLabel label = createOtherShopLabel(data, pkorg,userName) ; 
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
		}
	}
	
	/**
	 * The label shows a popup wherever it is clicked. Its single item opens a shop chat frame for
	 * the shop found by pkorg, addressed to userName.
	 */
	private JLabel createOtherShopLabel(final String data,final String pkorg,final String userName){
		final JLabel label = new JLabel(data) ;
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		final AHZPopupMenu popup = new AHZPopupMenu() ;
		label.addMouseListener(new ShowHandCursorMouseListener(){
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				popup.show(label,e.getX(),e.getY()) ;
			}
			
		});
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"),"  发送信息") ;
		popup.add(sendmsg) ;
		sendmsg.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg), userName) ;
			}
		});
		return label ;
	}

}

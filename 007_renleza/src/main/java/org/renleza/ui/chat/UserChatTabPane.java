package org.renleza.ui.chat;

import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.util.UIUtil;

public class UserChatTabPane extends JTabbedPane {

	private static final long serialVersionUID = 2631135650312237478L;

	private int preferredUnselectedTabWidth = 80;

	private int preferredTabHeight = 28;
	
	private ShopData data = null;
	
	private Map<UserBean, ExpressionTextPane> textMap = new HashMap<UserBean, ExpressionTextPane>();

	public UserChatTabPane(final ShopData data) {
		this.data = data;
		init();
		if(data.getUserBeanList()==null||data.getUserBeanList().isEmpty()){
			return;
		}
		
		for (UserBean userBean : data.getUserBeanList()) {
			final ExpressionTextPane text = new ExpressionTextPane(){
				private static final long serialVersionUID = -362606291137706913L;

				@Override
				protected void paintComponent(Graphics g) {
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
				
			};
			text.setUrlRegex(true);
			text.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					final JScrollPane scroll = (JScrollPane)(text.getParent()).getParent();
					SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
							scroll.getVerticalScrollBar().setValue(scroll.getVerticalScrollBar().getMaximum());
						}
						
					});					
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					final JScrollPane scroll = (JScrollPane)(text.getParent()).getParent();
					SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
							scroll.getVerticalScrollBar().setValue(scroll.getVerticalScrollBar().getMaximum());
						}
						
					});
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					final JScrollPane scroll = (JScrollPane)(text.getParent()).getParent();
					SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
							scroll.getVerticalScrollBar().setValue(scroll.getVerticalScrollBar().getMaximum());
						}
						
					});					
				}
				
			});
			
			text.setOpaque(false);
			text.setEditable(false);
			textMap.put(userBean, text);
			addTab(userBean.getReal_name()+(("1".equals(userBean.getType()))?"(店长)":""), new AHZScrollPane(text));
		}
		resetTabIndex();
		
		data.addReceiveMsgListener(new ShopData.ReceiveUserMsgListener(){

			@Override
			public void receiveMsg(ShopData.ReceiveUserMsgEvent e) {
				final  String email = e.getMsg().getUsername();
				final  String realName = e.getMsg().getRealname();
				final  String date = e.getMsg().getDate();
				final  String type = e.getMsg().getMsgType();
				final  String msg = e.getMsg().getContent();
				final  String data = realName+"  "+date;
				
				if(MsgType.COMM.toString().equals(type)){
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					addChatMessage(email, data, msg, false, simSet);
				} else if(MsgType.SHAN.toString().equals(type)){
					addChatFlash(email, data, false);
				} else if (MsgType.JIETU.toString().equals(type)) {
					if(!e.getMsg().isLeaveMsg()){
						addChatMessage(email, data, SwingUtil.getImage(new File(e.getMsg().getContent())), false);
					} else {
						DownLoadImageComponent downPane = new DownLoadImageComponent(e.getMsg().getContent());
						addChatMessage(email, data, downPane, false);
					}
				}
				
				repaint();
			}
			
		});
	}
	
	private void init() {
		setFont(new Font("微软雅黑", Font.BOLD, 12));
		setForeground(new Color(37, 81, 54));
		setFocusable(false);
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		setOpaque(false);
		setUI(new FreeTabbedPaneUI(this));
		putClientProperty("TabbedPane.tabInsets", new Insets(0, 0, 0, 0));
	}
	
	public void addChatFlash(final String email, final String data, final boolean ismy) {
		for (java.util.Map.Entry<UserBean, ExpressionTextPane> entry : textMap.entrySet()) {
			if (email.equals(entry.getKey().getUsername())) {
				if(!ismy){
					int index = this.data.getUserBeanList().indexOf(entry.getKey());
					if(getSelectedIndex()!=index){
						((FreeTabComponent)getTabComponentAt(index)).setChatMessage(true);
					}
				}
				final JTextPane text = entry.getValue();
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							String tempdata = null;
							String tempMsg = null;
							if(data.endsWith("$%^&")){
					    		tempdata = data.substring(0, data.length()-4);
					    		tempMsg = ismy?"您发送了一个文件":"您接收到了一个文件";
					    	} else {
					    		tempdata = data;
					    		tempMsg = ismy?"您发送了一个窗口抖动":"您接受到一个窗口抖动";
					    	}
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString(text) + tempdata, UIUtil.MSG_FLASH);
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + tempMsg, UIUtil.MSG_FLASH);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	private String headString(JTextPane text) {
		return text.getText().equals("") ? "" : "\n";
	}

	public void addChatMessage(String email, final String data, final String msg, boolean ismy, final SimpleAttributeSet simSet) {
		for (java.util.Map.Entry<UserBean, ExpressionTextPane> entry : textMap.entrySet()) {
			if (email.equals(entry.getKey().getUsername())) {
				if(!ismy){
					int index = this.data.getUserBeanList().indexOf(entry.getKey());
					if(getSelectedIndex()!=index){
						((FreeTabComponent)getTabComponentAt(index)).setChatMessage(true);
					}
				}
				final JTextPane text = entry.getValue();
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString(text) + data, ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msg, simSet);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public void addChatMessage(String email, final String data, Image msg, boolean ismy) {
		for (java.util.Map.Entry<UserBean, ExpressionTextPane> entry : textMap.entrySet()) {
			if (email.equals(entry.getKey().getUsername())) {
				if(!ismy){
					int index = this.data.getUserBeanList().indexOf(entry.getKey());
					if(getSelectedIndex()!=index){
						((FreeTabComponent)getTabComponentAt(index)).setChatMessage(true);
					}
				}
				final JTextPane text = entry.getValue();
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString(text) + data, ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT_IMAGE);
							text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
							text.insertIcon(new ImageIcon(msg));
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
				});
				return;
			}
		}
	}
	
	public void addChatMessage(String email, final String data, Component msg, boolean ismy) {
		for (java.util.Map.Entry<UserBean, ExpressionTextPane> entry : textMap.entrySet()) {
			if (email.equals(entry.getKey().getUsername())) {
				final JTextPane text = entry.getValue();
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString(text) + data, ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
							text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT);
							text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
							text.insertComponent(msg);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
				});
				return;
			}
		}
	}

	public UserBean getSelectedUserBean() {
		return data.getUserBeanList().get(getSelectedIndex());
	}
	
	public void setSelectedUserBean(String userName){
		List<UserBean> listUser = data.getUserBeanList();
		for (int i = 0; i < listUser.size(); i++) {
			if(listUser.get(i).getUsername().equals(userName)){
				setSelectedIndex(i);
				break;
			}
		}
		
	}
	
	public Map<UserBean, ExpressionTextPane> getChatTextAreaMap(){
		return textMap;
	}

	public class FreeTabbedPaneUI extends MetalTabbedPaneUI {
		
		private UserChatTabPane tab = null;

		public FreeTabbedPaneUI(UserChatTabPane tab) {
			this.tab = tab;
		}
		
		protected void installDefaults() {
			super.installDefaults();
			tabInsets = new Insets(0, 0, 0, 0);
			contentBorderInsets = new Insets(0, 0, 0, 0);
			selectedTabPadInsets = new Insets(0, 0, 0, 0);
			tabAreaInsets = new Insets(0, 0, 0, 0);
		}

		private int firstTabIndent = -1;

		protected Rectangle getTabBounds(int tabIndex, Rectangle dest) {
			Rectangle bounds = super.getTabBounds(tabIndex, dest);
			bounds.x += firstTabIndent;
			return bounds;
		}

		protected void paintTabBorder(Graphics g, int tabPlacement,
				int tabIndex, int x, int y, int w, int h, boolean isSelected) {

		}

		protected void paintTabBackground(Graphics g, int tabPlacement,
				int tabIndex, int x, int y, int w, int h, boolean isSelected) {
			int width = tabPane.getWidth();
			int height = tabPane.getHeight();
			g.setColor(new Color(222, 236, 245));
			g.fillRect(x, y, width, height);
		}

		protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
			int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
			return width - 5;
		}

		protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
			return tab.getPreferredTabHeight();
		}

		protected void paintContentBorder(Graphics g, int tabPlacement,
				int selectedIndex) {
		}
	}

	public class FreeTabComponent extends JPanel {
		
		private static final long serialVersionUID = 5607896787081276643L;

		private JLabel lbTitle = new JLabel(){

			private static final long serialVersionUID = -4799355260031572420L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
			
		};
		
		private MsgType msgType = null;

		private UserChatTabPane tab = null;
		
		private UserBean user = null;
		
		private Border border = BorderFactory.createEmptyBorder(0, 5, 0, 5);

		private boolean chatMessage = false;
		
		public FreeTabComponent(UserChatTabPane tab, UserBean user) {
			this.user = user;
			this.tab = tab;
			init();
		}

		private void init() {
			msgType = Common.userstatus.get(user.getUsername());
			lbTitle.setIcon(UIUtil.USER_TYPE_MAP.get(msgType));
			lbTitle.setForeground(Color.BLACK);
			lbTitle.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
			lbTitle.setFont(new Font("宋体", Font.PLAIN, 12));
			setLayout(new BorderLayout());
			add(lbTitle, BorderLayout.CENTER);
			setBorder(border);
			setOpaque(false);
		}

		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			Composite oldComposite = g2d.getComposite();
			Color oldColor = g2d.getColor();
			if (isTabSelected()) {
				g2d.setColor(Color.WHITE);
			} else if(isChatMessage()){
				g2d.setColor(new Color(198, 42, 42));
			} else {
				g2d.setColor(new Color(222, 236, 245));
			}
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setComposite(oldComposite);
			g2d.setColor(oldColor);
			super.paintComponent(g);
		}
		
		
		public void setChatMessage(boolean b){
			chatMessage = b;
			if(b){
				int index = tab.indexOfTabComponent(this);
				if (index != -1) {
					tab.repaint();
				}
			}
		}
		
		public boolean isChatMessage(){
			return chatMessage;
		}

		public Dimension getPreferredSize() {
			int width = super.getPreferredSize().width;
			int height = tab.getPreferredTabHeight();
			return new Dimension(width, height);
		}

		public boolean isTabSelected() {
			int index = tab.indexOfTabComponent(this);
			int selectedIndex = tab.getSelectedIndex(); 
			if(selectedIndex==index){
				setChatMessage(false);
			}
			if(selectedIndex==index){
				return true;
			}
			return false;
			
		}

		public void setTitle(String title) {
			lbTitle.setText(title);
		}

		public void setIcon(Icon icon) {
			lbTitle.setIcon(icon);
		}

		public void setMsgType(MsgType type) {
			this.msgType = type;
			setIcon(UIUtil.USER_TYPE_MAP.get(msgType));
 		}
		
		public MsgType getMsgType(){
			return msgType;
		}
		

	}
	
	public int getPreferredTabHeight() {
		return preferredTabHeight;
	}

	public int getPreferredUnselectedTabWidth() {
		return preferredUnselectedTabWidth;
	}
	
	
	public void addTab(String title, Component component) {
		super.addTab(title, component);
		int index = getTabCount() - 1;
		UserBean bean = data.getUserBeanList().get(index);
		FreeTabComponent tabComponent = new FreeTabComponent(this, bean);
		tabComponent.setTitle(title);
		setTabComponentAt(index, tabComponent);
		setToolTipTextAt(index, title);
	}
	
	// The first tab keeps its place; online users follow it, then offline ones.
	public void resetTabIndex() {
		int count = getTabCount();
		if (count == 1) {
			return;
		}
		List<FreeTabComponent> listTC = new ArrayList<FreeTabComponent>();
		List<Component> listC = new ArrayList<Component>();
		List<String> listS = new ArrayList<String>();
		
		List<Component> listOFFC = new ArrayList<Component>();
		List<String> listOFFS = new ArrayList<String>();
		List<FreeTabComponent> listOFFTS = new ArrayList<FreeTabComponent>();
		
		for (int i = 1; i < count; i++) {
			final FreeTabComponent tc = (FreeTabComponent)getTabComponentAt(i);
			Component c = getComponentAt(i);
			String title = getTitleAt(i);
			MsgType msgType = tc.getMsgType();
			if(MsgType.US_ONLINE.equals(msgType)){
				listC.add(c);
				listS.add(title);
				listTC.add(tc);
			} else {
				listOFFC.add(c);
				listOFFS.add(title);
				listOFFTS.add(tc);
			}
		}
		while (count-- > 1) {
			removeTabAt(count);
		}
		List<UserBean> newUsers = new ArrayList<UserBean>();
		newUsers.add(((FreeTabComponent)getTabComponentAt(0)).user);
		for(int i=0;i<listS.size();i++){
			String title = listS.get(i);
			Component component = listC.get(i);
			FreeTabComponent tabComponent = listTC.get(i);
			addTab(title, component, tabComponent);
			newUsers.add(tabComponent.user);
		}
		for(int i=0;i<listOFFS.size();i++){
			String title = listOFFS.get(i);
			Component component = listOFFC.get(i);
			FreeTabComponent tabComponent = listOFFTS.get(i);
			addTab(title, component, tabComponent);
			newUsers.add(tabComponent.user);
		}
		
		data.setUserBeanList(newUsers);
	}
	
	private void addTab(String title, Component component,
			FreeTabComponent tabComponent) {
		super.addTab(title, component);
		int index = getTabCount() - 1;
		tabComponent.setTitle(title);
		setTabComponentAt(index, tabComponent);
		setToolTipTextAt(index, title);
	}
	
	public void setToolTipText(String text) {
		String oldText = getToolTipText();
		putClientProperty("ToolTipText", text);
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		toolTipManager.setInitialDelay(100);
		if (text != null) {
			if (oldText == null)
				toolTipManager.registerComponent(this);
		} else {
			toolTipManager.unregisterComponent(this);
		}
	}


}

/*
 * Builds the chat panel for talking with a shop's users: the panel first shows a loading
 * placeholder while a background thread lazily loads the shop's user data, then replaces it on the
 * Swing thread with either the real chat UI or the load error's message. The chat UI has a left
 * side with title rows, the per-user tab pane and the send box, and a right side whose CardLayout
 * switches between shop info and chat history when the send box's chats toggle changes. Send
 * events from the send box are re-fired to this panel's listeners with a timestamp and the
 * currently selected user, and one listener registered by the panel itself echoes each sent
 * message into the user tab. A static map shared by all instances records which panels have
 * history open, so the host window widens only once however many panels open history.
 */
package org.renleza.ui.chat;

import renravan.compon.AHZIconBar;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.OrderBean;
import org.renleza.bean.OrderListVO;
import org.renleza.bean.OrderListVO.OrderListListener;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.ui.MainFrame;
import org.renleza.ui.SendFileFrame;
import org.renleza.ui.chat.ChatSendTextComponent.SendChatMessageEvent;
import org.renleza.ui.chat.ChatSendTextComponent.SendChatMessageListener;
import org.renleza.ui.compon.LoadingComponent;
import org.renleza.ui.compon.UserChatHistoryPanel;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.user.ShoutSendFrame;
import org.renleza.ui.util.CallFuture;
import org.renleza.ui.util.CallFutureListener;
import org.renleza.ui.util.CallThread;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.AddressUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.OpenBrowserUtil;
import org.renleza.util.ProcessMonitor;
import org.renleza.util.ProcessMonitor.ProcessStatus;

/**
 * 花店聊天的主面板
 */
public class ShopChatPanel extends JComponent{
	private static final long serialVersionUID = 6640766160119589105L;
	
	/**
	 * Maps each constructed panel to whether its history card is showing; it is static so every
	 * panel sees the others' state, and the window-resize logic in the history toggle depends on
	 * that shared view.
	 */
	private static Map<ShopChatPanel,Boolean> openhistoryMap = new HashMap<ShopChatPanel, Boolean>();
	
	/**
	 * Dialog from the last shout; a new shout is opened only when this is null or no longer
	 * visible, which stops duplicate shout windows from repeated clicks.
	 */
	private JDialog shoutDialog;

	/**
	 * Scans every registered panel and returns true as soon as one has history open; with an empty
	 * map, or all entries false, it returns false.
	 */
	private static boolean isOpenHistory(){
		for(Boolean b : openhistoryMap.values()){
			if(b) return true;
		}
		return false;
	}
	
	/**
	 * Event passed to shop-level listeners: the raw send-box event plus the time string and the
	 * user selected when it was fired.
	 */
	public class SendShopChatMessageEvent{
		private ChatSendTextComponent.SendChatMessageEvent msg;
		private String date;
		private UserBean userbean;
		
		public SendShopChatMessageEvent(SendChatMessageEvent msg, String date,UserBean userbean) {
			super();
			this.msg = msg;
			this.date = date;
			this.userbean = userbean;
		}
		public ChatSendTextComponent.SendChatMessageEvent getMsg() {
			return msg;
		}
		public UserBean getUserbean() {
			return userbean;
		}
		public String getDate() {
			return date;
		}
		
	}
	public interface SendShopChatMessageListener{
		void sendChatMsg(SendShopChatMessageEvent e);
	}
	
	/**
	 * Listeners called in registration order; addSendChatMsgListener keeps out null and any
	 * listener already in the list.
	 */
	private List<SendShopChatMessageListener> sendchatListeners = new ArrayList<SendShopChatMessageListener>();
	private ShopData data;//花店的数据单元
	/**
	 * Assigned inside the ChatShowTextComponent constructor, so it stays null until initComponent
	 * has run on the Swing thread.
	 */
	private UserChatTabPane userTab;
	protected ChatSendTextComponent cstc;
	
	/**
	 * Volatile because it is written on the Swing thread and polled by the background thread in
	 * setSelectedUserBean.
	 */
	private volatile boolean isInit = false;
	/**
	 * Registers the panel as having history closed, shows a loading component with a 15px bottom
	 * strut, then starts the loader thread, so the constructor returns before any data is loaded.
	 */
	public ShopChatPanel(final ShopData data) {
		super();
		openhistoryMap.put(this, false);
		this.data = data;
		setLayout(new BorderLayout());
		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());
		c.add(new LoadingComponent());
		add(c);
		add(Box.createVerticalStrut(15),BorderLayout.SOUTH);
		
		// Loading runs off the Swing thread so a slow lazyInitUserBean does not freeze the UI;
		// failures are read back from data.getException() afterwards, not caught here.
		Thread componentT = new Thread(){
			public void run() {
				initData();
				//error
				if(data.getException() != null){
					// Error path: the placeholder is swapped for a centered label with the
					// exception message, and the method returns so the chat UI is never built and
					// isInit stays false.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ShopChatPanel.this.removeAll();
							ShopChatPanel.this.setLayout(new BorderLayout());
							JComponent panel = UIUtil.getWhiteRectPanel();
							panel.setLayout(new BorderLayout());
							panel.setOpaque(false);
							JLabel label = new JLabel(data.getException().getMessage(),SwingConstants.CENTER);
							label.setFont(new Font("微软雅黑",Font.PLAIN,14));
							panel.add(label);
							ShopChatPanel.this.add(panel);
							ShopChatPanel.this.repaint();
						}
					});
					return;
				}
						
				// Success path: the UI is built and swapped in through UIUtil.swingRun; isInit is
				// set only after the new component is added, which ends the polling loop in
				// setSelectedUserBean.
				UIUtil.swingRun(new Runnable() {
					public void run() {
						JComponent c = initComponent();
						ShopChatPanel.this.removeAll();
						ShopChatPanel.this.setLayout(new BorderLayout());
						ShopChatPanel.this.add(c);
						ShopChatPanel.this.repaint();
						isInit = true;
					}
				});
			};
		};
		componentT.start();
	}
	
	public void initData(){
		// Must finish before initComponent, because the title rows and info card read the org and
		// user beans this fills in.
		data.lazyInitUserBean();
	}
	
	/**
	 * Builds the full chat UI and sets cstc and, through ChatShowTextComponent, userTab; the
	 * listeners added here read userTab when they fire, so it must exist first.
	 */
	public JComponent initComponent(){
		JComponent mainPane = new JPanel(new BorderLayout());
		mainPane.setOpaque(false);
		JPanel leftPanel = new JPanel();
		leftPanel.setOpaque(false);
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(new ChatShowTextComponent());//tab
		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_USER);
		// Bridges the send box to this panel: each send-box event is re-fired as a
		// SendShopChatMessageEvent.
		cstc.addSendChatMsgListener(new SendChatMessageListener() {
			public void sendChatMsg(SendChatMessageEvent e) {
				fireSendShopChatMsg(e);
			}
		});
		leftPanel.add(cstc,BorderLayout.SOUTH);
		mainPane.add(leftPanel);
		
		// Right side starts 172px wide with the "info" card; the history card holds the chat
		// history for this shop and the logged-in username, behind a 5px left strut.
		final JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		rightPanel.setLayout(new BorderLayout());
		final CardLayout cardLayout = new CardLayout();
		final JPanel rightcard = new JPanel();
		rightcard.setOpaque(false);
		rightcard.setLayout(cardLayout);
		
		rightcard.add(new ShopInfoComponent(),"info");
		final JPanel historyPanel = new JPanel();
		historyPanel.setOpaque(false);
		historyPanel.setLayout(new BorderLayout());
		final UserChatHistoryPanel chp = new UserChatHistoryPanel(data,Common.userinfor.getUsername());
		historyPanel.add(chp);
		historyPanel.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
		rightcard.add(historyPanel,"history");
		rightPanel.add(rightcard);
		rightPanel.setPreferredSize(new Dimension(172,100));
		mainPane.add(rightPanel,BorderLayout.EAST);
		
		
		//处理文件发送事件
		cstc.getSendFileButton().addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				UserBean user = userTab.getSelectedUserBean();
				String email = user.getUsername().replace("%", "@");
				if(user.getUsername().equals(Common.userinfor.getUsername())){
					return;
				}
				new SendFileFrame(ShopChatPanel.this,email,user.getPk_org());
			}
		});
		
		//处理微呼 事件
		cstc.getShoutButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the same "%"-to-"@" email mapping and the same self check, then looks up
				// the user's shop by pk_org in Common.getLocal(); with no entry nothing happens.
				// Otherwise it opens the shout window titled "shop name-real name" and sends a
				// SHOUT message carrying the sender's own shop and real name.
				UserBean user = userTab.getSelectedUserBean();
				final String email = user.getUsername().replace("%", "@");
				if(user.getUsername().equals(Common.userinfor.getUsername())){
					return;
				}else{
					SynchFlowerVO svo = Common.getLocal().get(user.getPk_org());
					if(svo != null ){
						if(shoutDialog == null || !shoutDialog.isVisible()){
							shoutDialog = ShoutSendFrame.showSendFrame(email, svo.getShopname()+"-"+user.getReal_name());
							SpecificMessageAction.sendShoutMessage(email, Common.orginfor.getShop_name()+"-"+Common.userinfor.getReal_name(), MsgType.SHOUT);
						}
						
					}
				}
			}
		});
		//历史记录的显示  和隐藏
		
		ItemListener historyListener = new ItemListener() {
			// On select, isOpenHistory is checked before this panel marks itself open, so the
			// window widens by 367-172 = 195px only when no panel had history open. On deselect,
			// the panel marks itself closed first and then checks, so the window narrows by the
			// same 195px only when no panel is left open. History messages are loaded each time
			// history is opened.
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					cardLayout.show(rightcard,"history");
					rightPanel.setPreferredSize(new Dimension(367,300));
					Window window = SwingUtilities.windowForComponent(rightPanel);
					if(!isOpenHistory()){
						window.setSize(window.getWidth()+367-172,window.getHeight());
					}
					openhistoryMap.put(ShopChatPanel.this, true);
					window.doLayout();
					window.repaint();
					chp.initLoadHistoryMsg(false);
				}else{
					cardLayout.show(rightcard,"info");
					rightPanel.setPreferredSize(new Dimension(172,300));
					Window window = SwingUtilities.windowForComponent(rightPanel);
					openhistoryMap.put(ShopChatPanel.this, false);
					if(!isOpenHistory()){
						window.setSize(window.getWidth()-195,window.getHeight());
					}
					window.doLayout();
					window.repaint();
				}
				
			}
		};
		cstc.getChatsButton().addItemListener(historyListener);
		
		// Echoes each message the user sends into the selected user's tab, headed by the sender's
		// real name, two spaces and the time. It picks text with local style attributes, an image,
		// or a flash entry from the type string; any other type adds nothing.
		addSendChatMsgListener(new SendShopChatMessageListener() {
			public void sendChatMsg(SendShopChatMessageEvent e) {
				if(e.getMsg().getType() == "string"){
					SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet() ;
					userTab.addChatMessage(e.getUserbean().getUsername(), 
							Common.userinfor.getReal_name()+"  "+e.getDate(),
							e.getMsg().getMsg(), true, simSet);
				}else if(e.getMsg().getType() == "image"){
					userTab.addChatMessage(e.getUserbean().getUsername(), 
							Common.userinfor.getReal_name()+"  "+e.getDate(), e.getMsg().getImage(),true);
				}else if(e.getMsg().getType() == "flash"){
					userTab.addChatFlash(e.getUserbean().getUsername(), 
							Common.userinfor.getReal_name()+"  "+e.getDate(),true);
				}
					
			}
		});
		
		return mainPane;
	}
	
	public ShopData getModel(){
		return data;
	}
	
	public UserChatTabPane getUserTab() {
		return userTab;
	}

	/**
	 * Ignores null and any listener already in the list, so registering the same listener twice
	 * does not deliver events twice.
	 */
	public void addSendChatMsgListener(SendShopChatMessageListener l){
		if(l!=null && !sendchatListeners.contains(l))
			sendchatListeners.add(l);
	}

	/**
	 * Each listener gets its own event, and the time and selected user are read again for each
	 * one.
	 */
	protected void fireSendShopChatMsg(SendChatMessageEvent e){
		for(SendShopChatMessageListener l : sendchatListeners){
			l.sendChatMsg(new SendShopChatMessageEvent(e,DateUtil.getDateStr(),userTab.getSelectedUserBean()));
		}
	}
	
	/**
	 * Runs the selection through a background thread that posts it to the Swing thread every 100ms
	 * until isInit is true. The do-while posts at least once, so an already built panel is
	 * selected right away; if loading failed, isInit never becomes true and the loop keeps
	 * posting. Interrupts are ignored and the loop goes on.
	 */
	public void setSelectedUserBean(final String userName){
		new Thread(){
			public void run() {
				//界面初始化完成之前反复尝试选中
				do{
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if(userTab != null){
								userTab.setSelectedUserBean(userName);
							}
						}
					});
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}
				}while(!isInit);
			}
		}.start();
	}
	
	/**
	 * 定义一个显示聊天的组件
	 */
	protected class ChatShowTextComponent extends JComponent{
		private static final long serialVersionUID = 3801687421732224608L;
		/**
		 * Background image stretched behind each title row.
		 */
		private Image titleBgImage = SwingUtil.getImage(new File("flower/info/image/chat/30.png"));
		private Font font1 = new Font("宋体",Font.PLAIN,13);
		private Font font2 = new Font("宋体",Font.BOLD,14);
		
		/**
		 * Builds two title rows over the user tab pane: shop code, credit level image, level in
		 * parentheses and business status ("1" gives the open text, any other value the paused
		 * text), then the shop signature. The 23px vertical struts set each row's height.
		 */
		public ChatShowTextComponent() {
			JLabel numberlabel = createLabel("花店编号：",font1);
			JLabel number = createLabel(getModel().getOrgBean().getOrg_code(),font1);
			JLabel levelImage = new JLabel(new ImageIcon(UIUtil.getCreditLevelImage(getModel().getOrgBean().getLevel())));
			JLabel level = createLabel("("+getModel().getOrgBean().getLevel()+")",font1);
			JLabel gap = createLabel(" -",font1);
			JLabel status = createLabel("1".equals(getModel().getOrgBean().getIs_business())?"正在营业中":"暂停营业",font2);
			JComponent titleNumber = createComponent();
			titleNumber.add(numberlabel);
			titleNumber.add(number);
			titleNumber.add(levelImage);
			titleNumber.add(level);
			titleNumber.add(gap);
			titleNumber.add(status);
			titleNumber.add(Box.createHorizontalGlue());
			titleNumber.add(Box.createVerticalStrut(23));
			
			JLabel signLabel = createLabel("花店签名：",font1);
			JLabel sign = createLabel(getModel().getOrgBean().getShop_signature(),font1);
			JComponent titleSign = createComponent();
			titleSign.add(signLabel);
			titleSign.add(sign);
			titleSign.add(Box.createHorizontalGlue());
			titleSign.add(Box.createVerticalStrut(23));
			
			add(titleNumber);
			add(titleSign);
			userTab = new UserChatTabPane(getModel());
			add(userTab);
			setLayout(new BoxLayout(ChatShowTextComponent.this,BoxLayout.Y_AXIS));
		}
		
		/**
		 * Label whose tooltip repeats its text, so long values cut off by the narrow layout can
		 * still be read; the Graphics is passed to SwingUtil.getTextGraphics2D before the normal
		 * painting.
		 */
		private JLabel createLabel(String s,Font f){
			JLabel label = new JLabel(s){
				private static final long serialVersionUID = -4495255985960188261L;
				
				@Override
				protected void paintComponent(Graphics g) {
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
				
			};
			label.setFont(f);
			label.setToolTipText(s);
			label.setForeground(Color.BLACK);
			label.setOpaque(false);
			return label;
		}
		
		/**
		 * Row panel that stretches the title image over its full size, then shifts the Graphics
		 * 13px right so its children paint inset from the left edge.
		 */
		private JComponent createComponent(){
			JComponent c = new JPanel(){
				private static final long serialVersionUID = 1099950453722516728L;

				protected void paintComponent(Graphics g) {
					g.drawImage(titleBgImage, 0, 0,getWidth(), getHeight(), null);
					g.translate(13, 0);
					super.paintComponent(g);
				}
			};
			c.setOpaque(false);
			c.setLayout(new BoxLayout(c,BoxLayout.X_AXIS));
			return c;
		}
		
		/**
		 * Fills a rounded rectangle (arc 20) in white using the alpha from UIUtil.getStaticAlpha,
		 * and restores the old composite so the children paint fully opaque.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d =SwingUtil.getShapeGraphics2D(g);
			Composite oldcomposite = g2d.getComposite(); 
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,UIUtil.getStaticAlpha()));
			g2d.setColor(Color.WHITE);
			g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
			g2d.setComposite(oldcomposite);
		
			super.paintComponent(g);
		}
		
	};
	
	/**
	 * The "info" card: the other shop's details fill the card, and the logged-in shop's own
	 * 172x132 panel sits at the bottom between 8px struts, with a 7px strut on the left.
	 */
	protected class ShopInfoComponent extends JComponent{
		private static final long serialVersionUID = -2213637764488215080L;

		public ShopInfoComponent() {
			super();
			setLayout(new BorderLayout());
			JPanel panel1 = new JPanel();
			panel1.setOpaque(false);
			panel1.setLayout(new BorderLayout());
			panel1.add(createChatShopInfoPanel());
			Box box = Box.createVerticalBox();
			box.add(Box.createVerticalStrut(8));
			JComponent c = createMyShopInfoPanel();
			c.setPreferredSize(new Dimension(172,132));
			box.add(c);
			box.add(Box.createVerticalStrut(8));
			panel1.add(box,BorderLayout.SOUTH);
			add(Box.createHorizontalStrut(7),BorderLayout.WEST);
			
			add(panel1);
		}
		
		
		/**
		 * Builds the other shop's detail panel: logo, approval and service icons, address, phone
		 * numbers, a contact button, web buttons and unfinished orders that link the two shops.
		 * The logo comes from a local file when DownloadLogoUtil finds one; otherwise a default
		 * logo is shown at once and replaced when a background download returns a path. Logos are
		 * scaled to 75x75, and a load exception falls back to imageNo.jpg.
		 */
		protected JComponent createChatShopInfoPanel(){
			JComponent panel = UIUtil.getWhiteRoundRectPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
			final JLabel chatShopIcon = new JLabel();
			String filePath = DownloadLogoUtil.checkLogoExits(data.getFlowerVO().getLogo());
			if(filePath != null){
				//本地存在路径，加载本地图片
				BufferedImage image = null;
				try {
					image = SwingUtil.getImage(new File(filePath));
				} catch (Exception e1) {
					e1.printStackTrace();
					image = SwingUtil.getImage(new File("flower/info/image/main/imageNo.jpg"));
				}
				chatShopIcon.setIcon(new ImageIcon(SwingUtil.zoom(image, 75, 75)));
			}else{
				//下载图片  并且使用默认图片
				chatShopIcon.setIcon(new ImageIcon(SwingUtil
						.zoom(SwingUtil.getImage(new File(ImagePath.FLOWER + ImagePath.morenLogo))
								, 75, 75)));
				// The download runs as a CallThread future; the icon is replaced only when the
				// future has no cause and returned a non-null path, so on failure the default logo
				// stays.
				CallThread<String> thread = new CallThread<String>(new Callable<String>() {
					public String call() throws Exception {
						String path = DownloadLogoUtil.checkDownloadLogo(data.getFlowerVO().getLogo());
						return path;
					}
				});
				final CallFuture<String> future = thread.startAsFuture();
				future.addCallFutureListener(new CallFutureListener<String>() {
					public void operationComplete(String o) {
						if(future.getCause() == null){
							if(o!=null){
								BufferedImage image = null;
								try {
									image = SwingUtil.getImage(new File(o));
								} catch (Exception e1) {
									e1.printStackTrace();
									image = SwingUtil.getImage(new File("flower/info/image/main/imageNo.jpg"));
								}
								chatShopIcon.setIcon(new ImageIcon(SwingUtil.zoom(image, 75, 75)));
								chatShopIcon.repaint();
							}
						}
					}
				});
				
			}
			chatShopIcon.setBorder(BorderFactory.createLineBorder(SwingUtil.GRAY_COLOR));
			chatShopIcon.setHorizontalTextPosition(SwingConstants.CENTER);
			panel.add(Box.createVerticalStrut(6));
			JComponent iconc = new JPanel();
			iconc.setOpaque(false);
			iconc.add(chatShopIcon);
			iconc.setMaximumSize(new Dimension(172,100));
			panel.add(iconc);
			//服务图标等
			AHZIconBar serviceIcon = new AHZIconBar();
			// Each approval or service code becomes an icon named "<code>.png" under its ImagePath
			// folder; the icon row is added only when at least one of the two lists is non-empty.
			List<String> appList = getModel().getOrgBean().getApprove();
			List<String> serList = getModel().getOrgBean().getServer();
			if(appList != null )
			for(String approveBean: appList){
				JLabel label = new JLabel(new ImageIcon(ImagePath.APPROVE+approveBean+".png"));
				label.setBorder(BorderFactory.createEmptyBorder());
				serviceIcon.addIconComponent(label);
			}
			if(serList != null )
			for(String serviceBean:serList ){
				JLabel label = new JLabel(new ImageIcon(ImagePath.SERVICES+serviceBean+".png"));
				label.setBorder(BorderFactory.createEmptyBorder());
				serviceIcon.addIconComponent(label);
			}
			JComponent serviceIconc = new JPanel();
			serviceIconc.setOpaque(false);
			serviceIconc.setLayout(new BoxLayout(serviceIconc, BoxLayout.X_AXIS));
			serviceIconc.add(Box.createHorizontalStrut(10));
			serviceIconc.add(serviceIcon);
			serviceIconc.add(Box.createHorizontalStrut(3));
			serviceIcon.setMaximumSize(new Dimension(172,30));
			serviceIconc.setMaximumSize(new Dimension(172,30));
			serviceIconc.setPreferredSize(new Dimension(172,30));
			if((appList!=null && !appList.isEmpty()) || (serList != null && !serList.isEmpty()))
				panel.add(serviceIconc);
			
			// Joins province, city and area names with no separator; names "A", "B" and "C" give
			// "ABC".
			String province = AddressUtil.getAddressByID(getModel().getOrgBean().getPkProvince()).getName();
			String city = AddressUtil.getAddressByID(getModel().getOrgBean().getPkCity()).getName();
			String area = AddressUtil.getAddressByID(getModel().getOrgBean().getPkArea()).getName();
			String address = province+city+area;
			JComponent add1 = createLabel(address,false);
			panel.add(add1);
			JComponent add2 = createLabel(getModel().getOrgBean().getAddress(),false);
			panel.add(add2);
			//获取电话
			JComponent phone = createLabel(getModel().getOrgBean().getPhone(),false);
			panel.add(phone);
			//获取手机
			JComponent tel = createLabel(getModel().getOrgBean().getMobile(),false);
			panel.add(tel);
			
			JComponent qqWrap = new JComponent(){};
			qqWrap.setOpaque(false);
			qqWrap.setLayout(new BorderLayout());
			// The contact value comes from the first user bean only, and the button is hidden when
			// that value is null or empty.
			final String qq = getModel().getUserBeanList().get(0).getQQ();
			final JButton qqZaixian = new JButton();
			if(qq==null || "".equals(qq)){
				qqZaixian.setVisible(false);
			}
			qqZaixian.setIcon(null);
			SwingUtil.handlrButton(qqZaixian);
			// Loaded on a background thread. Any failure is printed and the button
			// keeps no icon or click handler.
			new Thread(new Runnable() {
				public void run() {
					try {
						URL uri = new URL("http://wpa.qq.com/pa?p=2:"+qq+":41%20&r=0.006825099466368556");
						final ImageIcon qqIcon = new ImageIcon(ImageIO.read(uri));
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								qqZaixian.setIcon(qqIcon);
							}
						});
						qqZaixian.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
									OpenBrowserUtil.open(new URI("http://wpa.qq.com/msgrd?v=3&uin="+qq+"&site=qq&menu=yes"));
								} catch (URISyntaxException e1) {
									e1.printStackTrace();
								}
							}
						});
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}).start();
			qqWrap.add(qqZaixian,BorderLayout.WEST);
			qqWrap.setMaximumSize(new Dimension(172, 25));
			panel.add(qqWrap);
			
			Box buttonbox = Box.createHorizontalBox();
			final JButton huapu = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/main/buttonbar/xiao3.png"))));
			final JButton lianmeng = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/main/buttonbar/lianmeng.png"))));
			huapu.setMargin(new Insets(5, 5, 5, 5));
			lianmeng.setMargin(new Insets(5, 5, 5, 5));
			huapu.setCursor(new Cursor(Cursor.HAND_CURSOR));
			lianmeng.setCursor(new Cursor(Cursor.HAND_CURSOR));
			huapu.setVisible(false);
			lianmeng.setVisible(false);
			SwingUtil.handlrButton(huapu);
			SwingUtil.handlrButton(lianmeng);
			// Values other than 1, 2 or 3 leave both buttons hidden.
			String nursery =  getModel().getOrgBean().getIsnursery();//1 表示花谱  2表示联盟  3表示都属于
			if("1".equals(nursery)){
				huapu.setVisible(true);
			}else if("2".equals(nursery)){
				lianmeng.setVisible(true);
			}else if("3".equals(nursery)){
				huapu.setVisible(true);
				lianmeng.setVisible(true);
			}
			ActionListener ll = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try{
						if(e.getSource() == huapu){
							String huaPuWeb = getModel().getOrgBean().getShop_web();
							if(!huaPuWeb.contains("http://")){
								huaPuWeb = "http://"+huaPuWeb;
							}
							String[] info = huaPuWeb.split(",");
							OpenBrowserUtil.open(new URI(info[0]));
						}else if(e.getSource() == lianmeng){
							String allianceWeb = getModel().getOrgBean().getAlliance_web();
							if(!allianceWeb.contains("http://")){
								allianceWeb = "http://"+allianceWeb;
							}
							String[] info = allianceWeb.split(",");
							OpenBrowserUtil.open(new URI(info[0]));
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			};
			huapu.addActionListener(ll);
			lianmeng.addActionListener(ll);
			buttonbox.add(huapu);
			buttonbox.add(lianmeng);
			buttonbox.add(Box.createHorizontalGlue());
			panel.add(buttonbox);
			
			// The "unfinished orders" label is shown only while at least one order button is
			// listed.
			final JComponent orderlabel = createLabel("未结束订单: ",false);
			panel.add(orderlabel);
			final Box orderList = Box.createVerticalBox();
			// Keeps only orders where this shop is the owner or the recipient, one button per
			// order showing its serial number.
			List<OrderBean> beanList = OrderListVO.getOrderListVO().getList();
			for(int i=0; i < beanList.size(); i++){
				OrderBean orderBean = beanList.get(i);
				String otherPkOrg = getModel().getOrgBean().getPk_org();
				//保存的是相互的订单号
				if(orderBean.getOrg_owner().equals(otherPkOrg) 
						|| orderBean.getOrg_to().equals(otherPkOrg)){
					orderList.add(createOrderButton(orderBean.getSerial_num()));
				}
			}
			
			panel.add(new AHZScrollPane(orderList));
			if(orderList.getComponentCount() == 0){
				orderlabel.setVisible(false);
			}else{
				orderlabel.setVisible(true);
			}
			
			
			// Rebuilds the order list from scratch on every change. Only orders owned by or sent
			// to this shop are kept.
			OrderListVO.getOrderListVO().addListener(new OrderListListener() {
				public void handler(String type, String msg,OrderBean orderBean) {
					orderList.removeAll();
					for(int i=0 ; i < OrderListVO.getOrderListVO().getList().size(); i++){
						OrderBean orderB = OrderListVO.getOrderListVO().getList().get(i);
						if(orderB.getOrg_owner().equals(getModel().getOrgBean().getPk_org())
								|| orderB.getOrg_to().equals(getModel().getOrgBean().getPk_org())){
							orderList.add(createOrderButton(orderB.getSerial_num()));
						}
						
					}
					if(orderList.getComponentCount() == 0){
						orderlabel.setVisible(false);
					}else{
						orderlabel.setVisible(true);
					}
				}
			});
			
			panel.add(Box.createGlue());
			return panel;
		}
		
		/**
		 * Returns a panel holding a borderless, transparent text field with the given text, so
		 * values can be selected and copied; the JLabel only supplies the preferred height used
		 * for the 172px-wide maximum size. With center false the text is left-aligned behind a
		 * 10px strut; with center true the JPanel keeps its default layout.
		 */
		private JComponent createLabel(String s,boolean center){
			JLabel label = new JLabel(s){
				private static final long serialVersionUID = -4495255985960188261L;
				
				@Override
				protected void paintComponent(Graphics g) {
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
				
			};
			label.setFont(new Font("宋体",Font.PLAIN,13));
			label.setForeground(Color.BLACK);
			label.setOpaque(false);
			JComponent c = new JPanel();
			c.setOpaque(false);
			if(!center){
				c.setLayout(new BorderLayout());
			}
			JTextField textfield = new JTextField(s){
				private static final long serialVersionUID = 3690279265103921767L;
				
				@Override
				protected void paintComponent(Graphics g) {
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
				
			};
			textfield.setFont(new Font("宋体",Font.PLAIN,13));
			textfield.setForeground(Color.BLACK);
			textfield.setOpaque(false);
			textfield.setBorder(BorderFactory.createEmptyBorder());
			c.add(textfield);
			
			if(!center)	c.add(Box.createHorizontalStrut(10),BorderLayout.WEST);
			c.setMaximumSize(new Dimension(172,label.getPreferredSize().height));
			return c;
		}
		
		/**
		 * Order button with only a left inset. Hovering shows a hand cursor and a 1px black
		 * underline; leaving restores an empty border with a 1px bottom inset.
		 */
		private JButton createOrderButton(final String ordernum){
			final JButton button = new JButton(ordernum);
			button.setFont(new Font("宋体",Font.PLAIN,12));
			button.setBorder(BorderFactory.createEmptyBorder(0,10,1,0));
			SwingUtil.handlrButton(button);
			button.setBorderPainted(true);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			button.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					button.setCursor(new Cursor(Cursor.HAND_CURSOR));
					button.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createEmptyBorder(0,10,0,0),BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK)) );
				}
				
				public void mouseExited(MouseEvent e) {
					button.setCursor(null);
					button.setBorder(BorderFactory.createEmptyBorder(0,10,1,0));
				}
			});
			// A click sends "0," plus the serial number to the process monitor; when that process
			// is stopped, the main frame's startupGLPT is called after the message is sent.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ProcessMonitor processMonitor = ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI();
					if(processMonitor.getStatus() == ProcessStatus.STOP){
						processMonitor.sendMsg("0,"+ordernum);
						MainFrame.getMainFrame().startupGLPT();
						
					}else{
						processMonitor.sendMsg("0,"+ordernum);
					}
				}
			});
			return button;
		 }
		 
		 
		 /**
		  * 显示自己花店信息的面板
		  * @return
		  */
		 protected JComponent createMyShopInfoPanel(){
			 // Shows the logged-in shop's code, its logo from the local logo path (imageNo.jpg if
			 // loading throws) scaled to 75x75, and its credit level image with the level in
			 // parentheses to the right.
			 JComponent panel = UIUtil.getWhiteRoundRectPanel();
			 panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
			 JComponent myshopnum = createLabel("我的花店编号:"+Common.orginfor.getOrg_code(),true);
			 panel.add(myshopnum);
			 BufferedImage image = null;
			 try {
				image = SwingUtil.getImage(new File(Common.orginfor.getLogo_path()));
			} catch (Exception e1) {
				e1.printStackTrace();
				image = SwingUtil.getImage(new File("flower/info/image/main/imageNo.jpg"));
			}
			 JLabel chatShopIcon = new JLabel(new ImageIcon(
					 SwingUtil.zoom(
							 image,
						75,75)));
			 chatShopIcon.setBorder(BorderFactory.createLineBorder(SwingUtil.GRAY_COLOR));
			 JComponent iconc = new JPanel();
			 iconc.setOpaque(false);
			 iconc.add(chatShopIcon);
			 panel.add(iconc);
			 JComponent labelc = new JPanel();
			 labelc.setLayout(new BorderLayout());
			 labelc.setOpaque(false);
			 JLabel label = new JLabel();
			 label.setFont(new Font("宋体",Font.PLAIN,13));
			 label.setHorizontalAlignment(SwingConstants.CENTER);
			 label.setHorizontalTextPosition(SwingConstants.RIGHT);
			 label.setIcon(new ImageIcon(UIUtil.getCreditLevelImage(Common.orginfor.getLevel())));
			 label.setText("("+Common.orginfor.getLevel()+")");
			 labelc.add(label);
			 panel.add(labelc);
			 return panel;
		 }
	}
}

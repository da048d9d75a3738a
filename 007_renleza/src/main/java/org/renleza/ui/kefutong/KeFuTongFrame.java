/*
 * Runs the desktop window in which a support agent watches web visitors and chats with them. Visit
 * reports arrive through handler(String) and chat lines through handler(String,String,String);
 * both switch to the Event Dispatch Thread, find or create a TempUserNodeComponent for the visitor
 * id in userNodeCache, move it between the talking, visiting and left lists by its status, and
 * append text to that node's own pane. userLastActivityCache holds each visitor's last event time,
 * and a daemon timer moves visitors idle too long to the left list. Clicking a node makes it
 * nowNode and shows its pane, and the send button or Enter sends typed text or one screenshot to
 * every web user mapped to that visitor.
 */
package org.renleza.ui.kefutong;

import renravan.compon.AHZShadowButton;
import renravan.util.SwingUtil;
import renravan.layout.VerticalLayout;

import com.alibaba.fastjson.JSON;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.bean.exception.BusinessException;
import org.renleza.control.get.HistoryControl;
import org.renleza.control.send.SendCommMessageOrFile;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.control.send.UserAction;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.itf.VisitorMessageListen;
import org.renleza.ui.itf.WebMessageListen;
import org.renleza.ui.layout.FormAttachment;
import org.renleza.ui.layout.FormData;
import org.renleza.ui.layout.FormLayout;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.ui.window.AbstractWindow;
import org.renleza.ui.window.AbstractWindowDecorate;
import org.renleza.ui.window.RoundRectBorderBackgroundComponent;
import renravan.compon.window.function.WindowDrag;
import org.renleza.ui.window.WindowResizeDrag;
import org.renleza.util.DateUtil;
import org.renleza.util.FileUtils;
import org.renleza.util.ImagePath;
import org.renleza.util.SoundUtil;
import org.renleza.util.UpFileUtils;

/**
 * Serves as the listener for visitor visit reports, for web chat messages, and as the
 * ActionListener for its own buttons, visitor nodes and phrase entries.
 */
public final class KeFuTongFrame extends AbstractWindow implements VisitorMessageListen,WebMessageListen,ActionListener
{
	
	private static final long serialVersionUID = 9172561182477806500L;
	/**
	 * 10*60*1000 = 600000 ms. It is both the idle limit and the timer period, so a visitor last
	 * seen just after a timer run is moved at the second run after that, between ten and twenty
	 * minutes later.
	 */
	private static final long TIMEOUT=10*60*1000;
	static final boolean DEBUG=false;
	private Font labelFont = new Font("宋体", Font.BOLD, 12);
	private Color labelColor = new Color(100, 168, 47);
	/**
	 * The visitor whose pane is shown and who receives sent messages; it is null until a node is
	 * clicked, and sendChatMsg refuses to send while it is null.
	 */
	private TempUserNodeComponent nowNode = null;
	/**
	 * Maps visitor id to its node. This class only ever adds entries, so a visitor who left and
	 * comes back gets its old node and history back.
	 */
	private Map<String, TempUserNodeComponent> userNodeCache = new ConcurrentHashMap<String, TempUserNodeComponent>();
	/**
	 * Visitor id to the millisecond time of its last visit or chat event. Both handlers write it
	 * and the idle timer reads it.
	 */
	private Map<String, Long> userLastActivityCache = new ConcurrentHashMap<String, Long>();
	/**
	 * These instances are replaced in createSessionList, which initFrame calls, so the lists shown
	 * in the window are the ones created there.
	 */
	private TempUserNodeListComponent talklist = new TempUserNodeListComponent();
	private TempUserNodeListComponent accesslist = new TempUserNodeListComponent();
	private TempUserNodeListComponent exitlist = new TempUserNodeListComponent();
	private JScrollPane chatScrollpane;
	private ExpressionTextPane sendTextArea;
	private JButton  jtButton;
	private JButton closeButton;
	private JButton sendButton;
	private JButton debugButton1;
	private JButton debugButton2;
	private JButton debugButton3;
	private JButton debugButton4;


	/**
	 * Private, so getFrame is the only way in; initFrame builds the whole layout and starts the
	 * idle timer.
	 */
	private KeFuTongFrame()
	{
		super(new KeFuTongWindowDecorate());
		initFrame();
	}

	private static KeFuTongFrame frame = null;
	/**
	 * Creates the frame lazily on the first call; every later call returns that same instance.
	 */
	public static KeFuTongFrame getFrame()
	{
		if (frame == null)
		{
			frame = new KeFuTongFrame();
		}
		return frame;
	}

	/**
	 * Lays out three columns with FormLayout: the session list from x 0 to 200, the phrase list
	 * 140 px to its right, and the talk window filling the rest. The one FormData object is
	 * refilled for each component right before setConstraints is called for it.
	 */
	private void initFrame()
	{
		JPanel main = new JPanel();
		main.setOpaque(false);
		FormLayout layout = new FormLayout();
		main.setLayout(layout);
		FormData data = new FormData(layout);
		JComponent sessionList = createSessionList();
		data.left = new FormAttachment(0, 0);
		data.top = new FormAttachment(0, -3);
		data.right = new FormAttachment(0, 200);
		data.bottom = new FormAttachment(100, 0);
		main.add(sessionList);
		layout.setConstraints(sessionList, data);

		JComponent greetingList = createGreetingList();
		data.left = new FormAttachment(sessionList, 0, FormAttachment.RIGHT);
		data.top = new FormAttachment(0, -3);
		data.right = new FormAttachment(sessionList, 140, FormAttachment.RIGHT);
		data.bottom = new FormAttachment(100, 0);
		main.add(greetingList);
		layout.setConstraints(greetingList, data);

		JComponent talkWindow = createTalkWindow();
		data.left = new FormAttachment(greetingList, 0, FormAttachment.RIGHT);
		data.top = new FormAttachment(0, -3);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		main.add(talkWindow);
		layout.setConstraints(talkWindow, data);
		main.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(main);
		// Thin shadow strips are placed above and below the main panel; see createShadowComponent.
		add(createShadowComponent(true), BorderLayout.NORTH);
		add(createShadowComponent(false), BorderLayout.SOUTH);
		setSize(1006, 631);
		setLocationRelativeTo(null);
		setTitle("花讯通");
		setIconImage(SwingUtil.getImage(new File("flower/info/image/chat/80.png")));
		// Handles the notice that another agent has accepted a visitor: the message content is the
		// visitor id, and that visitor's node gets a system line, is blocked from sending, and has
		// the agent's real name added to its label.
		MyouChatMessageListener.addUserInformationListen(new UserInformationListen(){

			public void hander(MessageVO message)
			{
				if(message.getMsgFrom().equals(MsgFrom.OURS.toString()) && message.getMsgType().equals(MsgType.ACCEPTCUSSERVICE.toString())){
					String userId=  message.getContent();
					TempUserNodeComponent currentNode =userNodeCache.get(userId);
					if(currentNode!=null){
						TempUserNodeComponent now=getNowNode();
						// Runs setNowNode again on the selected node so that the send button state
						// is recomputed for it.
						if(currentNode==now){
							setNowNode(currentNode);
						}
						currentNode.getTextPane().insertString("当前已有客服"+message.getRealname()+"正在聊天中...", KeFuTongTextPane.MSG_SYSTEM);
						currentNode.setSend(false);
						// Appends the agent name in parentheses; a label such as "X" becomes
						// "X(Name)".
						currentNode.setText(currentNode.getText()+"("+message.getRealname()+")");
					}
				}
				
			}});
		
		// The timer thread is a daemon, so it does not keep the JVM alive; the task first runs at
		// once (delay 0) and then every TIMEOUT ms.
		Timer timer=new Timer("USER_LAST_ACTIVITY_TIME_HANDLER",true);
		timer.schedule(new TimerTask(){

			public void run()
			{
				long newTime = System.currentTimeMillis();
				// Iterating a ConcurrentHashMap while the handlers put entries on the EDT throws
				// no ConcurrentModificationException; new entries may or may not be seen in this
				// pass.
				for(Map.Entry<String, Long> entry: userLastActivityCache.entrySet()){
					final String id=entry.getKey();
					final long last=entry.getValue();
					boolean contain=userNodeCache.containsKey(id);
					
					if(contain){
						if(newTime-last>TIMEOUT){
							// The TimerTask runs on the timer thread, so the list and text-pane
							// changes are posted to the Event Dispatch Thread.
							Runnable runnable=new Runnable(){

								@Override
								public void run(){
									TempUserNodeComponent node=userNodeCache.get(id);
									// Status 3 is the one given to nodes in the exit list. The
									// activity entry is never removed, so without this check every
									// later run would move and log the same visitor again.
									if(node.getStatus()==3)return;
									// Moves the node to the exit list: it is taken out of the
									// visiting and talking lists and added to the exit list.
									accesslist.remove(node);
									exitlist.addNode(node);
									talklist.remove(node);
									node.setStatus(3);
									String dateStr=DateUtil.getDateStr();
									node.getTextPane().insertString(dateStr+" 顾客已经离开网站！\n",KeFuTongTextPane.MSG_SYSTEM);
									HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), dateStr+" 顾客已经离开网站！\n", dateStr);
									TempUserNodeComponent now=getNowNode();
									if(now==node){
										setNowNode(node);
									}
									// Drops the visitor from Common's map of web users and from
									// its queued messages, so later sends reach nobody until the
									// visitor reports in again.
									Common.removeHuaxunTongMap(node.getUserID(),node.getFromUser());
									Common.removeHxtMessageMap(node.getUserID());
								}};
								SwingUtilities.invokeLater(runnable);
						}
					}
						
					
				}
			}}, 0,TIMEOUT);
	}

	/**
	 * Visit reports are ",,"-separated fields. Two fields (id, ip) mean the visitor left. Three
	 * fields mean the visitor refused a chat invitation. Eight or more fields (id, ip, keyword,
	 * source page, entry page, time, visit count, number, optional title) mean a page visit.
	 */
	public void handler(final String messageStr)
	{
		SwingUtilities.invokeLater( new Runnable(){
			public void run()
			{
				String[] data = null;
				// Any other field count is dropped. String.split drops trailing empty strings, so
				// "id,,ip,,,," gives two fields and is handled as a leave message.
				if (messageStr == null || !((data = messageStr.split(",,")).length >= 8 || data.length == 2 || data.length == 3))
				{
					return;
				}
				
				String id = data[0];
				String ip = data[1];
				TempUserNodeComponent node = null;
				boolean contain = userNodeCache.containsKey(id);
				// A known visitor whose IP the filter rejects is ignored. A new visitor is checked
				// later, before the address lookup.
				if(contain){
					node = userNodeCache.get(id);
					if (node.getIp() != null)
					{
						boolean b = KeFuTongIPFilterComponent.acceptIP(node.getIp());
						if (!b)
						{
							return;
						}
					}				
				}	
				// Leave message for a known visitor: the node goes to the exit list with status 3,
				// and the second field is inserted and saved where the time goes.
				if(contain && data.length == 2)
				{
					node = userNodeCache.get(id);
					accesslist.remove(node);
					exitlist.addNode(node);
					talklist.remove(node);
					node.setStatus(3);
					node.getTextPane().insertString(ip + " 顾客已经离开网站！\n", KeFuTongTextPane.MSG_SYSTEM);
					HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), ip + " 顾客已经离开网站！\n", ip);
					TempUserNodeComponent now = getNowNode();
					if (now == node)
					{
						setNowNode(node);
					}
					Common.removeHuaxunTongMap(node.getUserID(),node.getFromUser());
					Common.removeHxtMessageMap(node.getUserID());
					return;
				}else if(data.length==2){
					return;
				}
				// Only refusals and visits reach this point, so only they refresh the activity
				// time that the idle timer checks.
				userLastActivityCache.put(id, System.currentTimeMillis());
				// A refusal only changes nodes in status 4; those go back to the visiting list
				// with status 2, and any other status is left as it is.
				if (contain && data.length == 3)
				{
					node = userNodeCache.get(id);
					if (node.getStatus() == 4)
					{
						accesslist.addNode(node);
						exitlist.remove(node);
						talklist.remove(node);
						node.getTextPane().insertString(ip + " 顾客拒绝了您的对话邀请！\n", KeFuTongTextPane.MSG_SYSTEM);
						HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), ip + " 顾客拒绝了您的对话邀请！\n", ip);
						node.setStatus(2);
						TempUserNodeComponent now = getNowNode();
						if(now==node){
							setNowNode(node);
						}
					}
					return;
				}else if (data.length == 3)
				{
					return;
				}
				// Indexes 2 to 7 cannot fail here, because every shorter message has returned
				// already.
				String keyword = data[2];
				String sourceWeb = data[3];
				String joinWeb = data[4];
				String time = data[5];
				
				String count = data[6];
				String num = data[7];
				String tempTitle = "";
				if (data.length >= 9)
				{
					tempTitle = data[8];
				}
				final String title = tempTitle;
				// The visit count stays 0 if the field is not a number; insertUserWebMsg uses it
				// to decide whether to play the sound.
				int vistcount = 0;
				try
				{
					vistcount = Integer.parseInt(count);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				final int finVistcount = vistcount;
				String temp = "";
				try
				{
					// Builds the first part of the line: the time, then, unless the keyword is
					// "no", the keyword decoded as UTF-8 and wrapped in the search-engine text. A
					// keyword of "no" gives just "time ".
					temp =time + " " + ("no".equals(keyword) ? "" : ("从[搜索引擎，搜索关键词：" + URLDecoder.decode(keyword, "UTF-8") + "]： ")) ;
				}catch (UnsupportedEncodingException e){
					temp =time + " " + ("no".equals(keyword) ? "" : ("从[搜索引擎，搜索关键词：" + keyword + "]： ")) ;
				}
				final String msg1 = temp;

				// A source of "no" becomes null, and insertUserWebMsg then leaves the source link
				// out.
				final String msg2 = "no".equals(sourceWeb) ? null : sourceWeb;
				final String msg3 = " 进入 ";
				final String msg4 = joinWeb;
				final String msg5 = "\n";

				// Known visitor: the visit is appended and the window is shown without flashing; a
				// node in the exit list (status 3) moves back to the visiting list with status 2.
				if (contain)
				{
					node = userNodeCache.get(id);
					KeFuTongTextPane text = node.getTextPane();
					insertUserWebMsg(text, msg1, msg2, msg3, msg4, msg5, keyword, time, node.getText(), finVistcount, title);
					

					openWindow(false);

					if (node.getStatus() == 3)
					{
						accesslist.addNode(node);
						exitlist.remove(node);
						talklist.remove(node);
						node.setStatus(2);
						TempUserNodeComponent now = getNowNode();
						if(now==node){
							setNowNode(node);
						}

					}
					node.setToolTipText("IP:" + ip + " 访问次数:" + count);
					
				}
				else
				{
					boolean b = KeFuTongIPFilterComponent.acceptIP(ip);
					if (!b)
					{
						return;
					}
					// parseIP makes a blocking HTTP request, so it runs on a new thread and only
					// the node work returns to the EDT.
					new Thread()
					{
						public void run()
						{
							final String address = parseIP(ip);
							SwingUtilities.invokeLater(new Runnable()
							{

								public void run()
								{
									// The id is checked again, because another message for the
									// same visitor may have created its node while the lookup was
									// running; without this check one visitor could get two nodes.
									boolean contain = userNodeCache.containsKey(id);
									TempUserNodeComponent node = null;
									if (contain)
									{
										node = userNodeCache.get(id);
									}
									else
									{
										node = new TempUserNodeComponent();
										node.setUserID(id);
										node.setIp(ip);
										userNodeCache.put(id, node);
										accesslist.addNode(node);
										node.addActionListener(KeFuTongFrame.this);
										node.setStatus(2);
									}

									// The label is the looked-up address, a fixed text and the
									// visitor number from the report.
									node.setText(address + "客人" + num);
									node.setToolTipText("IP:" + ip + " 访问次数:" + count);
									KeFuTongTextPane text = node.getTextPane();
									insertUserWebMsg(text, msg1, msg2, msg3, msg4, msg5, keyword, time, node.getText(), finVistcount, title);
									openWindow(false);
									// Each entry's content is a JSON array of visitor ids served
									// by another agent; if it lists this visitor, sending is
									// blocked and that agent's name is added to the label.
									for(MessageVO mvo:Common.getOtherUserIdList()){
										List<String> userIdList=JSON.parseArray(mvo.getContent(),String.class);
										if(userIdList.contains(node.getUserID())){
											node.setSend(false);
											node.setText(node.getText()+"("+mvo.getRealname()+")");
										}
									}
								}
							});
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Writes the visit line in order: the time and keyword text, the optional source link, a fixed
	 * connecting text, the entry page as a link labelled with the title, and a newline. The plain
	 * concatenation is saved to history. The sound plays only when KEFU_VITOR_IS_PLAY_SOUND is
	 * set, and then either VISTOR_PLAY_SOUND is off or count is 1. With the second flag on, a
	 * visitor with count 5 stays silent and one with count 1 plays the sound.
	 */
	private void insertUserWebMsg(KeFuTongTextPane text, final String msg1, final String msg2, final String msg3, final String msg4, final String msg5, String keyword, String time, String usertext, int count, final String title)
	{
		text.insertString(msg1, KeFuTongTextPane.MSG_CUSTOMER_WEB);
		if (msg2 != null)
		{
			text.insertWebComponent(msg2, msg2, KeFuTongTextPane.MSG_CUSTOMER_WEB, keyword);
		}
		text.insertString(msg3, KeFuTongTextPane.MSG_CUSTOMER_WEB);
		text.insertWebComponent(title,msg4, KeFuTongTextPane.MSG_CUSTOMER_WEB, null);
		text.insertString(msg5, KeFuTongTextPane.MSG_CUSTOMER_WEB);
		HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, usertext, usertext, msg1 + (msg2 != null ? msg2 : "") + msg3 + msg4 + msg5, time);
		if (LocalPreferences.getLocalPreferences().getBoolean("KEFU_VITOR_IS_PLAY_SOUND"))
		{
			boolean play = (!LocalPreferences.getLocalPreferences().getBoolean("VISTOR_PLAY_SOUND")) || (LocalPreferences.getLocalPreferences().getBoolean("VISTOR_PLAY_SOUND") && count == 1);
			if (play)
			{
				SoundUtil.playSound("fwen.mp3");
			}
		}
	}

	/**
	 * Shows and restores the frame if it is hidden. It flashes the title only when the frame is
	 * visible, not focused and isFlash is true; visit reports pass false and chat messages pass
	 * true.
	 */
	private void openWindow(boolean isFlash)
	{
		if (!isVisible())
		{
			setStatus(Frame.NORMAL);
			setVisible(true);
		}
		if (isVisible() && !isFocused() && isFlash)
		{
			UIUtil.startFlashWindow(windowDecorate);
		}
	}

	/**
	 * Handles one chat line from a web user (fromUser) about visitor id. A null argument drops the
	 * message, as does a known visitor whose IP the filter rejects.
	 */
	public void handler(final String fromUser, final String messageStr, final String id)
	{
		// 在Event Dispatch Thread中运行代码
		SwingUtilities.invokeLater( new Runnable(){

			public void run()
			{
				if (id == null)
				{
					return;
				}
				if (fromUser == null)
				{
					return;
				}
				if (messageStr == null)
				{
					return;
				}
				
				boolean contain = userNodeCache.containsKey(id);
				TempUserNodeComponent node = null;
				if(contain){
					node = userNodeCache.get(id);
					if (node.getIp() != null)
					{
						boolean b = KeFuTongIPFilterComponent.acceptIP(node.getIp());
						if (!b)
						{
							return;
						}
					}				
				}
				userLastActivityCache.put(id, System.currentTimeMillis());
				if (contain)
				{
					 node = userNodeCache.get(id);
					 node.setFromUser(fromUser);
				}
				else
				{
					// An exit message for a visitor with no node is ignored, so closing a chat
					// never creates a node.
					if(UserOrgArgs.exit_msg.equals(messageStr)){
						return;
					}
					 // The new node is not put into a list here; the status branch below adds it
					 // to the talking list.
					 node = new TempUserNodeComponent();
					 node.setText("游客");
					 node.setUserID(id);
					 node.setFromUser(fromUser);
					 userNodeCache.put(id, node);
					 node.addActionListener(KeFuTongFrame.this);
				}

				KeFuTongTextPane text = node.getTextPane();				
				String time = DateUtil.getDateStr();
				// The visitor closed the chat window: the node goes back to the visiting list with
				// status 2 and the closing is logged.
				if (UserOrgArgs.exit_msg.equals(messageStr))
				{
					node.setStatus(2);
					accesslist.addNode(node);
					exitlist.remove(node);
					talklist.remove(node);
					text.insertString(time + " 对话窗口被关闭，对话已经结束\n", KeFuTongTextPane.MSG_SYSTEM);
					HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), time + " 对话窗口被关闭，对话已经结束\n", time);
				}
				else
				{
					// Any other message puts the node in the talking list with status 1. The
					// first_msg marker only logs that the chat opened; real text is shown under a
					// title line and a time line and saved to history.
					node.setStatus(1);
					accesslist.remove(node);
					exitlist.remove(node);
					talklist.addNode(node);
					if (!UserOrgArgs.first_msg.equals(messageStr))
					{
						text.insertString(node.getText() +" ", KeFuTongTextPane.MSG_CUSTOMER_CHAT_TITLE);
						text.insertString(time + "\n", KeFuTongTextPane.MSG_CUSTOMER_CHAT_TIME);
						text.insertString(messageStr + "\n", KeFuTongTextPane.MSG_CHAT);
						HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), messageStr, time);
					}
					else
					{
						text.insertString(time + " 顾客打开了对话窗口！\n", KeFuTongTextPane.MSG_SYSTEM);
						HistoryControl.saveUserChat(0, UserOrgArgs.KFEMAIL, node.getText(), node.getText(), time + " 顾客打开了对话窗口！\n", time);
					}
				}
				// A node that is not selected starts its attention animation, and a click stops it
				// in actionPerformed; the selected node is passed to setNowNode again instead.
				TempUserNodeComponent now = getNowNode();
				if (now != node)
				{
					node.startAnimation();
				}
				else
				{
					setNowNode(node);
				}
				openWindow(true);
				if (LocalPreferences.getLocalPreferences().getBoolean("KEFU_CHAT_IS_PLAY_SOUND"))
				{
					SoundUtil.playSound("youke.mp3");
				}
			}});
	}

	/**
	 * Stacks a label and a list for each of the three states. The container listener revalidates
	 * the stack on every add or remove, so moving a node between lists updates the layout.
	 */
	private JComponent createSessionList()
	{
		final JComponent hideshowMain = createTransparentPanel(new VerticalLayout());
		talklist = new TempUserNodeListComponent();
		accesslist = new TempUserNodeListComponent();
		exitlist = new TempUserNodeListComponent();
		
		hideshowMain.add(createSessionListLabel("正在对话中"));
		hideshowMain.add(talklist);
		hideshowMain.add(createSessionListLabel("正在访问中"));
		hideshowMain.add(accesslist);
		hideshowMain.add(createSessionListLabel("顾客已离线"));
		hideshowMain.add(exitlist);

		JScrollPane scroll = createScrollPane(hideshowMain);
		JComponent panel = createTransparentPanel();
		panel.add(scroll);
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		JComponent titlebg = createTitleBackGroundComponent();
		JLabel title = new JLabel("     对话列表");
		title.setFont(new Font("宋体", Font.PLAIN, 12));
		titlebg.add(title);
		panel.add(titlebg, BorderLayout.NORTH);

		ContainerListener addRemoveListener = new ContainerListener(){

			public void componentRemoved(ContainerEvent e)
			{
				repaint();
			}

			public void componentAdded(ContainerEvent e)
			{
				repaint();
			}

			private void repaint()
			{
				hideshowMain.revalidate();
			}
		};
		talklist.addContainerListener(addRemoveListener);
		accesslist.addContainerListener(addRemoveListener);
		exitlist.addContainerListener(addRemoveListener);

		return panel;
	}

	/**
	 * Builds two sections of stock phrases. Their entries use this frame as listener, so a click
	 * reaches actionPerformed and copies the phrase into the send area. Both section buttons start
	 * selected.
	 */
	private JComponent createGreetingList()
	{
		KeFuTongHideShowComponent shouqian = createKeFuTongHideShowComponent("售前咨询");
		JComponent shouqianList = createTransparentPanel(new VerticalLayout());
		shouqianList.add(KeFuTongFunctionNodeList.getSHOUQIANFunctionNodeList(KeFuTongFrame.this));
		shouqian.setShowHidePanel(shouqianList);

		KeFuTongHideShowComponent yinhang = createKeFuTongHideShowComponent("银行账号");
		JComponent yinhangList = createTransparentPanel(new VerticalLayout());
		yinhangList.add(KeFuTongFunctionNodeList.getBankFunctionNodeList(KeFuTongFrame.this));
		yinhang.setShowHidePanel(yinhangList);

		JComponent box = createTransparentPanel(new VerticalLayout());
		box.add(shouqian);
		box.add(yinhang);

		shouqian.getControlButton().setSelected(true);
		yinhang.getControlButton().setSelected(true);

		JScrollPane scroll = createScrollPane(box);
		JComponent panel = createTransparentPanel();
		panel.add(scroll);
		panel.setOpaque(true);
		panel.setBackground(new Color(248, 248, 248));
		JComponent titlebg = createTitleBackGroundComponent();
		JLabel title = new JLabel("常用客服用语范本", JLabel.CENTER);
		title.setFont(new Font("宋体", Font.PLAIN, 12));
		titlebg.add(title);
		panel.add(titlebg, BorderLayout.NORTH);
		return panel;
	}

	private JComponent createFilterIPList()
	{
		KeFuTongIPFilterComponent filterComp = new KeFuTongIPFilterComponent();
		JScrollPane scroll = createScrollPane(filterComp);
		JComponent panel = createTransparentPanel();
		panel.add(scroll);
		panel.setOpaque(true);
		panel.setBackground(new Color(248, 248, 248));
		JComponent titlebg = createTitleBackGroundComponent();
		JLabel title = new JLabel("IP过滤列表", JLabel.CENTER);
		title.setFont(new Font("宋体", Font.PLAIN, 12));
		titlebg.add(title);
		panel.add(titlebg, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * The chat area runs from 30 px above the top to 210 px above the bottom, and the send pane
	 * fills from there to 30 px above the bottom. The chat scroll pane starts with an empty label
	 * until setChatPane puts a node's pane in it.
	 */
	private JComponent createTalkWindow()
	{
		FormLayout layout = new FormLayout();
		FormData data = new FormData(layout);
		JComponent panel = createTransparentPanel(layout);
		JComponent chatTextPane = createTransparentPanel();
		chatTextPane.setOpaque(true);
		chatTextPane.setBackground(Color.WHITE);
		chatScrollpane = createScrollPane(new JLabel());
		chatTextPane.add(chatScrollpane);
		data.left = new FormAttachment(0, 0);
		data.top = new FormAttachment(0, -30);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, -210);
		panel.add(chatTextPane);
		layout.setConstraints(chatTextPane, data);

		JComponent sendPane = createTransparentPanel();
		sendPane.setOpaque(true);
		sendPane.setBackground(Color.WHITE);
		sendTextArea = new ExpressionTextPane();
		// Keeps a single image from being mixed with other content. When the send area already
		// holds an image and the document is longer than its one icon character, the newly
		// inserted content is removed and a warning image pops up. The one case let through is a
		// newline that makes the length 2.
		sendTextArea.getDocument().addDocumentListener(new DocumentListener(){

			public void removeUpdate(DocumentEvent e)
			{
				
			}

			public void insertUpdate(final DocumentEvent e)
			{
				if (getSendTextImage() != null&&sendTextArea.getDocument().getLength()!=1)
				{
					final DocumentListener l=this;
					String temp=null;
					try {
						temp=sendTextArea.getDocument().getText(e.getOffset(), e.getLength());
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					if(sendTextArea.getDocument().getLength()==2&&"\n".equals(temp)){
						return;
					}
					
					// A document cannot be changed from inside its own listener, so three tasks
					// are queued on the EDT in order: detach this listener, remove the insert,
					// attach the listener again. The order keeps the removal from firing this
					// listener.
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							sendTextArea.getDocument().removeDocumentListener(l);
						}
					});
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							try {
								sendTextArea.getStyledDocument().remove(e.getOffset(), e.getLength());
								sendButtonshowPopup("flower/info/image/chat/47.png");
							} catch (BadLocationException e) {
								e.printStackTrace();
							}
						}
						
					});
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							sendTextArea.getDocument().addDocumentListener(l);
						}
					});
				}
				
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}});
		// Enter without Ctrl clicks send when a visitor is selected; Ctrl+Enter gets the text
		// pane's normal key handling.
		sendTextArea.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(KeyEvent.VK_ENTER==e.getKeyCode()&&!e.isControlDown()){
						if(getNowNode()!=null)
							sendButton.doClick();
				}}
			});
		sendPane.add(createScrollPane(sendTextArea));
		data.top = new FormAttachment(chatTextPane, 0, FormAttachment.BOTTOM);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, -30);
		JComponent controlBar = createTransparentPanel(new FlowLayout(FlowLayout.RIGHT, 9, 7));
		JLabel label=new JLabel("按Enter键发送信息");
		label.setFont(new Font("宋体", Font.PLAIN, 12));
		controlBar.add(label);
		closeButton = createControlButton("关闭");
		controlBar.add(closeButton);
		sendButton = createControlButton("发送");
		controlBar.add(sendButton);
		sendPane.add(controlBar, BorderLayout.SOUTH);

		// 工具栏
		JComponent toolBar = createTransparentPanel(new FlowLayout(FlowLayout.LEFT, 5, 4));
		toolBar.setOpaque(true);
		// The screenshot button; its clicks reach actionPerformed through jtButton.
		jtButton = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/39.png"))));
		toolBar.add(jtButton);
		jtButton.addActionListener(this);
		sendPane.add(toolBar, BorderLayout.NORTH);
		panel.add(sendPane);
		layout.setConstraints(sendPane, data);

		// 组合
		JComponent main = createTransparentPanel();
		main.add(panel);
		main.setOpaque(true);
		main.setBackground(new Color(238, 238, 238));
		JComponent titlebg = createTitleBackGroundComponent();
		JLabel title = new JLabel("      对话窗口");
		title.setFont(new Font("宋体", Font.BOLD, 12));
		title.setForeground(new Color(100, 168, 49));
		titlebg.add(title);
		main.add(titlebg, BorderLayout.NORTH);
		
	    closeButton.addActionListener(this);
		sendButton.addActionListener(this);
		return main;
	}
	/**
	 * Pops the image up above the send button with its right edge 30 px right of the button's left
	 * edge; a 100x40 image is shown at (-70, -40).
	 */
	private void  sendButtonshowPopup(String imagePath){
		JPopupMenu popup = new JPopupMenu();
		popup.setOpaque(false);
		final BufferedImage image = SwingUtil.getImage(new File(imagePath));
		popup.setLayout(new BorderLayout());
		popup.add(new JLabel(new ImageIcon(image)));
		popup.setBorder(BorderFactory.createEmptyBorder());
		popup.pack();
		popup.show(sendButton, -(image.getWidth() - 30), -image.getHeight());
	}
	/**
	 * Acts according to the event source. Send calls sendChatMsg. Close disposes the window that
	 * holds this frame. A visitor node is selected, its pane is shown and its animation stops. A
	 * phrase node replaces the send text. The screenshot button inserts an image only into an
	 * empty send area, so it never holds more than one image.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if(source==sendButton){
			sendChatMsg();
		}else if(source==closeButton){
			Window window= SwingUtilities.windowForComponent(KeFuTongFrame.this);
			window.dispose();
		}else if(source instanceof TempUserNodeComponent){
			TempUserNodeComponent sourceNode = (TempUserNodeComponent)e.getSource();
			setNowNode(sourceNode);
			setChatPane(sourceNode.getTextPane());
			// 系统停止动画
			sourceNode.stopAnimation();
		}else if (e.getSource() instanceof KeFuTongFunctionNode){
			KeFuTongFunctionNode sourceNode = (KeFuTongFunctionNode)e.getSource();
			sendTextArea.setText(sourceNode.getFunctionText());
		}else if(source==jtButton){
			BufferedImage image = UIUtil.windowScreenshot(null);
			if(image!=null){
				int length=sendTextArea.getStyledDocument().getLength();
				if(length==0)
					sendTextArea.insertIcon(new ImageIcon(image));				
			}
		}
			
	}
	
	/**
	 * Refuses with a popup when no visitor is selected or another agent holds the visitor. On the
	 * first send to a visitor it claims the session: it adds this agent's name to the label,
	 * registers the id in Common, sets the session id and sends the accept notice for that id.
	 */
	private void sendChatMsg(){
		TempUserNodeComponent node = getNowNode();
		if(node==null){
			 sendMessageShowPopup("对不起你还没选中访客...", "请选择一个访客对话...");
			return;
		}else if(!node.isSend()){
			 sendMessageShowPopup("当前已有客服与此访客对话...", "请选择其他访客...");
			return;
		}
		/*
		 * 第一次对话时设置sessionid
		 */
		if(node.isFirstSetSession()){
			node.setFirstSetSession(false);
			node.setText(node.getText()+"("+Common.userinfor.getReal_name()+")");
			Common.addUserID(node.getUserID());
			UserAction.setSessionID(node.getUserID());
			//设置当前正在接受的用户
			SpecificMessageAction.sendAcceptCurrentUserId(node.getUserID());
		}
		
		final String userId = node.getUserID();
		String msg=sendTextArea.getText();
		BufferedImage image =getSendTextImage();
		// Returns only when there is neither text nor an image.
		if("".equals(msg)&&image==null)return;
		node.getFromUser();
		KeFuTongTextPane textPane=node.getTextPane();
		String time = DateUtil.getDateStr();
		String title = Common.orginfor.getShop_name() + " " + Common.userinfor.getReal_name() + " ";
		textPane.insertString(title, KeFuTongTextPane.MSG_KEFU_CHAT_TITLE);
		// The time is followed by "\n "; the image branch selects that trailing space, and
		// JTextPane.insertIcon replaces the selection with the picture.
		textPane.insertString(time + "\n ", KeFuTongTextPane.MSG_KEFU_CHAT_TIME);
		if(image!=null){
			textPane.select(textPane.getStyledDocument().getLength()-1, textPane.getStyledDocument().getLength());
			textPane.insertIcon(new ImageIcon(image));
			textPane.insertString("\n", KeFuTongTextPane.MSG_CHAT);
			// The screenshot is saved as a JPEG named with a random string under the agent's image
			// folder, with '%' in the user name replaced by '@'. The message sent becomes a fixed
			// two-character prefix followed by the download base and the file name.
			final String format="jpg";
			final String username=Common.userinfor.getUsername().replace("%", "@");
			final String fileName=DateUtil.getRandomStr()+'.'+format;
			final File file=new File(ImagePath.CHATINFO+username+"/images/"+fileName);
			
			msg="\u256a\u256b"+ImagePath.downJietuWeb+fileName;
			final String finalmsg=msg;
			// Writing and uploading run on a new thread. Only a non-null upload result sends the
			// message to each web user mapped to the visitor and queues it in Common with the "1"
			// plus huaxun_chat prefix.
			new Thread(){
				public void run(){
					try {
						ImageIO.write(image , format, file);
					} catch (IOException e) {
						e.printStackTrace();
					}
					String rs=UpFileUtils.httpUploadJietu(file.getAbsolutePath(), "/huaxun/jietu/"+fileName);
					if(rs!=null){
						Set<String> setUser=Common.getHuaxunTongMap(userId);
						if(setUser!=null){
							for (String fromUserStr : setUser) {
								SendCommMessageOrFile.sendWebMessage(fromUserStr, finalmsg);
							}
						}
						Common.addHxtMessageMap(userId, "1"+UserOrgArgs.huaxun_chat+finalmsg);
					}
					
				}}.start();
			
		}else{
			// The own pane shows the raw text, while the web users get the version split into
			// 20-character pieces with <br/> breaks.
			textPane.insertString(msg + "\n", KeFuTongTextPane.MSG_CHAT);
			final String finalmsg=msgThan20Handler(msg);
			Set<String> setUser=Common.getHuaxunTongMap(userId);
			if(setUser!=null){
				for (String fromUserStr : setUser) {
					SendCommMessageOrFile.sendWebMessage(fromUserStr, finalmsg);
				}
			}
			
			
			Common.addHxtMessageMap(userId, "1"+UserOrgArgs.huaxun_chat+finalmsg);
		}
		
		// History stores msg, which for an image is the prefixed download string rather than the
		// picture.
		HistoryControl.saveUserChat(1, UserOrgArgs.KFEMAIL, Common.orginfor.getShop_name(), Common.userinfor.getReal_name(), msg, DateUtil.getDateStr());
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				sendTextArea.setText("");
			}
		});
	}
	
	/**
	 * Splits on newlines, cuts each line into 20-character pieces and ends each piece with
	 * "<br/>". For example, "1231231232\n12312234234234234234234" gives
	 * "1231231232<br/>12312234234234234234<br/>234<br/>". Empty lines yield no pieces, so blank
	 * lines disappear, and an empty message gives "".
	 */
	private static String msgThan20Handler(String msg){
		
		StringBuilder result=new StringBuilder();
		String[] lines=msg.split("\n");
		for (String string : lines) {
			for (String string2 : stringLength20ToArray(string)) {
				result.append(string2).append("<br/>");
			}
		}
		
		return result.toString();
	}
	
	/**
	 * size is the ceiling of length/20; 23 chars give 2 pieces (0-20 and 20-23), and 0 chars give
	 * an empty array.
	 */
	private static String[] stringLength20ToArray(String s){
		char[] data=s.toCharArray();
		int length=data.length;
		int size=length/20+(length%20!=0?1:0);
		String[] result=new String[size];
		for(int i=0;i<size;i++){
			int start=i*20;
			int end=(i+1)*20;
			end=end>length?length:end;
			result[i]=new String(Arrays.copyOfRange(data, start, end));
		}
		return result;
	}

	public void setChatPane(KeFuTongTextPane text)
	{
		chatScrollpane.setViewportView(text);
	}

	/**
	 * Enables the send button only for a non-null node that may send; it never disables the
	 * button.
	 */
	public void setNowNode(TempUserNodeComponent node)
	{
		nowNode = node;
		if (node != null&&node.isSend()){
			sendButton.setEnabled(true);
		}
	}

	public TempUserNodeComponent getNowNode()
	{
		return nowNode;
	}
	
	/**
	 * Scans the leaf elements of the first paragraph of the send document and returns the first
	 * icon as a BufferedImage. The cast holds for icons inserted by the screenshot button, which
	 * wrap a BufferedImage.
	 */
	protected BufferedImage getSendTextImage(){
		int elements=sendTextArea.getStyledDocument().getRootElements()[0].getElement(0).getElementCount();
		for(int i=0;i<elements;i++){
			Element e = sendTextArea.getStyledDocument().getRootElements()[0].getElement(0).getElement(i);
			Icon icon = StyleConstants.getIcon(e.getAttributes());
			if(icon!=null){
				return (BufferedImage) ((ImageIcon) icon).getImage();
			}
		}
		return null;
	}

	/**
	 * 客服通窗口的装饰
	 */
	static class KeFuTongWindowDecorate extends AbstractWindowDecorate
	{

		private static final long serialVersionUID = -1748098771736215499L;

		private KeFuTongWindowDecorate()
		{
		}

		/**
		 * Screen insets and size are read when the decoration is built, so maxrect is the screen
		 * area minus the taskbar at that time. For a 1920x1080 screen with a 40 px bottom inset it
		 * is (0, 0, 1920, 1040).
		 */
		private Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		private Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle oldrect = new Rectangle();
		Rectangle maxrect = new Rectangle(insets.left, insets.top, dim.width - insets.left - insets.right, dim.height - insets.top - insets.bottom);
		/**
		 * These buttons are static, so every decoration instance shares the same three buttons.
		 */
		static JButton exit = new JButton();
		static JButton min = new JButton();
		static JButton max = new JButton();
		private Font setFont = new Font("微软雅黑", Font.BOLD, 12);

		@Override
		protected JComponent createBgComponent()
		{
			JComponent c =  new RoundRectBorderBackgroundComponent();
			c.setBackground(new Color(130, 195, 77));
			return c;
		}

		@Override
		protected Component createTopDecorate()
		{
			JComponent c = (JComponent) super.createTopDecorate();
			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false); // 窗口标题栏面板
			JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 7));
			west.setOpaque(false);
			west.add(new JLabel(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/kefutong/huaxuntongTitle.png")))));
			JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
			center.setOpaque(false);
			AHZShadowButton set = new AHZShadowButton(new ImageIcon("flower/info/image/kefutong/kefuset.png"));
			set.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					KeFuTongSetFrame f = KeFuTongSetFrame.getKeFuTongSetFrame();
					f.setVisible(true);
				}});
			set.setOpaque(false);
			center.add(Box.createHorizontalStrut(80));
			center.add(set);
			JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
			east.setOpaque(false);
			JLabel eastLabel = new JLabel(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/widows/button/close3.png"))));
			eastLabel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 4));
			handlrButton(exit, "flower/info/image/widows/button/exit.png", "flower/info/image/widows/button/exit1.png", "flower/info/image/widows/button/exit2.png");
			handlrButton(min, "flower/info/image/widows/button/min.png", "flower/info/image/widows/button/min1.png", "flower/info/image/widows/button/min2.png");
			handlrButton(max, "flower/info/image/widows/button/max2.png", "flower/info/image/widows/button/max1.png", "flower/info/image/widows/button/max.png");
			ActionListener buttonListener = new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					if (e.getSource() == exit)
					{
						dispose();
					}
					else if (e.getSource() == min)
					{
						setState(Frame.ICONIFIED);
					}
					else if (e.getSource() == max)
					{
						// Maximize toggles: if the window already fills maxrect it goes back to
						// oldrect with the maximize icons; otherwise the current bounds are saved
						// in oldrect and the window fills maxrect with the restore icons.
						if (getBounds().equals(maxrect))
						{
							handlrButton(max, "flower/info/image/widows/button/max2.png", "flower/info/image/widows/button/max1.png", "flower/info/image/widows/button/max.png");
							setBounds(oldrect);
						}
						else
						{
							handlrButton(max, "flower/info/image/widows/button/revert.png", "flower/info/image/widows/button/revert1.png", "flower/info/image/widows/button/revert2.png");
							oldrect = getBounds();
							setBounds(maxrect);
						}
					}
				}
			};
			exit.addActionListener(buttonListener);
			min.addActionListener(buttonListener);
			max.addActionListener(buttonListener);
			eastLabel.add(min);
			eastLabel.add(max);
			eastLabel.add(exit);
			east.add(eastLabel);
			panel.add(west, BorderLayout.WEST);
			panel.add(center, BorderLayout.CENTER);
			panel.add(east, BorderLayout.EAST);
			c.setLayout(new BorderLayout());
			c.add(panel, BorderLayout.NORTH);
			return c;
		}

		@Override
		protected void decorateInitComponentListener(Component top, Component left, Component right, Component bottom)
		{
			// A double left click on the title area toggles maximize just like the button.
			// Dragging moves the window by the mouse offset from pressPoint, except when a
			// maximized JFrame is dragged.
			new WindowDrag(this, top)
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
					{
						if (getBounds().equals(maxrect))
						{
							handlrButton(max, "flower/info/image/widows/button/max2.png", "flower/info/image/widows/button/max1.png", "flower/info/image/widows/button/max.png");
							setBounds(oldrect);
						}
						else
						{
							handlrButton(max, "flower/info/image/widows/button/revert.png", "flower/info/image/widows/button/revert1.png", "flower/info/image/widows/button/revert2.png");
							oldrect = getBounds();
							setBounds(maxrect);
						}
					}
				}
				public void mouseDragged(MouseEvent e)
				{ 
					if(window instanceof JFrame){
						if(getBounds().equals(maxrect)){
							return;
						}
					}
					Rectangle r = window.getBounds();
					window.setLocation(r.x + (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
				}
			};
			WindowResizeDrag resizeDrag = new WindowResizeDrag(this)
			{
				public void mouseEntered(MouseEvent e)
				{
					// The second call decides the result: the resize cursor is on whenever the
					// frame does not fill maxrect.
					if (window instanceof Frame)
					{
						setEnabledCursor( ((Frame) window).isResizable());
						setEnabledCursor(!getBounds().equals(maxrect));
					}
					else if (window instanceof Dialog)
					{
						setEnabledCursor( ((Dialog) window).isResizable());
					}
				}
			};
			// Resizing works only from the left, right and bottom edges; the top area drags the
			// window.
			resizeDrag.setResizeComponent(left, WindowResizeDrag.LEFT);
			resizeDrag.setResizeComponent(right, WindowResizeDrag.RIGHT);
			resizeDrag.setResizeComponent(bottom, WindowResizeDrag.BOTTOM);
		}

		/**
		 * Removes the border, fill, focus paint and background of the button and sets its normal,
		 * pressed and rollover icons from the three paths.
		 */
		final void handlrButton(AbstractButton b, String icon, String pressedIcon, String rolloverIcon)
		{
			b.setBorderPainted(false);
			b.setContentAreaFilled(false);
			b.setFocusPainted(false);
			b.setOpaque(false);
			b.setIcon(new ImageIcon(icon));
			b.setPressedIcon(new ImageIcon(pressedIcon));
			b.setRolloverIcon(new ImageIcon(rolloverIcon));
			b.setBorder(BorderFactory.createEmptyBorder());
		}

		@Override
		protected Insets createDecorateInsets()
		{
			// The 80 px top inset leaves room for the custom title bar built in createTopDecorate.
			return new Insets(80, 1, 22, 1);
		}
	}

	/**
	 * Draws five one-pixel black lines whose alpha changes by 0.1 per row: rising from 0 to 0.4
	 * when b is true, falling from 0.5 to 0.1 when false. The preferred height is 4 px.
	 */
	private JComponent createShadowComponent(final boolean b)
	{
		JComponent bg = new JComponent(){

			private static final long serialVersionUID = 8544057038381877022L;

			protected void paintComponent(Graphics g)
			{
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				int w = getWidth();
				g2d.setColor(Color.BLACK);
				float alpha = b ? 0F : 0.5F;
				for (int i = 0; i < 5; i++)
				{
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g2d.drawLine(0, i, w - 1, i);
					alpha += b ? 0.1F : -0.1F;
				}
				super.paintComponent(g);
			}
		};
		bg.setOpaque(false);
		bg.setPreferredSize(new Dimension(Integer.MAX_VALUE, 4));
		return bg;
	}

	/**
	 * 绘制渐变背景
	 * 
	 * @param colorOne
	 *            渐变色 1
	 * @param colorTwo
	 *            渐变色 2
	 */
	private void paintBackGround(Graphics g, JComponent c, Color colorOne, Color colorTwo)
	{
		Dimension size = c.getSize();
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		GradientPaint paint = new GradientPaint(new Point(size.width / 2, 0), colorOne, new Point(size.width / 2, size.height - 1), colorTwo);
		g2d.setPaint(paint);
		g.fillRect(0, 0, size.width, size.height);
	}

	/**
	 * A 30 px high title strip with a light gradient and a grey line over a white line along its
	 * bottom edge.
	 */
	private JComponent createTitleBackGroundComponent()
	{
		JComponent bg = new JComponent()
		{

			private static final long serialVersionUID = 2993854081939005143L;
			private Color one = new Color(250, 250, 250);
			private Color two = new Color(235, 235, 235);

			protected void paintComponent(Graphics g)
			{
				paintBackGround(g, this, one, two);
				super.paintComponent(g);
			}
		};
		bg.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(224, 224, 224)), BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE)));
		bg.setOpaque(false);
		bg.setLayout(new BorderLayout());
		bg.setPreferredSize(new Dimension(Integer.MAX_VALUE, 30));
		return bg;
	}

	private JButton createControlButton(String s)
	{
		JButton button = new JButton(s);
		button.setUI(new AHZ2ButtonUI());
		button.setFont(new Font("宋体", Font.BOLD, 12));
		return button;
	}

	/**
	 * Every scroll pane here is transparent with no border, uses the custom vertical bar with a 10
	 * px unit step, and never shows a horizontal bar.
	 */
	private JScrollPane createScrollPane(JComponent c)
	{
		JScrollPane scroll = new JScrollPane(c);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		/* 滚动条样式 */
		JScrollBar bar = new JScrollBar();
		bar.setUI(new AHZ2BasicScrollBarUI());
		scroll.setVerticalScrollBar(bar);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return scroll;
	}

	private JComponent createTransparentPanel()
	{
		return createTransparentPanel(new BorderLayout());
	}

	private JComponent createTransparentPanel(LayoutManager layout)
	{
		JPanel pane = new JPanel(layout);
		pane.setOpaque(false);
		return pane;
	}

	private KeFuTongHideShowComponent createKeFuTongHideShowComponent(String s)
	{
		KeFuTongHideShowComponent hsc = new KeFuTongHideShowComponent();
		hsc.getControlButton().setForeground(labelColor);
		hsc.getControlButton().setFont(labelFont);
		hsc.setButtonText(s);
		return hsc;
	}

	private JLabel createSessionListLabel(String s)
	{
		JLabel label = new JLabel(s);
		label.setIcon(new ImageIcon(createPointImage()));
		label.setForeground(labelColor);
		label.setFont(labelFont);
		label.setBorder(BorderFactory.createEmptyBorder(2, 24, 2, 0));
		label.setIconTextGap(9);
		return label;
	}

	/**
	 * A 3x3 square in the label color, used as the bullet of the session list headings.
	 */
	private BufferedImage createPointImage()
	{
		BufferedImage image = new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(new Color(100, 168, 47));
		g2d.fillRect(0, 0, 3, 3);
		g2d.dispose();
		return image;
	}

	/**
	 * Asks an HTTP lookup service for the IP's location, with the current time in the query so
	 * that each URL differs, and reads the reply as GBK. The address is the text from 11 chars
	 * after "location" up to 4 chars before "titlecont". Any failure, including doGet's
	 * BusinessException, leaves the fixed default text.
	 */
	private static String parseIP(String ip)
	{
		System.out.println("ip:" + ip);
		String address = "未知";
		String request = "http://opendata.baidu.com/api.php?query=" + ip + "&co=&resource_id=6006&t=" + new Date().getTime() + "&ie=utf8&oe=gbk&cb=bd__cbs__9tnq13&format=json&tn=baidu";
		try
		{
			byte[] result = doGet(request);
			String s = new String(result, "GBK");
			System.err.println(s);
			int index = -1;
			if ((index = s.indexOf("location")) != -1)
			{
				int lastIndex = s.indexOf("titlecont");
				address = s.substring(index + 11, lastIndex - 4);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Reads the whole GET response through a 1 MB buffer into a byte array, without following
	 * redirects. Any failure becomes a BusinessException, and the connection and streams are
	 * closed in every case.
	 */
	public static byte[] doGet(String weburl)
	{
		HttpURLConnection connection = null;
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		byte[] data = null;
		try
		{
			URL url = new URL(weburl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			in = connection.getInputStream();
			byte[] buffer = new byte[1024 * 1024 * 1];
			int size = in.read(buffer);
			bos = new ByteArrayOutputStream();
			while (size != -1)
			{
				bos.write(buffer, 0, size);
				size = in.read(buffer);
			}
			data = bos.toByteArray();
		}
		catch (Exception e)
		{
			throw new BusinessException("服务器繁忙，请稍后重试..." + e.getMessage());
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
			FileUtils.close(in);
			FileUtils.close(bos);
		}
		return data;
	}

	/**
	 * Shows a 170x60 white rounded box with a green edge and two lines of text, placed 60 px above
	 * the top-left corner of the send area.
	 */
	private void sendMessageShowPopup(String ask1,String ask2)
	{
		Font font=new Font("微软雅黑",Font.PLAIN,12);
		JPopupMenu popup = new JPopupMenu();
		popup.setOpaque(false);
		popup.setLayout(new BorderLayout());
		JComponent compent=new JPanel(new FlowLayout(FlowLayout.CENTER)){
			
			private static final long serialVersionUID = -3662719956086336911L;

			protected void paintComponent(Graphics g)
			{
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
				g2d.setColor(Color.green);
				g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
				SwingUtil.getTextGraphics2D(g2d);
				super.paintComponent(g);
			}			
		};
		compent.setOpaque(false);
		JLabel  lable1st=new JLabel(ask1);
		lable1st.setFont(font);
		
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalStrut(5));
		vBox.add(lable1st);
		vBox.add(Box.createVerticalStrut(5));
		JLabel  lable2st=new JLabel(ask2);
		lable2st.setFont(font);
		vBox.add(lable2st);
		
		compent.add(vBox);
		compent.setPreferredSize(new Dimension(170, 60));
		popup.add(compent);
		
		popup.setBorder(BorderFactory.createEmptyBorder());
		popup.pack();
		popup.show(sendTextArea, 0, -60);
	}
	/**
	 * Standalone check: builds a frame directly, shows the warning popup and prints the
	 * line-splitting result.
	 */
	public static void main(String[] args)
	{
		KeFuTongFrame kftf=new KeFuTongFrame();
		kftf.setSize(1006, 631);
		kftf.setVisible(true);

		kftf.sendMessageShowPopup("当前已有客服与之聊天", "请选择其他访客");
		System.out.println(msgThan20Handler("1231231232\n12312234234234234234234"));
	}


}

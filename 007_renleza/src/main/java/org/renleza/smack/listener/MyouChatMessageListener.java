/*
 * Receives incoming Smack chat messages and routes each one by its shape: "normal"-type messages
 * carry a text marker in the body and drive a relay between members of a web chat session, while
 * every other message is classified by its msgFrom and msgType properties. The result is an info
 * popup, an update to shared state in Common, order handling, or delivery to the UI listeners.
 * getInstance supplies the ChatManagerListener, chatCreated attaches one MessageListener per chat,
 * and each message then passes through processMessage. Four static listener lists are filled by
 * the UI and walked by the fire methods. A message for an org missing from Common.local is queued
 * and a sync is requested before anything is shown.
 */
package org.renleza.smack.listener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.renleza.bean.MessageVO;
import org.renleza.bean.OrderBean;
import org.renleza.bean.OrderListVO;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.get.HistoryControl;
import org.renleza.control.get.ProcessOrgLineExit;
import org.renleza.control.get.ProcessUserLineExit;
import org.renleza.control.send.OrgAction;
import org.renleza.control.send.SendCommMessageOrFile;
import org.renleza.control.send.TradChatAction;
import org.renleza.ui.NewInfoFrame;
import org.renleza.ui.TradeGroupChatFrame;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.itf.GroupSignListen;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.itf.VisitorMessageListen;
import org.renleza.ui.itf.WebMessageListen;
import org.renleza.ui.orderCenter.OrderCenterFrame;
import org.renleza.ui.user.AskMangerFrame;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.Address;
import org.renleza.util.AddressUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.SoundUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyouChatMessageListener implements ChatManagerListener {
	
	/**
	 * Holds the instance most recently built by getInstance; nothing in this class reads it back.
	 */
	private static ChatManagerListener chatManagerListener = null;
	
	private static Logger logger = LoggerFactory.getLogger(MyouChatMessageListener.class);
	private MyouChatMessageListener() 
	{
		
	}
	public static ChatManagerListener getInstance()
	{
		// Builds a fresh listener on every call instead of reusing the stored one.
		chatManagerListener = new MyouChatMessageListener();
		return chatManagerListener;
	}
	
	// 监听器集合
	public static List<UserInformationListen> messageList = Collections.synchronizedList(new ArrayList<UserInformationListen>());
	// 添加监听器
	public static void addUserInformationListen(UserInformationListen userinformationlisten) {
		messageList.add(userinformationlisten);
	}
	// 移除监听器
	public static void removeUserInformationListen(UserInformationListen userinformationlisten) {
		messageList.remove(userinformationlisten);
	}
	/**
	 * Empties the list through its iterator, one element at a time; the end result matches
	 * clear().
	 */
	public static void removeAllUserInformationListen() {
		Iterator<UserInformationListen> iterator = messageList.iterator();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}
	
	
	// 监听器集合
	public static List<WebMessageListen> webList = new ArrayList<WebMessageListen>();
	// 添加监听器
	public static void addWebMessageListen(WebMessageListen webMessageListen) {
		webList.add(webMessageListen);
	}
	// 移除监听器
	public static void removeWebMessageListen(WebMessageListen webMessageListen) {
		webList.remove(webMessageListen);
	}
	public static void removeAllWebMessageListen() {
		Iterator<WebMessageListen> iterator = webList.iterator();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}
	
	// 监听器集合
	public static List<GroupSignListen> groupSignList = new ArrayList<GroupSignListen>();
	// 添加监听器
	public static void addGroupSignListen(GroupSignListen groupSignListen) {
		groupSignList.add(groupSignListen);
	}
	// 移除监听器
	public static void removeGroupSignListen(GroupSignListen groupSignListen) {
		groupSignList.remove(groupSignListen);
	}
	public static void removeAllGroupSignListen() {
		Iterator<GroupSignListen> iterator = groupSignList.iterator();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}
	/**********访客咨询消息监听**********/
	public static List<VisitorMessageListen> vistorList = Collections.synchronizedList(new ArrayList<VisitorMessageListen>());
	// 添加监听器
	public static void addVisitorMessageListen(VisitorMessageListen visitorMessageListen) {
		// Only the visitor list skips duplicates. Adding the same listener twice through the other
		// add methods registers it twice, so it receives every event twice.
		if (!vistorList.contains(visitorMessageListen)) {
			vistorList.add(visitorMessageListen);
		}
		
	}
	// 移除监听器
	public static void removeVisitorMessageListen(VisitorMessageListen visitorMessageListen) {
		vistorList.remove(visitorMessageListen);
	}
	public static void removeAllVisitorMessageListen() {
		Iterator<VisitorMessageListen> iterator = vistorList.iterator();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}
	/**********访客咨询消息监听**********/
	public void chatCreated(Chat chat, boolean falg) {
		
		// Every message in this chat arrives here. Normal-type messages are handled first; all
		// other messages go through the org check and then the msgFrom/msgType routing.
		chat.addMessageListener(new MessageListener(){
			public void processMessage(Chat chat, Message message) {
				try {
					// Keeps the local part of the sender address, so "shop01@host/res" gives
					// "shop01". The full address from message.getFrom() is still used for session
					// membership.
					String fromEmail = message.getFrom().split("@")[0];
					logger.info(new StringBuilder("收到了来自于{}")
							.append(fromEmail).append("消息!MyouChatMessageListener.processMessage").toString());
					//花讯通相关消息
					//大厅群相关消息
					String msgFromStr = (String)message.getProperty("msgFrom");
					String msgtypeStr = (String)message.getProperty("msgType");
					String realName = (String)message.getProperty("realName");
					String pkorg = (String)message.getProperty("pkOrg");
					String date = (String)message.getProperty("date");
					String body = message.getBody();
					Object chatFont = message.getProperty("chatFont");
					Object chatSize = message.getProperty("chatSize");
					Object isCurd = message.getProperty("isCurd");
					Object isTilt = message.getProperty("isTilt");
					Object isUnderscore = message.getProperty("isUnderscore");
					Object chatColor = message.getProperty("chatColor");
					Message.Type typeStr = message.getType();
					// Normal-type messages belong to the web relay protocol. Every branch in this
					// block returns, so they never reach the property routing. The markers are
					// tested in order, so a body that holds several markers takes the first branch
					// that matches.
					if (typeStr != null && typeStr.equals(Message.Type.normal)) {
						// The body is "<text><chat_msg marker><sessionId>", so info[0] is the text
						// and info[1] is the session id. The text goes to every member except the
						// sender, compared by full address, so it is not echoed back. It is then
						// added to the session history with the "0"+huaxun_chat prefix, and the
						// web listeners are told.
						if (body.contains(UserOrgArgs.chat_msg)) {
							// 当不是第一加入者发送的消息,先转发给其他人。再存入hxtmap中。
							String[] info = body.split(UserOrgArgs.chat_msg);
							Set<String> setHuaxun = Common.getHuaxunTongMap(info[1]);
							if (setHuaxun != null) {
								for (String fromUserStr : setHuaxun) {
									if (!fromUserStr.equals(message.getFrom())) {
										SendCommMessageOrFile.sendWebMessage(fromUserStr, UserOrgArgs.zhuan_msg+info[0]);
									}
								}
							}
							Common.addHxtMessageMap(info[1], "0"+UserOrgArgs.huaxun_chat+info[0]);
							fireWeb(message.getFrom(), info[0], info[1]);
							return;
						} else if (body.contains(UserOrgArgs.exit_msg)) {
							// 说明接收图是用户主动退出 那么从map中删除该用户。
							String[] info = body.split(UserOrgArgs.exit_msg);
							Common.removeHuaxunTongMap(info[1], message.getFrom());
							Common.removeHxtMessageMap(info[1]);
							fireWeb(message.getFrom(), UserOrgArgs.exit_msg, info[1]);
							return;
						} else if (body.contains(UserOrgArgs.first_msg)) {
							// 说明是第一加入者，在map中添加该用户
							String[] info = body.split(UserOrgArgs.first_msg);
							Common.addHuaxunTongMap(info[1], message.getFrom());
							//另外发起请求者也需要 从这里获取聊天信息 
							List<String> listWeb = Common.getHxtMessageMap(info[1]);
							if (listWeb != null) {
								String webMsgStr = "";
								int webSize = listWeb.size();
								for (int i = 0; i< webSize; i++) {
									webMsgStr += listWeb.get(i);
									if (i < webSize -1) {
										webMsgStr += UserOrgArgs.huaxun_center;
									}
								}
								if (!"".equals(webMsgStr)) {
									SendCommMessageOrFile.sendWebMessage(message.getFrom(), webMsgStr);
								}
							}
							fireWeb(message.getFrom(), UserOrgArgs.first_msg,info[1]);
							return;
						} else if (body.contains(UserOrgArgs.big_msg)) {
							// 在map中添加该用户，并把已有的聊天信息发给他
							String[] info = body.split(UserOrgArgs.big_msg);
							Common.addHuaxunTongMap(info[1], message.getFrom());
							List<String> listWeb = Common.getHxtMessageMap(info[1]);
							if (listWeb != null) {
								String webMsgStr = "";
								int webSize = listWeb.size();
								for (int i = 0; i< webSize; i++) {
									webMsgStr += listWeb.get(i);
									if (i < webSize -1) {
										webMsgStr += UserOrgArgs.huaxun_center;
									}
								}
								if (!"".equals(webMsgStr)) {
									SendCommMessageOrFile.sendWebMessage(message.getFrom(), webMsgStr);
								}
							} else {
								return;
							}
							return;
						} else {
							// A normal-type body without any known marker is dropped.
							return;
						}
					}
					// A message missing any of these three properties is discarded without a log
					// entry.
					if (pkorg == null || msgFromStr == null || msgtypeStr == null) {
						return;
					}
					
					MessageVO mvo = new MessageVO();
					mvo.setMsgFrom(msgFromStr);
					mvo.setMsgType(msgtypeStr);
					mvo.setUsername(fromEmail);
					mvo.setRealname(realName);
					mvo.setPkorg(pkorg);
					mvo.setDate(date);
					mvo.setContent(body);
					// A false result means the org is not in Common.local yet. The message has
					// already been queued and a sync requested, so processing stops. The shop name
					// lookup on the next line depends on this check.
					boolean b = processOrgLocal(mvo);
					if (!b) {
						return;
					}
					mvo.setShopname(Common.local.get(mvo.getPkorg()).getShopname());
					
					// 1：消息来自于万人转单群
					try {
						// 来自于万人转单群或是花讯通或成员
						if (msgFromStr.equals(MsgFrom.GROUP.toString())) {
							// 如果收到的是普通消息 且该群已经屏蔽了普通会话消息。那么就不打印出来
							if (msgtypeStr.equals(MsgType.COMM.toString()) && LocalPreferences.getLocalPreferences().getBoolean("ORDER_IS_SHIELD")) {
								return;
							}
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								// 发表的信息为群主信息
								NewInfoFrame.setTitleName("万人转单群广播消息");
								NewInfoFrame.showInfoFrame(body);
								return;
							}
							if (msgtypeStr.equals(MsgType.GRABORDER.toString())) {
								processOrderCenter(body);
								return;
							}
							if (msgtypeStr.equals(MsgType.RULE.toString())) {
								// For RULE messages from this group, the admin change is read from
								// the ruleText property, not from pkOrg.
								String pkOrgStr = (String)message.getProperty("ruleText");
								//管理员设定
								processAdminMessage(pkOrgStr, body);
								return;
							}
						} else if (msgFromStr.equals(MsgFrom.TRADGROUP.toString())) {
							
							// COMM and JIETU count as ordinary chat, so only they are subject to
							// the TRAD_IS_SHIELD preference. Other types fall through to styling
							// and fire.
							boolean myMsg = (msgtypeStr.equals(MsgType.COMM.toString()) || msgtypeStr.equals(MsgType.JIETU.toString())) ? true: false;
							// 如果收到的是普通消息;屏蔽了普遍消息  就不接受了。如果是回复消息，那么接收就好了。
							if (myMsg) {
								if (LocalPreferences.getLocalPreferences().getBoolean("TRAD_IS_SHIELD")) {
									return;
								}
							}
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								// 发表的信息为群主信息
								NewInfoFrame.setTitleName("万人大讲坛广播消息");
								NewInfoFrame.showInfoFrame(body);
								return;
							}
						} else if (msgFromStr.equals(MsgFrom.PROVINCE.toString())) {
							boolean myMsg =( (msgtypeStr.equals(MsgType.COMM.toString()) || msgtypeStr.equals(MsgType.JIETU.toString())) ? true: false);
							// 如果收到的是普通消息;屏蔽了普遍消息  就不接受了。如果是回复消息，那么接收就好了。
							if (myMsg) {
								if (LocalPreferences.getLocalPreferences().getBoolean("PRO_IS_SHIELD")) {
									return;
								}
							}
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								// The title uses the local org's own province, not any value
								// carried in the message.
								Address address = AddressUtil.getAddressByID(Common.orginfor.getPkProvince());
								NewInfoFrame.setTitleName(address.getName()+"花友会广播消息");
								NewInfoFrame.showInfoFrame(body);
								return;
							}
						} else if (msgFromStr.equals(MsgFrom.OURS.toString())) {
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								// 发表的信息为群主信息
								NewInfoFrame.setTitleName("系统消息");
								NewInfoFrame.showInfoFrame(body);
								return;
							}
							if (msgtypeStr.equals(MsgType.BANED.toString())) {
								processBaned(realName,body);
								return;
							}
							if (msgtypeStr.equals(MsgType.RULE.toString())) {
								processGroupRule(realName,body,pkorg);
								return;
							}
							if (msgtypeStr.equals(MsgType.ACCEPTCUSSERVICE.toString())) {
								//该信息来自于客服
								fire(mvo);
								return;
							}
							if (msgtypeStr.equals(MsgType.CUSTOMERCOMMUNICATION.toString())) {
								//你是第三方用户，可以和谐交流
								Common.getOtherUserIdList().add(mvo);
								return;
							}
						} else if (msgFromStr.equals(MsgFrom.MANGER.toString()) || msgFromStr.equals(MsgFrom.CORE.toString()) || msgFromStr.equals(MsgFrom.LIANMENG.toString()) || msgFromStr.equals(MsgFrom.HUAPU.toString()) || msgFromStr.equals(MsgFrom.PROXY.toString())) {
							// 来自于管理团队、核心团队、联盟、花铺、省代表等特殊群
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								String titleName = null;
								if (msgFromStr.equals(MsgFrom.MANGER.toString())) {
									titleName = "管理团队群消息";
								} else if (msgFromStr.equals(MsgFrom.CORE.toString())) {
									titleName = "核心团队群群消息";
								} else if (msgFromStr.equals(MsgFrom.LIANMENG.toString())) {
									titleName = "爱花族联盟群消息";
								} else if (msgFromStr.equals(MsgFrom.HUAPU.toString())) {
									titleName = "花铺学习群群消息";
								} else if (msgFromStr.equals(MsgFrom.PROXY.toString())) {
									titleName = "爱花族省代表群消息";
								}
								NewInfoFrame.setTitleName(titleName);
								NewInfoFrame.showInfoFrame(body);
								return;
							}
							if (msgtypeStr.equals(MsgType.MANGERSIGNSET.toString())) {
								//特殊群体是否允许用户自由发言的处理逻辑。
									Common.getSignMap().put(msgFromStr, body.equals("true"));
									fireGroupSign(msgFromStr,body.equals("true"));
								return;
							}
							if (msgtypeStr.equals(MsgType.RECEIVESIGNMSG.toString())) {
								// This branch has no return, so after the query it falls through
								// to styling and fire(mvo).
								OrgAction.querySignOrg(pkorg, msgFromStr);
							}
						} else if (msgFromStr.equals(MsgFrom.SPECIFIC.toString())) {
							// 来自于特定 处理不同类型的消息
							if (msgtypeStr.equals(MsgType.SHOUT.toString())) {
								//处理来自于指定花店的呼救
								NewInfoFrame.setTitleName("用户喊话消息");
								NewInfoFrame.showAcceptFrame(pkorg, fromEmail, body);
								return;
							} else {
								if (msgtypeStr.equals(MsgType.ASK.toString())) {
									AskMangerFrame askMangerFrame = AskMangerFrame.getAskMangerFrame();
									askMangerFrame.getDataBox().invalidate();
									// Inserts the newest question at index 0 so it shows at the
									// top. The invalidate/revalidate calls around it re-layout the
									// box.
									askMangerFrame.getDataBox().add(askMangerFrame.getTextDataBox(mvo),0);
									askMangerFrame.getDataBox().revalidate();
									askMangerFrame.getDataBox().validate();
									askMangerFrame.setVisible(true);
									return;
								} 
							}
						} else if (msgFromStr.equals(MsgFrom.USER.toString())) {
							// History is saved with the raw body, before the JIETU step below
							// replaces the content.
							if (msgtypeStr.equals(MsgType.COMM.toString()) || msgtypeStr.equals(MsgType.JIETU.toString())) {
								//普通访花存储
								HistoryControl.saveUserChat(0, fromEmail, mvo.getShopname(), mvo.getRealname(), mvo.getContent(), mvo.getDate());
							}
							if (msgtypeStr.equals(MsgType.JIETU.toString())) {
								// Element 1 after the separator is the file name. A body without
								// the separator throws ArrayIndexOutOfBoundsException, which the
								// catch below prints.
								String[] fileName = body.split("╪╫");
								//启动下载线程
								mvo.setContent(DownloadLogoUtil.checkDownloadJietu(fileName[1]));
							}
							//来自于用户 处理不同类型的消息
							if (msgtypeStr.equals(MsgType.MYUSEREXITOUT.toString())) {
								// If orgOnline is present, the org is still online even though
								// this user left; if absent, the org goes offline too. The user is
								// marked offline in both cases.
								Object online = message.getProperty("orgOnline");
								if (online != null) {
									Common.orgstatus.add(pkorg);
									ProcessOrgLineExit.processOrgLine(pkorg);
								} else {
									Common.orgstatus.remove(pkorg);
									ProcessOrgLineExit.processOrgExit(pkorg);
								}
								Common.userstatus.remove(fromEmail);
								ProcessUserLineExit.processUserStatus(fromEmail, pkorg, MsgType.US_OFFLINE);
								return;
							}
							if (msgtypeStr.equals(MsgType.ADMINMSG.toString())) {
								//处理订单互发消息
								processOrder(message);
								return;
							}
							// Coming online marks both the user and the user's org as online.
							if (msgtypeStr.equals(MsgType.US_ONLINE.toString())) {
								//上线
								Common.userstatus.put(fromEmail, MsgType.US_ONLINE);
								Common.orgstatus.add(pkorg);
								ProcessOrgLineExit.processOrgLine(pkorg);
								ProcessUserLineExit.processUserStatus(fromEmail, pkorg, MsgType.valueOf(msgtypeStr));
								return;
							}
							if (msgtypeStr.equals(MsgType.US_BUSY.toString())) {
								Common.userstatus.remove(fromEmail);
								Common.userstatus.put(fromEmail, MsgType.valueOf(msgtypeStr));
								ProcessUserLineExit.processUserStatus(fromEmail, pkorg, MsgType.valueOf(msgtypeStr));
								return;
							}
							if (msgtypeStr.equals(MsgType.US_LEAVE.toString())) {
								Common.userstatus.put(fromEmail, MsgType.valueOf(msgtypeStr));
								ProcessUserLineExit.processUserStatus(fromEmail, pkorg, MsgType.valueOf(msgtypeStr));
								return;
							}
							
						}
						
						//获取消息的字体相关内容
						if (chatSize != null && isCurd != null && isTilt != null && isUnderscore != null) {
							SimpleAttributeSet simSet = new SimpleAttributeSet();
							StyleConstants.setFontFamily(simSet, chatFont.toString());
							int size = Integer.parseInt(chatSize.toString());
							StyleConstants.setFontSize(simSet, size);
							StyleConstants.setBold(simSet,Boolean.parseBoolean(isCurd.toString()));
							StyleConstants.setItalic(simSet,Boolean.parseBoolean(isTilt.toString()));
							StyleConstants.setStrikeThrough(simSet, Boolean.parseBoolean(isUnderscore.toString()));
							String[] colorInt = chatColor.toString().split(",");
							StyleConstants.setForeground(simSet, new Color(Integer.parseInt(colorInt[0]), Integer.parseInt(colorInt[1]), Integer.parseInt(colorInt[2])));
							mvo.setSimpleAttributeSet(simSet);
						}	
					} catch (Exception e) {
						// After this, mvo goes on without a style and is still delivered.
						e.printStackTrace();
					}
					//截图则获取文件名
					if (!msgFromStr.equals(MsgFrom.USER.toString()) && msgtypeStr.equals(MsgType.JIETU.toString())) {
						String[] fileName = body.split("╪╫");
						mvo.setContent(fileName[1]);
					}
					
					//处理群模式更改操作
					if (msgtypeStr.equals(MsgType.MOSHI.toString())) {
						String regionStr = realName;
						processGroupMoshi(regionStr,body);
						return;
					}
					
					//发向用户界面 不要管自己发的消息
					if ((msgFromStr.equals(MsgFrom.GROUP.toString()) || msgFromStr.equals(MsgFrom.TRADGROUP.toString())  || msgFromStr.equals(MsgFrom.LIANMENG.toString()) || msgFromStr.equals(MsgFrom.HUAPU.toString()) || msgFromStr.equals(MsgFrom.CORE.toString()) || msgFromStr.equals(MsgFrom.MANGER.toString())) && fromEmail.equals(Common.userinfor.getUsername())) {
						return;
					}
					fire(mvo);
		        } catch (Exception e) {
		        	// String.valueOf keeps the log line building even when the exception message
		        	// is null.
		        	logger.error(new StringBuilder(String.valueOf(e.getMessage())).append("MyouChatMessageListener").toString(),e);
		            e.printStackTrace();
		        }
			}
		});
	}
	
	/**
	 * Calls listeners in registration order. fire, fireWeb, fireVistor, fireGroupSign and
	 * processOrder are all static synchronized, so they share the class lock and never run at the
	 * same time.
	 */
	public static synchronized void fire(MessageVO mvo) {
	     for(UserInformationListen l : messageList) {
	       l.hander(mvo);
	     }
	}
	
	public static synchronized void fireWeb(String fromUser,String messageStr,String id) {
		for(WebMessageListen l : webList) {
			l.handler(fromUser,messageStr,id);
		}
	}
	
	
	/**
	 * Returns true when the org's shop data is cached. Otherwise it appends mvo to that org's
	 * pending list in Common.localMessage, creating the list on first use. It also calls
	 * querySynchOrg, which happens once for every message from an unknown org.
	 */
	private static boolean processOrgLocal(MessageVO mvo) {
		boolean b = true;
		String pkorg = mvo.getPkorg();
		SynchFlowerVO fv = Common.local.get(pkorg);
		if (fv == null) {
			b = false;
			List<MessageVO> list = Common.localMessage.get(pkorg);
			if (list == null) {
				list = new ArrayList<MessageVO>();
				list.add(mvo);
				Common.localMessage.put(pkorg, list);
			} else {
				list.add(mvo);
			}
			OrgAction.querySynchOrg();
		}
		return b;
	}

	/**
	 * Tracks the ban state as banedType: province "0" means the order-forwarding group, any other
	 * value means the province group; isBaned "0" means unban. The transitions are: unban group
	 * 3→2, else 0; unban province 3→1, else 0; ban group 2→3, else 1; ban province 1→3, else 2.
	 * For example, type "1" plus a province ban gives "3". The new value of isBaned stays local to
	 * this method.
	 */
	private static void processBaned(String province,String isBaned) {
		/**
		 * banedType
		 * 0（没有被任何禁言）
		 * 1（被万人转单群禁言）
		 * 2（被省禁言）
		 * 3（都被禁言）
		 * */
		logger.info(new StringBuilder("处理花店禁言MyouChatMessageListener.processBaned")
				.append("收到").append(province).append(",")
				.append("被禁言了").append(isBaned).toString());
		OrgBean obean = Common.orginfor;
		Address address = AddressUtil.getAddressByID(obean.getPkProvince());
		String groupName = address.getName();
		NewInfoFrame.setTitleName("群禁言设定消息");
		if ("0".equals(isBaned)) {
			if ("0".equals(province)) {
				if ("3".equals(obean.getBanedType())) {
					//都被禁了,现在解了万人转单群，那么 就被是省禁言了
					isBaned = "2";
					obean.setBanedType("2");
				} else {
					isBaned = "0";
					obean.setBanedType("0");
				}
				NewInfoFrame.showInfoFrame("你已经被解封，可以在万人转单群发表订单了！");
			} else {
				if ("3".equals(obean.getBanedType())) {
					//都被禁了,现在解了省群，那么 就只被万人转单群禁言了
					isBaned = "1";
					obean.setBanedType("1");
				} else {
					//被禁言了,现在将它取消.用户可以在省群里自由发言.
					isBaned = "0";
					obean.setBanedType("0");
				}
				NewInfoFrame.showInfoFrame(new StringBuilder("你已经被解封，可以在").append(groupName).append("花友会自由言论了！").toString());
			}
		} else {
			if ("0".equals(province)) {
				if ("2".equals(obean.getBanedType())) {
					isBaned = "3";
					obean.setBanedType("3");
				} else {
					isBaned = "1";
					obean.setBanedType("1");
				}
				NewInfoFrame.showInfoFrame("你已被万人转单群会长禁言！");
			} else {
				if ("1".equals(obean.getBanedType())) {
					isBaned = "3";
					obean.setBanedType("3");
				} else {
					isBaned = "2";
					obean.setBanedType("2");
				}
				NewInfoFrame.showInfoFrame(new StringBuilder("你已被").append(groupName).append("花友会会长禁言！").toString());
			}
		}
	}
	
	/**
	 * Handles order traffic between shops. Every type except KEFU also prints a trace line and may
	 * play a sound.
	 */
	private static synchronized void processOrder(Message message) {
		logger.info("收到订单消息MyouChatMessageListener.processOrder");
		//处理订单互发消息
		String orgOwner = (String)message.getProperty("orgOwner");
		String type = (String)message.getProperty("type");
		String sourceBill = (String)message.getProperty("sourceBill");
		String myPkorg = (String)message.getProperty("pkOrg");
		String orgTo = (String)message.getProperty("orgTo");
		String content = message.getBody();
		NewInfoFrame.setTitleName("系统订单消息");
		// Replaces the first "pkorg" marker plus the 20 characters after it with the shop name
		// when that org is cached. For "xpkorg"+id+"y", indexOf gives 1, 1+5=6 skips the marker,
		// and substring(6,26) is the id. A body with fewer than 20 characters after the marker
		// throws. replace swaps every copy of that same marker+id.
		if (content.contains("pkorg")) {
			int i = content.indexOf("pkorg");
			i=i+5;
			String newPkorg = content.substring(i,i+20);
			SynchFlowerVO svo = Common.local.get(newPkorg);
			if (svo != null) {
				String flowerName = svo.getShopname();
				content = content.replace("pkorg"+newPkorg, flowerName);
			}
		}
		
		// Strips whatever markers remain, including the one for an uncached org, which leaves its
		// bare id in the text.
		content = content.replace("pkorg", "");
		// Built from the message properties. It is added as-is for a new order and serves as the
		// fallback remove key when a finished order is not found.
		OrderBean orderBean = new OrderBean();
		orderBean.setOrg_to(myPkorg);
		orderBean.setOrg_owner(orgOwner);
		orderBean.setSerial_num(sourceBill);
		
		// Customer-service text goes only to the visitor listeners; it skips the trace line and
		// the sound.
		if (UserOrgArgs.KEFU_MSG.equals(type)) {
			//处理客服消息 界面获取消息。
			fireVistor(content);
			return;
		} else if (UserOrgArgs.COMM_MSG.equals(type)) {
			//处理会话消息加入到集合中
			NewInfoFrame.showOrderInfoFrame(content, sourceBill);
			
		} else if (UserOrgArgs.ORDER_OVER_MSG.equals(type)) {
			//处理订单完成消息。加入提示框，并从订单集合中删除
			NewInfoFrame.showOrderInfoFrame(content, sourceBill);
			List<OrderBean> listOrder = OrderListVO.getOrderListVO().getList();
			// Looks up the stored order by serial number. If none matches, removeOrder receives
			// the freshly built bean instead.
			for (OrderBean obn : listOrder) {
				if (obn.getSerial_num().equals(sourceBill)) {
					orderBean = obn;
					break;
				}
			}
			OrderListVO.getOrderListVO().removeOrder(orderBean);
		} else if (UserOrgArgs.NEW_ORDER_MSG.equals(type)) {
			NewInfoFrame.showOrderInfoFrame(content, sourceBill);
			boolean order_exits = false;
				//判断订单是否已经存在
			List<OrderBean> listOrder = OrderListVO.getOrderListVO().getList();
			// There is no break here; any matching serial number marks the order as already known,
			// and a known order changes nothing.
			for (OrderBean obn : listOrder) {
				if (obn.getSerial_num().equals(sourceBill)) {
					logger.info("订单已经存在!MyouChatMessageListener.processOrder");
					order_exits = true;
				}
			}
			if (!order_exits) {
				OrderListVO orderVO = OrderListVO.getOrderListVO();
				orderVO.addOrder(orderBean, content);
				// The owner moves from the chat list to the trade list, or is added straight to
				// the trade list, notifying ShopListData each time. TradChatAction is told with
				// "2": modify when a chat record existed, add otherwise.
				if (Common.chatorglist.contains(orgOwner)) {
					Common.chatorglist.remove(orgOwner);
					ShopListData.fireReduceTalkShopListChange(orgOwner);
					if (!Common.tradorglist.contains(orgOwner)) {
						Common.tradorglist.add(orgOwner);
						ShopListData.fireAddDealsShopListChange(orgOwner);
						TradChatAction.modifyChatAction(myPkorg, orgOwner, "2");
					}
				} else {
					if (!Common.tradorglist.contains(orgOwner)) {
						Common.tradorglist.add(orgOwner);
						ShopListData.fireAddDealsShopListChange(orgOwner);
						TradChatAction.addChatAction(myPkorg, orgOwner, "2");
					}
				}
				// 将花店放到最前面
				Common.usedorglist.remove(orgOwner);
				// Moves the owner to the front, so [A,B,C] with owner C becomes [C,A,B].
				Common.usedorglist.add(0, orgOwner);
			}
		}
		System.out.println(new StringBuilder(String.valueOf(orgOwner)).append("--").append(type).append("--").append(sourceBill).append("--").append(content).toString());
		// The sound plays for every type that reaches this point, including types matched by no
		// branch above.
		if (LocalPreferences.getLocalPreferences().getBoolean("SYSTEM_IS_PLAY_SOUND")) {
			SoundUtil.playSound("system.mp3");
		}
	}
	public static synchronized void fireVistor(String messageStr) {
		for(VisitorMessageListen l : vistorList) {
			l.handler(messageStr);
		}
	}
	
	
	
	/**
	 * The body is "mode" or "mode#presideCode#speakCode". Mode "1" sets the region's flag to true
	 * and any other value sets it false. Only the trade region repaints its frame. A non-numeric
	 * region throws NumberFormatException, which the caller's catch prints.
	 */
	private static void processGroupMoshi(String regionStr,String messageBody) {
		//处理群模式的相关操作
		//更改信息
		// 研究影响，将本地群模式进行更改，并在收到组模式改动消息的时候，通知界面，界面进行更改发言栏的东西。
		int regionInt = Integer.parseInt(regionStr);
		String[] info = messageBody.split("#");
		String moshi = info[0];
		//对于会议模式，如果指定人员和回复人员都不为空的话，那么情况非同寻常。
		String presideCode = null;
		String speakCode = null;
		// Both codes are kept only when exactly three parts arrive. "0#p1#s1" stores [p1,s1] under
		// the region key, and a bare "1" removes that key.
		if (info.length == 3) {
			presideCode = info[1];
			speakCode = info[2];
		}
		// Any region that is neither WANTYPE nor TRADTYPE is treated as the province group.
		if (UserOrgArgs.WANTYPE == regionInt) {
			if ("1".equals(moshi)) {
				ClientXmppChat.GROUP_MODE_ORDER = true;
			} else {
				ClientXmppChat.GROUP_MODE_ORDER = false;
			}
		} else if (UserOrgArgs.TRADTYPE == regionInt) {
			// 交易群
			if ("1".equals(moshi)) {
				ClientXmppChat.GROUP_MODE_TRAD = true;
			} else {
				ClientXmppChat.GROUP_MODE_TRAD = false;
			}
			TradeGroupChatFrame.getGroupChatFrame().repaint();
		} else {
			if ("1".equals(moshi)) {
				ClientXmppChat.GROUP_MODE_PROVINCE = true;
			} else {
				ClientXmppChat.GROUP_MODE_PROVINCE = false;
			}
		}
		if (presideCode != null && speakCode != null) {
			List<String> speakList = new ArrayList<String>();
			speakList.add(presideCode);
			speakList.add(speakCode);
			Common.getSpeakMap().put(regionStr, speakList);
		} else {
			Common.getSpeakMap().remove(regionStr);
		}
		// 获取模式
		String group = ClientXmppChat.GROUP_MODE_ORDER?"自由":"开会";
		String province = ClientXmppChat.GROUP_MODE_PROVINCE?"自由":"开会";
		logger.info("万人群模式:"+group+"全国花友会模式:"+province);
	}
	
	/**
	 * zhFu "2" records pkOrg as level "2" in the region's admin map; any other value removes
	 * pkOrg. The map for the region is created on first use. The popup text depends on the region,
	 * and the province name comes from the local org.
	 */
	private static void processGroupRule(String pkregion,String zhFu,String pkOrg) {
		int regionInt = Integer.parseInt(pkregion);
		Address address = AddressUtil.getAddressByID(Common.orginfor.getPkProvince());
		String groupName = address.getName();
		NewInfoFrame.setTitleName("群管理员设定消息");
		if (UserOrgArgs.WANTYPE == regionInt) {
			Map<String, String> adminMap = Common.adminMap.get(regionInt);
			if (adminMap == null) {
				adminMap = new HashMap<String, String>();
				Common.adminMap.put(regionInt, adminMap);
			}
			if ("2".equals(zhFu)) {
				adminMap.remove(pkOrg);
				adminMap.put(pkOrg, zhFu);
				NewInfoFrame.showInfoFrame("你已被万人转单群会长指定为副会长！");
			} else {
				adminMap.remove(pkOrg);
				NewInfoFrame.showInfoFrame("你的万人转单群会长资格已被取消！");
			}
		} else if (UserOrgArgs.TRADTYPE == regionInt) {
			Map<String, String> adminMap = Common.adminMap.get(regionInt);
			if (adminMap == null) {
				adminMap = new HashMap<String, String>();
				Common.adminMap.put(regionInt, adminMap);
			}
			if ("2".equals(zhFu)) {
				adminMap.remove(pkOrg);
				adminMap.put(pkOrg, zhFu);
				NewInfoFrame.showInfoFrame("你已被花讯万人大讲坛会长指定为副会长！");
			} else {
				adminMap.remove(pkOrg);
				NewInfoFrame.showInfoFrame("你的花讯万人大讲坛副会长资格已被取消！");
			}
		} else {
			Map<String, String> adminMap = Common.adminMap.get(regionInt);
			if (adminMap == null) {
				adminMap = new HashMap<String, String>();
				Common.adminMap.put(regionInt, adminMap);
			}
			if ("2".equals(zhFu)) {
				adminMap.remove(pkOrg);
				adminMap.put(pkOrg, zhFu);
				NewInfoFrame.showInfoFrame(new StringBuilder("你已被").append(groupName).append("花友会会长指定为副会长！").toString());
			} else {
				adminMap.remove(pkOrg);
				NewInfoFrame.showInfoFrame(new StringBuilder("你的").append(groupName).append("花友会副会长资格已被取消！").toString());
			}
		}
	}

	private static void processOrderCenter(String messageText) {
		//处理界面
		OrderCenterFrame.addOne(messageText);
	}
	
	private static void processAdminMessage(String pkOrgStr,String body) {
		// ruleText is "adminPk#level#groupType#isAdd", so "o1#2#0#true" sets
		// adminMap[0]["o1"]="2". Fewer than four parts throws ArrayIndexOutOfBoundsException. Any
		// isAdd other than "true" removes, and a removal for a region with no map does nothing.
		String[] info = pkOrgStr.split("#");
		//管理员变动消息：管理员PK#职务等级#组类型#增删标示
		String pkOrg = info[0];
		String zhfu = info[1];
		String pk_province = info[2];
		String isAdd = info[3];
		int province = Integer.parseInt(pk_province);
		Map<String, String> resMap = Common.adminMap.get(province);
		if ("true".equals(isAdd)) {
			if (resMap == null) {
				resMap = new HashMap<String, String>();
				resMap.put(pkOrg, zhfu);
				Common.adminMap.put(province, resMap);
			} else {
				resMap.put(pkOrg, zhfu);
			}
		} else {
			if (resMap != null) {
				resMap.remove(pkOrg);
			}
		}
		NewInfoFrame.setTitleName("群设定管理员消息");
		NewInfoFrame.showInfoFrame(body);
	}
	
	/**********群签名变动消息监听**********/
		public static synchronized void fireGroupSign(String msgFrom ,boolean isOpen) {
			for(GroupSignListen l : groupSignList) {
				// MsgFrom.valueOf matches constant names, so this works only when msgFrom equals a
				// constant's name; any other text throws IllegalArgumentException.
				l.hander(MsgFrom.valueOf(msgFrom),isOpen);
			}
		}
	
}

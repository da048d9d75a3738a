/*
 * Keeps one chat group's display data (name, announcement, member shop list) plus the listeners
 * that want its incoming messages, with one lazily created shared instance per group kind. For the
 * common, trade and address groups, the getter registers a MsgHandler listener and then calls
 * GroupAction.groupMsgByPK. The name, announcement and shop list are filled in only when that
 * listener's handler runs. The manager, alliance, huapu, core and proxy groups are filled at once
 * from Common. Every group registers a UserInformationListen that passes on only messages whose
 * MsgFrom matches it, via fireReceivcMsg, which holds messages until a first GroupMsgListener is
 * added.
 */
package org.renleza.ui.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.GroupAction;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.AddressUtil;

/**
 * <p>
 * Title: ShopUserListData.java
 * </p>
 * <P>
 * Description: 用来记录一个会员组的信息，和成员的信息。
 * </P>
 * 
 */
public class ShopUserListData {
	/**
	 * Private, so instances come only from the static getters below, each of which caches its own
	 * instance in a static field.
	 */
	private ShopUserListData() {

	}

	/**
	 * lock1 is held while the common group registers its handler and sends its request, and is
	 * notified when that handler finishes; lock2 does the same for the address group and lock3 for
	 * the trade group.
	 */
	static Object lock1 = new Object();
	static Object lock2 = new Object();
	static Object lock3 = new Object();

	private ShopListData shopList;

	private String groupName;

	private String groupAnnouncement;

	public ShopListData getShopList() {
		return shopList;
	}

	public void setShopList(ShopListData shopList) {
		this.shopList = shopList;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAnnouncement() {
		return groupAnnouncement;
	}

	public void setGroupAnnouncement(String groupAnnouncement) {
		this.groupAnnouncement = groupAnnouncement;
	}

	public interface GroupMsgListener {
		public void receiveMsg(GroupReceiveMsgEvent e);
	}

	public class GroupReceiveMsgEvent {

		private MessageVO msg;

		public GroupReceiveMsgEvent(MessageVO msg) {
			this.msg = msg;
		}

		public MessageVO getMsg() {
			return msg;
		}

	}

	/**
	 * Guarded by this instance's monitor; both methods that touch it, or initMsgList, are
	 * synchronized.
	 */
	private List<GroupMsgListener> listeners = new ArrayList<GroupMsgListener>();

	// 在没有监听者之前收到的消息，等第一个监听者加入时再派发
	private List<MessageVO> initMsgList = null;

	/**
	 * A null listener, or one already present by equals, is not added twice. Once at least one
	 * listener exists, any buffered messages are replayed through fireReceivcMsg and the buffer is
	 * dropped. For example, if two messages came in before any UI listened, the first listener
	 * added receives both, in arrival order.
	 */
	public synchronized void addGroupMsgListener(GroupMsgListener l) {
		if (l != null) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
		if (listeners.isEmpty()) {
			return;
		}
		if (initMsgList == null) {
			return;
		}
		// Re-entering fireReceivcMsg is allowed because the monitor is the same; since listeners
		// is non-empty here, the replay delivers rather than buffers again.
		List<MessageVO> vos = initMsgList;
		for (MessageVO e : vos) {
			fireReceivcMsg(e);
		}
		initMsgList = null;
	}

	/**
	 * With no listeners, the message is appended to initMsgList, which is created on first use,
	 * and the loop below does nothing. Otherwise each listener gets the message at once.
	 */
	synchronized void fireReceivcMsg(MessageVO msg) {
		if (listeners.isEmpty()) {
			if (initMsgList == null) {
				initMsgList = new ArrayList<MessageVO>();
			}
			initMsgList.add(msg);
		}
		for (GroupMsgListener l : listeners) {
			// Each listener gets its own event object, but all of them wrap the same MessageVO.
			l.receiveMsg(this.new GroupReceiveMsgEvent(msg));
		}
	}

	static ShopUserListData commongroup = null;

	/**
	 * 返回万人转单群的数据的监听
	 * 
	 * @return
	 */
	public static ShopUserListData getCommonGroup() {
		// Created on first call and reused afterwards; the fields stay unset until the server
		// reply reaches the handler.
		if (commongroup == null) {
			commongroup = new ShopUserListData();
			commongroup.setGroupName("花讯万人转单群");
			synchronized (lock1) {
				// The handler is registered before the request at the end of this block, so it is
				// in place before the reply is asked for.
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {

					@Override
					public short getType() {
						return 7;
					}

					@Override
					public void handler(short type, Object... obj) {
						try {
							// obj[0] must be a String holding the announcement text.
							commongroup.setGroupAnnouncement((String) obj[0]);
							commongroup.setShopList(ShopListData.getCommonGroupShopListData());
							// Message forwarding starts only once the group data has arrived, so
							// group messages received before that point are not passed to this
							// group.
							MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

								@Override
								public void hander(MessageVO e) {
									if (MsgFrom.GROUP.toString().equals(e.getMsgFrom())) {
										commongroup.fireReceivcMsg(e);
									}

								}
							});
						} finally {
							// Runs in finally so any thread waiting on lock1 is woken even if the
							// cast or the shop list lookup throws.
							synchronized (lock1) {
								lock1.notifyAll();
							}
						}

					}
				});
				GroupAction.groupMsgByPK(UserOrgArgs.WANTYPE);
			}
		}
		return commongroup;
	}

	static ShopUserListData tradegroup = null;

	/**
	 * 大讲坛
	 * 
	 * @return
	 */
	public static ShopUserListData getTradeGroup() {
		if (tradegroup == null) {
			tradegroup = new ShopUserListData();
			tradegroup.setGroupName("花讯万人大讲坛");
			synchronized(lock3) {
				// Same sequence as the common group, but under lock3, with handler type 14,
				// MsgFrom.TRADGROUP and UserOrgArgs.TRADTYPE.
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					
					@Override
					public short getType() {
						return 14;
					}
					
					@Override
					public void handler(short type, Object... obj) {
						try {
							tradegroup.setGroupAnnouncement((String) obj[0]);
							tradegroup.setShopList(ShopListData.gettradeGroupShopListData());
							MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

								@Override
								public void hander(MessageVO e) {
									if (MsgFrom.TRADGROUP.toString().equals(e.getMsgFrom())) {
										tradegroup.fireReceivcMsg(e);
									}
								}
							});
						} finally {
							synchronized(lock3) {
								lock3.notifyAll();
							}
						}
					}
				});
				GroupAction.groupMsgByPK(UserOrgArgs.TRADTYPE);
			}
			
		}
		return tradegroup;
		
	}
	private static ShopUserListData managergroup = null;

	/**
	 * 返回管理群组的监听
	 * 
	 * @return
	 */
	public static ShopUserListData getManagerGroup() {
		if (managergroup == null) {
			managergroup = new ShopUserListData();
			managergroup.setGroupName("花讯花友会团队");
			// Needs an announcement stored in Common.announce under
			// String.valueOf(UserOrgArgs.MANGERTYPE); unlike the huapu, core and proxy groups
			// there is no default text.
			managergroup.setGroupAnnouncement(Common.announce.get(String.valueOf(UserOrgArgs.MANGERTYPE)).toString());
			Map<Integer, Map<String, String>> map = Common.adminMap;
			ShopListData listData = new ShopListData();
			// The outer Integer keys are not used. Each inner key is a shop key resolved through
			// Common.local to ShopData, so a key listed under two outer entries is passed to
			// addShopData twice.
			for (Map.Entry<Integer, Map<String, String>> entry : map.entrySet()) {
				Map<String, String> value = entry.getValue();
				for (Map.Entry<String, String> valueentry : value.entrySet()) {
					String shopKey = valueentry.getKey();
					ShopData data = ShopListData.getShopData(Common.local.get(shopKey));
					listData.addShopData(data);
				}
			}
			managergroup.setShopList(listData);
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

				@Override
				public void hander(MessageVO e) {
					if (MsgFrom.MANGER.toString().equals(e.getMsgFrom())) {
						managergroup.fireReceivcMsg(e);
					}

				}
			});
		}
		return managergroup;
	}

	static ShopUserListData addressgroup = null;

	/**
	 * 地区花友会
	 * 
	 * @return
	 */
	public static ShopUserListData getAddressGroup() {
		if (addressgroup == null) {
			addressgroup = new ShopUserListData();
			// Unlike the others, this group's name depends on the reply: the province name of
			// Common.orginfor plus a suffix.
			synchronized (lock2) {
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					@Override
					public short getType() {
						return 6;
					}

					@Override
					public void handler(short type, Object... obj) {
						try {
							// Here obj[1] is the announcement and obj[0] is a List of shop keys,
							// each resolved through Common.local.
							addressgroup.setGroupAnnouncement((String) obj[1]);
							List<String> shops = (List<String>) obj[0];
							ShopListData shopData = new ShopListData();
							for (String string : shops) {
								ShopData data = ShopListData.getShopData(Common.local.get(string));
								shopData.addShopData(data);
							}
							addressgroup.setShopList(shopData);
							addressgroup.setGroupName(AddressUtil.getAddressByID(Common.orginfor.getPkProvince())
									.getName() + "花友会");
							MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

								@Override
								public void hander(MessageVO e) {
									if (MsgFrom.PROVINCE.toString().equals(e.getMsgFrom())) {
										addressgroup.fireReceivcMsg(e);
									}

								}
							});
						} finally {
							synchronized (lock2) {
								lock2.notifyAll();
							}
						}
					}
				});
				// Asks for the group of the user's own province, so Common.orginfor must already
				// be set.
				GroupAction.groupMsgByPK(Common.orginfor.getPkProvince());
			}
		}
		return addressgroup;
	}

	private static ShopUserListData lianMengGroup = null;

	/**
	 * 联盟群组
	 * 
	 * @return
	 */
	public static ShopUserListData getLianMengGroup() {
		if (lianMengGroup == null) {
			lianMengGroup = new ShopUserListData();
			lianMengGroup.setGroupName("爱花族品牌联盟");
			// Like the manager group, this requires an announcement entry for LIANMENGTYPE.
			lianMengGroup.setGroupAnnouncement(Common.announce.get(String.valueOf(UserOrgArgs.LIANMENGTYPE)).toString());
			lianMengGroup.setShopList(ShopListData.getLianMengGroupShopList());
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

				@Override
				public void hander(MessageVO e) {
					if (MsgFrom.LIANMENG.toString().equals(e.getMsgFrom())) {
						lianMengGroup.fireReceivcMsg(e);
					}

				}
			});
		}
		return lianMengGroup;
	}

	private static ShopUserListData huapuGroup = null;

	/**
	 * 花铺花店学习群
	 * 
	 * @return
	 */
	public static ShopUserListData getHuapuGroup() {
		if (huapuGroup == null) {
			huapuGroup = new ShopUserListData();
			huapuGroup.setGroupName("花铺花店学习群");
			// A missing announcement falls back to fixed default text, so this getter does not
			// depend on Common.announce having the entry.
			Object ann = Common.announce.get(String.valueOf(UserOrgArgs.HUAPUTYPE));
			if (ann == null) {
				ann = "花铺学习群一起交流合作!";
			}
			huapuGroup.setGroupAnnouncement(ann.toString());
			huapuGroup.setShopList(ShopListData.getHuapuGroupShopList());
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

				@Override
				public void hander(MessageVO e) {
					if (MsgFrom.HUAPU.toString().equals(e.getMsgFrom())) {
						huapuGroup.fireReceivcMsg(e);
					}

				}
			});
		}
		return huapuGroup;
	}

	/**
	 * core.group
	 */
	private static ShopUserListData coreGroup = null;

	public static ShopUserListData getCoreGroup() {
		if (coreGroup == null) {
			coreGroup = new ShopUserListData();
			coreGroup.setGroupName("淘花联—入门级");
			Object content = Common.announce.get(String.valueOf(UserOrgArgs.CORETYPE));
			// Same fallback rule as the huapu group, keyed by CORETYPE.
			if (content == null) {
				content = "花讯核心群大家一起交流合作!";
			}
			coreGroup.setGroupAnnouncement(content.toString());
			coreGroup.setShopList(ShopListData.getCoreGroupShopList());
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

				@Override
				public void hander(MessageVO e) {
					if (MsgFrom.CORE.toString().equals(e.getMsgFrom())) {
						coreGroup.fireReceivcMsg(e);
					}

				}
			});
		}
		return coreGroup;

	}

	/**
	 * proxy.group
	 */
	private static ShopUserListData proxyGroup = null;

	public static ShopUserListData getProxyGroup() {
		if (proxyGroup == null) {
			proxyGroup = new ShopUserListData();
			proxyGroup.setGroupName("淘花联—骨灰级");
			Object content = Common.announce.get(String.valueOf(UserOrgArgs.PROXYTYPE));
			// Same fallback rule, keyed by PROXYTYPE; messages are passed on only when MsgFrom is
			// PROXY.
			if (content == null) {
				content = "爱花族省代理群大家一起交流合作!";
			}
			proxyGroup.setGroupAnnouncement(content.toString());
			proxyGroup.setShopList(ShopListData.getProxyGroupShopList());
			MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

				@Override
				public void hander(MessageVO e) {
					if (MsgFrom.PROXY.toString().equals(e.getMsgFrom())) {
						proxyGroup.fireReceivcMsg(e);
					}

				}
			});
		}
		return proxyGroup;

	}

}

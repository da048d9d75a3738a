/*
 * Keeps lists of shop entries (ShopData) for several groupings, each with running counts of online
 * and offline entries, and tells registered listeners when an entry is added, removed or changes
 * online state. A static cache keyed by org PK hands out one ShopData per org, so the same object
 * is shared by every list that holds it. Each grouping is built lazily by a static getter from
 * data held in Common. Two of them, the region and address-book groupings, register a MsgHandler
 * listener, send a request through RegionAction or GroupAction, and then block on a lock until the
 * listener's handler has stored the reply and called notifyAll. Each list subscribes to its
 * entries' online-change events so that its counts stay in step.
 */
package org.renleza.ui.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.GroupAction;
import org.renleza.control.send.RegionAction;
import org.renleza.ui.util.MsgHandler;

/**
 * 在线电商单元
 *
 */
public class ShopListData {

	/**
	 * Receives events from fireShopListDataChange, whose type is ADD_NODE when an entry joins the
	 * list, REDUCE_NODE when it leaves, and 0 when an entry already in the list has flipped its
	 * online state.
	 */
	public interface ShopListDataChangeListener {
		public final static int REDUCE_NODE = 0x1;
		public final static int ADD_NODE = 0x2;

		public void handler(ShopListDataEvent event);
	}

	/**
	 * Inner (non-static) class, so every event is bound to a ShopListData; fireShopListDataChange
	 * passes that same list as source.
	 */
	public class ShopListDataEvent {
		private ShopListData source;
		private ShopData node;
		private int type;

		public ShopListDataEvent(ShopListData source, ShopData node,
				int type) {
			this.source = source;
			this.node = node;
			this.type = type;
		}

		public int getType() {
			return this.type;
		}

		public ShopListData getSource() {
			return this.source;
		}

		public ShopData getNode() {
			return this.node;
		}
	}

	/**
	 * Shared by every list and keyed by org PK, so repeated lookups for one org return the same
	 * ShopData instance; this is what makes contains/remove on shopList match across groupings.
	 */
	private static Map<String, ShopData> allShopData = new HashMap<String, ShopData>();

	/**
	 * handlerShopData and removeShopData keep shopTotal equal to onlineTotal plus notOnlineTotal.
	 */
	private int shopTotal = 0;
	private int onlineTotal = 0;
	private int notOnlineTotal = 0;

	private List<ShopData> shopList = new ArrayList<ShopData>();

	// 商店（分行）数据变化监听器
	private List<ShopListDataChangeListener> listeners = new ArrayList<ShopListDataChangeListener>();

	/**
	 * lock1 pairs the region wait in getAddressShopListData with its reply handler; lock2 does the
	 * same for getAddressGroupShopListData.
	 */
	private static Object lock1 = new Object();
	private static Object lock2 = new Object();
	/**
	 * 商店（分行）数据节点变化监听器
	 */
	public void addShopListDataChangeListener(ShopListDataChangeListener l) {
		// Registering the same listener twice (by equals) has no effect, so it is never called
		// twice for one change.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	protected void fireShopListDataChange(ShopData node, int type) {
		for (ShopListDataChangeListener l : listeners) {
			// Listeners run in registration order on the caller's thread, each with its own event
			// object.
			l.handler(new ShopListDataEvent(this, node, type));
		}
	}

	/**
	 * Package-private, so lists outside this package come only from the static getters.
	 */
	ShopListData() {
	}

	public int getShopTotal() {
		return shopTotal;
	}

	public int getOnlineTotal() {
		return onlineTotal;
	}

	public int getNotOnlineTotal() {
		return notOnlineTotal;
	}

	/**
	 * 添加商家查看项 <br/>
	 * 如果已存在，返回 false
	 */
	public boolean addShopData(ShopData data) {
		// Returns false without touching the counts when the entry is already present.
		if (!shopList.contains(data)) {
			handlerShopData(data);
			return true;
		}
		return false;
	}

	/**
	 * Serves two cases. For an entry not yet listed it adds the entry, counts it by its current
	 * state, subscribes to its changes and fires ADD_NODE. For an entry already listed it moves
	 * one from the other count to the one for its current state and fires 0. For example, 3 online
	 * and 2 offline become 4 and 1 after an entry turns online. Call the second case only after a
	 * real state change, since the counts shift either way. Null input is ignored.
	 */
	public void handlerShopData(ShopData data) {
		if (data == null)
			return;
		if (shopList.contains(data)) {
			if (data.isOnline()) {
				onlineTotal++;
				notOnlineTotal--;
			} else {
				onlineTotal--;
				notOnlineTotal++;
			}

			fireShopListDataChange(data, 0);
		} else {
			shopTotal++;

			if (data.isOnline()) {
				onlineTotal++;
			} else {
				notOnlineTotal++;
			}

			shopList.add(data);

			// Each list that holds the entry registers its own listener, so one state change
			// updates every list holding it.
			data.addOnlineChangeListener(shopOnlinecl);

			fireShopListDataChange(data, ShopListDataChangeListener.ADD_NODE);
		}
	}

	/**
	 * 商家在线状态变化时更新统计
	 */
	private ShopData.ShopOnlineChangeListener shopOnlinecl = new ShopData.ShopOnlineChangeListener() {

		@Override
		public void onlineChange(ShopData.OnlineChangeEvent e) {
			// removeShopData does not unsubscribe, so this check keeps entries that have been
			// removed from shifting this list's counts.
			if (shopList.contains(e.getSource()))
				handlerShopData(e.getSource());
		}
	};

	public void removeShopData(ShopData data) {
		// remove returns false when the entry is absent, and then the counts and listeners are
		// left untouched.
		boolean b = shopList.remove(data);
		if (b) {
			shopTotal--;
			if (data.isOnline()) {
				onlineTotal--;
			} else {
				notOnlineTotal--;
			}

			fireShopListDataChange(data,
					ShopListDataChangeListener.REDUCE_NODE);
		}
	}

	public Iterator<ShopData> iteratorShopList() {
		return shopList.iterator();
	}

	/**
	 * Returns the cached entry, or else builds one from Common.local and marks it online when
	 * Common.orgstatus contains the PK. The PK must exist in Common.local, because the new entry
	 * is built from f and stored under f.getPkorg().
	 */
	public static ShopData getShopData(String pk) {
		synchronized (allShopData) {
			ShopData data = allShopData.get(pk);
			if(data!=null)
				return data;
			
			SynchFlowerVO f = Common.local.get(pk);
			
			data = new ShopData();
			data.setOrgPK(f.getPkorg());
			data.setFlowerVO(f);
			boolean online = Common.orgstatus.contains(pk);
			data.setOnline(online);
			allShopData.put(f.getPkorg(), data);
			
			return data;
		}
	}

	/**
	 * Reports only whether an entry has been built already; it does not build one.
	 */
	public static boolean containsShopData(String pk) {
		synchronized (allShopData) {
			return allShopData.containsKey(pk);
		}
	}

	/**
	 * Same build-and-cache step as the String version but without synchronizing on allShopData. A
	 * null VO yields null, which handlerShopData then ignores.
	 */
	static ShopData getShopData(SynchFlowerVO f) {
		if (f == null)
			return null;
		ShopData data = allShopData.get(f.getPkorg());

		if (data != null)
			return data;
		data = new ShopData();
		data.setOrgPK(f.getPkorg());
		data.setFlowerVO(f);
		boolean online = Common.orgstatus.contains(f.getPkorg());
		data.setOnline(online);
		allShopData.put(f.getPkorg(), data);
		return data;
	}

	/**
	 * 业务线
	 */

	private static ShopListData dealsShopListData = null;

	/**
	 * Built once, in the order of Common.tradorglist; later additions arrive only through
	 * fireAddDealsShopListChange.
	 */
	public static ShopListData getDealsShopListData() {
		if (dealsShopListData == null) {
			List<SynchFlowerVO> list = new ArrayList<SynchFlowerVO>();
			for (String pkorg : Common.tradorglist) {
				list.add(Common.local.get(pkorg));
			}

			ShopListData listData = new ShopListData();
			for (SynchFlowerVO flowerTempVO : list) {
				final ShopData data = getShopData(flowerTempVO);
				listData.addShopData(data);
			}

			dealsShopListData = listData;
		}
		return dealsShopListData;
	}

	public static void fireAddDealsShopListChange(String pk) {
		getDealsShopListData().addShopData(getShopData(pk));
	}

	// 聊天组
	private static ShopListData talkShopList = null;

	/**
	 * Built once, in the order of Common.chatorglist; later changes come through
	 * fireAddTalkShopListChange and fireReduceTalkShopListChange.
	 */
	public static ShopListData getTalkShopListData() {
		if (talkShopList == null) {
			List<SynchFlowerVO> list = new ArrayList<SynchFlowerVO>();
			for (String pkorg : Common.chatorglist) {
				list.add(Common.local.get(pkorg));
			}

			ShopListData listData = new ShopListData();
			for (SynchFlowerVO flowerTempVO : list) {
				final ShopData data = getShopData(flowerTempVO);
				listData.addShopData(data);
			}

			talkShopList = listData;
		}
		return talkShopList;
	}

	/**
	 * Returns false when the org is already in the chat list.
	 */
	public static boolean fireAddTalkShopListChange(String pk) {
		return getTalkShopListData().addShopData(getShopData(pk));
	}

	public static void fireReduceTalkShopListChange(String pk) {
		getTalkShopListData().removeShopData(getShopData(pk));
	}

	/**
	 * 默认分组
	 */

	private static Map<String, ShopListData> addressShopList = null;

	/**
	 * The first request for a region registers a type-5 message listener, queries the region's
	 * orgs and blocks until the reply handler stores an entry for this region. Later calls return
	 * the stored value at once.
	 */
	public static ShopListData getAddressShopListData(final String pkregion) {
		if (addressShopList == null) {
			addressShopList = new HashMap<String, ShopListData>();
		}

		if (!addressShopList.containsKey(pkregion)) {
			synchronized (lock1) {
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					@Override
					public void handler(short type, Object... obj) {
						// obj[0] carries the region PK of the reply and obj[1] carries its org
						// map. The handler sets setRemove(false) for replies to other regions and
						// setRemove(true) for its own.
						String region = (String) obj[0];
						if (!pkregion.equals(region)) {
							this.setRemove(false);
							return;
						} else {
							this.setRemove(true);
						}

						@SuppressWarnings("unchecked")
						Map<String, SynchFlowerVO> map = (Map<String, SynchFlowerVO>) obj[1];

						if (map != null && !map.isEmpty()) {
							ShopListData shopList = new ShopListData();
							for (Map.Entry<String, SynchFlowerVO> entry : map
									.entrySet()) {

								ShopData data = getShopData(entry.getValue());

								shopList.addShopData(data);
							}
							addressShopList.put(pkregion, shopList);
						} else {
							// An empty or null map stores null, which still ends the wait below.
							// The caller then gets null, not an empty list.
							addressShopList.put(pkregion, null);
						}

						synchronized (lock1) {
							lock1.notifyAll();
						}
					}

					@Override
					public short getType() {
						return 5;
					}
				});

				RegionAction.queryLineOrgByPkArea(pkregion);

				try {
					// Every region handler notifies the same lock1, so the loop waits again until
					// this region's key is present.
					while (!addressShopList.containsKey(pkregion)) {
						lock1.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		return addressShopList.get(pkregion);
	}

	/**
	 * 常用分组
	 */
	private static ShopListData commonGroupShopList = null;

	/**
	 * Rewrites the shared Common.local in the order own org, then orgs listed under
	 * UserOrgArgs.WANTYPE, then the rest. It then builds the list from that map and skips orgs in
	 * Common.systemorg.
	 */
	static ShopListData getCommonGroupShopListData() {
		if (commonGroupShopList == null) {
			// 跳转自己排第一的顺序
			Map<String, SynchFlowerVO> allMapTemp = new HashMap<String, SynchFlowerVO>();
			allMapTemp.putAll(Common.local);
			Common.local.clear();
			Common.local.put(Common.orginfor.getPk_org(),
					allMapTemp.get(Common.orginfor.getPk_org()));
			allMapTemp.remove(Common.orginfor.getPk_org());
			Map<String, String> wanMap = Common.adminMap
					.get(UserOrgArgs.WANTYPE);
			if (wanMap != null) {
				for (Map.Entry<String, String> entry : wanMap.entrySet()) {
					String pkorg = entry.getKey();
					final SynchFlowerVO flowerVo = allMapTemp.get(pkorg);
					if (flowerVo != null) {
						allMapTemp.remove(pkorg);
						Common.local.put(pkorg, flowerVo);
					}
				}
			}
			Common.local.putAll(allMapTemp);
			// 跳转自己排第一的顺序

			Map<String, SynchFlowerVO> map = Common.local;

			ShopListData listData = new ShopListData();

			for (Map.Entry<String, SynchFlowerVO> entry : map.entrySet()) {
				if (!Common.systemorg.contains(entry.getKey())) {
					ShopData data = getShopData(entry.getValue());

					listData.addShopData(data);
				}
			}

			commonGroupShopList = listData;
		}
		return commonGroupShopList;
	}

	/**
	 * 常用分组 交易组
	 */
	private static ShopListData tradeGroupShopList = null;

	/**
	 * Same reordering of Common.local as the common group but keyed by UserOrgArgs.TRADTYPE. Both
	 * methods rewrite Common.local, so whichever runs later decides the order the map is left in.
	 */
	static ShopListData gettradeGroupShopListData() {
		if (tradeGroupShopList == null) {
			// 跳转自己排第一的顺序
			Map<String, SynchFlowerVO> allMapTemp = new HashMap<String, SynchFlowerVO>();
			allMapTemp.putAll(Common.local);
			Common.local.clear();
			Common.local.put(Common.orginfor.getPk_org(),
					allMapTemp.get(Common.orginfor.getPk_org()));
			allMapTemp.remove(Common.orginfor.getPk_org());
			Map<String, String> wanMap = Common.adminMap
					.get(UserOrgArgs.TRADTYPE);
			if (wanMap != null) {
				for (Map.Entry<String, String> entry : wanMap.entrySet()) {
					String pkorg = entry.getKey();
					final SynchFlowerVO flowerVo = allMapTemp.get(pkorg);
					if (flowerVo != null) {
						allMapTemp.remove(pkorg);
						Common.local.put(pkorg, flowerVo);
					}
				}
			}
			Common.local.putAll(allMapTemp);
			// 跳转自己排第一的顺序

			Map<String, SynchFlowerVO> map = Common.local;

			ShopListData listData = new ShopListData();

			for (Map.Entry<String, SynchFlowerVO> entry : map.entrySet()) {
				if (!Common.systemorg.contains(entry.getKey())) {
					ShopData data = getShopData(entry.getValue());

					listData.addShopData(data);
				}
			}

			tradeGroupShopList = listData;
		}
		return tradeGroupShopList;
	}

	/**
	 * 地址簿
	 */

	
	private static ShopListData adressGroupShopList = null;

	/**
	 * The empty list is assigned before the request is sent, and the type-6 handler fills that
	 * same instance. The method waits once on lock2 for the handler's notifyAll after
	 * GroupAction.groupMsgByPK.
	 */
	static ShopListData getAddressGroupShopListData() {
		if (adressGroupShopList == null) {

			adressGroupShopList = new ShopListData();

			synchronized (lock2) {
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {

					@Override
					public short getType() {
						return 6;
					}

					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void handler(short type, Object... obj) {
						// The reply map's key "1" holds the list of org PKs; orgs in
						// Common.systemorg are skipped.
						final Map addressmap = (Map) obj[0];
						List<String> hechengshi = (List<String>) addressmap
								.get("1");
						new ShopListData();
						for (String string : hechengshi) {
							if (!Common.systemorg.contains(string)) {
								ShopData data = getShopData(Common.local
										.get(string));
								adressGroupShopList.addShopData(data);
							}

						}
						synchronized (lock2) {
							lock2.notifyAll();
						}

					}
				});
				GroupAction.groupMsgByPK(Common.orginfor.getPkProvince());
				try {
					lock2.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return adressGroupShopList;
	}

	/**
	 * 我的电商
	 */
	private static List<UserBean> myGroupShopList = null;

	/**
	 * Returns the Common.loginalluser list itself rather than a ShopListData, so there are no
	 * counts or events here.
	 */
	public static List<UserBean> getMyGroupShopListData() {
		if (myGroupShopList == null) {
			myGroupShopList = Common.loginalluser;
		}
		return myGroupShopList;
	}

	/**
	 * 常用电商
	 */
	private static ShopListData oftenGroupShopList = null;

	public static ShopListData getoftenGroupShopListData() {
		if (oftenGroupShopList == null) {
			ShopListData listData = new ShopListData();
			// Walks Common.getUsedorglist() from last to first, so [A, B, C] is listed as C, B, A.
			// Orgs missing from the local map are skipped.
			int size = Common.getUsedorglist().size() - 1;
			for (int i = size; i >= 0; i--) {
				if (Common.getLocal().get(Common.getUsedorglist().get(i)) != null) {
					final ShopData data = getShopData(Common.getLocal().get(
							Common.getUsedorglist().get(i)));
					listData.addShopData(data);
				}
			}
			oftenGroupShopList = listData;
		}
		return oftenGroupShopList;
	}

	/**
	 * 联盟电商
	 */
	private static ShopListData lianMengGroupShopList = null;

	/**
	 * Built once from Common.getLianMengList(), skipping PKs that have no entry in Common.local;
	 * the Huapu, core and proxy groups below follow the same pattern.
	 */
	static ShopListData getLianMengGroupShopList() {
		if (lianMengGroupShopList == null) {
			ShopListData listData = new ShopListData();
			for (String pkOrg : Common.getLianMengList()) {
				SynchFlowerVO svo = Common.local.get(pkOrg);
				if (svo != null) {
					ShopData data = getShopData(svo);
					listData.addShopData(data);
				}
			}
			lianMengGroupShopList = listData;
		}
		return lianMengGroupShopList;
	}

	/**
	 * 华埔系电商
	 */
	private static ShopListData huapuGroupShopList = null;

	/**
	 * Source order is Common.getHuapuList().
	 */
	static ShopListData getHuapuGroupShopList() {
		if (huapuGroupShopList == null) {
			ShopListData listData = new ShopListData();
			for (String pkOrg : Common.getHuapuList()) {
				SynchFlowerVO svo = Common.local.get(pkOrg);
				if (svo != null) {
					ShopData data = getShopData(svo);
					listData.addShopData(data);
				}
			}
			huapuGroupShopList = listData;
		}
		return huapuGroupShopList;
	}

	/**
	 * 核心电商
	 */
	private static ShopListData coreGroupShopList = null;

	/**
	 * Source order is Common.bossList.
	 */
	static ShopListData getCoreGroupShopList() {
		if (coreGroupShopList == null) {
			ShopListData listData = new ShopListData();
			for (String pkOrg : Common.bossList) {
				SynchFlowerVO svo = Common.local.get(pkOrg);
				if (svo != null) {
					ShopData data = getShopData(svo);
					listData.addShopData(data);
				}
			}
			coreGroupShopList = listData;
		}
		return coreGroupShopList;
	}

	/**
	 * 代理商电商
	 */
	private static ShopListData proxyGroupShopList = null;

	/**
	 * Source order is Common.getProxyList().
	 */
	static ShopListData getProxyGroupShopList() {
		if (proxyGroupShopList == null) {
			ShopListData listData = new ShopListData();
			for (String pkOrg : Common.getProxyList()) {
				SynchFlowerVO svo = Common.local.get(pkOrg);
				if (svo != null) {
					ShopData data = getShopData(svo);
					listData.addShopData(data);
				}
			}
			proxyGroupShopList = listData;
		}
		return proxyGroupShopList;
	}
}

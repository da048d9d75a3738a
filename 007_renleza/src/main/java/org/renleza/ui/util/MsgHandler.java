/*
 * A static message bus that delivers results of server queries to UI code. Each query method wraps
 * fire with one short type code, and fire passes the arguments as a varargs array to every
 * registered MsgListener whose type matches. Listeners are one-shot by default and are dropped
 * after their first matching call; setRemove(false) keeps one registered.
 */
package org.renleza.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.renleza.bean.AdvertiseVo;
import org.renleza.bean.NotesVo;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;

public class MsgHandler {
	/**
	 * Codes run from 1 to 16, so a listener left at its default type 0 matches none of them.
	 */
	public final static short MSG_COUNT_REGION = 1;
	public final static short MSG_TYPE_LOGIN = 2;
	public static final short MSG_QUERYORG_BYORG = 3;
	public final static short MSG_QUERYUSER_BYORG = 4;
	public static final short MSG_QUERYORG_BYAREA = 5;
	public static final short MSG_QUERYANN_BYPRO = 6;
	public final static short MSG_QUERYANN_GROUP = 7;
	public static final short MSG_QUERYORG_BYEMAIL = 8;
	public static final short MSG_DISCONNECT = 9;
	public static final short MSG_RECLOGIN = 10;
	public static final short MSG_LIKEORG = 11;
	public static final short MSG_SYSTEMDATE = 12;
	public static final short MSG_QUERY_BANED = 13;
	public static final short MSG_QUERYANN_TRADGP = 14;
	public static final short MSG_QUERY_SIGNORG = 15;
	public static final short MSG_QUERY_NOTES = 16;

	/**
	 * Shared by all callers; every access locks this list itself.
	 */
	private static List<MsgListener> listeners = new ArrayList<MsgListener>();

	public abstract static class MsgListener {
		/**
		 * Read by fire under the list lock but may be set from another thread; volatile makes the
		 * change visible there.
		 */
		private volatile boolean remove = true;
		private short type = 0;

		/**
		 * Receives the code it matched and the arguments in the order the matching query method
		 * passed them.
		 */
		public abstract void handler(short type, Object... obj);

		public boolean isRemove() {
			return remove;
		}

		public void setRemove(boolean remove) {
			this.remove = remove;
		}

		public short getType() {
			return type;
		}

		public void setType(short type) {
			this.type = type;
		}
	};

	/**
	 * Duplicates are rejected through contains, which compares with equals, so the same instance
	 * is never registered twice.
	 */
	public static void addMsgListener(MsgListener l) {
		synchronized (listeners) {
			if (l != null && !listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	public static void removeMsgListener(MsgListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * Handlers run on the calling thread while the list lock is held, so other threads cannot add
	 * or remove listeners until every handler returns. Example: two MSG_DISCONNECT listeners, one
	 * left one-shot and one with setRemove(false), both run, and only the first is removed.
	 */
	protected static void fire(short type, Object... obj) {
		synchronized (listeners) {
			Iterator<MsgListener> it = listeners.iterator();
			while (it.hasNext()) {
				MsgListener l = it.next();
				if (l.getType() == type) {
					l.handler(type, obj);
					// 一次性监听器处理后移除
					if (l.isRemove()) {
						it.remove();
					}
				}
			}
		}
	}

	public static void queryCountRegion(Map<Integer, Integer> count) {
		fire(MSG_COUNT_REGION, count);
	}

	public static void queryUserNameInfor(UserBean userBean, OrgBean messageorg) {
		fire(MSG_TYPE_LOGIN, userBean, messageorg);
	}

	public static void queryOrgByPkorg(String area, final OrgBean resultOrgBean) {
		fire(MSG_QUERYORG_BYORG, area, resultOrgBean);
	}

	public static void queryUserByPkog(String pk_org, List<UserBean> resultList,
			OrgBean resultOrgBean) {
		fire(MSG_QUERYUSER_BYORG, pk_org, resultList, resultOrgBean);
	}

	public static void queryOrgByPkArea(String pk_area, Map<String, SynchFlowerVO> resultMsg) {
		fire(MSG_QUERYORG_BYAREA, pk_area, resultMsg);
	}

	public static void queryAnnByPkProvince(List<String> list1, String annMsg) {
		fire(MSG_QUERYANN_BYPRO, list1, annMsg);
	}

	public static void queryAnnounce(String annMsg) {
		fire(MSG_QUERYANN_GROUP, annMsg);
	}

	public static void queryTradAnnounce(String annMsg) {
		fire(MSG_QUERYANN_TRADGP, annMsg);
	}

	public static void queryOrgByUsername(Map resultOrgByUsername) {
		fire(MSG_QUERYORG_BYEMAIL, resultOrgByUsername);
	}

	public static void processDisconnect() {
		// The empty string is the only argument, so handlers receive an array of length one.
		fire(MSG_DISCONNECT, "");

	}

	public static void processReclogin() {
		fire(MSG_RECLOGIN, "");

	}

	public static void QueryLikeOrg(Map<String, SynchFlowerVO> resultlikeOrg) {
		fire(MSG_LIKEORG, resultlikeOrg);

	}

	public static void QuerySystemDate(String systemDate) {
		fire(MSG_SYSTEMDATE, systemDate);
	}

	public static void QueryBanedOrg(int region,
			Map<String, Object> resultBanedOrg) {
		fire(MSG_QUERY_BANED, region, resultBanedOrg);

	}

	public static void querySignOrg(Map<String, List<String>> signListOrg) {
		fire(MSG_QUERY_SIGNORG, signListOrg);
	}

	public static void queryNotes(List<NotesVo> notes,
			List<AdvertiseVo> advertises) {
		fire(MSG_QUERY_NOTES, notes, advertises);

	}
}

/*
 * Caches one shop's org record, user list and online flag. On first access it fetches the org bean
 * and the users by sending a query and blocking until a MsgHandler listener receives the reply for
 * this orgPK. Online changes arrive through a class-wide OrgOnlineListen, which finds the shop in
 * ShopListData and calls setOnline; that call notifies the ShopOnlineChangeListeners. Messages
 * passed to firereceiveMsg are buffered while no ReceiveUserMsgListener exists and are replayed
 * when one is added.
 */
package org.renleza.ui.data;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.LineDataVO;
import org.renleza.bean.MessageVO;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.control.get.ProcessOrgLineExit;
import org.renleza.control.send.OrgAction;
import org.renleza.control.send.UserAction;
import org.renleza.ui.itf.OrgOnlineListen;
import org.renleza.ui.util.MsgHandler;

/***
 * 门店数据.
 */
public class ShopData {

	public static interface ShopOnlineChangeListener {
		
		public void onlineChange(OnlineChangeEvent e);
	}
	
	public class OnlineChangeEvent {
		private ShopData source;

		public OnlineChangeEvent(ShopData source) {
			super();
			this.source = source;
		}

		public ShopData getSource() {
			return source;
		}
	}
	
	private List<ShopOnlineChangeListener> listeners = new ArrayList<ShopOnlineChangeListener>();
	
	/**
	 * Ignores null and any listener already present, so each listener is called once per change.
	 */
	public void addOnlineChangeListener(ShopOnlineChangeListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
	protected void fireOnlineChange() {
		for (ShopOnlineChangeListener l : listeners) {
			l.onlineChange(new OnlineChangeEvent(this));
		}
	}  
	
	private List<ReceiveUserMsgListener> receivelisteners = new ArrayList<ShopData.ReceiveUserMsgListener>();// 渠道信息接收到信息监听：  门店  -用户

	public class ReceiveUserMsgEvent {
		private ShopData source;
		private MessageVO msg;
		public ReceiveUserMsgEvent(ShopData source, MessageVO msg) {
			super();
			this.source = source;
			this.msg = msg;
		}
		public ShopData getSource() {
			return source;
		}
		public MessageVO getMsg() {
			return msg;
		}
	}
	
	/**
	 * With no listener the message is only stored in initMsgList; with listeners it is delivered
	 * at once. Because this method and addReceiveMsgListener are both synchronized on this object,
	 * buffering and replay cannot interleave.
	 */
	public synchronized void firereceiveMsg(MessageVO msg) {
		if (receivelisteners.isEmpty()) {
			if (initMsgList == null) initMsgList = new ArrayList<MessageVO>();
			initMsgList.add(msg);
		}
		for (ReceiveUserMsgListener l : receivelisteners) {
			l.receiveMsg(new ReceiveUserMsgEvent(this,msg));
		}
	}
	
	public static interface ReceiveUserMsgListener  {
		public void receiveMsg(ReceiveUserMsgEvent event);
	}
	
	/**
	 * Adding a listener replays every buffered message through firereceiveMsg, which now delivers
	 * instead of buffering, and then clears the buffer.
	 */
	public synchronized void addReceiveMsgListener(ReceiveUserMsgListener l) {
		if (l != null && !receivelisteners.contains(l))  receivelisteners.add(l);
		if(!receivelisteners.isEmpty()) {
			if (initMsgList == null) return ;
			for (MessageVO e : initMsgList) {
				firereceiveMsg(e);
			}
			initMsgList = null;
		}
	}
	
	
	private Object lockorg = new Object();
	private Object lockuser = new Object();
	
	private boolean isInit = false;		
	private boolean isInitUser = false;	
	private boolean online = false;

	private String orgPK = null;
	private SynchFlowerVO flowerVO = null;
	private OrgBean orgBean = null;
	private List<UserBean> userBeanList = null;
	private Exception exception = null;
	
	private List<MessageVO> initMsgList = null ;
	
	public String getOrgPK() {
		return orgPK;
	}
	public void setOrgPK(String orgPK) {
		this.orgPK = orgPK;
	}
	public SynchFlowerVO getFlowerVO() {
		return flowerVO;
	}
	public void setFlowerVO(SynchFlowerVO flowerVO) {
		this.flowerVO = flowerVO;
	}
	public OrgBean getOrgBean() {
		lazyInitData();
		return orgBean;
	}
	public void setOrgBean(OrgBean orgBean) {
		this.orgBean = orgBean;
	}
	public boolean isInit() {
		return isInit;
	}
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
	public boolean isOnline() {
		return online;
	}
	/**
	 * Fires only on a real change: false to true notifies the listeners, while setting the value
	 * it already holds does nothing.
	 */
	public void setOnline(boolean online) {
		if (online == this.online) {
			return;
		}
		this.online = online;
		fireOnlineChange();
	}
	public boolean isInitUser() {
		return isInitUser;
	}
	public void setInitUser(boolean isInitUser) {
		this.isInitUser = isInitUser;
	}
	public List<UserBean> getUserBeanList() {
		lazyInitUserBean();
		return userBeanList;
	}
	public void setUserBeanList(List<UserBean> userBeanList) {
		this.userBeanList = userBeanList;
	}
	public synchronized Exception getException() {
		return exception;
	}
	public synchronized void setException(Exception exception) {
		this.exception = exception;
	}
	
	/**
	 * Blocks the caller until the reply for this orgPK arrives; once isInit is true, later calls
	 * return at once.
	 */
	public void lazyInitData() {
		if(!isInit()) {
			synchronized (lockorg) {
				MsgHandler.addMsgListener(new MsgHandler.MsgListener(){
					public short getType() {
						return 3;
					}
					public void handler(short type, Object... obj) {
						String pkorg = (String) obj[0];
						// Replies for other orgs call setRemove(false) and return without changing
						// state or waking the waiting caller.
						if (!pkorg.equals(getOrgPK())) {
							setRemove(false);
							return;
						}
						setRemove(true);
						try {//(旗舰店pk; orgbean)
							if (obj[1] == null) {
								setException(new RuntimeException("花店不存在"));
							} else {
								OrgBean orgBean = (OrgBean) obj[1];
								setOrgBean(orgBean);
								// Assigned directly rather than through setOnline, so no
								// online-change listeners run here.
								online = Common.orgstatus.contains(orgPK);
							}
							// Set even when the shop is missing, so a failed lookup is not
							// retried; the stored orgBean stays unchanged and the error is
							// available from getException.
							isInit = true;	
						} finally {
							// Notifying inside finally wakes the waiting caller even if storing
							// the result throws.
							synchronized (lockorg) {
								lockorg.notifyAll();
							}
						}
					}
				});
				OrgAction.queryOrgByPkorg(getOrgPK());
				try {
					// The caller holds lockorg from registering the listener until wait() releases
					// it, so a handler on another thread cannot notify before the wait begins.
					lockorg.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	public void lazyInitUserBean() {
		if(!isInitUser()) {
			synchronized (lockuser) {
				MsgHandler.addMsgListener(new MsgHandler.MsgListener(){
					public short getType() {
						return 4;
					}
					public void handler(short type, Object... obj) {
						String pkorg = (String) obj[0];
						if (!pkorg.equals(getOrgPK())) {
							setRemove(false);
							return;
						}
						try {
							setRemove(true);
							// The list and the org bean must both be present; if either is
							// missing, only the exception is recorded.
							if (obj[1] == null || obj[2] == null) {
								setException(new RuntimeException("花店不存在"));
							} else {
								setUserBeanList((List<UserBean>) obj[1]);
								setOrgBean((OrgBean) obj[2]);
								setInitUser(true);
							}
							// Setting both flags means a later getOrgBean call skips its own
							// query, even after a failed lookup.
							isInit = true;
							isInitUser = true;
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							synchronized (lockuser) {
								lockuser.notifyAll();
							}
						}

					}
				});
				UserAction.queryUserByPkorg(getOrgPK());
				try {
					lockuser.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	static {
		// Runs once when the class loads, so a single online listener serves every ShopData.
		init();
	}
	
	private static void init() {
		ProcessOrgLineExit.addOrgOnlineListen(new OrgOnlineListen(){
			public void handler(LineDataVO linevo) {
				String pkOrg = linevo.getPkorg();
				// Only shops already known to ShopListData are updated; events for other orgs are
				// dropped.
				if(ShopListData.containsShopData(pkOrg)) {
					ShopData data = ShopListData.getShopData(pkOrg);
					data.setOnline(linevo.isType());
				}
			}
		});
	}
	
}

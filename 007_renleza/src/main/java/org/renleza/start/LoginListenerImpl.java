/*
 * Handles the login window's request: it hides the login window, shows a waiting window, registers
 * a listener for the login-done message and starts the blocking login on its own thread. When the
 * message arrives, loginSuccess runs on the event thread, saves the account, builds and shows the
 * main window, and then starts what needs a logged-in user: status broadcast, tray, visitor and
 * web message listeners, replay of offline messages, notes, the optional startHuaxun, the exit
 * hook and the password-change task. If the login thread throws, the listener is removed and the
 * login window returns with the error.
 */
package org.renleza.start;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.renleza.bean.MessageVO;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.get.ProcessOrgLineExit;
import org.renleza.control.get.UserControl;
import org.renleza.control.send.MessageHandlerUtil;
import org.renleza.control.send.UserAction;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.ChatTray;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.LoginFrame.LoginEvent;
import org.renleza.ui.MainFrame;
import org.renleza.ui.WaitingFrame;
import org.renleza.ui.compon.ChangePasswordDialog;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.kefutong.KeFuTongFrame;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.HuaxunUtils;
import org.renleza.util.XmlUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录窗口的登录处理：连接服务器登录，登录完成后打开主窗口
 */
public class LoginListenerImpl implements LoginFrame.LoginListener {

	private static Logger logger = LoggerFactory.getLogger(LoginListenerImpl.class);

	/** 退出时的处理只注册一次 */
	private static boolean exitHookAdded = false;

	/** 为true时不处理登录事件（被迫下线后重开登录窗口，跳过自动登录） */
	boolean skipLogin = false;

	@Override
	public void loginHandler(LoginEvent event) {
		// skipLogin is true only while StarClient attaches this listener after a forced logout, so
		// a saved auto-login does not fire at that moment.
		if (!skipLogin)
			login(event, false);
	}

	/**
	 * 登录管理平台：与登录相同，登录完成后启动管理平台
	 */
	@Override
	public void loginGLPTHandler(LoginEvent event) {
		// Ignores skipLogin, so the management-platform login always runs.
		login(event, true);
	}

	private void login(final LoginEvent event, final boolean glpt) {
		// 界面上的帐号为@形式，服务器上的用户名为%形式
		final String user = event.getAccount().replace("@", "%");
		final String pass = event.getPassword();
		final LoginFrame loginFrame = event.getFrame();
		// The waiting window shows the account as typed, in @ form.
		final WaitingFrame waitingFrame = new WaitingFrame(event.getAccount());
		waitingFrame.setVisible(true);
		loginFrame.setVisible(false);

		// 登录回调完成（initData之后）时收到MSG_TYPE_LOGIN：obj[0]为UserBean，obj[1]为OrgBean
		final MsgHandler.MsgListener listener = new MsgHandler.MsgListener() {
			@Override
			public void handler(short type, final Object... obj) {
				// Whatever thread delivers the message, the window work runs on the Swing event
				// thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						loginSuccess(event, user, pass, waitingFrame, (UserBean) obj[0], (OrgBean) obj[1], glpt);
					}
				});
			}
		};
		// The listener is registered before the login thread starts, so a login that finishes at
		// once cannot send its message before anyone listens.
		listener.setType(MsgHandler.MSG_TYPE_LOGIN);
		MsgHandler.addMsgListener(listener);

		// 登录会阻塞并重试，不能在界面线程中进行
		Thread thread = new Thread("login") {
			@Override
			public void run() {
				try {
					UserControl.startLogin(user, pass, 0);
				} catch (final RuntimeException e) {
					logger.error(e.getMessage(), e);
					// Removing the listener keeps a later attempt's success from also running this
					// failed attempt's handler.
					MsgHandler.removeMsgListener(listener);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							waitingFrame.dispose();
							// The exception's message is the text the user sees.
							MsgFramePane.showMessageDialog(null, e.getMessage());
							loginFrame.setVisible(true);
						}
					});
				}
			}
		};
		thread.start();
	}

	private void loginSuccess(LoginEvent event, String user, String pass, WaitingFrame waitingFrame,
			UserBean userinfor, OrgBean orginfor, boolean glpt) {
		// 保存帐号
		boolean remember = event.isRememberPassword();
		// The server-form user name (% in place of @) is stored; without remember the password is
		// saved as an empty string, and both flags are stored as "1" or "0".
		XmlUtil.getInstance().saveUser(user, remember ? pass : "", remember ? "1" : "0",
				event.isAutonlogin() ? "1" : "0");
		waitingFrame.dispose();
		event.getFrame().dispose();

		// 主窗口的构造要读Common.userinfor，只能在登录完成后创建
		MainFrame mainFrame = MainFrame.getMainFrame();
		mainFrame.setUserLogo(orginfor.getLogo_path());
		mainFrame.setUserName(orginfor.getShop_name() + "(" + userinfor.getReal_name() + ")");
		mainFrame.setUserSign(orginfor.getShop_signature());
		MsgType status = event.getLoginstatus();
		mainFrame.setUserStatus(status);
		// 上线的状态也要告诉交易过、聊过天的花店
		UserAction.modifyUserStatus(user, status);
		mainFrame.setVisible(true);
		ChatTray.initTray();
		ProcessOrgLineExit.initLineOrg();

		// 花讯通的访客与网页消息
		KeFuTongFrame keFuTong = KeFuTongFrame.getFrame();
		MyouChatMessageListener.addVisitorMessageListen(keFuTong);
		MyouChatMessageListener.addWebMessageListen(keFuTong);

		// 离线消息
		replayLeaveMessages();

		// 便签与广告：取回上次保存的便签
		UserAction.queryNotes();

		if (LocalPreferences.getLocalPreferences().getBoolean(LocalPreferences.START_HUAXUN)) {
			HuaxunUtils.startHuaxun();
		}
		// A second login in the same JVM, after a forced logout, would otherwise add another hook
		// and send the exit twice.
		if (!exitHookAdded) {
			exitHookAdded = true;
			Runtime.getRuntime().addShutdownHook(new Thread("userExit") {
				@Override
				public void run() {
					UserAction.userExit();
					// 断开连接：排队的退出通知和便签写出之后JVM才结束
					ClientXmppChat client = ClientXmppChat.getClientXmppChat();
					// Disconnects only when the client reports a valid connection.
					if (client.isValid())
						client.xmpConnection.disconnect();
				}
			});
		}
		ChangePasswordDialog.changePasswordTaskStart();
		// The management platform opens last, once the main window and the services above are
		// running.
		if (glpt) {
			mainFrame.startupGLPT();
		}
	}

	/**
	 * 把登录时取回的离线消息交给聊天窗口
	 */
	private static void replayLeaveMessages() {
		// Works on a copy and empties the shared list first, so each stored offline message is
		// replayed only once even if this runs again.
		List<MessageVO> list = new ArrayList<MessageVO>(Common.listMsg);
		Common.listMsg.clear();
		for (MessageVO mvo : list) {
			// Each message is marked as offline before it is fired.
			mvo.setLeaveMsg(true);
			// The shop name comes from the local shop map when the sender's org is in it;
			// otherwise the message keeps the name it came with.
			SynchFlowerVO org = Common.local.get(mvo.getPkorg());
			if (org != null) {
				mvo.setShopname(org.getShopname());
			}
			MyouChatMessageListener.fire(mvo);
		}
	}

	/**
	 * 断线后静默重新登录，不重建界面
	 */
	public static void huaxunLogin() {
		try {
			// Reuses the user name and password kept from the earlier login.
			UserControl.startLogin(Common.userinfor.getUsername(), ClientXmppChat.passWords, 0);
			// These follow-up calls run only when startLogin returns without throwing.
			MsgHandler.processReclogin();
			MessageHandlerUtil.handlerFailMessage();
		} catch (RuntimeException e) {
			// Failures are only logged; no window is shown.
			logger.error(e.getMessage(), e);
		}
	}
}

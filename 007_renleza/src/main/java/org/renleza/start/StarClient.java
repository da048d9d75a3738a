/*
 * Opens the login window on the Swing event thread, after disposing the main window and other
 * windows of an earlier session. A null args marks a reopen after a forced logout: skipLogin is
 * true only while the listener is attached, so a saved auto-login does not fire then, and later
 * logins from the window still work.
 */
package org.renleza.start;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.renleza.ui.LoginFrame;
import org.renleza.ui.MainFrame;
import org.renleza.ui.util.UIUtil;

/**
 * 花讯客户端启动类：打开登录窗口
 */
public class StarClient {

	/**
	 * 打开登录窗口。被迫下线后会再次调用（参数为null），先关闭原有窗口。
	 */
	public static void main(final String[] args) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				// 关闭上一次登录的窗口和托盘
				MainFrame.disposeMainFrame();
				UIUtil.disposeWindow();
				LoginFrame loginFrame = new LoginFrame();
				// 已保存的帐号勾选了自动登录时，这里会立即登录；被迫下线后重开（参数为null）时不自动登录
				LoginListenerImpl listener = new LoginListenerImpl();
				listener.skipLogin = args == null;
				loginFrame.addLoginListener(listener);
				listener.skipLogin = false;
				loginFrame.setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			start.run();
		} else {
			// 被迫下线时调用方随后弹出提示框：旧窗口要在返回之前关闭，不能关掉提示框
			try {
				SwingUtilities.invokeAndWait(start);
			} catch (InterruptedException | InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

package org.renleza.start;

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
	public static void main(String[] args) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				// 关闭上一次登录的窗口和托盘
				MainFrame.disposeMainFrame();
				UIUtil.disposeWindow();
				LoginFrame loginFrame = new LoginFrame();
				// 已保存的帐号勾选了自动登录时，这里会立即登录
				loginFrame.addLoginListener(new LoginListenerImpl());
				loginFrame.setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			start.run();
		} else {
			SwingUtilities.invokeLater(start);
		}
	}
}

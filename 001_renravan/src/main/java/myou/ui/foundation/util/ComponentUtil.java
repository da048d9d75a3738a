/*
 * Shows modal message and yes/no boxes centred on the screen, since no parent is passed; both
 * block until the box is closed.
 */
package myou.ui.foundation.util;

import javax.swing.JOptionPane;

/**
 * 提示框
 */
public class ComponentUtil {

	public static void show_MSG_DLG(String msg) {
		JOptionPane.showMessageDialog(null, msg, "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @return JOptionPane.OK_OPTION (YES) or another option
	 */
	public static int show_YESNO_DLG(String msg) {
		// YES_OPTION equals OK_OPTION (0); closing the box returns CLOSED_OPTION (-1).
		return JOptionPane.showConfirmDialog(null, msg, "提示", JOptionPane.YES_NO_OPTION);
	}
}

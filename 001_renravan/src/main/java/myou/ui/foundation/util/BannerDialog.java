/*
 * Runs a task off the event thread while a modal, undecorated banner blocks input. Opening the
 * banner starts a worker thread, and the worker closes the banner, which releases the caller
 * blocked in setVisible. The result or the failure crosses threads through a two-slot array.
 */
package myou.ui.foundation.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.renravan.itf.foundation.RunnableWithReturn;

/**
 * Runs a task while a modal "please wait" banner blocks its window.
 */
public class BannerDialog {

	/**
	 * Runs the task on its own thread and returns its result once it ends. A task that fails has
	 * its message shown, and its exception is thrown on to the caller.
	 */
	public static Object process(final RunnableWithReturn task, Component owner) {
		// A null owner gives an ownerless banner centred on the screen.
		Window window = owner instanceof Window ? (Window) owner
				: owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		final JDialog banner = new JDialog(window, ModalityType.APPLICATION_MODAL);
		JLabel text = new JLabel("正在处理，请稍候...");
		text.setFont(new Font("宋体", Font.PLAIN, 14));
		text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(15, 30, 15, 30)));
		banner.setUndecorated(true);
		banner.add(text);
		banner.pack();
		banner.setLocationRelativeTo(window);
		// Slot 0 holds the result and slot 1 a RuntimeException; a null result is returned as
		// null.
		final Object[] outcome = new Object[2];
		// The task starts once the banner is up, so its end always finds a banner to close.
		banner.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Runs off the event thread, so the banner keeps painting while the task runs.
				new Thread("BannerDialog") {
					public void run() {
						try {
							outcome[0] = task.run();
						} catch (RuntimeException ex) {
							outcome[1] = ex;
						} finally {
							// Disposing on the event thread ends the modal loop. Being in finally,
							// it also closes the banner when the task fails.
							SwingUtilities.invokeLater(banner::dispose);
						}
					}
				}.start();
			}
		});
		banner.setVisible(true);
		if (outcome[1] != null) {
			RuntimeException ex = (RuntimeException) outcome[1];
			ComponentUtil.show_MSG_DLG(ex.getMessage());
			throw ex;
		}
		return outcome[0];
	}
}

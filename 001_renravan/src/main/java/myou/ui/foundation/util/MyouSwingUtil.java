/*
 * Adds to the inherited label helpers the pieces the order screens need: a reflective remote call
 * run under BannerDialog's busy banner, check-box rows for CustomComponentCard, icon buttons,
 * browser links, and a dialog that is packed and centred before it opens.
 */
package myou.ui.foundation.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import com.renravan.itf.foundation.RunnableWithReturn;

import myou.ui.foundation.beans.my.CustomCheckBox;
import myou.ui.foundation.beans.my.CustomDialog;
import myou.util.ImageReadUtil;
import renravan.util.ButtonUtil;

/**
 * myou.util.MyouSwingUtil (getSongLabel, getGraphics2D) plus the helpers of the order screens.
 */
public class MyouSwingUtil extends myou.util.MyouSwingUtil {

	/**
	 * Calls the named method of the remote object with the arguments under a busy banner (the
	 * first method of that name and argument count). A remote error is shown and thrown on.
	 */
	public static Object process(final String method, final Object[] args, final Object remoteService,
			Component parent) {
		return BannerDialog.process(new RunnableWithReturn() {
			public Object run() {
				// Overloads are told apart only by argument count, and args must not be null: a
				// method without parameters needs an empty array.
				for (Method m : remoteService.getClass().getMethods()) {
					if (m.getName().equals(method) && m.getParameterCount() == args.length) {
						try {
							// For a RemoteObjectUtil proxy, the server's refusal arrives here
							// wrapped in InvocationTargetException, since Method.invoke wraps
							// whatever the proxy throws.
							return m.invoke(remoteService, args);
						} catch (InvocationTargetException e) {
							// A RuntimeException is rethrown as it was, keeping the server's
							// message for the banner to show; a checked cause is wrapped with its
							// message.
							throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
									: new RuntimeException(e.getCause().getMessage(), e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e.getMessage(), e);
						}
					}
				}
				throw new RuntimeException("没有方法：" + method);
			}
		}, parent);
	}

	/** An icon-only button with a tooltip. */
	public static JButton getButton(String iconPath, String toolTipText) {
		return ButtonUtil.getButton(toolTipText, iconPath, null, null);
	}

	/** @param type 0: the standard dialog */
	public static CustomDialog getDialog(int type) {
		return new CustomDialog();
	}

	public static Image getImage(String path, Dimension size) {
		return ImageReadUtil.getImage(path, size);
	}

	/**
	 * A label holding one CustomCheckBox per name, left to right, sized to them.
	 */
	public static JLabel getMyouCheckBoxs(String[] names) {
		JLabel label = new JLabel();
		// Zero gaps keep the boxes side by side; a JLabel has no layout manager of its own.
		label.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (String name : names) {
			label.add(new CustomCheckBox(name));
		}
		Dimension size = label.getLayout().preferredLayoutSize(label);
		label.setPreferredSize(size);
		// Sized explicitly because CustomComponentCard places it in a null-layout panel, where
		// nothing else would give it a size.
		label.setSize(size);
		return label;
	}

	/** Opens the address in the system browser. */
	public static void toMyouHtml(String url) {
		try {
			// Failures, such as a malformed address or a platform without desktop browsing, are
			// printed and otherwise ignored.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows the content in a titled dialog. */
	public static void addDialogUI(String title, JComponent content) {
		CustomDialog dialog = getDialog(0);
		dialog.setTitle(title);
		dialog.setLayoutComponent(new BorderLayout());
		dialog.addComponent(content);
		// Resolves to this package's SwingUtil, so the dialog is packed and centred before it
		// shows.
		SwingUtil.setWindow(dialog);
		dialog.setVisible(true);
	}
}

/*
 * Adds a label helper and a window helper to renravan.util.SwingUtil for the order screens.
 */
package myou.ui.foundation.util;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * renravan.util.SwingUtil plus the two helpers the order screens use.
 */
public class SwingUtil extends renravan.util.SwingUtil {

	/** A plain 12pt 宋体 text label. */
	public static JLabel getJLabel(String text) {
		return MyouSwingUtil.getSongLabel(text);
	}

	/** Sizes the window to its content and centres it on the screen. */
	public static void setWindow(Window window) {
		// Packed first, so the final size is known when the window is centred.
		window.pack();
		setWindowCenter(window);
	}
}

/*
 * Captures the whole screen and shows it in a full-screen, undecorated, application-modal dialog.
 * startShot creates the dialog, adds the optional listener and shows it, which blocks until the
 * dialog is disposed. It then removes the global key listener and returns resultImage, which stays
 * null unless setResultImage was called. fireShotCancel and fireShotComplete notify registered
 * listeners.
 */
package com.garrifen.toolkit.screenshot;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

public class Screenshotter extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the class loads; it sets the capture area, the dialog size and toolbar
	 * placement in ScreenView.
	 */
	public static final Dimension screenSize = Toolkit.getDefaultToolkit()
			.getScreenSize();
	/**
	 * Field initializers run before the constructor shows anything, so the capture holds the
	 * screen as it was beforehand; it is null if Robot fails.
	 */
	public final BufferedImage screenImg = createScreenCapture();
	private BufferedImage resultImage;
	private List<ShotListener> shotListeners;
	private final GlobalEventListener globalEventListener = new GlobalEventListener();

	private Screenshotter() {
		super();
		// Being modal makes setVisible(true) in startShot block.
		setModalityType(ModalityType.APPLICATION_MODAL);
		shotListeners = new LinkedList<ShotListener>();
		setContentPane(new ScreenView(this));
		setUndecorated(true);
		// Escape disposes the dialog and reports a cancel whatever component has focus, since the
		// listener sees every key event in the application.
		Toolkit.getDefaultToolkit().addAWTEventListener(
				globalEventListener, AWTEvent.KEY_EVENT_MASK);
		setSize(screenSize);
	}

	public static BufferedImage startShot(ShotListener shotListener) {
		Screenshotter screenshotter = new Screenshotter();
		if (shotListener != null) {
			screenshotter.shotListeners.add(shotListener);
		}
		screenshotter.setAlwaysOnTop(true);
		screenshotter.setVisible(true);
		// Runs only after the dialog closes, undoing the constructor's registration.
		Toolkit.getDefaultToolkit().removeAWTEventListener(
				screenshotter.globalEventListener);
		return screenshotter.resultImage;
	}

	class GlobalEventListener implements AWTEventListener {

		@Override
		public void eventDispatched(AWTEvent event) {
			if (event.getID() == KeyEvent.KEY_RELEASED) {
				KeyEvent keyEvent = (KeyEvent) event;
				if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
					Screenshotter.this.dispose();
					fireShotCancel(new ShotCancelEvent(System.currentTimeMillis()));
				}
			}
		}

	}

	public static BufferedImage createScreenCapture() {
		try {
			return new Robot().createScreenCapture(new Rectangle(screenSize));
		} catch (AWTException e) {
			e.printStackTrace();
		}
		return null;
	}

	public BufferedImage getResultImage() {
		return resultImage;
	}

	public void setResultImage(BufferedImage resultImage) {
		this.resultImage = resultImage;
	}

	protected void fireShotCancel(ShotCancelEvent event) {
		// Listeners run in the order they were added.
		for (ShotListener sl : shotListeners) {
			sl.onShotCancel(event);
		}
	}

	protected void fireShotComplete(ShotCompleteEvent event) {
		for (ShotListener sl : shotListeners) {
			sl.onShotComplete(event);
		}
	}

	/**
	 * Returns the live list, so adding to it registers listeners.
	 */
	public List<ShotListener> getShotListeners() {
		return shotListeners;
	}

}

/*
 * Shows a single shared color-picker dialog and saves the user's choice as the chat color. A
 * JColorChooser is backed by a selection model whose change listener copies each new selection
 * into the color field. A mouse listener on the two bottom buttons swaps their icons on hover. On
 * click, the confirm button writes the color to local preferences as an "r,g,b" string, and either
 * button disposes the dialog.
 */
package org.renleza.ui.user;

import renravan.compon.AHZDialog;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;

public class ColorFrame extends AHZDialog {

	protected JColorChooser jcolorChooser = null;
	protected JButton enterButton = null;
	protected JButton exitButton = null;
	protected ColorSelectionModel colorSelectionModel = null;
	protected Color color = null;
	/**
	 * Lazily created single instance handed out by getColorFrame; every caller shares this dialog
	 * and its current color.
	 */
	private static ColorFrame colorFrame = null;

	/**
	 * Builds the dialog only on the first call, so only the first defaultColor is used and later
	 * arguments are ignored.
	 */
	public static ColorFrame getColorFrame(Color defaultColor) {
		if (colorFrame == null) {
			colorFrame = new ColorFrame(defaultColor);
		}
		return colorFrame;
	}

	private ColorFrame(Color defaultColor) {
		setTitle("颜色选择器");
		setSize(415, 415);
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		setLayoutComponent(new BorderLayout());
		// 底部按钮
		JComponent buttonPanel = new JComponent() {
		};
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		ButtonMouseListener buttonMouseListener = new ButtonMouseListener();
		// 确定
		enterButton = new JButton(new ImageIcon("flower/info/image/main/59.png"));
		enterButton.setName("ok");
		SwingUtil.buttonHandler(enterButton);
		enterButton.addMouseListener(buttonMouseListener);
		// 退出
		exitButton = new JButton(new ImageIcon("flower/info/image/main/62.png"));
		exitButton.setName("exit");
		SwingUtil.buttonHandler(exitButton);
		exitButton.addMouseListener(buttonMouseListener);
		buttonPanel.add(enterButton);
		buttonPanel.add(exitButton);
		// 颜色选择器
		colorSelectionModel = new DefaultColorSelectionModel(defaultColor);
		jcolorChooser = new JColorChooser(colorSelectionModel);
		jcolorChooser.setOpaque(true);
		// Seeds the field before any change event fires, so getColor returns the default if the
		// user confirms without picking.
		color = defaultColor;
		// Keeps the color field equal to the chooser's latest selection, which mouseClicked reads
		// through getColor.
		colorSelectionModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				color = colorSelectionModel.getSelectedColor();
			}
		});
		addComponent(jcolorChooser, BorderLayout.NORTH);
		addComponent(Box.createHorizontalStrut(10), BorderLayout.CENTER);
		addComponent(buttonPanel, BorderLayout.SOUTH);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Changes only the field; the chooser's model and display keep their own selection.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Tells the two buttons apart by the component names set in the constructor ("ok" or "exit");
	 * any name other than "ok" is handled as the exit button.
	 */
	private class ButtonMouseListener extends MouseAdapter {

		/**
		 * Restores each button's non-hover icon when the pointer leaves; mouseEntered sets the
		 * hover icon.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			String name = ((JComponent) e.getSource()).getName();
			if (name.equals("ok")) {
				enterButton.setIcon(new ImageIcon("flower/info/image/main/59.png"));
			} else {
				exitButton.setIcon(new ImageIcon("flower/info/image/main/63.png"));
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			String name = ((JComponent) e.getSource()).getName();
			if (name.equals("ok")) {
				enterButton.setIcon(new ImageIcon("flower/info/image/main/60.png"));
			} else {
				exitButton.setIcon(new ImageIcon("flower/info/image/main/62.png"));
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			String name = ((JComponent) e.getSource()).getName();
			// Confirm path: formats the current color as comma-separated RGB, so Color(255, 0,
			// 128) becomes "255,0,128". It stores that under CHAT_COLOR and saves preferences
			// before closing.
			if (name.equals("ok")) {
				Color c = getColor();
				String colorStr = new StringBuilder(String.valueOf(c.getRed())).append(",").append(c.getGreen())
						.append(",").append(c.getBlue()).toString();
				LocalPreferences.getLocalPreferences().setString("CHAT_COLOR", colorStr);
				LocalPreferences.getLocalPreferences().save();
				colorFrame.dispose();
			} else {
				colorFrame.dispose();
			}
		}
	}

}

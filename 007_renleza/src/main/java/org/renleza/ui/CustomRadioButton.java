/*
 * Radio button drawn from four fixed images at offset (3, 2), in place of Swing's normal painting.
 */
package org.renleza.ui;

import renravan.util.SwingUtil;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JRadioButton;

public class CustomRadioButton extends JRadioButton {

	private static final long serialVersionUID = -8773862889661767292L;
	private static Image checkedImage = SwingUtil.getImage("res/checkboxandRadioButton/1.png"); // 已选择
	private static Image uncheckedImage = SwingUtil.getImage("res/checkboxandRadioButton/2.png"); // 可选择
	private static Image disabledCheckedImage = SwingUtil.getImage("res/checkboxandRadioButton/3.png"); // 已选择，禁止状态
	private static Image disabledUncheckedImage = SwingUtil.getImage("res/checkboxandRadioButton/7.png"); // 禁选，禁止状态
	
	public CustomRadioButton() {
		setOpaque(false);
	}
	
	/**
	 * super.paintComponent is not called, so the look-and-feel painting, label text included, is
	 * skipped. When the button is disabled, the disabled image for the current selection state is
	 * drawn on top of the normal one.
	 */
	protected void paintComponent(Graphics g) {
		if (getModel().isSelected()) {
			g.drawImage(checkedImage, 3, 2, null);
		} else {
			g.drawImage(uncheckedImage, 3, 2, null);
		}

		if (!getModel().isEnabled()) {
			if (getModel().isSelected()) {
				g.drawImage(disabledCheckedImage, 3, 2, null);
			} else {
				g.drawImage(disabledUncheckedImage, 3, 2, null);
			}
		}
	}
	
}

/*
 * Radio button that uses image icons for the selected, unselected and both disabled states, with a
 * transparent background and no focus ring. Its icons are shared statics, loaded when the class is
 * first used.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

/**
 * Radio button drawn from images.
 */
public class AHZRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Loaded through SwingUtil.getImage, which never returns null, so a missing file gives a blank
	 * icon instead of an exception.
	 */
	private static ImageIcon checkedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/1.png")); // 已选择
	private static ImageIcon uncheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/2.png")); // 可选择
	private static ImageIcon disabledCheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/3.png")); // 已选择，禁止状态
	private static ImageIcon disabledUncheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/7.png")); // 禁选，禁止状态

	public AHZRadioButton() {
		setOpaque(false);
		setFocusPainted(false);
		setIcon(uncheckedIcon);
		setSelectedIcon(checkedIcon);
		setDisabledIcon(disabledUncheckedIcon);
		setDisabledSelectedIcon(disabledCheckedIcon);
	}
}

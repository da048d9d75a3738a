/*
 * Check box that swaps its box for image icons for the checked, unchecked and both disabled
 * states, with a transparent background and no focus ring. The text is laid out beside the icon by
 * the normal JCheckBox painting.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * Check box whose box is drawn from images; the text is painted beside it as usual.
 */
public class AHZCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;
	/**
	 * The icons load once, when the class is initialised, and every instance shares them.
	 * SwingUtil.getImage returns a 1x1 blank when an image is missing, so the box shows nothing
	 * rather than failing.
	 */
	private static ImageIcon checkedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/4.png")); // 已选择
	private static ImageIcon uncheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/5.png")); // 可选择
	private static ImageIcon disabledCheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/6.png")); // 已选择，禁止状态
	private static ImageIcon disabledUncheckedIcon = new ImageIcon(SwingUtil.getImage("res/checkboxandRadioButton/8.png")); // 禁选，禁止状态

	public AHZCheckBox() {
		this(null);
	}

	public AHZCheckBox(String text) {
		super(text);
		// With opaque off, the parent's background shows through around the icon and the text.
		setOpaque(false);
		setFocusPainted(false);
		setIcon(uncheckedIcon);
		setSelectedIcon(checkedIcon);
		setDisabledIcon(disabledUncheckedIcon);
		setDisabledSelectedIcon(disabledCheckedIcon);
	}
}

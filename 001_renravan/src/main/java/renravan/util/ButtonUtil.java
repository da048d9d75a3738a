/*
 * Builds borderless, transparent JButtons drawn only by icons loaded from file paths. The shorter
 * overloads pass null for the tooltip and any icons they leave out.
 */
package renravan.util;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.commons.lang.StringUtils;

public class ButtonUtil {

	public static JButton getButton(String icon) {
		return ButtonUtil.getButton(null, icon, null, null);
	}

	public static JButton getButton(String icon, String rolloverIcon) {
		return ButtonUtil.getButton(null, icon, rolloverIcon, null);
	}

	public static JButton getButton(String icon, String rolloverIcon, String pressedIcon) {
		return ButtonUtil.getButton(null, icon, rolloverIcon, pressedIcon);
	}

	/**
	 * The normal icon is always set from the path. The tooltip, pressed and rollover icons are set
	 * only when their strings are not null, empty or whitespace.
	 */
	public static JButton getButton(String toolTipText, String icon, String rolloverIcon, String pressedIcon) {
		JButton b = new JButton();
		// Together these calls remove the border, fill, focus ring and background, so only the
		// icon is painted.
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setOpaque(false);
		if (StringUtils.isNotBlank(toolTipText)) {
			b.setToolTipText(toolTipText);
		}

		b.setIcon(new ImageIcon(icon));

		if (StringUtils.isNotBlank(pressedIcon)) {
			b.setPressedIcon(new ImageIcon(pressedIcon));
		}

		if (StringUtils.isNotBlank(rolloverIcon)) {
			b.setRolloverIcon(new ImageIcon(rolloverIcon));
		}

		return b;
	}

}

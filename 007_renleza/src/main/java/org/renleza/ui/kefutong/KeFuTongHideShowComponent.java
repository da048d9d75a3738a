/*
 * Builds a left-aligned toggle button that shows one icon normally and another when selected, and
 * hands it to HideShowComponent as its control.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.renleza.ui.compon.HideShowComponent;

public class KeFuTongHideShowComponent extends HideShowComponent{

	private static final long serialVersionUID = -7395515418167619220L;

	public KeFuTongHideShowComponent() {
		JToggleButton jtb = new JToggleButton("");
		jtb.setIcon(new ImageIcon("flower/info/image/kefutong/kftshow.png"));
		jtb.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kfthide.png"));
		jtb.setIconTextGap(8);
		jtb.setHorizontalAlignment(SwingConstants.LEFT);
		SwingUtil.handlrButton(jtb);
		setControlButton(jtb);
		// Set after handlrButton and setControlButton, so this margin replaces any margin those
		// calls may have applied.
		jtb.setMargin(new Insets(5, 11, 5, 11));
	}

}

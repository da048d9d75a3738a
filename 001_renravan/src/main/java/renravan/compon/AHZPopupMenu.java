/*
 * Popup menu that swaps in a plain basic popup UI, an etched rounded border and a non-opaque
 * setting; main shows an empty instance with no invoker.
 */
package renravan.compon;

import renravan.border.EtchedRoundBorder;

import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * 去掉了默认的UI，实现了圆角边框
 * 
 */
public class AHZPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = -7670861706169208176L;

	public AHZPopupMenu() {
		setUI(new CustomPopupMenuUI());
		setBorder(new EtchedRoundBorder());
		setOpaque(false);
	}

	public static void main(String[] args) {
		new AHZPopupMenu().show(null, 0, 0);
	}

	private class CustomPopupMenuUI extends BasicPopupMenuUI {

	}
}

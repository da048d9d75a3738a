/*
 * Menu item whose custom UI paints its own background: a highlight colour from SwingUtil when
 * armed, and otherwise the item background plus a tinted strip behind the icon. The strip can be
 * switched off per item through drawIconBg, which the inner UI reads from its owning item on every
 * paint.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * 实现菜单左侧图标区带背景色的菜单项<br>
 * 用法同普通菜单项JMenuItem
 * 
 */
public class AHZMenuItem extends JMenuItem {

	private static final long serialVersionUID = 3985187054333536473L;
	private boolean drawIconBg = true;

	/**
	 * 构造菜单项
	 * 
	 * @param icon
	 *            菜单项的图标
	 * @param text
	 *            菜单项的文本信息
	 */
	public AHZMenuItem(Icon icon, String text) {
		super(text, icon);
		setUI(new CustomMenuItemUI());
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
		setFont(new Font("微软雅黑", Font.PLAIN, 12));
		setIconTextGap(10);
	}

	public boolean isDrawIconBg() {
		return drawIconBg;
	}

	/**
	 * Repaints so the strip appears or disappears at once rather than waiting for some other
	 * repaint.
	 */
	public void setDrawIconBg(boolean drawIconBg) {
		this.drawIconBg = drawIconBg;
		this.repaint();
	}

	/**
	 * 自定义菜单项的UI，主要实现菜单项背景色
	 * 
	 */
	private class CustomMenuItemUI extends BasicMenuItemUI {

		public CustomMenuItemUI() {
		}

		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
		}

		/**
		 * 绘制背景
		 */
		@Override
		protected void paintBackground(Graphics g, JMenuItem menuItem,
				Color bgColor) {
			// Strip width is iconWidth + 2 * gap + 1, with gap one more than the text gap; a
			// 16-pixel icon with the default gap of 10 gives 16 + 22 + 1 = 39 pixels.
			int gap = menuItem.getIconTextGap() + 1;
			int iconWidth = 0;
			if (menuItem.getIcon() != null)
				iconWidth = menuItem.getIcon().getIconWidth();

			ButtonModel model = menuItem.getModel();
			Color oldColor = g.getColor();
			int menuWidth = menuItem.getWidth();
			int menuHeight = menuItem.getHeight();

			// The passed-in colour is replaced, so the highlight always comes from SwingUtil.
			bgColor = SwingUtil.MENUITEM_SELECTEDBACKGROUND_COLOR;
			if (menuItem.isOpaque()) {
				if (model.isArmed()
						|| (menuItem instanceof JMenu && model.isSelected())) {
					g.setColor(bgColor);
					g.fillRect(0, 0, menuWidth, menuHeight);
				} else {
					g.setColor(menuItem.getBackground());
					g.fillRect(0, 0, menuWidth, menuHeight);
					g.setColor(SwingUtil.MENUITEMICON_BACKGROUND_COLOR);
					// The flag comes from the enclosing AHZMenuItem, not from the menuItem
					// argument.
					if (AHZMenuItem.this.isDrawIconBg()
							&& menuItem.getIcon() != null)
						g.fillRect(0, 0, iconWidth + gap * 2 + 1, menuHeight);
				}
				g.setColor(oldColor);
			} else if (model.isArmed()
					|| (menuItem instanceof JMenu && model.isSelected())) {
				g.setColor(bgColor);
				g.fillRect(0, 0, menuWidth, menuHeight);
				g.setColor(oldColor);
			}
		}
	}
}

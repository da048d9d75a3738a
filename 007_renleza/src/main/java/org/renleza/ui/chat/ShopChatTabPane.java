package org.renleza.ui.chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One closable tab per shop. A tab whose shop sent a message while it was not selected shows its
 * title in red until it is selected.
 */
public abstract class ShopChatTabPane extends JTabbedPane {

	private static final long serialVersionUID = -2915371760430373406L;

	private static final Color MSG_COLOR = new Color(198, 42, 42);

	private static final Color TITLE_COLOR = new Color(37, 81, 54);

	/**
	 * Set when a tab is closed with its close button, so the frame may hide once no tab is left.
	 */
	private boolean removeHidden = false;

	public ShopChatTabPane() {
		setFont(new Font("微软雅黑", Font.BOLD, 12));
		setFocusable(false);
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int index = getSelectedIndex();
				if (index != -1 && getTabComponentAt(index) instanceof ShopTab) {
					((ShopTab) getTabComponentAt(index)).title.setForeground(TITLE_COLOR);
				}
			}
		});
	}

	/**
	 * Called after the tab of pane was closed with its close button.
	 */
	public abstract void removeTabAfter(ShopChatPanel pane);

	public boolean isRemoveHidden() {
		return removeHidden;
	}

	@Override
	public void addTab(String title, Component component) {
		super.addTab(title, component);
		int index = getTabCount() - 1;
		setTabComponentAt(index, new ShopTab(title, component));
		setToolTipTextAt(index, title);
	}

	/**
	 * Marks the tab of p as holding an unread message, unless it is the selected tab.
	 */
	public void setTabMsgReceive(ShopChatPanel p) {
		int index = indexOfComponent(p);
		if (index == -1 || index == getSelectedIndex()) {
			return;
		}
		if (getTabComponentAt(index) instanceof ShopTab) {
			((ShopTab) getTabComponentAt(index)).title.setForeground(MSG_COLOR);
		}
	}

	private class ShopTab extends JPanel {

		private static final long serialVersionUID = 3179880512707404574L;

		private JLabel title;

		ShopTab(String text, final Component component) {
			super(new BorderLayout(4, 0));
			setOpaque(false);
			title = new JLabel(text);
			title.setFont(new Font("宋体", Font.PLAIN, 12));
			title.setForeground(TITLE_COLOR);
			add(title, BorderLayout.CENTER);
			JButton close = new JButton("×");
			close.setFont(new Font("宋体", Font.PLAIN, 12));
			close.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
			close.setContentAreaFilled(false);
			close.setFocusable(false);
			close.setToolTipText("关闭");
			close.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = indexOfComponent(component);
					if (index == -1) {
						return;
					}
					removeHidden = true;
					removeTabAt(index);
					removeTabAfter((ShopChatPanel) component);
				}
			});
			add(close, BorderLayout.EAST);
		}
	}
}

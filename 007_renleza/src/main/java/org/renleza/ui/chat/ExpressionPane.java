/*
 * Shows a popup grid of expression buttons and reports which expression the user picks. invoke
 * builds the grid, with one button for each model from the shared ExpressionManager list. Every
 * button sends its clicks to one shared listener, which passes the button's model through
 * fireExpressionChange to all registered ExpressionListeners. show puts that grid in a JPopupMenu
 * and registers a listener that hides the popup once a choice is made.
 */
package org.renleza.ui.chat;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * 表情面板
 * 
 * @see Object
 */
public class ExpressionPane {
	/**
	 * GridLayout ignores the column count whenever the row count is nonzero. The grid always has
	 * GRID_V rows and derives its columns, so 14 models give 2 rows of 7 and 20 give 2 rows of 10.
	 */
	private static final int GRID_H = 7, GRID_V = 2;
	// 表情按钮的监听器
	private ActionListener expressionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only ExpressionButtons are given this listener in invoke, but the check keeps the
			// cast from failing if it is attached elsewhere.
			if (e.getSource() instanceof ExpressionButton) {
				ExpressionButton label = (ExpressionButton) e.getSource();
				fireExpressionChange(label.getExpressionModel());
			}
		}
	};
	// 表情选择的监听器
	private List<ExpressionListener> listeners = new ArrayList<ExpressionListener>();

	/**
	 * 显示表情面板
	 * 
	 * @param c
	 *            父组件
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @see JPopupMenu
	 */
	public void show(Component c, int x, int y) {
		// A new popup and a new grid are built on every call, so nothing is reused between
		// showings.
		final JPopupMenu popup = new JPopupMenu();
		popup.setBorder(BorderFactory.createLineBorder(new Color(72, 121, 184)));
		JComponent ec = invoke();
		popup.add(ec);
		Dimension dim = ec.getPreferredSize();
		// The offsets put the popup's bottom edge at c's top and centre it on c's left edge. For a
		// 300 by 80 grid it opens at (-150, -80) relative to c.
		popup.show(c, -dim.width / 2, -dim.height);
		// Listeners accumulate on the shared list: each call to show adds one more, and every one
		// of them runs on later selections.
		addExpressionListener(new ExpressionListener() {
			public void handler(ExpressionModel model) {
				popup.setVisible(false);
			}
		});
	}

	/**
	 * 调用面板创建
	 * 
	 * @return 表情的组件
	 * @see JComponent
	 */
	public JComponent invoke() {
		JComponent c = createGridPane();
		c.setBackground(Color.WHITE);
		ExpressionManager manager = ExpressionManager.getManager();
		// loadExpressionImage caches its list, so repeated calls reuse the same models and their
		// loaded images.
		for (ExpressionModel model : manager.loadExpressionImage()) {
			ExpressionButton label = new ExpressionButton(model);
			label.addActionListener(expressionListener);
			c.add(label);
		}
		return c;
	}

	/**
	 * 表情模型的监听器响应
	 * 
	 * @param model
	 *            选中的表情模型
	 * @see ExpressionModel
	 * @see ExpressionListener
	 */
	protected void fireExpressionChange(ExpressionModel model) {
		// Listeners run in the order they were added, on the thread that delivered the button's
		// action.
		for (ExpressionListener l : listeners)
			l.handler(model);
	}

	/**
	 * 为表情监听器添加表情监听器
	 * 
	 * @param l
	 *            添加表情监听器
	 */
	public void addExpressionListener(ExpressionListener l) {
		listeners.add(l);
	}

	/**
	 * 创建表情选择的面板
	 * 
	 * @return 选择表情的组件
	 * @see JComponent
	 */
	private JComponent createGridPane() {
		JPanel panel = new JPanel(new GridLayout(GRID_V, GRID_H));
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * 表情的按钮
	 * 
	 * @see JButton
	 */
	private class ExpressionButton extends JButton {
		private static final long serialVersionUID = -5191464693254773472L;
		private ExpressionModel model;
		// 鼠标获取是的边境形态
		private Border focusBorder = BorderFactory.createLineBorder(Color.BLUE);
		// 鼠标未获取是的边境
		private Border normalBorder = BorderFactory.createEmptyBorder(1, 1, 1,
				1);

		/**
		 * 构造表情的按钮
		 * 
		 * @param model
		 *            表情的模型
		 * @see ExpressionModel
		 */
		public ExpressionButton(ExpressionModel model) {
			SwingUtil.buttonHandler(this);
			setBorderPainted(true);
			this.model = model;
			// The model's image goes to SwingUtil.zoom with 30 and 30 before it becomes the icon.
			BufferedImage image = SwingUtil.zoom(model.getImage(), 30, 30);
			setIcon(new ImageIcon(image));
			// The one-pixel empty border matches the one-pixel line border used on hover, so
			// swapping them does not change the button's size.
			setBorder(normalBorder);
			setToolTipText(model.getName());
			initListener();
		}

		// 初始化监听器
		private void initListener() {
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					setBorder(focusBorder);
				}

				public void mouseExited(MouseEvent e) {
					setBorder(normalBorder);
				}
			});
		}

		/**
		 * 得到表情模型
		 * 
		 * @return 表情模型
		 * @see ExpressionModel
		 */
		public ExpressionModel getExpressionModel() {
			return model;
		}
	}

	/**
	 * 表情的监听接口
	 * 
	 */
	public interface ExpressionListener {
		/**
		 * 对模型的处理
		 * 
		 * @param model
		 *            表情模型
		 * @see ExpressionModel
		 */
		public void handler(ExpressionModel model);
	}
}

/*
 * Button look that paints rounded, gradient backgrounds and acts as its own Border. paint chooses
 * a neutral or rollover gradient, and BasicButtonUI calls paintButtonPressed for the pressed
 * gradient. paintBorder picks the outline colour from the same model states and adds a faint white
 * highlight line. createUI caches a single instance per AppContext under a private key.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

import sun.awt.AppContext;

public class AHZ2ButtonUI extends BasicButtonUI implements Border {
	private static final Color BORDER_COLOR = new Color(187, 187, 187);
	private static final Color PRESSED_BORDER_COLOR = new Color(102, 156, 58);
	private static final Color DISABLED_BORDER_COLOR = new Color(133, 133, 133);

	private static final Color BACKGROUND_ONE_COLOR = new Color(251, 251, 251);
	private static final Color BACKGROUND_TWO_COLOR = new Color(240, 240, 240);

	private static final Color ROLLOVER_BACKGROUND_ONE_COLOR = new Color(204,
			242, 170);
	private static final Color ROLLOVER_BACKGROUND_TWO_COLOR = new Color(187,
			233, 123);

	private static final Color PRESSED_BACKGROUND_ONE_COLOR = new Color(199,
			239, 163);
	private static final Color PRESSED_BACKGROUND_TWO_COLOR = new Color(230,
			250, 213);

	private static final Font DEFAULT_FONT = new Font("宋体", Font.PLAIN, 12);

	/**
	 * One instance is shared by all buttons in the same AppContext. The first call stores it under
	 * AHZ2BUTTON_UI_KEY and later calls return the same object.
	 */
	public static ComponentUI createUI(JComponent c) {
		AppContext appContext = AppContext.getAppContext();
		AHZ2ButtonUI metalButtonUI = (AHZ2ButtonUI) appContext
				.get(AHZ2BUTTON_UI_KEY);

		if (metalButtonUI == null) {
			metalButtonUI = new AHZ2ButtonUI();
			appContext.put(AHZ2BUTTON_UI_KEY, metalButtonUI);
		}
		return metalButtonUI;
	}

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// The UI itself is installed as the border, so paintBorder and getBorderInsets below
		// decide the button's outline and padding.
		b.setBorder(this);
		b.setFont(DEFAULT_FONT);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		if (b.isContentAreaFilled()) {
			// When a button is armed but neither rolled over nor pressed, paint draws no
			// background here. Rollover without press gets the green gradient.
			if (model.isArmed() || model.isPressed() || model.isRollover()) {
				// the pressed background is painted by paintButtonPressed
				if (model.isRollover() && !model.isPressed()) {
					paintBackGround(g, b, ROLLOVER_BACKGROUND_ONE_COLOR,
							ROLLOVER_BACKGROUND_TWO_COLOR);
				}
			} else {
				paintBackGround(g, b, BACKGROUND_ONE_COLOR,
						BACKGROUND_TWO_COLOR);
			}
		}
		// super.paint draws the icon and text on top of the background that was already filled,
		// and calls paintButtonPressed when needed.
		super.paint(g, c);
	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		if (b.isContentAreaFilled()) {
			paintBackGround(g, b, PRESSED_BACKGROUND_ONE_COLOR,
					PRESSED_BACKGROUND_TWO_COLOR);
		}
	}

	private void paintBackGround(Graphics g, AbstractButton b, Color colorOne,
			Color colorTwo) {
		Dimension size = b.getSize();
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		// Vertical gradient at the horizontal centre: colorOne at the top edge blends into
		// colorTwo at the bottom edge.
		GradientPaint paint = new GradientPaint(new Point(size.width / 2, 0),
				colorOne, new Point(size.width / 2, size.height - 1),
				colorTwo);
		g2d.setPaint(paint);
		g.fillRoundRect(0, 0, size.width, size.height, 5, 5);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		Color color = null;
		// Any active state gives a green outline, or dark gray if the button is disabled. An idle
		// button gets the plain light gray outline.
		if (model.isArmed() || model.isPressed() || model.isRollover()) {
			if (!model.isEnabled()) {
				color = DISABLED_BORDER_COLOR;
			} else {
				color = PRESSED_BORDER_COLOR;
			}
		} else {
			color = BORDER_COLOR;
		}
		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);
		g2d.setColor(color);
		g2d.drawRoundRect(x, y, width - 1, height - 1, 5, 5);
		// The composite is saved so that the 50% white line does not leave later painting
		// translucent. With x=0 and width 80, the line runs from x 2 to 77 at y 1, just inside the
		// top edge.
		Composite oldcomposite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.5f));
		g2d.setColor(Color.WHITE);

		g.drawLine(x + 1 + 1, y + 1, width - 1 - 1 - 1, y + 1);
		g2d.setComposite(oldcomposite);
	}

	public Insets getBorderInsets(Component c) {
		// Padding of 4 top, 15 on each side and 5 bottom around the text, which also leaves room
		// for the rounded outline.
		return new Insets(4, 15, 5, 15);
	}

	/**
	 * Returns false because the rounded corners leave pixels unpainted, so the parent must paint
	 * behind the border.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	private static final Object AHZ2BUTTON_UI_KEY = new Object();
}

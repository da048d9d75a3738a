/*
 * Lightweight component that paints a list of filled shapes, each with its own colour and opacity,
 * underneath any child components it holds. addFillShape appends a DrawInfo record to drawList,
 * and paintComponent walks that list in insertion order, so later shapes blend over earlier ones
 * with SRC_OVER.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * @ClassName: AHZCustomComponent
 */
public class AHZCustomComponent extends JComponent {

	private static final long serialVersionUID = 7495877966518739197L;
	/**
	 * Paint order follows insertion order; duplicates are kept and painted again.
	 */
	List<DrawInfo> drawList = new ArrayList<DrawInfo>();

	public AHZCustomComponent() {
	}

	/**
	 * @param: shape : shape
	 * @param: color : color
	 * @param: alpha : alpha value
	 * @return: add shape<br>
	 */
	public void addFillShape(Shape shape, Color color, float alpha) {
		// Does not repaint, so the shape shows on the next paint; alpha must lie in 0.0 to 1.0, or
		// AlphaComposite.getInstance throws IllegalArgumentException during painting.
		drawList.add(new DrawInfo(shape, color, alpha));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);

		Color oldcolor = g2d.getColor();
		Composite oldcomposite = g2d.getComposite();

		for (DrawInfo info : drawList) {
			// The composite is set for each shape so that every fill blends at its own opacity
			// over what is already drawn.
			g2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, info.getAlpha()));
			g2d.setColor(info.getColor());
			g2d.fill(info.getShape());
		}

		// Restoring the saved colour and composite leaves g2d as it was before the shapes were
		// drawn.
		g2d.setColor(oldcolor);
		g2d.setComposite(oldcomposite);

		super.paintComponent(g);
	}
	
	private class DrawInfo{
		private Shape shape;
		private Color color;
		private float alpha;

		/**
		 * @return the shape
		 */
		public Shape getShape() {
			return shape;
		}

		/**
		 * @return the color
		 */
		public Color getColor() {
			return color;
		}

		/**
		 * @return the alpha
		 */
		public float getAlpha() {
			return alpha;
		}

		public DrawInfo(Shape shape, Color color, float alpha) {
			this.shape = shape;
			this.color = color;
			this.alpha = alpha;
		}

	}

}

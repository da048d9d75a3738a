package renravan.border;

import renravan.util.SwingUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * <b>function:</b>easy round border for component<br>
 * @ClassName: RoundBorder
 */
public class RoundBorder implements Border{
	//round arc width
	private static final Float arcw = 10f;
	//round arc height
	private static final Float arch = 10f;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);

		// The shape starts at 0,0 and ignores x and y. Width-1 and height-1 keep the right and
		// bottom pixel inside the bounds.
		g2d.setColor(SwingUtil.GRAY_COLOR);
		//设置圆滑地矩形
		RoundRectangle2D round = new RoundRectangle2D.Double(0, 0, width-1, height-1, arcw, arch);

		// This strokes the outline rather than filling the whole area.
		g2d.draw(round);
	}

	@Override
	public Insets getBorderInsets(Component c) {

		return new Insets(2, 2, 2, 2);
	}

	@Override
	public boolean isBorderOpaque() {

		// Corners outside the arc are left unpainted, so the parent shows through.
		return false;
	}
}

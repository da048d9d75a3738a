/*
 * Shows a tooltip sized to a given image, painting the image first and the standard tooltip
 * content over it.
 */
package renravan.compon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JToolTip;

public class ImageToolTip extends JToolTip {
	private static final long serialVersionUID = 2924065289513894482L;
	private Image image;
  public ImageToolTip(Image image) {
	// The tooltip is not opaque, so no background fill covers the image.
	this.setOpaque(false);
	this.setTipText("aa");
	this.image = image;
    Dimension prefSize =
      new Dimension(image.getWidth(null), image.getHeight(null));
    this.setPreferredSize(prefSize);
  }
  protected void paintComponent(Graphics g) {
	 g.drawImage(image, 0, 0, null);
    super.paintComponent(g);
  }
}

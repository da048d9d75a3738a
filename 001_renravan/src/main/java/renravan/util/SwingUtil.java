/*
 * Collects static Swing helpers: preset colours and images, rendering-hint setup, image loading
 * with a blank fallback, image scaling, rounding and greying, separator-line images, text
 * measurement, stream opening from the class path or disk, button stripping and window placement.
 * The loaders try the class path first and then the working directory, and they return a 1x1
 * transparent image rather than null.
 */
package renravan.util;

import myou.util.ImageReadUtil;
import myou.util.MyouSwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

/**
 * Static helpers shared by the kit and the client: graphics hints, image loading and making,
 * text width, button clean-up and window placement. The image loaders never throw a checked
 * exception and never return null: a missing or unreadable image gives a blank one.
 */
public class SwingUtil {

	/**
	 * Shared colours: the grey matches the etched lines drawn by the separators and by
	 * EtchedRoundBorder.
	 */
	public static final Color GRAY_COLOR = new Color(160, 160, 160);
	public static final Color MENUITEM_SELECTEDBACKGROUND_COLOR = new Color(200, 225, 245);
	public static final Color MENUITEMICON_BACKGROUND_COLOR = new Color(235, 235, 235);

	/** White gloss laid over the top of a button on rollover, stretched by the caller. */
	public static final Image TRANSPARENT_IMAGE = createGlossImage();
	/** Small down arrow, 8 pixels high. */
	public static final Image ARROW_IMAGE = createArrowImage();

	private static final Random random = new Random();
	/**
	 * A 1x1 image's graphics is kept only so getPerWidth can get font metrics without a visible
	 * component. It is shared by all callers and never disposed.
	 */
	private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	public static Graphics2D getGraphics2D(Graphics g) {
		return MyouSwingUtil.getGraphics2D(g);
	}

	/**
	 * Sets the text hints on g and returns it (the same object).
	 */
	public static Graphics2D getTextGraphics2D(Graphics g) {
		Graphics2D g2d = getGraphics2D(g);
		// Contrast 140 lies inside the 100 to 250 range that the LCD contrast hint accepts.
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
		// Shape antialiasing is turned off and text is left at the default, so text stays crisp.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		return g2d;
	}

	/**
	 * Sets the shape hints (antialiasing, quality rendering) on g and returns it (the same object).
	 */
	public static Graphics2D getShapeGraphics2D(Graphics g) {
		Graphics2D g2d = getGraphics2D(g);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		return g2d;
	}

	/**
	 * ImageIO.read returns null for a format it cannot read. Both that and any exception lead to
	 * the stderr message and the blank image.
	 */
	public static BufferedImage getImage(File file) {
		try {
			BufferedImage image = ImageIO.read(file);
			if (image != null) {
				return image;
			}
		} catch (Exception e) {
		}
		System.err.println("图片  " + file + "  读取失败");
		return blankImage();
	}

	/**
	 * Looks on the class path first, then for a file relative to the working directory.
	 */
	public static BufferedImage getImage(String path) {
		// If the class path holds no image at this path, the same string is tried as a file. The
		// failure message comes only from that file step.
		try {
			URL url = getResource(path);
			if (url != null) {
				BufferedImage image = ImageIO.read(url);
				if (image != null) {
					return image;
				}
			}
		} catch (Exception e) {
		}
		return getImage(new File(path));
	}

	public static BufferedImage zoom(BufferedImage image, int width, int height) {
		return ImageReadUtil.zoom(image, width, height);
	}

	/**
	 * Scales the image to size and cuts its corners to a rounded rectangle.
	 */
	public static BufferedImage getRoundImage(BufferedImage image, Dimension size, int arcW, int arcH) {
		// ARGB, so the cut corners stay transparent.
		BufferedImage round = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = round.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.WHITE);
		g2d.fill(new RoundRectangle2D.Double(0, 0, size.width, size.height, arcW, arcH));
		// SrcIn draws the image only where the white rounded mask was filled and takes the mask's
		// alpha, so the antialiased corners blend softly.
		g2d.setComposite(AlphaComposite.SrcIn);
		g2d.drawImage(image, 0, 0, size.width, size.height, null);
		g2d.dispose();
		return round;
	}

	/**
	 * A grey copy of the image; transparency is kept.
	 */
	public static BufferedImage getGrayImage(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage gray = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
				// The weights 30, 59 and 11 add up to 100, so white stays 255 and pure red
				// (255,0,0) becomes 7650 / 100 = 76.
				int l = (r * 30 + g * 59 + b * 11) / 100;
				// The source alpha byte is masked and kept, so transparent pixels stay
				// transparent.
				gray.setRGB(x, y, (argb & 0xff000000) | (l << 16) | (l << 8) | l);
			}
		}
		return gray;
	}

	/**
	 * A blank, transparent image.
	 */
	public static Image createImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/** Horizontal separator, width x 2: a grey line over a white one. */
	public static Image getWBLineImageW(int width) {
		return getLineImage(width, 2, GRAY_COLOR, Color.WHITE);
	}

	/** Vertical separator, 2 x height: a grey line beside a white one. */
	public static Image getWBLineImageH(int height) {
		return getLineImage(2, height, GRAY_COLOR, Color.WHITE);
	}

	/** Horizontal separator, width x 2: a white line over a grey one. */
	public static Image getBWLineImageW(int width) {
		return getLineImage(width, 2, Color.WHITE, GRAY_COLOR);
	}

	/** Horizontal grey line, width x 1. */
	public static Image getBLineImageW(int width) {
		return getLineImage(width, 1, GRAY_COLOR, GRAY_COLOR);
	}

	/**
	 * Pixel width of the text in 宋体, plain, at the font size.
	 */
	public static int getPerWidth(String text, int fontSize) {
		// A new font is built on each call, and the shared measure graphics supplies the metrics.
		return measure.getFontMetrics(new Font("宋体", Font.PLAIN, fontSize)).stringWidth(text);
	}

	/**
	 * A random colour.
	 */
	public static Color getColor() {
		// Each channel is drawn from 0 to 255, and alpha stays opaque.
		return new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	/**
	 * Opens the path from the class path, or else as a file relative to the working directory.
	 */
	public static InputStream getFileInputStream(String path) throws FileNotFoundException {
		// A leading slash is added so the path resolves from the class path root. The file
		// fallback throws FileNotFoundException when the file is absent too.
		InputStream in = SwingUtil.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		return in != null ? in : new FileInputStream(path);
	}

	/**
	 * Opens the name relative to the class (as Class.getResourceAsStream does), or else as a file.
	 */
	public static InputStream getFileInputStream(String name, Class<?> base) throws FileNotFoundException {
		// Unlike the overload above, a name without a leading slash resolves inside base's
		// package. The file fallback still uses the name as given.
		InputStream in = base.getResourceAsStream(name);
		return in != null ? in : new FileInputStream(name);
	}

	/**
	 * Makes the button paint its icons only: no border, fill, focus ring or background.
	 */
	public static void handlrButton(AbstractButton button) {
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
	}

	/**
	 * Same as handlrButton under another name.
	 */
	public static void buttonHandler(AbstractButton button) {
		handlrButton(button);
	}

	public static void setWindowCenter(Window window) {
		// A null argument centres on the screen, using the window's current size, so the size must
		// be set first.
		window.setLocationRelativeTo(null);
	}

	/**
	 * Docks the window at the right edge of the usable screen, centred vertically.
	 */
	public static void setWindowRight(Window window) {
		// The maximum window bounds leave out the taskbar. With bounds 1920x1040 at 0,0 and a
		// 300x400 window, the window lands at x 1620 and y 320.
		Rectangle b = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Math.max keeps the top edge on screen when the window is taller than the usable area.
		window.setLocation(b.x + b.width - window.getWidth(), b.y + Math.max(0, (b.height - window.getHeight()) / 2));
	}

	private static URL getResource(String path) {
		return SwingUtil.class.getResource(path.startsWith("/") ? path : "/" + path);
	}

	private static BufferedImage blankImage() {
		// Callers always get an image, even when loading fails.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	private static Image getLineImage(int width, int height, Color first, Color second) {
		// The width is clamped to 1 because BufferedImage needs positive dimensions.
		BufferedImage image = new BufferedImage(Math.max(width, 1), height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(first);
		// The longer side picks the direction. For a width x 2 line, the first colour fills row 0
		// and the second row 1; for 2 x height, the first fills column 0 and the second column 1.
		if (width >= height) {
			g2d.drawLine(0, 0, width - 1, 0);
			g2d.setColor(second);
			g2d.drawLine(0, height - 1, width - 1, height - 1);
		} else {
			g2d.drawLine(0, 0, 0, height - 1);
			g2d.setColor(second);
			g2d.drawLine(width - 1, 0, width - 1, height - 1);
		}
		g2d.dispose();
		return image;
	}

	private static Image createGlossImage() {
		BufferedImage image = new BufferedImage(1, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		// The gradient runs top to bottom, from white at alpha 160 to white at alpha 40 at y 16.
		g2d.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 160), 0, 16, new Color(255, 255, 255, 40)));
		g2d.fillRect(0, 0, 1, 16);
		g2d.dispose();
		return image;
	}

	private static Image createArrowImage() {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.DARK_GRAY);
		// The points (0,2), (8,2) and (4,7) make a downward triangle.
		g2d.fillPolygon(new int[] { 0, 8, 4 }, new int[] { 2, 2, 7 }, 3);
		g2d.dispose();
		return image;
	}
}

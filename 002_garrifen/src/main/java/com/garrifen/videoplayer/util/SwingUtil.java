/*
 * Collects Swing and AWT helpers: icon-only button styling, two custom Icon types, image loading
 * from ResourceUtil's image folder, Graphics2D extraction, rendering hint sets, and screen
 * geometry. getScreenMaxBounds combines the two screen queries, and the text hints use
 * JDK-internal SunHints keys.
 */
package com.garrifen.videoplayer.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import sun.awt.SunHints;
import sun.print.ProxyPrintGraphics;

/**
 * Swing组件工具类
 */
public class SwingUtil {
	
	/**
	 * 默认字体
	 */
	public static Font font;
	public static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	/**
	 * 将指定的按钮引用转换为无背景、不获得焦点的Icon按钮
	 * @param button 要转换的按钮引用
	 */
	public static void toCleanImageButton(AbstractButton button){
		// The zero margin lets the button shrink to its icon's size. toCleanButton applies the
		// same settings but keeps the default margin.
		button.setMargin(new Insets(0,0,0,0));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
	}
	
	public static void toCleanButton(AbstractButton button){
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
	}
	
	public static JButton createCleanImageButton(String imagePath){
		JButton btn = new JButton(SwingUtil.getIcon(imagePath));
		toCleanImageButton(btn);
		return btn;
	}
	
	public static MixIcon getMixRolloverIcon(JButton b) {
		return new MixIcon(b);
	}

	/**
	 * Rollover icon that paints the button's normal icon and then overlays its pressed icon. The
	 * button must have both icons set, or painting throws NullPointerException. The reported size
	 * comes from the normal icon.
	 */
	public static class MixIcon implements Icon {
		private JButton b;

		public MixIcon(JButton b) {
			this.b = b;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			b.getIcon().paintIcon(c, g, x, y);
			// Example: a 32-pixel-high pressed icon drawn at y=0 gets a clip starting at y=16 with
			// height 16, so only its bottom 16 rows show.
			int w = b.getPressedIcon().getIconWidth();
			int h = b.getPressedIcon().getIconHeight();
			// 下半部分覆盖绘制按下状态的图标
			g.setClip(x, y + h / 2 , w, h / 2);
			b.getPressedIcon().paintIcon(c, g, x, y);
		}

		@Override
		public int getIconWidth() {
			return b.getIcon().getIconWidth();
		}

		@Override
		public int getIconHeight() {
			return b.getIcon().getIconHeight();
		}
	}
	
	public static Icon getEmptyIcon(int width, int height) {
		return new EmptyIcon(width, height);
	}

	/**
	 * Reserves width by height pixels of layout space and paints nothing.
	 */
	public static class EmptyIcon implements Icon {
		int width;
		
		int height;
		
		public EmptyIcon(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {
			return width;
		}

		@Override
		public int getIconHeight() {
			return height;
		}
	}
	
	public static BufferedImage readImage(String resource){
		try {
			// A missing resource gives a null stream, which ImageIO.read rejects with
			// IllegalArgumentException rather than the IOException caught here.
			return ImageIO.read(ResourceUtil.getImageAsStream(resource));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Image getImage(String resource) {
		// Toolkit.getImage may load lazily. The ImageIcon built in getIcon waits for loading to
		// finish.
		return toolkit.getImage(ResourceUtil.getImageURL(resource));
	}
	
	public static ImageIcon getIcon(String resource) {
		return new ImageIcon(getImage(resource));
	}
	
	/**
	 * 从Graphics中提取Graphics2D图形画笔
	 * @param graphics 画布
	 * @return 图形画笔
	 */
	@SuppressWarnings("restriction")
	public static Graphics2D getGraphics2D(Graphics graphics){
		// Returns null when the argument is neither a Graphics2D nor a print proxy. The proxy
		// branch unwraps the Graphics it delegates to.
		Graphics2D g2d = null;
		if (graphics instanceof Graphics2D) {
			g2d = (Graphics2D)graphics;
		}
		if (graphics instanceof ProxyPrintGraphics) {
			g2d = (Graphics2D)((ProxyPrintGraphics)graphics).getGraphics();
		}
		return g2d;
	}
	
	
	/**
	 * 画图形时使用的绘制器
	 * @return 
	 */
	public static RenderingHints getShapeRenderingHints() {
		RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		return qualityHints;
	}
	
	public static RenderingHints getTextRenderingHints() {
		return getTextRenderingHints(false);
	}
	
	/**
	 * 写文字时使用的绘制器
	 * @return 
	 */
	public static RenderingHints getTextRenderingHints(boolean antialias) {
		@SuppressWarnings("restriction")
		RenderingHints qualityHints = new RenderingHints(SunHints.KEY_TEXT_ANTIALIAS_LCD_CONTRAST, 140);
		@SuppressWarnings("restriction")
		Object antialiasing = SunHints.VALUE_ANTIALIAS_OFF;
		
		qualityHints.put(SunHints.KEY_ANTIALIASING, antialiasing);
		qualityHints.put(SunHints.KEY_RENDERING, SunHints.VALUE_RENDER_DEFAULT);
		qualityHints.put(SunHints.KEY_TEXT_ANTIALIASING, SunHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		qualityHints.put(SunHints.KEY_STROKE_CONTROL, SunHints.VALUE_STROKE_DEFAULT);
		qualityHints.put(SunHints.KEY_FRACTIONALMETRICS, SunHints.VALUE_FRACTIONALMETRICS_OFF);
		// RenderingHints takes these keys from SunHints, so true overwrites the values set just
		// above. Fractional metrics and text antialiasing are turned on, while shape antialiasing
		// stays off.
		if(antialias){
			qualityHints.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			qualityHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		}
	    return qualityHints;
	}
	
	public static Insets getScreenInsets(){
		GraphicsConfiguration graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfig);
		return insets;
	}
	
	public static Dimension getScreenSize(){
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	
	/**
	 * 全局可用最大矩形
	 * @return
	 */
	public static Rectangle getScreenMaxBounds(){
		// Example: a 1920 by 1080 screen with a 40-pixel bottom inset gives the rectangle (0, 0,
		// 1920, 1040).
		Insets insets = getScreenInsets();
		Dimension dimension = getScreenSize();
		Rectangle rect = new Rectangle(insets.left,insets.top,
				dimension.width - insets.left - insets.right,
				dimension.height - insets.top - insets.bottom);
		return rect;
	}
	
}

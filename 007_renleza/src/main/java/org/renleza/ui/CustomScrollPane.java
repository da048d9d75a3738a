/*
 * Gives a scroll pane a transparent, borderless look with hand-drawn scroll bars. Both scroll-bar
 * factory methods install a CustomScrollBarUI, which paints the thumb, track and arrow buttons in
 * fixed grays and whites instead of the look and feel's own colours. JScrollPane's constructors
 * call those factories, so every bar is styled as soon as the pane is built. init then adjusts
 * opacity, the border and the vertical scroll step on top of that.
 */
package org.renleza.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 自定义JScrollPane
 */
public class CustomScrollPane extends JScrollPane{
	
	private static final long serialVersionUID = -4757249309494560962L;

	public CustomScrollPane() {
		super();
		init();
	}
	
	public CustomScrollPane(Component c) {
		super(c);
		init();
	}

	/**
	 * Clearing opacity on both the pane and its viewport lets the parent's background show through
	 * behind the view. A unit increment of 10 makes each arrow click or wheel step move the
	 * vertical bar by 10 pixels.
	 */
	private void init() {
		setOpaque(false);
		getViewport().setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		getVerticalScrollBar().setUnitIncrement(10);
	}
	
	/**
	 * Called from the JScrollPane constructors, so the bar already has the custom UI before init
	 * runs. It is made non-opaque so the translucent track paint blends with whatever lies beneath
	 * it.
	 */
	@Override
    public JScrollBar createVerticalScrollBar() {
        JScrollBar bar = super.createVerticalScrollBar();
        bar.setOpaque(false);
        bar.setUI(new CustomScrollBarUI());
        return bar;
    }
	
	/**
	 * Mirrors the vertical factory so that both bars are painted the same way.
	 */
	@Override
	public JScrollBar createHorizontalScrollBar() {
		JScrollBar bar = super.createHorizontalScrollBar();
        bar.setOpaque(false);
        bar.setUI(new CustomScrollBarUI());
        return bar;
	}
	
	/**
	 * Overrides only painting and button creation; sizing, hit testing and scrolling behaviour
	 * remain those of BasicScrollBarUI.
	 */
	public class CustomScrollBarUI extends BasicScrollBarUI{
		/**
		 * 绘制滚动条
		 */
		protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
	        // Nothing is drawn for a zero-area thumb or a disabled bar, so such a bar shows only
	        // its track.
	        if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
	            return;
	        }
	        Graphics2D g2  = (Graphics2D)g;
	        RenderingHints qualityHints = new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		    qualityHints.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		    g2.setRenderingHints(qualityHints);
	        int w = thumbBounds.width;
	        int h = thumbBounds.height;
	        // Moving the origin to the thumb's corner makes every coordinate below relative to the
	        // thumb. The matching translate at the end restores the origin for the rest of the
	        // bar's painting.
	        g2.translate(thumbBounds.x, thumbBounds.y);
	        Point2D start = new Point2D.Float(0, 0);  
	        // The gradient runs from the corner towards (100, h/2) and reaches its gray stop at 20
	        // percent of that length; past that point the paint stays gray. For h = 40 the vector
	        // is about 102 pixels long, so the white highlight fades out within roughly the first
	        // 20 pixels.
	        Point2D end = new Point2D.Float(100, h/2);  
	        float[] dist = {0.0f, 0.2f}; 
	        Color[] colors = {Color.WHITE, new Color(224,224,224)};  
	        LinearGradientPaint p =  
	            new LinearGradientPaint(start, end, dist, colors);  
	        Paint oldPaint = g2.getPaint();  
	        g2.setPaint(p); 
	        // The body is inset one pixel on the left and narrowed by three, so the outline drawn
	        // next fits inside the thumb bounds.
	        g2.fillRoundRect(1, 0, w-3, h-1, 5, 5);
	        g2.setPaint(oldPaint);  
	        g2.setColor(new Color(202,201,199));
	        g2.drawRoundRect(1, 0, w-3, h-1, 5, 5);
	        g2.setColor(Color.WHITE);  
	        // A white line just under the top edge acts as a highlight.
	        g2.drawLine(3, 1, w-5, 1);
	        g2.setColor(new Color(202,201,199));
	        // Three grip lines are drawn at rows h/2-2, h/2 and h/2+2. Each is shaded dark to
	        // light from x = 4 to w-6 and starts with a single white pixel at x = 4. For h = 40
	        // the lines sit at rows 18, 20 and 22.
	        g2.setPaint(
	                new GradientPaint(
	                		4, h/2-2, new Color(116,116,116),
	                		w-4-2, h/2-2, new Color(206,206,206)));
	        g2.drawLine(4, h/2-2, w-4-2, h/2-2);
	        
	        g2.setColor(Color.WHITE);  
	        g2.drawLine(4, h/2-2, 4, h/2-2);
	        
	        g2.setPaint(
	                new GradientPaint(
	                		4, h/2-2, new Color(116,116,116),
	                		w-4-2, h/2, new Color(206,206,206)));
	        g2.drawLine(4, h/2, w-4-2, h/2);
	        g2.setColor(Color.WHITE);  
	        g2.drawLine(4, h/2, 4, h/2);
	        
	        g2.setPaint(
	                new GradientPaint(
	                		4, h/2-2, new Color(116,116,116),
	                		w-4-2, h/2+2, new Color(206,206,206)));
	        g2.drawLine(4, h/2+2, w-4-2, h/2+2);
	        g2.setColor(Color.WHITE);  
	        g2.drawLine(4, h/2+2, 4, h/2+2);
	        
	        g2.setColor(thumbHighlightColor);
	        g2.setColor(thumbLightShadowColor);
	        g2.translate(-thumbBounds.x, -thumbBounds.y);
	    }
		/**
		 * 绘制轨道
		 */
		protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
			Graphics2D g2d = (Graphics2D) g;  
			Composite oldComposite = g2d.getComposite();
			// Fills the track with white at 90 percent opacity. The old composite is restored
			// afterwards so the edge lines and any later painting are fully opaque.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
			g2d.setColor(Color.WHITE);
			g2d.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
			g2d.setComposite(oldComposite);
			g.setColor(new Color(213,212,208));
			// The two edge lines are drawn at x = 0 and x = trackBounds.width - 1 and span the
			// track's full height.
			g.drawLine(0, trackBounds.y, 0, trackBounds.height + trackBounds.y);
			g.drawLine(trackBounds.width - 1, trackBounds.y, 
					trackBounds.width - 1, trackBounds.height + trackBounds.y);
		}
		/**
		 * 减少一个单位的按钮 
		 */
		@Override
		protected JButton createDecreaseButton(int orientation) {
			// Both arrow buttons are BarButtons; the orientation passed in by BasicScrollBarUI
			// decides which way the arrow points.
			return new BarButton(orientation);
		}
		 /**
         * 增加一个单位的按钮 
         */
		@Override
		protected JButton createIncreaseButton(int orientation) {
			return new BarButton(orientation);
		}
		
		/**
		 * Paints its own background and arrow with no look-and-feel border or content fill, and
		 * reports a fixed size.
		 */
		private class BarButton extends JButton{
			
			private static final long serialVersionUID = -4731350856765616817L;
			/**
			 * 按钮方向（SwingConstants）： 1上，3右，5下，7左
			 */
			private int type;
			public BarButton(int type) {
				super();
				this.type = type;
				setBorderPainted(false);
				setContentAreaFilled(false);
			}
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				RenderingHints qualityHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				qualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				g2.setRenderingHints(qualityHints);
				int w = getWidth(), h = getHeight();
				// The rounded background and the arrow are drawn into an off-screen ARGB image
				// first. The translucent white fill and side lines then go straight onto g, and
				// the image is drawn last so it sits on top of them.
				BufferedImage buff = new BufferedImage(getWidth(), getHeight(),
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D buffg2d = buff.createGraphics();
				RenderingHints buffg2dqualityHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				qualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				buffg2d.setRenderingHints(buffg2dqualityHints);
				Point2D start = new Point2D.Float(0, 0);
				Point2D end = new Point2D.Float(100, h / 2);
				float[] dist = { 0.0f, 0.2f };
				Color[] colors = { Color.WHITE, new Color(224, 224, 224) };
				LinearGradientPaint p = new LinearGradientPaint(start, end,
						dist, colors);
				Paint oldPaint = g2.getPaint();
				buffg2d.setPaint(p);
				buffg2d.fillRoundRect(0, 0, w - 1, h - 1, 5, 5);
				buffg2d.setPaint(oldPaint);
				buffg2d.setColor(new Color(202, 201, 199));
				buffg2d.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
				Path2D.Float shape = new Path2D.Float();
				// Each case draws a closed triangle from thirds of the button size. For w = h =
				// 15, where the thirds are 5 and 10, the up arrow has its tip at (7, 5) and its
				// base from (10, 10) to (5, 10). Any type other than 1, 3, 5 or 7 leaves the path
				// empty, so only the background is painted.
				switch (type) {
				case 1:
					shape.moveTo(w / 2, h / 3);
					shape.lineTo(w - w / 3, h - h / 3);
					shape.lineTo(w / 3, h - h / 3);
					shape.lineTo(w / 2, h / 3);
					break;
				case 3:
					shape.moveTo(w - w / 3, h / 2);
					shape.lineTo(w / 3, h - h / 3);
					shape.lineTo(w / 3, h / 3);
					shape.lineTo(w - w / 3, h / 2);
					break;
				case 5:
					shape.moveTo(w / 2, h - h / 3);
					shape.lineTo(w / 4, h / 3);
					shape.lineTo(w - w / 3, h / 3);
					shape.lineTo(w / 2, h - h / 3);
					break;
				case 7:
					shape.moveTo(w / 3, h / 2);
					shape.lineTo(w - w / 3, h / 3);
					shape.lineTo(w - w / 3, h - h / 3);
					shape.lineTo(w / 3, h / 2);
					break;
				}
				buffg2d.setColor(new Color(132,132,132));
				buffg2d.fill(shape);
				// The buffer's graphics are disposed before the image is drawn, which releases
				// them on every paint.
				buffg2d.dispose();
				Graphics2D g2d = (Graphics2D) g;
				Composite oldComposite = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.9f));
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, w, h);
				g2d.setComposite(oldComposite);
				g.setColor(new Color(213, 212, 208));
				g.drawLine(0, 0, 0, h);
				g.drawLine(w - 1, 0, w - 1, h);
				g.drawImage(buff, 0, 0, getWidth(), getHeight(), null);
			}
			/**
			 * Minimum and maximum both return the preferred size, so layouts can neither stretch
			 * nor shrink the button.
			 */
			@Override
			public Dimension getMaximumSize() {
				return this.getPreferredSize();
			}
			@Override
			public Dimension getMinimumSize() {
				return this.getPreferredSize();
			}
			@Override
			public Dimension getPreferredSize() {
				// Fixed at 15 by 15 pixels, whatever the scroll bar's own width.
				return new Dimension(15, 15);
			}
		}
	}
}

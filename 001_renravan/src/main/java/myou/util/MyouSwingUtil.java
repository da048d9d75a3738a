/*
 * Builds JLabels in a fixed font family whose size is derived from their text, and unwraps
 * Graphics objects to Graphics2D. The getSongLabel overloads all delegate to the full one,
 * defaulting to size 12, plain style and no color.
 */
package myou.util;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

import sun.print.ProxyPrintGraphics;

public class MyouSwingUtil {

	/**
	 * Returns the Graphics2D itself, or for a ProxyPrintGraphics its inner graphics. Any other
	 * type gives null.
	 */
	public static Graphics2D getGraphics2D(Graphics graphics) {
		Graphics2D g2d = null;
		if (graphics instanceof Graphics2D) {
			g2d = (Graphics2D) graphics;
		}
		if (graphics instanceof ProxyPrintGraphics) {
			g2d = (Graphics2D) ((ProxyPrintGraphics) graphics).getGraphics();
		}
		return g2d;
	}
	
	public static JLabel getSongLabel(Object text, Color color, int fontSize, int style) {
		JLabel label = new JLabel() {
			private static final long serialVersionUID = 1L;
            @Override
            protected void paintComponent(Graphics g) {
            	// The returned Graphics2D is discarded, and painting continues with g as given.
            	MyouSwingUtil.getGraphics2D(g);
                super.paintComponent(g);
            }
        };
		label.setFont(new Font("宋体", style, fontSize));
		if (text == null) {
			label.setText("");
        } else {
            label.setText(text.toString());
            // Text longer than five characters also gets the full text as a tooltip. A null text
            // shows an empty label.
            if(text.toString().length() > 5) {
            	label.setToolTipText(text.toString());
            }
        }
        if (color != null) {
            label.setForeground(color);
        }
        // The width comes from SwingUtil.getPerWidth for the text and font size, and the height is
        // fontSize + 2.
        int width = SwingUtil.getPerWidth(label.getText(),
                fontSize);
        label.setSize(width,
                fontSize + 2);
        label.setSize(new Dimension(width,
		                fontSize + 2));
		return label;
	}
	
	public static JLabel getSongLabel(Object text) {
		return getSongLabel(text, null, 12, Font.PLAIN);
	}
	public static JLabel getSongLabel(Object text, Color color, int fontSize) {
		return getSongLabel(text, color, fontSize, Font.PLAIN);
	}
	public static JLabel getSongLabel(Object text, int fontSize) {
		return getSongLabel(text, null, fontSize, Font.PLAIN);
	}
	public static JLabel getSongLabel(Object text, int fontSize, int style) {
		return getSongLabel(text, null, fontSize, style);
	}
}

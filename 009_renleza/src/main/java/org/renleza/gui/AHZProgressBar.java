/*
 * Paints an image-based progress bar: a background bar image, a fill cut from a second image in
 * proportion to value/maxValue, and under it an arrow image and a percent text that follow the
 * edge of the fill. value stays within 0..maxValue (100), because setValue rejects anything
 * outside that range before it repaints. Everything is drawn centred in the component using the
 * preferred size, which is the bar image plus 35 pixels for the arrow and text. Text rendering
 * uses internal sun.awt and sun.print classes.
 */
package org.renleza.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import sun.awt.SunHints;
import sun.print.ProxyPrintGraphics;

public class AHZProgressBar extends JComponent {

    private static final long serialVersionUID = -2519972455856733736L;

    private BufferedImage barBG = null;

    private BufferedImage progressBG = null;

    private BufferedImage arrowImage = null;

    private double value = 0;

    private double maxValue = 100f;

    public AHZProgressBar() {
        setOpaque(false);
        // The images must load before the preferred size is computed from barBG.
        loadImage();
        Dimension pd = new Dimension(barBG.getWidth(), barBG.getHeight() + 35);
        setPreferredSize(pd);
        setFont(new Font("宋体", Font.PLAIN, 25));
        setForeground(new Color(93, 93, 93));
    }

    private void loadImage() {
        try {
            barBG = ImageIO.read(getClass().getResource("2.png"));
            progressBG = ImageIO.read(getClass().getResource("1.png"));
            arrowImage = ImageIO.read(getClass().getResource("4.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setValue(int value) {
        if (value > maxValue || value < 0)
            throw new IllegalArgumentException("value 不能大于" + maxValue + " 或者小于0");

        this.value = value;
        repaint();
    }

    public int getValue() {
        return (int) this.value;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Custom drawing happens before the superclass paint; the component is not opaque, so no
        // background is filled.
        draw(g);
        super.paintComponent(g);
    }

    private void draw(Graphics g) {
        double progressValue = getProgressValue();
        int progressWidth = getPregressWidth(progressValue);
        String progressString = getProgressString(progressValue);
        Dimension d = getPreferredSize();
        // Offsets that centre the preferred-size drawing, e.g. width 335 with a preferred width of
        // 300 gives wPos 17; they go negative when the component is smaller.
        int wPos = (getWidth() - d.width) / 2;
        int hPos = (getHeight() - d.height) / 2;
        drawStringImage(g, progressWidth, progressString, wPos, hPos);
        drawProgressImage(g, progressWidth, wPos, hPos);
    }

    private void drawProgressImage(Graphics g, int progressWidth, int wPos, int hPos) {
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BufferedImage progressImage = getProgressImage(progressWidth);
        Graphics2D g2d = image.createGraphics();
        g2d.drawImage(barBG, 0, 0, null);
        // The fill sits two pixels inside the bar background, and both are drawn into an
        // off-screen image first.
        g2d.drawImage(progressImage, 2, 2, null);
        g2d.dispose();
        g.drawImage(image, 0 + wPos, 0 + hPos, null);
    }

    private void drawStringImage(Graphics g, int progressWidth, String progressString, int wPos, int hPos) {
        Graphics2D g2d = getTextGraphics2D(g);
        // Centres the arrow on the edge of the fill, e.g. a 300-pixel fill image at 50% gives 150
        // minus half the arrow's width.
        int x = progressWidth - arrowImage.getWidth() / 2;
        Rectangle textRect = new Rectangle();
        // Layout against an empty view rectangle is used only to get the text's offset; the text
        // baseline goes below the bar, two arrow heights and 5 more pixels.
        SwingUtilities.layoutCompoundLabel(g2d.getFontMetrics(), progressString, null,
                SwingConstants.CENTER, SwingConstants.TRAILING, SwingConstants.CENTER,
                SwingConstants.TRAILING, new Rectangle(), new Rectangle(), textRect, 0);
        g2d.drawString(progressString, textRect.x + x + wPos,
                textRect.y + g2d.getFontMetrics().getAscent() + arrowImage.getHeight() * 2
                        + barBG.getHeight() + 5 + hPos);
        g2d.drawImage(arrowImage, x + wPos, barBG.getHeight() + hPos, null);
    }

    private BufferedImage getProgressImage(int progressValue) {
        int width = progressBG.getWidth();
        int height = progressBG.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // A width of zero is skipped because getSubimage rejects a zero width; setValue's range
        // check keeps the width no larger than the fill image.
        if (progressValue != 0) {
            BufferedImage temp = progressBG.getSubimage(0, 0, progressValue, height);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(temp, 0, 0, null);
            g2d.dispose();
        }
        return image;
    }

    private double getProgressValue() {
        double progress = value / maxValue;
        return progress;
    }

    private int getPregressWidth(double progressValue) {
        // Pixel width of the fill, e.g. a 300-pixel-wide fill image at value 37 gives 111; the
        // result is truncated, not rounded.
        double value = progressBG.getWidth() * getProgressValue();
        return (int) value;
    }

    private String getProgressString(double progressValue) {
        // Cuts the decimal part instead of rounding, e.g. 0.5 becomes "50.0" and then "50%".
        String value = String.valueOf((progressValue * 100));
        int pindex = value.indexOf('.');
        if (pindex != -1) {
            value = value.substring(0, pindex);
        }
        return value + "%";
    }

    private Graphics2D getTextGraphics2D(Graphics g) {
        Graphics2D g2d = null;
        if (g instanceof Graphics2D) {
            g2d = (Graphics2D) g;
        }

        // Print graphics are unwrapped to their inner Graphics2D. The hints below are set on the
        // Graphics passed to paint, so they stay in effect for later drawing with it.
        if (g instanceof ProxyPrintGraphics) {
            g2d = (Graphics2D) ((ProxyPrintGraphics) g).getGraphics();
        }

        if (g2d != null) {
            g2d.setRenderingHint(SunHints.KEY_TEXT_ANTIALIAS_LCD_CONTRAST, 140);
            g2d.setRenderingHint(SunHints.KEY_ANTIALIASING, SunHints.VALUE_ANTIALIAS_OFF);
            g2d.setRenderingHint(SunHints.KEY_RENDERING, SunHints.VALUE_RENDER_DEFAULT);
            g2d.setRenderingHint(SunHints.KEY_TEXT_ANTIALIASING, SunHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
            g2d.setRenderingHint(SunHints.KEY_STROKE_CONTROL, SunHints.VALUE_STROKE_DEFAULT);
            g2d.setRenderingHint(SunHints.KEY_FRACTIONALMETRICS, SunHints.VALUE_FRACTIONALMETRICS_OFF);
        }

        return g2d;
    }
}

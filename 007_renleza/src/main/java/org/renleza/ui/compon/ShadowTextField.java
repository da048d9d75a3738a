/*
 * Text field painted over a three-part image: fixed left and right pieces with the middle piece
 * stretched between them. The images are drawn before the default painting, so the text lies on
 * top.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class ShadowTextField extends JTextField{
	private static final long serialVersionUID = 4937112816230750576L;
	private Image leftImage = SwingUtil.getImage(new File("flower/info/image/mf/1.png"));
	private Image centerImage = SwingUtil.getImage(new File("flower/info/image/mf/2.png"));
	private Image rightImage = SwingUtil.getImage(new File("flower/info/image/mf/3.png"));
	public ShadowTextField(){
		setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		setOpaque(false);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(leftImage, 0, 0, null);
		// The middle piece runs from x 6 to the width minus 6 at a fixed 18 px height; for
		// example, it is 88 px wide in a 100 px field.
		g.drawImage(centerImage, 6, 0, getWidth()-6-6, 18, null);
		g.drawImage(rightImage, getWidth()-6, 0, null);
		super.paintComponent(g);
	}
}

/*
 * Text field preset to 200 by 30 pixels, non-opaque and framed by a RoundBorder; main opens it
 * alone in a test frame.
 */
package renravan.compon;

import renravan.border.RoundBorder;
import renravan.util.SwingTest;

import java.awt.Dimension;

import javax.swing.JTextField;

public class AHZShadowTextField extends JTextField{

	private static final long serialVersionUID = -342881822539396792L;

	public AHZShadowTextField(){
		setPreferredSize(new Dimension(200,30));
		setOpaque(false);
		setBorder(new RoundBorder());
	}

	public static void main(String args[]) {
		SwingTest.newJframe(new AHZShadowTextField());
	}

}

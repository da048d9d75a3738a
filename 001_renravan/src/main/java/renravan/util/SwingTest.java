/*
 * Wraps a component in a new frame, sizes it with pack() and shows it.
 */
package renravan.util;

import java.awt.Component;

import javax.swing.JFrame;

public class SwingTest {

	public static void newJframe(Component c) {

		JFrame f = new JFrame();
		f.add(c);
		f.pack();
		f.setVisible(true);
	}

}

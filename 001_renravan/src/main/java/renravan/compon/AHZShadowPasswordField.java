/*
 * Password field with its border removed; main shows it alone in a test frame.
 */
package renravan.compon;

import renravan.util.SwingTest;

import javax.swing.JPasswordField;

public class AHZShadowPasswordField extends JPasswordField{

	private static final long serialVersionUID = 6513084802247937496L;

	public AHZShadowPasswordField(){
		setBorder(null);
	}

	public static void main(String args[]) {
		SwingTest.newJframe(new AHZShadowPasswordField());
	}

}

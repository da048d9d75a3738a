/*
 * Asks the user for one line of text in a modal box with a prefilled default.
 */
package myou.ui.foundation.util;

import javax.swing.JOptionPane;

/**
 * 输入框
 */
public class CustomInputDig {

	/**
	 * Blocks until the user answers.
	 * 
	 * @return the text typed, or null when cancelled or closed
	 */
	public String show(String prompt, String initial) {
		// With no selection values, the box shows a text field holding initial.
		return (String) JOptionPane.showInputDialog(null, prompt, "请输入", JOptionPane.QUESTION_MESSAGE, null, null,
				initial);
	}
}

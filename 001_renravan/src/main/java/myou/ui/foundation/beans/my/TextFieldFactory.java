/*
 * Creates the pattern-checked text fields of the forms; each call returns a new MatchesTextField
 * built from the regex, the error text and the wrapping label.
 */
package myou.ui.foundation.beans.my;

import javax.swing.JLabel;
import javax.swing.JTextField;

import renravan.compon.textComponent.MatchesTextField;

public class TextFieldFactory {

	/**
	 * @param type 1: a one-line text field
	 * @param regex the pattern the text must match, "NULL" for none
	 * @param wrap the label the field sits in, which shows the check's border; may be null
	 */
	public static JTextField newTextField(int type, String regex, String errorText, JLabel wrap) {
		return new MatchesTextField(regex, errorText, wrap);
	}
}

package myou.util;

import renravan.compon.textComponent.MatchesTextField;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldCheckUtil {

	/**
	 * Registers a listener on the field's document so that every insert, remove or attribute
	 * change validates the field (MatchesTextField.check).
	 */
	public static void fieldCheck(final JTextField field) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				((MatchesTextField) field).check(this);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				((MatchesTextField) field).check(this);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				((MatchesTextField) field).check(this);
			}
		});
	}
}

package myou.util;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldCheckUtil {

	/**
	 * Registers a listener on the field's document so that every insert, remove or attribute
	 * change calls this method again for the same field.
	 */
	public static void fieldCheck(final JTextField field) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				fieldCheck(field);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				fieldCheck(field);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fieldCheck(field);
			}
		});
	}
}

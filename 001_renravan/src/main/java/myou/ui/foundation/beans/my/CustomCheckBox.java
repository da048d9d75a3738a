/*
 * Gives the foundation screens a check box that behaves as AHZCheckBox does, text included.
 */
package myou.ui.foundation.beans.my;

import renravan.compon.AHZCheckBox;

/**
 * The foundation's check box: AHZCheckBox under this name.
 */
public class CustomCheckBox extends AHZCheckBox {

	private static final long serialVersionUID = 1L;

	public CustomCheckBox(String text) {
		super(text);
	}
}

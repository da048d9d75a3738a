/*
 * Gives the foundation screens a combo box that behaves as AHZShadowComBox does, items included.
 */
package myou.ui.foundation.beans.my;

import renravan.compon.AHZShadowComBox;

/**
 * The foundation's combo box: AHZShadowComBox under this name.
 */
public class CustomComboBox extends AHZShadowComBox {

	private static final long serialVersionUID = 1L;

	public CustomComboBox(Object[] items) {
		super(items);
	}
}

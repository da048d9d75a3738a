/*
 * Lets foundation code create AHZDialog instances, with nothing added, under its own name.
 */
package myou.ui.foundation.beans.my;

import renravan.compon.AHZDialog;

/**
 * The foundation's dialog: AHZDialog under this name.
 */
public class CustomDialog extends AHZDialog {

	private static final long serialVersionUID = 1L;
}

package org.renleza.ui.layout;

import java.awt.Component;

/**
 * One edge of a FormData: either a percentage of the parent plus an offset, or an edge of another
 * control plus an offset.
 */
public class FormAttachment {

	/** align value: the attached control's right edge */
	public static final int RIGHT = -20000;
	/** align value: the attached control's bottom edge */
	public static final int BOTTOM = -40000;

	final int numerator;
	final int offset;
	final Component control;
	final int alignment;

	/**
	 * Position = numerator% of the parent's client width (or height) + offset.
	 */
	public FormAttachment(int numerator, int offset) {
		this.numerator = numerator;
		this.offset = offset;
		this.control = null;
		this.alignment = 0;
	}

	/**
	 * Position = the given edge of control (RIGHT or BOTTOM) + offset.
	 */
	public FormAttachment(Component control, int offset, int alignment) {
		this.numerator = 0;
		this.control = control;
		this.offset = offset;
		this.alignment = alignment;
	}
}

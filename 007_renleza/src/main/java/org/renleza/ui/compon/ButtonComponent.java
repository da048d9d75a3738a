/*
 * Toggle button base whose instances all join one static ButtonGroup, so selecting one deselects
 * every other instance.
 */
package org.renleza.ui.compon;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * 功能点击按钮
 * 
 * 
 */
public abstract class ButtonComponent extends JToggleButton {

	private static final long serialVersionUID = 7330510198892263643L;

	private static final ButtonGroup group = new ButtonGroup();

	public ButtonComponent() {
		group.add(this);
	}

}

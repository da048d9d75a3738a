/*
 * A JavaFX menu item that takes its action handler in the constructor; the two-argument form
 * builds the item with no graphic.
 */
package com.garrifen.videoplayer.luancher;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;

public class ActionMenuItem extends MenuItem{

	public ActionMenuItem(String text,Node graphic,EventHandler<ActionEvent> actionHandler){
		super(text,graphic);
		setOnAction(actionHandler);
	}
	public ActionMenuItem(String text,EventHandler<ActionEvent> actionHandler) {
		this(text, null,actionHandler);
	}
}

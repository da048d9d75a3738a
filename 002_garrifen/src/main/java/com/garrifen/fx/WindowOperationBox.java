/*
 * A window control strip that puts two edge images around a row of minimize, maximize/restore and
 * close buttons, and handles the actions of all three buttons itself. Every button made by
 * createButton gets this box as its action handler, so handle picks the action by comparing the
 * event source. doMaxOrRestore switches the Stage between the primary screen's visual bounds and
 * the bounds saved when it last maximized, using the shared fields size and maxed. It also swaps
 * the button's style classes so CSS can show the matching icon.
 */
package com.garrifen.fx;

import com.garrifen.videoplayer.util.ResourceUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class WindowOperationBox extends HBox implements EventHandler<ActionEvent>{
	private Stage window;

	private Button closeBtn;
	private Button iconBtn;
	private Button maxOrRestoreBtn;
	/**
	 * Window bounds saved just before maximizing and read back on restore; maxed starts false, so
	 * a maximize always fills this in before any restore reads it.
	 */
	private Rectangle2D size;
	private boolean maxed;

	public WindowOperationBox(Stage window, boolean iconifiable,
			boolean maximizable) {
		this.window = window;
		
		ImageView left = new ImageView(ResourceUtil.getImageURLString("box-left.png"));
		HBox center = new HBox();
		center.setId("center");

		closeBtn = createButton("closeButton");
		iconBtn = createButton("iconButton");
		maxOrRestoreBtn = createButton("maxOrRestoreButton");
		// The window starts unmaximized, so the button starts with the max style; doMaxOrRestore
		// swaps this class with "restoreButton" on each toggle.
		maxOrRestoreBtn.getStyleClass().add("maxButton");

		center.setPadding(new Insets(3, 0, 0, 0));
		
		// Buttons appear left to right in the order minimize, maximize/restore, close.
		center.getChildren().addAll(new Node[]{iconBtn, maxOrRestoreBtn, closeBtn});

		ImageView right = new ImageView(ResourceUtil.getImageURLString("box-right.png"));
		
		getChildren().addAll(new Node[]{left, center, right});
	}

	public Button createButton(String id) {
		Button button = new Button();
		button.setId(id);
		button.setOnAction(this);
		return button;
	}

	public void doMaxOrRestore() {
		if (maxed) {
			window.setX(size.getMinX());
			window.setY(size.getMinY());
			window.setWidth(size.getWidth());
			window.setHeight(size.getHeight());
			
			maxOrRestoreBtn.getStyleClass().remove("restoreButton");
			maxOrRestoreBtn.getStyleClass().add("maxButton");
			maxed = false;
		} else {
			// Visual bounds leave out taskbars and docks, so a maximized window fills only the
			// usable area of the primary screen.
			Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
			size = new Rectangle2D(window.getX(), window.getY(),window.getWidth(), window.getHeight());
			window.setX(bounds.getMinX());
			window.setY(bounds.getMinY());
			window.setWidth(bounds.getWidth());
			window.setHeight(bounds.getHeight());
			
			maxOrRestoreBtn.getStyleClass().remove("maxButton");
			maxOrRestoreBtn.getStyleClass().add("restoreButton");
			maxed = true;
		}
	}

	@Override
	public void handle(ActionEvent event) {
		Object source = event.getSource();
		if (source == closeBtn) {
			// Ends the whole JVM with status 0, not just this Stage.
			System.exit(0);
		} else if (source == iconBtn) {
			window.setIconified(true);
		} else if (source == maxOrRestoreBtn) {
			doMaxOrRestore();
		}
	}
}

/*
 * Builds a title bar with three tab toggle buttons in one ToggleGroup plus window controls.
 * Selecting a tab passes its user-data key to the Pageable target's turnTo, and double-clicking
 * the bar maximizes or restores the window.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.fx.WindowOperationBox;
import com.garrifen.videoplayer.listener.Pageable;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class TabbedTitlePane extends HBox {

	Stage stage;
	WindowOperationBox windowOperationBox;
	ToggleButton b1, b2, b3;
	ToggleGroup tabGroup;

	class TabButtonChangeListener implements ChangeListener<Toggle> {

		@Override
		public void changed(ObservableValue<? extends Toggle> observable,
				Toggle oldValue, Toggle newValue) {
			// keep one tab always selected
			if (newValue == null) {
				oldValue.setSelected(true);
			} else {
				// Passes the key stored as user data, such as "playerPane". Without a target set,
				// only the selection changes.
				if (turnPageTarget != null) {
					getTurnPageTarget().turnTo(newValue.getUserData().toString());
				}
			}

		}

	}

	public TabbedTitlePane(Stage stage, double prefHeight) {
		super();
		setAlignment(Pos.CENTER_LEFT);
		setLayoutX(30);
		this.stage = stage;

		setId("titlePane");
		tabGroup = new ToggleGroup();
		tabGroup.selectedToggleProperty().addListener(
				new TabButtonChangeListener());

		windowOperationBox = new WindowOperationBox(stage, true, true);
		b1 = createTabButton("视频库", "libraryPane");
		b2 = createTabButton("播放器", "playerPane");
		b3 = createTabButton("名师堂", "starTeachersPane");
		// This runs before any target can be set, so selecting the player tab here turns no page.
		b2.setSelected(true);
		setPrefHeight(prefHeight);
		setPadding(new Insets(0, 0, 0, 20));
		getChildren().addAll(
				new Node[] { b1, b2, b3, windowOperationBox });
		this.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if (event.getClickCount() == 2
						&& event.getButton() == MouseButton.PRIMARY) {
					windowOperationBox.doMaxOrRestore();
				}

			}

		});
	}

	/**
	 * The user data is the page key, and the id is the key plus "TabButton". tabGroup must already
	 * exist.
	 */
	public ToggleButton createTabButton(String text, String actionCmd) {
		ToggleButton btn = new ToggleButton(text);
		btn.setPrefSize(80, 30);
		btn.setUserData(actionCmd);
		btn.setId(actionCmd + "TabButton");
		tabGroup.getToggles().add(btn);
		return btn;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// After the HBox pass, the window box is pinned 5 px from the right edge at the top.
		windowOperationBox
				.setLayoutX(getWidth() - windowOperationBox.getWidth() - 5);
		windowOperationBox.setLayoutY(0);
	}

	Pageable turnPageTarget;

	public Pageable getTurnPageTarget() {
		return turnPageTarget;
	}

	public void setTurnPageTarget(Pageable turnPageTarget) {
		this.turnPageTarget = turnPageTarget;
	}

	/**
	 * Goes through the same selection listener, so it turns the page when a target is set.
	 */
	public void select(ToggleButton toggleButton) {
		tabGroup.selectToggle(toggleButton);
	}

}

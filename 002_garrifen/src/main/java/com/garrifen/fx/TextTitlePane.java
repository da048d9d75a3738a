/*
 * Title bar row holding a text label at the left and a WindowOperationBox for the given stage,
 * kept at the right edge.
 */
package com.garrifen.fx;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class TextTitlePane extends HBox{
	private String title;
	private Label titleLabel;
	private WindowOperationBox windowOperationBox;
	
	public TextTitlePane(String title,Stage window){
		super();
		this.title = title;
		setId("titlePane");
		titleLabel = new Label(title);
		windowOperationBox = new WindowOperationBox(window,true,true);
		getChildren().addAll(titleLabel,windowOperationBox);
		setPrefHeight(35);
	}
	
	/**
	 * After the normal HBox layout, pushes the operation box to the right edge; at width 400 with
	 * a 90-wide box it sits at x = 310.
	 */
	protected void layoutChildren() {
		super.layoutChildren();
		windowOperationBox.setLayoutX(getWidth()-windowOperationBox.getWidth());
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		titleLabel.setText(title);
	}
}

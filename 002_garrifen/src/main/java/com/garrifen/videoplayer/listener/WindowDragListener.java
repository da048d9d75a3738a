/*
 * Lets a window be moved by dragging a node: makeDragable registers a handler on the node for
 * every mouse event, a press records the pointer's and the window's screen positions, and each
 * drag then places the window at its start position plus the pointer's offset. A press must come
 * before any drag, because a drag reads the two points that the press stores.
 */
package com.garrifen.videoplayer.listener;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

public class WindowDragListener implements EventHandler<MouseEvent>{
	Window move;
	Point2D winDragSource;
	Point2D mouseDragSource;
	Node dragOn;
	private WindowDragListener(Node dragOn,Window move) {
		this.dragOn=dragOn;
		this.move = move;
		dragOn.addEventHandler(MouseEvent.ANY, this);
	}
	
	/**
	* @param dragOn the node that you press on to drag the window
	* @param move the window to move, usaully use a Stage instance 
	**/
	public static void makeDragable(Node dragOn,Window move){
		new WindowDragListener(dragOn, move);
	}
	
	public void mousePressed(MouseEvent e) {
		mouseDragSource = new Point2D(e.getScreenX(), e.getScreenY());
		winDragSource = new Point2D(move.getX(), move.getY());
	}

	/**
	 * Example: window at (100,50) and press at screen (300,200); dragging to (320,260) moves the
	 * window to (120,110).
	 */
	public void mouseDragged(MouseEvent e) {
		move.setX(winDragSource.getX() + e.getScreenX()
				- mouseDragSource.getX());
		move.setY(winDragSource.getY() + e.getScreenY()
				- mouseDragSource.getY());
	}

	@Override
	public void handle(MouseEvent event) {
		if(event.getEventType().equals(MouseEvent.MOUSE_PRESSED))mousePressed(event);
		else if(event.getEventType().equals(MouseEvent.MOUSE_DRAGGED))mouseDragged(event);
	}

}

/*
 * Receives JavaFX mouse events and routes each one, by its event type, to one of seven private
 * methods, one per kind of mouse event; those methods have empty bodies, so a dispatched event
 * currently does nothing.
 */
package com.garrifen.videoplayer.listener;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.input.MouseEvent;

public class FxMouseAdapter implements EventHandler<MouseEvent>{

	@Override
	public void handle(MouseEvent event) {
		// Event types are compared with equals in a fixed chain, so a type outside the seven
		// listed, such as MOUSE_DRAG_ENTERED, matches no branch and is dropped.
		EventType<? extends Event> type = event.getEventType();
		if(type.equals(MouseEvent.MOUSE_CLICKED))mouseClicked(event);
		else if(type.equals(MouseEvent.MOUSE_DRAGGED))mouseDragged(event);
		else if(type.equals(MouseEvent.MOUSE_ENTERED))mouseEntered(event);
		else if(type.equals(MouseEvent.MOUSE_EXITED))mouseExited(event);
		else if(type.equals(MouseEvent.MOUSE_MOVED))mouseMoved(event);
		else if(type.equals(MouseEvent.MOUSE_PRESSED))mousePressed(event);
		else if(type.equals(MouseEvent.MOUSE_RELEASED))mouseReleased(event);
	}
	
	private void mouseClicked(MouseEvent e){}
	private void mousePressed(MouseEvent e){}
	private void mouseReleased(MouseEvent e){}
	private void mouseEntered(MouseEvent e){}
	private void mouseExited(MouseEvent e){}
	private void mouseDragged(MouseEvent e){}
	private void mouseMoved(MouseEvent e){}

}

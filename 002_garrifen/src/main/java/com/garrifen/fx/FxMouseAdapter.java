/*
 * Adapter that splits one JavaFX mouse handler into a separate no-op method for each kind of mouse
 * event. A subclass overrides only the kinds it needs and registers the instance for mouse events.
 */
package com.garrifen.fx;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.input.MouseEvent;

public class FxMouseAdapter implements EventHandler<MouseEvent>{

	public void mouseClicked(MouseEvent e){}
	
	public void mousePressed(MouseEvent e){}
	
	public void mouseReleased(MouseEvent e){}
	
	public void mouseEntered(MouseEvent e){}
	
	public void mouseExited(MouseEvent e){}
	
	public void mouseDragged(MouseEvent e){}
	
	public void mouseMoved(MouseEvent e){}
	

	/**
	 * Compares the event type against seven mouse types and calls the matching method; any other
	 * type, such as a drag-detected event, is ignored.
	 */
	public void handle(MouseEvent event) {
		EventType<? extends Event> type = event.getEventType();
		
		if(type.equals(MouseEvent.MOUSE_CLICKED)){
			mouseClicked(event);
		}else if(type.equals(MouseEvent.MOUSE_DRAGGED)){
			mouseDragged(event);
		}else if(type.equals(MouseEvent.MOUSE_ENTERED)){
			mouseEntered(event);
		}else if(type.equals(MouseEvent.MOUSE_EXITED)){
			mouseExited(event);
		}else if(type.equals(MouseEvent.MOUSE_MOVED)){
			mouseMoved(event);
		}else if(type.equals(MouseEvent.MOUSE_PRESSED)){
			mousePressed(event);
		}else if(type.equals(MouseEvent.MOUSE_RELEASED)){
			mouseReleased(event);
		}
		
	}

}

/*
 * Custom window frame: a Pane that paints a rounded gradient background with a light inner border,
 * places an optional title pane across the top and a content pane below it, and covers its edges
 * with eight invisible strips that resize the stage when dragged. layoutChildren recomputes every
 * piece from the pane's current size. All strips share one ResizeMouseHandler, which records the
 * stage bounds on press and, on each drag, derives new bounds from the distance moved since that
 * press. setTitlePane also passes the new title pane and the stage to
 * WindowDragListener.makeDragable.
 */
package com.garrifen.fx;

import com.garrifen.videoplayer.listener.WindowDragListener;
import com.garrifen.videoplayer.view.ViewConst;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.stage.Stage;

public class RootPane extends Pane implements ViewConst {
	/**
	 * Thickness in pixels of each resize strip along the edges and corners.
	 */
	private int resizeBorderWidth = 5;
	/**
	 * Inset of the content pane from the left, right and bottom edges.
	 */
	private int strokeWidth = 2; 
	private Stage window;
	private Rectangle backRect,backInnerRect;
	private Rect north_west,north,north_east,west,east,
		south_west,south,south_east;
	private Pane contentPane;
	protected Pane titlePane;
	private MenuBar menuBar;
	
    public RootPane(Stage window) {
    	this.window = window;
    	
    	backRect = createBackRect();
    	backInnerRect = createBackInnerRect();
        ResizeMouseHandler rmh = new ResizeMouseHandler();
    	north_west = new Rect(Rect.TYPE_N_W,Cursor.NW_RESIZE,rmh);
    	north = new Rect(Rect.TYPE_N,Cursor.N_RESIZE,rmh);
    	north_east = new Rect(Rect.TYPE_N_E,Cursor.NE_RESIZE,rmh);
    	west = new Rect(Rect.TYPE_W,Cursor.W_RESIZE,rmh);
    	east = new Rect(Rect.TYPE_E,Cursor.E_RESIZE,rmh);
    	south_west = new Rect(Rect.TYPE_S_W,Cursor.SW_RESIZE,rmh);
    	south = new Rect(Rect.TYPE_S,Cursor.S_RESIZE,rmh);
    	south_east = new Rect(Rect.TYPE_S_E,Cursor.SE_RESIZE,rmh);
    	
    	contentPane = new BorderPane();
    	// The eight resize strips are added last, so they lie above the background and content and
    	// get the mouse first along the edges.
    	getChildren().addAll(backRect,backInnerRect, contentPane, 
    			north_west,north,north_east,west,east,south_west,south,south_east);
    	
	} 
   
	public Paint createBackgroundPaint(){
			Stop[] stops = { new Stop(0, Color.rgb(115, 173, 68)),
					new Stop(0.5, Color.rgb(154, 219, 100)),
					new Stop(1, Color.rgb(115, 173, 68)) };
		// Proportional is false, so the gradient runs in pixels from the top-left corner to (250,
		// 220) and then repeats. This gives a dark-light-dark band that tiles across a larger
		// window.
		LinearGradient lg1 = new LinearGradient(0, 0, 250, 220, false,
					CycleMethod.REPEAT, stops);
		return lg1;
	}
	
	public Rectangle createBackRect(){
	    // The 10 by 10 size is only a start, since layoutChildren resizes it to the whole pane;
	    // the inside stroke keeps the border within those bounds.
	    Rectangle rect = new Rectangle(10,10);
	    rect.setArcHeight(16);
	    rect.setArcWidth(16);
	    rect.setStroke(Color.rgb(93,94,98));
	    rect.setFill(createBackgroundPaint());
	    rect.setStrokeType(StrokeType.INSIDE);
	    return rect;
	}

	
	public Rectangle createBackInnerRect(){
	    Rectangle rect = new Rectangle(10,10);
	    rect.setArcHeight(16);
	    rect.setArcWidth(16);
	    rect.setFill(Color.TRANSPARENT);
	    rect.setStroke(Color.rgb(188,225,158));
	    rect.setStrokeType(StrokeType.INSIDE);
	    return rect;
	}

    /**
     * Lays everything out from the current size. Example: at 400 by 300, with a title pane whose
     * preferred height is 35, the title pane goes to (1, 0) at 398 by 35 and the content pane to
     * (2, 35) at 396 by 263.
     */
    protected void layoutChildren() {
    	final double rw = getWidth();    
    	final double rh = getHeight();
    	double layouth = 0;

        backRect.setWidth(rw);
        backRect.setHeight(rh);
        
        backInnerRect.setX(1);
        backInnerRect.setY(1);
        backInnerRect.setWidth(rw-1*2);
        backInnerRect.setHeight(rh-1*2);
        
        if(titlePane!=null){
        	titlePane.resizeRelocate(1, layouth, rw-1*2,titlePane.getPrefHeight());
        	// resizeRelocate has just set the title pane's height, so the content starts right
        	// under it.
        	layouth += titlePane.getHeight();
        }
    	contentPane.resizeRelocate(strokeWidth, layouth, rw-strokeWidth*2, rh-strokeWidth-layouth);
    	
    	// Corners are b by b squares and the edge strips fill the space between them; with b = 5
    	// and width 400, the north strip runs from x = 5 for 390 pixels.
    	final int b = resizeBorderWidth;
    	north_west.set(0, 0, b, b);
    	north.set(b, 0, rw-b*2, b);
    	north_east.set(rw-b, 0, b, b);
    	west.set(0, b, b, rh-b*2);
    	east.set(rw-b, b, b, rh-b*2);
    	south_west.set(0, rh-b, b, b);
    	south.set(b, rh-b, rw-b*2, b);
    	south_east.set(rw-b, rh-b, b, b);
    	
    }
      
    /**
     * Invisible hit area for one edge or corner. The type codes number the sides clockwise from
     * north (1) to north-west (8).
     */
    class Rect extends Rectangle{
    	public static final int TYPE_N_W = 8;
    	public static final int TYPE_N = 1;
    	public static final int TYPE_N_E = 2;
    	public static final int TYPE_W = 7;
    	public static final int TYPE_E = 3;
    	public static final int TYPE_S_W = 6;
    	public static final int TYPE_S = 5;
    	public static final int TYPE_S_E = 4;
    	
    	private int type;
    	public Rect(int type,Cursor cursor,EventHandler<MouseEvent> mouseHandler){
    		// Opacity 0 hides the strip but leaves it able to receive mouse events, and the cursor
    		// shows the resize direction.
    		setOpacity(0);
    		setCursor(cursor);
    		this.type = type;
    		// Every mouse event goes to the shared handler, which acts only on presses and drags.
    		addEventHandler(MouseEvent.ANY, mouseHandler);
    	}
    	
    	public void set(double x,double y,double w,double h){
    		setX(x);
    		setY(y);
    		setWidth(w);
    		setHeight(h);
    	}
    	
    	public boolean isResizable(){
    		return true;
    	}
    }
    
    /**
     * Shared by all eight strips; type holds the strip of the current press, or -1 when no strip
     * applies.
     */
    class ResizeMouseHandler implements EventHandler<MouseEvent>{
    	private int type;
    	private double winX0,winY0,winW0,winH0,pressX0,pressY0;
    	Stage win;
    	
    	
    	public void mousePressed(MouseEvent ev){
    		// Takes the stage from the scene at press time rather than from the outer window
    		// field.
    		win = (Stage) getScene().getWindow();
    		winX0 = win.getX();
    		winY0 = win.getY();
    		winW0 = win.getWidth();
    		winH0 = win.getHeight();
    		pressX0 = ev.getScreenX();
    		pressY0 = ev.getScreenY();
			// If the event source isn't a Rect, the cast fails and type becomes -1, which
			// mouseDragged treats as no resize.
			try {
				type = ((Rect)ev.getSource()).type;
			} catch (Exception e) {
				type = -1;
			}
    	}
    	
    	public void mouseReleased(MouseEvent ev){
    		type = -1;
    	}
    	
    	/**
    	 * Each argument is a change relative to the bounds saved at press: x and y move the stage,
    	 * while w and h resize it. Example: dragging the west strip 20 pixels left gives
    	 * adjust(-20, 0, 20, 0), which widens the stage by 20 and moves it 20 left, so the right
    	 * edge stays put. If the stage were 210 wide with a minimum of 200 and the strip moved 30
    	 * right instead, the width would come out at 180, and both the resize and the move are
    	 * skipped.
    	 */
    	public void adjust(double x,double y,double w,double h){
    		double rw = winW0+w;
    		double rh = winH0+h;
    		double rx = winX0+x;
    		double ry = winY0+y;
    		// A size change that would go below the stage's minimum width or height is dropped,
    		// together with the matching move.
    		if(w!=0&&rw>=win.getMinWidth()){
    			win.setWidth(rw);
    		}
    		if(h!=0&&rh>=win.getMinHeight()){
    			win.setHeight(rh);
    		}
    		if(x!=0&&rw>=win.getMinWidth()){
    			win.setX(rx);
    		}
    		if(y!=0&&rh>=win.getMinHeight()){
    			win.setY(ry);
    		}
    	}
    	
    	/**
    	 * Offsets are always measured from the press point, not the previous drag event, so each
    	 * event sets absolute bounds and errors don't accumulate. West and north strips move the
    	 * origin by the offset and shrink the size by the same amount, while east and south strips
    	 * only change the size.
    	 */
    	public void mouseDragged(MouseEvent ev){
    		double ex = ev.getScreenX();
    		double ey = ev.getScreenY();
    		// Also returns when the press didn't come from a strip.
    		if(type==-1)return;
    		
    		switch (type){
    		case Rect.TYPE_W:
    			adjust(ex - pressX0, 0, -(ex-pressX0), 0);
				break;
			case Rect.TYPE_N_W:
				adjust(ex - pressX0, ey - pressY0, -(ex-pressX0), -(ey-pressY0));
				break;
			case Rect.TYPE_N_E:
				adjust(0, ey - pressY0, ex - pressX0, -(ey-pressY0));
				break;
			case Rect.TYPE_N:
				adjust(0, ey - pressY0, 0, -(ey-pressY0));
				break;
			case Rect.TYPE_S:
				adjust(0, 0, 0, ey - pressY0);
				break;
			case Rect.TYPE_S_W:
				adjust(ex - pressX0, 0, -(ex-pressX0), ey - pressY0);
				break;
			case Rect.TYPE_S_E:
				adjust(0, 0, ex - pressX0, ey - pressY0);
				break;
			case Rect.TYPE_E:
				adjust(0, 0, ex - pressX0, 0);
				break;
			default:
				break;
			}
    	}

		@Override
		public void handle(MouseEvent e) {
			EventType<? extends Event> etype = e.getEventType();
			if(etype.equals(MouseEvent.MOUSE_PRESSED)){
				mousePressed(e);
			}else if(etype.equals(MouseEvent.MOUSE_DRAGGED)){
				mouseDragged(e);
			}
		}
    }
    
 

	public Pane getContentPane() {
		return contentPane;
	}

	/**
	 * The new pane is appended after the resize strips, so it lies above them in drawing order.
	 */
	public void setContentPane(Pane contentPane) {
		getChildren().remove(this.contentPane);
		this.contentPane = contentPane;
		getChildren().add(this.contentPane);
	}

	public Pane getTitlePane() {
		return titlePane;
	}

	/**
	 * Like setContentPane, appends the pane last among the children.
	 */
	public void setTitlePane(Pane titlePane) {
		getChildren().remove(this.titlePane);
		this.titlePane = titlePane;
		getChildren().add(this.titlePane);
		WindowDragListener.makeDragable(titlePane,window);
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public void setMenuBar(MenuBar menuBar) {
		this.menuBar = menuBar;
	}
}

/*
 * A selection frame that the user moves by dragging its interior (only when no edit tool is
 * chosen) and resizes by dragging its edges or corners; with a tool chosen it draws red lines,
 * rectangles or text instead. Two mouse handlers share editType, and a drawables list holds the
 * shapes they create. A JTextField inside the component collects text, and a toolkit-wide listener
 * commits that text when a press lands elsewhere. A double click calls complete, which crops
 * screenshotter.screenImg to the frame's inner area, paints the drawables into it, stores it,
 * copies it to the clipboard and fires a completion event; cancel stores null and fires a cancel
 * event instead.
 */
package com.garrifen.toolkit.screenshot;

import com.garrifen.toolkit.screenshot.draw.Drawable;
import com.garrifen.toolkit.screenshot.draw.Line;
import com.garrifen.toolkit.screenshot.draw.Rect;
import com.garrifen.toolkit.screenshot.draw.Text;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class Viewfinder extends JComponent {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Resize zones are bit flags that combine one horizontal and one vertical bit, so NORTH_EAST =
	 * 0b0001|0b0010 = 3; CENTER (0) means the point is in no edge band.
	 */
	public static final int CENTER = 0, NORTH = 0b1, EAST = 0b10, SOUTH = 0b100, WEST = 0b1000, 
			NORTH_EAST = NORTH|EAST, SOUTH_EAST = SOUTH|EAST, SOUTH_WEST = SOUTH|WEST, NORTH_WEST = NORTH|WEST;
	
	private Color borderColor;

	enum CreateState {
		nocreated, creating, created
	}

	enum EditType {
		noedit, drawLine, drawRect, drawText, drawByBrush
	};
	
	private EditType editType = EditType.noedit;
	/**
	 * Shapes are kept in creation order; paintDrawables draws them in that order, and undo removes
	 * the newest one.
	 */
	private LinkedList<Drawable> drawables;
	/**
	 * Floating input for the drawText tool, hidden until a press places it.
	 */
	private JTextField textEditor;
	private Screenshotter screenshotter;
	private AWTEventListener mousePressListener;
	
	public Viewfinder(Screenshotter sshotter) {
		super();

		// With no layout manager, the text editor keeps the size and location DrawMouseHandler
		// gives it.
		setLayout(null);
		screenshotter = sshotter;
		borderColor = new Color(0, 174, 255);
		
		drawables = new LinkedList<Drawable>();
		textEditor = new JTextField(10);
		textEditor.setVisible(false);
		ResizeMouseHandler resizeMouseHandler = new ResizeMouseHandler();
		DrawMouseHandler drawMouseHandler = new DrawMouseHandler();
		
		// Both handlers receive every press and drag; the resize handler acts on edge zones and
		// interior moves, and the draw handler acts by editType.
		addMouseListener(resizeMouseHandler);
		addMouseMotionListener(resizeMouseHandler);
		addMouseListener(drawMouseHandler);
		addMouseMotionListener(drawMouseHandler);
		
		add(textEditor);
		// Sees presses anywhere in the application; a press on any component other than the editor
		// or this frame commits the visible text, so the typed text is not lost.
		mousePressListener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if ( event.getID() == MouseEvent.MOUSE_PRESSED  
						&&  textEditor.isVisible() && textEditor != event.getSource() &&  event.getSource() != Viewfinder.this) {
					// Places the Text 3 px right of the field and its baseline a font size plus 3
					// below the field top; a field at (40,60) with a 12 pt font gives (43,75).
					drawables.add(new Text(textEditor.getText(), textEditor.getX() + 3, 
							textEditor.getY() + textEditor.getFont().getSize() + 3));
					textEditor.setVisible(false);
					textEditor.setText("");
				}
			}
		};
		
		
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// The global listener is added only while the component is displayable and is removed in
		// removeNotify, so it does not outlive the component.
		Toolkit.getDefaultToolkit().addAWTEventListener(mousePressListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	public void removeNotify() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(mousePressListener);
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g) {
		
		int w = getWidth(), h = getHeight();
		// Eight 5x5 handles sit at the corners and the edge midpoints; w/2 - 2 centres a handle,
		// so w=200 puts it at x 98..102.
		int pw = 5, ph = 5, px1 = 0, px2 = w/2 - 2, px3 = w - 4, py1 = 0, py2 = h/2 - 2, py3 = h - 4;
			
	    g.setColor(borderColor);
	    // The border is inset 2 px; complete trims the same 2 px from each side before cropping.
	    g.drawRect(2, 2, w - 4, h - 4);
	    
	    g.fillRect(px1, py1, pw, ph); g.fillRect(px2, py1, pw, ph); g.fillRect(px3, py1, pw, ph);
	    g.fillRect(px1, py2, pw, ph); g.fillRect(px3, py2, pw, ph);
	    g.fillRect(px1, py3, pw, ph); g.fillRect(px2, py3, pw, ph); g.fillRect(px3, py3, pw, ph);
	   
	    paintDrawables(g);
	}

	public void paintDrawables(Graphics g) {
		
		Color oldColor = g.getColor();
		// Every drawable is painted red, and the caller's colour is restored afterwards so later
		// painting is unaffected.
		g.setColor(Color.red);
		for (Drawable drawable : drawables) {
			drawable.drawBy(g);
		}
		g.setColor(oldColor);
	}
	
	public EditType getEditType() {
	
		return editType;
	}

	public void setEditType(EditType editType) {
	
		this.editType = editType;
		System.out.println("setEditType:"+this.editType);
	}

	/**
	 * 
	 * 调整窗口大小和位置的鼠标助手
	 * 
	 *
	 */
	
	class ResizeMouseHandler extends MouseAdapter {
		
		/**
		 * Bounds and the on-screen press point are saved at press time, and each drag is measured
		 * from them rather than from the previous drag event.
		 */
		int type,winX0, winY0, winW0, winH0, pressX0, pressY0;
		
		public void mousePressed(MouseEvent ev) {
			
			winX0 = getX();
			winY0 = getY();
			winW0 = getWidth();
			winH0 = getHeight();
			pressX0 = ev.getXOnScreen();
			pressY0 = ev.getYOnScreen();
			
			type = calcResizeType(ev);
		
		}
		
		public int calcResizeType(MouseEvent ev) {
			
			// A 200x100 frame pressed at (198,3) gives EAST (198 > 195) and NORTH (3 <= 5), which
			// is NORTH_EAST.
			int xt = 0, yt = 0, x = ev.getX(), y = ev.getY();
			if (x <= 5)	xt = WEST; else if (x > getWidth() - 5) xt = EAST;
			
			if (y <= 5) yt = NORTH; else if (y >= getHeight() - 5) yt = SOUTH;
			
			return xt | yt;
		}
		
		@Override
		public void mouseMoved(MouseEvent e) {
			
			switch (calcResizeType(e)) {
				
					// The move cursor appears only in noedit, the same condition under which
					// mouseDragged moves the frame.
					case CENTER:if(editType == EditType.noedit){
						setCursor(new Cursor(Cursor.MOVE_CURSOR));
					}else{ setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); }
						
					break;
					case WEST:
						setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
						break;
					case SOUTH_WEST:
						setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
						break;	
					case SOUTH_EAST:
						setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
						break;
					case NORTH_WEST:
						setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
						break;
					case SOUTH:
						setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
						break;
					case NORTH_EAST:
						setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
						break;
					case EAST:
						setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
						break;
					case NORTH:
						setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
						break;
						
					default:setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent ev) {
			
			// -1 matches no zone, and mouseDragged returns early on it.
			type=-1;
		}
	
		/**
		 * x and y shift the saved origin and w and h add to the saved size. Each axis is applied
		 * only if the result stays on screen within a 2 px margin; otherwise that axis keeps its
		 * current bounds. With screen width 1920, winX0=100 and winW0=300, a width change of 1600
		 * gives 100+1900-2 = 1998, so the width stays unchanged.
		 */
		public void adjust(int x, int y, int w, int h) {
	
			int rw = winW0 + w;
			int rh = winH0 + h;
			int rx = winX0 + x;
			int ry = winY0 + y;
			Rectangle oldBds = getBounds();
	
			if ((rx + rw - 2 < Screenshotter.screenSize.width)
					&& rx + 2 > 0) {
				oldBds.width = rw;
				oldBds.x = rx;
			}
			if ((ry + rh - 2 < Screenshotter.screenSize.height)
					&& ry + 2 > 0) {
				oldBds.height = rh;
				oldBds.y = ry;
			}
	
			setBounds(oldBds);
			getParent().doLayout();
		}
		
		@Override
		public void mouseDragged(MouseEvent ev) {
	
			int ex = ev.getXOnScreen();
			int ey = ev.getYOnScreen();
	
			if(type==-1) return;
			
			switch (type) {
				case CENTER:if(editType == EditType.noedit){
					adjust(ex - pressX0, ey - pressY0, 0, 0);
				}
				break;
				case NORTH_WEST:
					// West and north drags move the origin and shrink the size by the same amount
					// so the opposite edge stays fixed: a WEST drag of -30 gives x-30 and
					// width+30.
					adjust(ex - pressX0, ey - pressY0, 0-(ex - pressX0), 0-(ey - pressY0));
					break;
				case WEST:
					adjust(ex - pressX0, 0, 0-(ex - pressX0), 0);
					break;
				case SOUTH_WEST:
					adjust(ex - pressX0, 0, 0-(ex - pressX0), ey - pressY0);
					break;
				case NORTH_EAST:
					adjust(0, ey - pressY0, ex - pressX0, 0-(ey - pressY0));
					break;
				case SOUTH_EAST:
					adjust(0, 0, ex - pressX0, ey - pressY0);
					break;
				case SOUTH:
					adjust(0, 0, 0, ey - pressY0);
					break;
				case EAST:
					adjust(0, 0, ex - pressX0, 0);
					break;
				case NORTH:
					adjust(0, ey - pressY0, 0, 0-(ey - pressY0));
					break;
				}
			}
	
	}

	class DrawMouseHandler extends MouseAdapter {
			
		Point p1, p2;
		Drawable drawing;
		
		public void mousePressed(MouseEvent e) {
			
			if(editType == null) return;
			
			switch (editType) {
				// The line starts with both ends at the press point; mouseDragged then moves p2.
				case drawLine: drawing = new com.garrifen.toolkit.screenshot.draw.Line(e.getPoint(), e.getPoint());
					drawables.add(drawing);
					break;
				case drawRect: drawing = new Rect(e.getPoint(), e.getPoint());
					drawables.add(drawing);
					break;
				case drawText: 
					// A press while the editor is visible commits its text; otherwise the editor
					// opens at the press point at its preferred size.
					if(textEditor.isVisible()){
						drawables.add(new Text(textEditor.getText(), textEditor.getX() + 3, 
								textEditor.getY() + textEditor.getFont().getSize() + 3));
						textEditor.setVisible(false);
						textEditor.setText("");
					}else{
						textEditor.setSize(textEditor.getPreferredSize());
						textEditor.setLocation(e.getPoint());
						textEditor.setVisible(true);
					}
						;
					break;		
				default:
			}
			repaint();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			
			if(editType == null || editType == EditType.noedit) return;
			
			switch (editType) {
			case drawLine:
				// The end point of the shape created at press time changes in place, so the list
				// entry updates without being added again.
				com.garrifen.toolkit.screenshot.draw.Line line = (com.garrifen.toolkit.screenshot.draw.Line) drawing;
				line.p2.x = e.getX();
				line.p2.y = e.getY();
				break;
			case drawRect:
				Rect rect = (Rect) drawing;
				rect.p2.x = e.getX();
				rect.p2.y = e.getY();
				break;
			default:
				break;
			}
			repaint();
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			
			// The finished shape stays in drawables; only the handler's reference to it is
			// cleared.
			drawing = null;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {

			if(e.getClickCount()==2) complete();
		}
	}
	
	public void undo() {
	
		// Open text input is discarded first and nothing is removed; otherwise the newest shape is
		// removed, and nothing happens on an empty list.
		if(textEditor.isVisible()){
			textEditor.setVisible(false);
			textEditor.setText("");
		}else if (!drawables.isEmpty()) {
			drawables.removeLast();
		}
		repaint();
	}

	public void complete() {
		
		screenshotter.dispose();
		Rectangle bounds = getBounds();
		
		// Drops the 2 px border and handles so only the inner area is copied: bounds
		// (100,50,204,104) crop to (102,52,200,100).
		bounds.x += 2; bounds.y += 2; bounds.width -= 4; bounds.height -=4;
		
		BufferedImage img = screenshotter.screenImg.getSubimage(bounds.x, bounds.y, bounds.width, bounds.height);
		//Paint draw in image;
		paintDrawables(img.getGraphics());
		screenshotter.setResultImage(img);
		
		// The null owner means no callback fires when another program later replaces the clipboard
		// contents.
		Toolkit.getDefaultToolkit().getSystemClipboard()
			.setContents(new ClipboardImageTransferable(img), null);	
		
		screenshotter.fireShotComplete(new ShotCompleteEvent(img, System.currentTimeMillis()));
	}
	
	public void cancel() {
		
		screenshotter.dispose();
		
		screenshotter.setResultImage(null);
		screenshotter.fireShotCancel(new ShotCancelEvent(System.currentTimeMillis()));
	}

	/**
	 * Offers the image to the clipboard under DataFlavor.imageFlavor only.
	 */
	class ClipboardImageTransferable implements Transferable {

		BufferedImage img;

		public ClipboardImageTransferable(BufferedImage img) {
			this.img = img;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(DataFlavor.imageFlavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {

			return img;
		}

	}
}

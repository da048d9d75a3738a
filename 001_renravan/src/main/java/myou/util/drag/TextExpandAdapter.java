/*
 * Lets the user change a Swing component's width by dragging horizontally. A press records the
 * screen x. Each drag sets the width to the width at the last release plus the horizontal offset,
 * while the height stays at the value read in init. A release stores the new width as the base for
 * the next drag.
 */
package myou.util.drag;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

//拖动拉伸宽度的适配器
public class TextExpandAdapter {
	private int oX = 0;
	private JComponent textCom;		//拉伸宽度的组件
	/**
	 * Base width for the drag in progress, refreshed on each release; oldH is read only once, in
	 * init.
	 */
	private int oldW=-1;
	private int oldH=-1;
	
	public TextExpandAdapter(JComponent textCom){
		this.init(textCom);
	}
	
	
	public void init(JComponent textCom) {
		if (textCom == null) {
			return;
		}
		this.textCom=textCom;
		oldW=textCom.getBounds().width;
		oldH=textCom.getBounds().height;
		
		textCom.addMouseListener(new square_mouseAdapter());
		textCom.addMouseMotionListener(new square_mouseMotionAdapter());
		
	}
	
	
	class square_mouseAdapter extends MouseAdapter {

		public square_mouseAdapter() {

		}

		@Override
		public void mouseReleased(MouseEvent e) {
			oldW=textCom.getBounds().width;
		}

		@Override
		public void mouseExited(MouseEvent e) {
			textCom.setCursor(null);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// The resize cursor is set only on entry within 20 pixels of the right edge, so moving
			// into that zone after entering leaves the cursor unchanged.
			if(e.getX()>textCom.getBounds().width-20){
				textCom.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
			} else {
				textCom.setCursor(null);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x, y);
			// Screen coordinates stay stable while the component's own width changes under the
			// pointer.
			SwingUtilities.convertPointToScreen(p, textCom);
			oX = (int) p.getX();
		}

	}
	
	class square_mouseMotionAdapter extends MouseMotionAdapter{
		public square_mouseMotionAdapter() {

		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x, y);
			SwingUtilities.convertPointToScreen(p, textCom);
			int offsetX = (int) p.getX()- oX;
			// Example: a base width of 200 and a 50 pixel drag to the right give 250. Results of
			// 30 or less, or 600 or more, are skipped, leaving the last accepted width.
			int nowW=oldW+offsetX;
			if(nowW>30&&nowW<600)
				textCom.setBounds(textCom.getBounds().x, textCom.getBounds().y, nowW, oldH);
		}
	}
	
	

}

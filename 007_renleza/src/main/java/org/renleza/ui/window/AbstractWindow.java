/*
 * Builds a borderless dialog that sits inside an AbstractWindowDecorate frame, which is also its
 * owner, so the frame draws the border and the dialog holds the content. Listeners keep the
 * dialog's bounds equal to the frame's bounds minus the frame's decorate insets. Size, location,
 * title, icon and resizable settings are forwarded to the frame. The content pane paints a
 * snapshot of the frame cropped to the area behind the dialog, so the frame's look shows through.
 */
package org.renleza.ui.window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class AbstractWindow extends JDialog{

	private static final long serialVersionUID = -1813373546267784964L;
	protected AbstractWindowDecorate windowDecorate;
	private BackGroundPane backGroundPane= new BackGroundPane();

	public AbstractWindow(AbstractWindowDecorate decorate) {
		super(decorate);
		this.windowDecorate=decorate;
		// windowDecorate is assigned first because windowInit registers listeners on it. Subclass
		// fields are still unset while this runs.
		windowInit();
	}

	protected void windowInit() {
		setUndecorated(true);

		backGroundPane.setLayout(new BorderLayout());
		backGroundPane.setOpaque(false);

		setContentPane(backGroundPane);
		initSizeLocationListener();
	}

	protected void initSizeLocationListener() {
		ComponentListener decorateListener=new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				autoWindowResize();
			}
			public void componentMoved(ComponentEvent e) {
				autoWindowMove();
			}
		};

		ComponentListener windowListener=new ComponentAdapter() {

			// Showing the dialog shows the frame, realigns the dialog to it and forces a fresh
			// background snapshot. Hiding the dialog disposes the frame.
			public void componentShown(ComponentEvent e) {
				windowDecorate.setVisible(true);
				autoWindowResize();
				autoWindowMove();
				backGroundPane.refresh();
			}

			public void componentHidden(ComponentEvent e) {
				windowDecorate.dispose();
				autoWindowResize();
				autoWindowMove();
			}
		};

		windowDecorate.addComponentListener(decorateListener);
		addComponentListener(windowListener);
	}

	private void autoWindowResize() {
		Rectangle d=windowDecorate.getBounds();
		Rectangle windowRect=getBounds();

		Insets decorateInsets=windowDecorate.getDecorateInsets();

		// Example: a frame of 800x600 with insets (50,4,4,4) gives a dialog of 792x546, and the
		// dialog keeps its current position.
		Dimension newDim=new Dimension(d.width-decorateInsets.left-decorateInsets.right, d.height-decorateInsets.top-decorateInsets.bottom);
		super.setBounds(windowRect.x,windowRect.y, newDim.width, newDim.height);
	}

	private void autoWindowMove() {
		Point decoratePoint=windowDecorate.getLocation();
		Rectangle windowRect=getBounds();

		Insets decorateInsets=windowDecorate.getDecorateInsets();

		// Example: a frame at (100,200) with insets (50,4,4,4) puts the dialog at (104,250) with
		// its size unchanged.
		Point newPoint=new Point(decoratePoint.x+decorateInsets.left, decoratePoint.y+decorateInsets.top);
		super.setBounds(newPoint.x, newPoint.y,windowRect.width, windowRect.height);
	}

	public void setStatus(int status){
		windowDecorate.setState(status);
	}

	@Override
	public void setResizable(boolean resizable) {
		super.setResizable(resizable);
		windowDecorate.setResizable(resizable);
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	@Override
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	@Override
	public void setSize(int width, int height) {
		// width and height are the outer size: the dialog gets them minus the insets and the frame
		// gets them whole. The null branch covers calls made before the constructor assigns
		// windowDecorate.
		if(windowDecorate!=null){
			Insets decorateInsets=windowDecorate.getDecorateInsets();
			Dimension newDim=new Dimension(width-decorateInsets.left-decorateInsets.right, height-decorateInsets.top-decorateInsets.bottom);
			super.setSize(newDim.width, newDim.height);

			windowDecorate.setSize(width, height);
		}else{
			super.setSize(width, height);
		}
	}

	@Override
	public void setLocation(int x, int y) {
		if(windowDecorate!=null){
			Point decoratePoint=windowDecorate.getLocation();
			Insets decorateInsets=windowDecorate.getDecorateInsets();
			Point newPoint=new Point(decoratePoint.x+decorateInsets.left, decoratePoint.y+decorateInsets.top);

			windowDecorate.setLocation(x, y);
			super.setLocation(newPoint.x, newPoint.y);
		}
		// Runs in both branches, so the dialog sits at (x, y) until the frame's componentMoved
		// event reaches autoWindowMove, which puts it at the frame's location plus the insets.
		super.setLocation(x, y);
	}

	@Override
	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}

	@Override
	public void setIconImage(Image image) {
		super.setIconImage(image);
		windowDecorate.setIconImage(image);
	}

	@Override
	public synchronized void setIconImages(List<? extends Image> icons) {
		super.setIconImages(icons);
		windowDecorate.setIconImages(icons);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		windowDecorate.setTitle(title);
	}

	@Deprecated
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	@Deprecated
	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}

	private class BackGroundPane extends JComponent{

		private static final long serialVersionUID = -5671007507385161648L;
		private BufferedImage image =null;
		/**
		 * True while the cached image is valid. refresh() clears it so that the next paint
		 * rebuilds the snapshot.
		 */
		private boolean notrefresh=true;

		public BackGroundPane() {
		}

		// Paints the decorate frame off-screen and keeps the part lying behind this window.
		private BufferedImage getBgImage(){
			Dimension windowSize=getSize();

			// The snapshot is rebuilt when none exists, when the pane has grown past it in either
			// dimension, or after refresh(). A smaller pane reuses the larger image, drawn from
			// its top-left corner.
			if(image==null
					||!(windowSize.width<=image.getWidth()&&windowSize.height<=image.getHeight())
					||!notrefresh){
				notrefresh=true;
				BufferedImage temp= new BufferedImage(windowDecorate.getWidth(), windowDecorate.getHeight(),BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d=temp.createGraphics();
				windowDecorate.paint(g2d);
				g2d.dispose();

				Insets insets=windowDecorate.createDecorateInsets();

				// The crop starts at the frame's insets and takes the pane's size. With an 800x600
				// frame, insets (50,4,4,4) and a 792x546 pane, it spans (4,50) to (796,596).
				// getSubimage throws if the pane reaches past the frame's image.
				image=temp.getSubimage(insets.left, insets.top, getWidth(), getHeight());
			}
			return image;
		}

		public void refresh() {
			notrefresh=false;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(getBgImage(), 0, 0, null);
			super.paintComponent(g);
		}
	}
}

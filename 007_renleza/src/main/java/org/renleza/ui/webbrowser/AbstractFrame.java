/*
 * Builds an undecorated, non-opaque frame whose visible chrome comes from a decorate pane, while
 * the real content lives in a separate undecorated JDialog owned by the frame. The frame listens
 * to its own component events and, through setBounds, keeps the dialog at the frame size minus the
 * decorate pane's content insets, and at the frame location plus the left and top insets. This
 * keeps the dialog over the chrome's inner area. After construction, add and setLayout calls on
 * the frame are redirected to that dialog. The dialog's content pane paints a cropped snapshot of
 * the frame as its background, so the two windows look like one.
 */
package org.renleza.ui.webbrowser;

import renravan.util.SwingUtil;

import com.sun.awt.AWTUtilities;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * AbstractFrame
 * <p> 透明的装饰窗口，内容组件放在一个跟随窗口的对话框中
 */
public class AbstractFrame extends JFrame implements ComponentListener
{
	/**
	 * Supplies the content insets used to size and place the dialog, and must exist before the
	 * first setBounds sync.
	 */
	private AbstractWindowDecoratePane decoratePane;
	
	private ContentPane contentPane;
	
    /**
     * Stays false through the superclass constructor and initFrame, so the frame's own setup, such
     * as adding decoratePane, reaches the frame itself; it turns true only at the end of the
     * constructor.
     */
    private boolean isContentPaneCheckEnabled = false;
    
    /**
     * AbstractFrame.ContentPane
     * <p> 内容面板
     */
    public class ContentPane extends JDialog
    {
		private static final long serialVersionUID = 6739310962632436965L;

		public ContentPane(Window owner)
		{
			super(owner);
		}
		
		/**
		 * Widened to public so the enclosing frame's addImpl and setLayout redirection can forward
		 * children into this dialog.
		 */
		@Override
		public void addImpl(Component comp, Object constraints, int index)
		{
			super.addImpl(comp, constraints, index);
		}
    }
	
	/**
	 * AbstractFrame.BackGroundPane
	 * <p> 以窗口绘制结果作为内容面板的背景
	 */
	private class BackGroundPane extends JComponent
	{
		private static final long serialVersionUID = -5671007507385161648L;
		
		private BufferedImage image = null;
		
		private boolean notrefresh = true;
		
		/**
		 * Reuses the cached image while this pane still fits inside it and no refresh was
		 * requested. Otherwise it paints the whole frame into an ARGB buffer of the frame's size
		 * and keeps the sub-image at the content insets, sized to the dialog. With a 400x250 frame
		 * and insets (37,5,24,5), the dialog is 390x189, so the crop starts at (5,37) and is
		 * 390x189.
		 */
		private  BufferedImage getBgImage()
		{
			Dimension windowSize = getSize();
			
			if ( image != null && windowSize.width <= image.getWidth()
					&& windowSize.height <= image.getHeight() && notrefresh )
				return image;
			
			// Reset so later paints reuse the new snapshot until refresh is called again.
			notrefresh = true;
			
			BufferedImage temp = new BufferedImage(AbstractFrame.this.getWidth(), AbstractFrame.this.getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2d = temp.createGraphics();
			AbstractFrame.this.paint(g2d);
			g2d.dispose();
			
			Insets insets = AbstractFrame.this.decoratePane.getContentPaneInsets();
			
			image = temp.getSubimage(insets.left, insets.top,
					AbstractFrame.this.contentPane.getWidth(),
					AbstractFrame.this.contentPane.getHeight());
			
			return image;
		}
		
		/**
		 * Forces the next paint to recapture the frame instead of reusing the cached image.
		 */
		public void refresh()
		{
			notrefresh = false;
			this.repaint();
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{
			// The frame snapshot is drawn first so normal component painting lands on top of it.
			g.drawImage(getBgImage(), 0, 0, null);
			super.paintComponent(g);
		}
	}
	
	public AbstractFrame()
	{		
		initFrame();
		isContentPaneCheckEnabled = true;
	}
	
	private void initFrame()
	{
        decoratePane = createWindowDecoratePane();
        contentPane = new ContentPane(this);
        
        this.setUndecorated(true);
        contentPane.setUndecorated(true);
        contentPane.setContentPane(new BackGroundPane());
        contentPane.getContentPane().setLayout(new BorderLayout());
        
        AWTUtilities.setWindowOpaque(this, false);//透明窗口
        
        // The frame listens to itself, so its moves, resizes, shows and hides are mirrored onto
        // the dialog.
        this.addComponentListener(this);
        this.add(decoratePane);
        // Goes through setBounds, which performs the first sync of the dialog's size and position
        // now that both panes exist.
        this.setSize(400, 250);//默认大小值
	}
	
	 /**
	  * Returns a transparent strip that paints five one-pixel black rows with alpha stepping by
	  * 0.1. When fadeIn is true the alpha runs from 0.0 up to 0.4, top to bottom; otherwise it
	  * runs from 0.5 down to 0.1.
	  */
	 JComponent createShadowComponent(final boolean fadeIn)
	    {
	        JComponent bg = new JComponent()
	        {
				private static final long serialVersionUID = 8544057038381877022L;

				@Override
	            protected void paintComponent(Graphics g)
	            {
	                Graphics2D g2d = SwingUtil.getGraphics2D(g);
	                
	                int w = this.getWidth();
	                
	                g2d.setColor(Color.BLACK);

	                float alpha = fadeIn?0.0f:0.5f;
	                
	                for ( int i=0; i<5; ++i )
	                {
	                    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha ) );
	                    g2d.drawLine(0, i, w-1, i);
	                    alpha+=(fadeIn?0.1f:-0.1f);
	                }
	                super.paintComponent(g);
	            }
	        };

	        bg.setOpaque(false);
	        bg.setPreferredSize(new Dimension(Integer.MAX_VALUE, 4));
	        return bg;
	    }
	
	
	/**
	 * create the window decorate Pane
	 * <p>
	 * if you want to custom the behavior of decorate pane, then override
	 * this method
	 * <p>
	 * 创建装饰性面板，如果你想自定义装饰器面板的行为，请覆盖此方法
	 * </p>
	 * @return the decorate pane of this frame
	 */
	protected AbstractWindowDecoratePane createWindowDecoratePane()
	{
		return new AbstractWindowDecoratePane(this);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		// Once construction has finished, children added to the frame go into the dialog instead.
		if(isContentPaneCheckEnabled)//将内容组件添加到内容面板上
		contentPane.addImpl(comp, constraints, index);
		else super.addImpl(comp, constraints, index);
	}

	public ContentPane getContentPaneDialog()
	{
		return contentPane;
	}

	@Override
	public void setLayout(LayoutManager manager)
	{
		if(isContentPaneCheckEnabled)
		contentPane.setLayout(manager);
		else super.setLayout(manager);
	}

	/** (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// Returns early while either pane is still null, as happens during the superclass
		// constructor before initFrame assigns them.
		if (decoratePane == null || contentPane == null)
			return;
		componentResized(null);//内容面板自适应
		componentMoved(null);//同步内容面板位置
	}

	/** (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		// Example: a 400x250 frame with insets (37,5,24,5) gives a 390x189 dialog.
		Dimension dim = getSize();
		Insets insets = decoratePane.getContentPaneInsets();
		contentPane.setSize(dim.width - insets.left-insets.right, dim.height - insets.top - insets.bottom);
	}

	/** (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e)
	{
		Point p = getLocation();
		Insets insets = decoratePane.getContentPaneInsets();
		// Example: a frame at (100,100) with those insets puts the dialog at (105,137).
		contentPane.setLocation(p.x + insets.left, p.y + insets.top);
	}

	/** (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e)
	{
		contentPane.setVisible(true);
	}

	/** (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e)
	{
		// Hiding the frame disposes the dialog; componentShown makes it visible again.
		contentPane.dispose();
	}
}

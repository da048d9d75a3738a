/*
 * An undecorated dialog that draws its own title bar, content area and divider inside one panel,
 * optionally over a background image. The panel's children are added in a fixed order (title bar,
 * content panel, divider line), and the custom layout manager finds them by that index, so
 * initLayoutManager and init must keep that order. A mouse listener on the dialog drags it and,
 * when it sits near the top of the screen, slides it up until only a 5-pixel strip shows, then
 * slides it back when the pointer returns. Every instance shares one static hidden frame as owner.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class AHZDialog2 extends JDialog{

	private static final long serialVersionUID = -1621789755366319104L;
	
	private boolean isMax=false;
	private Image bg=null;
	
	/**
	 * One hidden frame owns every instance, so setAHZDialogIcon changes the icon for all of them
	 * at once.
	 */
	private static Window owner = new JFrame();
	
	/**
	 * The background image is drawn before super.paintComponent; because initPanel makes this
	 * panel non-opaque, the super call does not fill over the image.
	 */
	private JPanel mainpanel=new JPanel(){
		private static final long serialVersionUID = -5104316335166141862L;
		@Override
		protected void paintComponent(Graphics g) {
			if(bg != null)
				g.drawImage(bg,0,0,AHZDialog2.this);
			super.paintComponent(g);
		}
	};
	
	/**
	 * Draws the image SwingUtil returns for the current width; the outer layout gives this panel a
	 * 2-pixel-high strip across the title bar's lower edge.
	 */
	private JPanel line=new JPanel(){
		private static final long serialVersionUID = 2005018326492695908L;
		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(SwingUtil.getWBLineImageW(getWidth()),0,0,AHZDialog2.this);
			super.paintComponent(g);
		}
	};
	
	public void setFrameBGImage(Image image){
		bg=image;
	}
	public void setFrameBorder(Border border) {
		((JComponent)getContentPane()).setBorder(border);
	}
	
	private AHZCustomComponent panel=new AHZCustomComponent();
	private TitleBar titlebar=new TitleBar();
	
	protected AbstractButton exitButton;
	protected AbstractButton minButton;
	
	/**
	 * Uses a 30-pixel title bar; initLayoutManager must run before init so the layout exists when
	 * children are added.
	 */
	public AHZDialog2() {
		super(owner);
		initLayoutManager(30);
		init();
	}
	public AHZDialog2(int height) {//标题栏的高度
		super(owner);
		initLayoutManager(height);
		init();
	}
	public static void setAHZDialogIcon(Image image){
		owner.setIconImage(image);
	}
	private void init(){
		setUndecorated(true);
		initPanel();
		initTitleBar();
		line.setOpaque(false);
		mainpanel.add(line);
		add(mainpanel);
		MouseAdapter mouseAdapter = new WindowDragListener();
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}
	/**
	 * Created lazily and cached, so initTitleBar's repeated calls and later callers all get the
	 * same button.
	 */
	public AbstractButton getMinButton() {
		if (minButton == null) {
			minButton = createMinButton();
		}

		return minButton;
	}
	
	public AbstractButton getExitButton() {
		if (exitButton == null) {
			exitButton = createExitButton();
		}
		return exitButton;
	}
	
	protected AbstractButton createExitButton() {
		AbstractButton button =ButtonFactory.newInstance().getButton("exitFrame");
		return button;
	}
	protected AbstractButton createMinButton() {
		AbstractButton button =ButtonFactory.newInstance().getButton("minFrame");
		return button;
	}

	public AHZCustomComponent getMainPanel(){
		return panel;
	}
	public JComponent getPanel(){
		return mainpanel;
	}
	
	/**
	 * Both buttons dispose the dialog; the minimize button is hidden, so the title bar layout
	 * skips it and only the exit button is placed.
	 */
	private void initTitleBar(){
		getExitButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		
		getMinButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getMinButton().setVisible(false);//暂时关闭最小化
		titlebar.add(getExitButton());
		titlebar.add(getMinButton());
	}
	/**
	 * The listener runs in addition to the dispose listener added in initTitleBar.
	 */
	public void addExitButtonListener(ActionListener l){
		getExitButton().addActionListener(l);
	}
	
	private void initPanel(){
		mainpanel.add(titlebar);
		
		mainpanel.setOpaque(false);
		panel.setOpaque(false);
		mainpanel.add(panel);
		
	}
	
	public void addComponent(Component comp){
		panel.add(comp);
	}
	public void addComponent(Component comp,String constraints){
		panel.add(comp,constraints);
	}
	public void setLayoutComponent(LayoutManager layout){
		panel.setLayout(layout);
	}
	
	public void setIcon(Image image){
		titlebar.setIcon(image);
	}
	public void setTitle(String title){
		titlebar.setTitle(title);
	}
	/**
	 * The title bar occupies the top titleheight pixels and the content panel the rest; the
	 * divider is placed at titleheight-1 with height 2 so it straddles the boundary. Preferred
	 * size is the content panel's preferred size plus titleheight: content 400x300 with
	 * titleheight 30 gives 400x330. At least two children must be present before layout.
	 */
	private void initLayoutManager(final int titleheight){
		
		mainpanel.setLayout(new LayoutManager(){

			@Override
			public void addLayoutComponent(String name, Component comp) {
				
			}

			@Override
			public void removeLayoutComponent(Component comp) {
			}

			@Override
			public Dimension preferredLayoutSize(Container parent) {
				Dimension dim=parent.getComponent(1).getPreferredSize();
				return new Dimension(dim.width,dim.height+titleheight);
			}

			@Override
			public Dimension minimumLayoutSize(Container parent) {
				return new Dimension();
			}

			@Override
			public void layoutContainer(Container parent) {
				synchronized (parent.getTreeLock()) {
					parent.getComponent(0).setBounds(0,0,parent.getWidth(),titleheight);
					parent.getComponent(1).setBounds(0,titleheight
							,parent.getWidth(),parent.getHeight()-titleheight);
					if(parent.getComponentCount()>2){
						if(parent.getComponent(2).isVisible()){
							parent.getComponent(2).setBounds(0,titleheight-1,parent.getWidth(),2);
						}
					}
				}
				
			}
			
		});
		
		
		
	}
	
	
	
	/**
	 * Paints a 40%-opaque white fill, an optional icon at 10,3 sized 26x22, and the title drawn in
	 * black and then in white one pixel right and down to give a shadow; the title starts at x=10,
	 * or at x=42 past the icon when one is set.
	 */
	private class TitleBar extends JPanel{
		
		private static final long serialVersionUID = -5057957694393139540L;
		
		private String title=null;
		private Image  titlebarIcon=null;
		
		public TitleBar(){
			setLayout(new TitleBarLayoutManager());
			setOpaque(false);
		}
		public void setIcon(Image image){
			titlebarIcon=image;
		}
		@Override
		protected void paintComponent(Graphics g) {
			
			super.paintComponent(g);
			
			Graphics2D g2d=SwingUtil.getTextGraphics2D(g);
			
			// The composite and colour are saved so the alpha and text colour set here do not leak
			// into the buttons painted afterwards.
			Composite oldComposte=g2d.getComposite();
			Color oldColor=g2d.getColor();

			//半透明
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4F));
			
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.fillRect(0,0,getWidth(),getHeight());
			
			g2d.setComposite(oldComposte);
			
			if(titlebarIcon != null)
				g2d.drawImage(titlebarIcon,10,3,26,22,null);
			
			
			if(title!=null && titlebarIcon==null){
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
				g2d.drawString(title,10,19);
				
				g2d.setColor(Color.WHITE);
				g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
				g2d.drawString(title,11,20);
				
			}else if(title!=null && titlebarIcon!=null){
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
				g2d.drawString(title,42,19);
				
				g2d.setColor(Color.WHITE);
				g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
				g2d.drawString(title,43,20);
			}
			
			g2d.setColor(oldColor);
			g2d.setComposite(oldComposte);
			
			super.paintComponent(g2d);
		}
		public void setTitle(String title) {
			this.title = title;
			repaint();
		}
		/**
		 * Places visible buttons as 24x24 squares from the right edge leftwards, 5 pixels from the
		 * edge, with the first child shifted 4 more pixels. With width 400 the exit button (index
		 * 0) lands at x=400-24-5-4=367; a second visible button would land at 400-48-5=347. Hidden
		 * buttons are skipped and do not advance num.
		 */
		private class TitleBarLayoutManager implements LayoutManager {
			
			public void addLayoutComponent(String s, Component component) {
			}
			
			public void removeLayoutComponent(Component component) {
			}
			
			/**
			 * Zero preferred size; the real bounds come from the outer layout.
			 */
			public Dimension preferredLayoutSize(Container container) {
				synchronized (container.getTreeLock()) {
					Dimension dimension = new Dimension(0, 0);
					return dimension;
				}
			}
			
			public Dimension minimumLayoutSize(Container container) {
				return new Dimension(0, 0);
			}
			
			public void layoutContainer(Container container) {
				
				synchronized (container.getTreeLock()) {
					int count = container.getComponentCount();
					int margin = 5;
					int width = container.getWidth();
					int x = 0;
					int num = 0;
					for (int i = 0; i < count; i++) {
						Component c = container.getComponent(i);
						if (!c.isVisible()) {
						    continue;
						}
						x = width - 24 * (num + 1) - margin- ((i==0)?4:0);
						c.setBounds(x, -1, 24, 24);
						num++;
					}
				}
			}
		}
		
	}

	/**
	 * Registered on the dialog itself, so the points in mouse events are relative to the dialog's
	 * top-left corner.
	 */
	private class WindowDragListener extends MouseAdapter{
		private Point pressPoint = new Point();
		private int exitY=0;
		public WindowDragListener(){}
		@Override
		public void mousePressed(final MouseEvent e) {
			pressPoint = e.getPoint();
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			Point startPoint=getLocation();
			Point mousePoint=MouseInfo.getPointerInfo().getLocation();
			
			final int lastHeight=-(getHeight()-5);//移出后的高度
			
			int mouseX = mousePoint.x;
			int mouseY = mousePoint.y;
			
			int dragX = startPoint.x;
			int dragY = startPoint.y;
			
			int totalX = dragX + getWidth();
			int totalY = dragY + getHeight();
			
			if (!(mouseX <= totalX && mouseX>= dragX && mouseY <= totalY) && (startPoint.y<=50)){ 
				
				exitY=startPoint.y;
				
				//每次上移5像素
				for(int i=0;i<1000;i++){
					//判断是否到最顶
					startPoint=getLocation();
					if(startPoint.y <= lastHeight){
						setLocation(startPoint.x, lastHeight);
						return;
					}
					setLocation(startPoint.x, startPoint.y-5);
				}
			}
		}
		@Override
		public void mouseEntered(MouseEvent e) {
			Point startPoint=getLocation();
			final int lastHeight=-(getHeight()-5);//移出后的高度
			//退出后才用此方法显示
			if(!(startPoint.y == lastHeight))
				return;
			
			for(int i=0;i<1000;i++){
				//判断是否回到原位置
				Point newPoint=getLocation();
				if(newPoint.y >= exitY){
					setLocation(newPoint.x, exitY);
					return;
				}
				setLocation(newPoint.x, newPoint.y+5);
			}
		}
		@Override
		public void mouseReleased(final MouseEvent e) {
			
			pressPoint = new Point();
			
			Point startPoint=getLocation();
			Point mousePoint=MouseInfo.getPointerInfo().getLocation();
			
			
			int dragX = startPoint.x;
			int dragY = startPoint.y;
			
			int mouseX = mousePoint.x;
			int mouseY = mousePoint.y;
			
			int totalX = dragX + getWidth();
			int totalY = dragY + getHeight();
			
			if ((mouseX < totalX || mouseX > dragX || mouseY < totalY) && (startPoint.y <= 50))
				setLocation(startPoint.x, 0);
		}

		@Override
		public void mouseDragged(final MouseEvent e) {

			if (!isMax) {
				Rectangle r = AHZDialog2.this.getBounds();
				Point p = new Point(r.x + (e.getX() - pressPoint.x), r.y
						+ (e.getY() - pressPoint.y));
				AHZDialog2.this.setLocation(p);
			}

		}
	}
	/**
	 * Slides a tucked dialog down in 5-pixel steps to y=0, not to exitY; it does nothing unless
	 * the dialog is exactly at the tucked position.
	 */
	public void dialogShow(){
		Point startPoint=getLocation();
		final int lastHeight=-(getHeight()-5);//移出后的高度
		if(startPoint.y == lastHeight){
			for(int i=0;i<1000;i++){
				//判断是否已完全显示
				Point newPoint=getLocation();
				if(newPoint.y >= 0){
					setLocation(newPoint.x, 0);
					return;
				}
				setLocation(newPoint.x, newPoint.y+5);
			}
		}
	}
}

/*
 * Shows a toggle button above a content panel and animates the panel open or shut whenever the
 * button's state changes. The button's item listener first passes the new selected state to each
 * registered ComponentShowListener, then restarts an 80 ms timer that grows or shrinks the panel
 * in quarter steps. The private layout manager pins the button to a 24 px strip at the top and
 * places the panel below it. While the timer runs, the panel keeps the height the timer last set;
 * once the timer stops and the button is selected, the panel takes its preferred height.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 展开缩进的面板
 */
public class ScrollHideShowComponent extends JComponent{
	private static final long serialVersionUID = -4262479235035920571L;
	private JToggleButton showButton = new NodeButton();
	private JPanel main = new JPanel();
	private List<ComponentShowListener> listeners = new ArrayList<ComponentShowListener>();
	
	/**
	 * Each tick reads the button again, so flipping it mid-animation reverses direction. The first
	 * tick measures the full height and takes a quarter of it as the step. For example, a 100 px
	 * panel gets 0, 25, 50, 75 and 100 on the way open (100 down to 0 when closing); then temp
	 * reaches 125, passes the height, and the final size is applied.
	 */
	protected Timer timer = new Timer(80, new ActionListener() {
		// The value -1 means no run is in progress; the finishing branch resets all three counters
		// so the next run measures the panel again.
		int tHeight = -1;
		int mHeight = -1;
		int temp = 0;
		boolean isSelected = false;
		@Override
		public void actionPerformed(ActionEvent e) {
			isSelected = showButton.isSelected();
			if(tHeight==-1){
				mHeight = main.getPreferredSize().height;
				tHeight = mHeight/4;
				// A panel under 4 px tall gives a zero step that would never advance. Stopping the
				// timer only cancels later ticks, so pushing temp past the height makes this same
				// tick take the finishing branch.
				if(tHeight<1){
					timer.stop();
					temp = mHeight+1;
				}
			}
			if(temp>mHeight){
				// The final size is the full preferred height when the button is selected and zero
				// when it is not.
				main.setSize(new Dimension(getWidth(), isSelected?mHeight:0));
				main.doLayout();
				ScrollHideShowComponent.this.doLayout();
				timer.stop();
				// 动画中才加载完的内容按其实际高度重新布局
				revalidate();
				
				tHeight = -1;
				mHeight = -1;
				temp = 0;
				
				return;
			}else{
				main.setSize(new Dimension(getWidth(), isSelected?temp:(mHeight-temp)));
				main.doLayout();
				ScrollHideShowComponent.this.doLayout();
				// The parent is laid out too, so siblings below follow the changing height.
				getParent().doLayout();
			}
			
			temp=temp+tHeight;
		}
	});

	public ScrollHideShowComponent(){
		main.setLayout(new BorderLayout());
		main.setOpaque(false);
		setLayout(new HideShowComponentLayoutManager());
		add(showButton, HideShowComponentLayoutManager.BUTTON);
		add(main, HideShowComponentLayoutManager.MAIN);
		showButton.setHorizontalAlignment(SwingConstants.LEFT);
		// Listeners are notified before the animation starts, while the panel still has its old
		// size.
		showButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fireShow();
				startTimer();
			}
		});
	}
	
	public void addTimerAction(ActionListener l){
		timer.addActionListener(l);
	}

	protected void startTimer() {
		timer.restart();
	}
	
	public void removeTimerAction(ActionListener l){
		timer.removeActionListener(l);
	}

	public void setButtonText(String s){
		showButton.setText(s);
	}

	/**
	 * Replaces whatever the panel held with c; updateComponentTreeUI then reapplies the current
	 * look and feel to the new content.
	 */
	public void setShowHidePanel(JComponent c){
		main.removeAll();
		main.add(c);
		main.repaint();
		doLayout();
		main.doLayout();
		SwingUtilities.updateComponentTreeUI(main);
	}

	public JComponent getShowHidePanel() {
		return main;
	}
	
	/**
	 * The new button is added under the BUTTON key so the layout manager sizes it, and it gets its
	 * own listener that notifies listeners and restarts the animation.
	 */
	public void setControlButton(JToggleButton button){
		remove(showButton);
		showButton = button;
		add(showButton, HideShowComponentLayoutManager.BUTTON);
		doLayout();
		showButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fireShow();
				timer.restart();
			}
		});
	}

	/**
	 * Null and already registered listeners are ignored; notification follows registration order.
	 */
	public void addShowHideListener(ComponentShowListener l) {
		if(l==null || listeners.contains(l)){
			return;
		}

		listeners.add(l);
	}

	protected void fireShow(){
		for(ComponentShowListener l:listeners){
			l.handler(this, showButton.isSelected());
		}
	}
	
	private static final Image SELECTED_IMAGE = SwingUtil.getImage(new File("flower/info/image/main/tree/54.png"));
	private static final Image NOT_SELECTED_IMAGE = SwingUtil.getImage(new File("flower/info/image/main/tree/55.png"));
		
	/**
	 * Flat toggle used as the default header: no border or fill, a light hover tint, a line along
	 * the bottom and a state image before the text.
	 */
	public class NodeButton extends JToggleButton {
		private static final long serialVersionUID = 3946843757575201403L;

		public NodeButton() {
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			setOpaque(false);
			setFont(new Font("微软雅黑", Font.PLAIN, 12));

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					getModel().setRollover(true);
				}

				
				@Override
				public void mouseExited(MouseEvent e) {
					getModel().setRollover(false);
				}
			});
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			// The hover tint is painted only when the button is not selected, at 70% opacity. The
			// previous composite is then restored so the rest of the painting is opaque.
			if(getModel().isRollover()&& !getModel().isSelected()){
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				
				g.setColor(new Color(233, 244, 250));
				g.fillRect(1, 0, getWidth()-2, getHeight());
				
				g2d.setComposite(oldc);
			}
			
			g.drawImage(SwingUtil.getBLineImageW(getWidth()), 0, getHeight()-6, null);
			Image image = null;
			if(getModel().isSelected()){
				image = SELECTED_IMAGE;
			}else{
				image = NOT_SELECTED_IMAGE;
			}
			// The image's bottom sits 5 px above the bottom edge at x 13; the translate then moves
			// the default text 8 px right and 3 px up.
			g.drawImage(image, 13, getHeight()-5-image.getHeight(null), null);
			g.translate(8, -3);
			SwingUtil.getTextGraphics2D(g);
			super.paintComponent(g);
		}
	}

	public interface ComponentShowListener{
		public void handler(Object source, boolean selected);
	}

	private class HideShowComponentLayoutManager implements LayoutManager{     
		public static final String BUTTON = "button";     
		public static final String MAIN = "main";
		/**
		 * Maps each child to the name it was added with, so a child added without BUTTON or MAIN
		 * is neither sized nor placed.
		 */
		private Map<Component, String> comMap = new HashMap<Component, String>();
		
		@Override
		public void addLayoutComponent(String name, Component comp) {
			comMap.put(comp, name);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			comMap.remove(comp);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int h=0;
			for(Component comp:parent.getComponents()){
				if(BUTTON.equals(comMap.get(comp))){
					h+=24;
				}
				if(MAIN.equals(comMap.get(comp))){
					if(showButton.isSelected() && !timer.isRunning()){
						h+=comp.getPreferredSize().height;
					}else{
						h+=comp.getSize().height;
					}
				}
			}
			
			return new Dimension(parent.getWidth(), h);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				int width = parent.getWidth();
				for(Component comp:parent.getComponents()){
					if(BUTTON.equals(comMap.get(comp))){
						comp.setBounds(0, 0, width, 24);
					}
					
					if(MAIN.equals(comMap.get(comp))){
						if(showButton.isSelected() && !timer.isRunning()){
							comp.setBounds(0, 24, width, comp.getPreferredSize().height);
						}else{
							comp.setBounds(0, 24, width, comp.getSize().height);
						}
					}
				}
			}
		}
	}
}

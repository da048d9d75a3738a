/*
 * Main tab area: a 40-pixel strip of image buttons above a CutoverPanel that shows the selected
 * tab's content. The first three buttons are exclusive toggles; selecting one fetches its panel
 * through the matching getter and asks the CutoverPanel to slide from the old panel to the new
 * one. The fourth button only forwards clicks to the listener given to setFourButtonListener.
 * setOnePanel must be called to show initial content, because the first button is selected before
 * its item listener is attached.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

public class MainTabPane extends JComponent{


	private static final long serialVersionUID = 4792977914333967525L;

	private JComponent onePanel = null;
	private JComponent twoPanel = null;
	private JComponent threePanel = null;
	private CutoverPanel cutoverPanel = null;
	/**
	 * Panel chosen for display; null until setOnePanel or a tab switch sets it, which setOnePanel
	 * checks to decide whether to show its panel at once.
	 */
	private JComponent selectedComponent = null;
	private CustomToggleButton one;
	private CustomToggleButton two;
	private CustomToggleButton three;
    /**
     * Single delegate for the fourth button; while null its clicks do nothing.
     */
    private ActionListener fourListener = null;
    
	public MainTabPane(){
		// The layout manager reads the tab strip at index 0 and the CutoverPanel at index 1, so
		// this add order matters.
		setLayout(new MainTabPaneLayoutManager());
		add(createTabButton());
		cutoverPanel = createPanel();
		add(cutoverPanel);
	}

    /**
     * Tooltip that draws a fixed image at its natural size, with no background or border.
     */
    private class ImageToolTip extends JToolTip{

		private static final long serialVersionUID = 1026525622388827648L;
		private Image image;
		
		public ImageToolTip(Image image){
			this.image = image;
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder());
			setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(image, 0, 0, null);
			// The image is drawn before the default painting, so any tooltip text lands on top of
			// it.
			super.paintComponent(g);
		}
    	
    }

	/**
	 * Toggle button with an image tooltip; the single-space text only keeps the tooltip text
	 * non-null so ToolTipManager registers the button.
	 */
	public class CustomToggleButton extends JToggleButton {

		private static final long serialVersionUID = -2625459160895576022L;
		private Image tooltipImage;
		public CustomToggleButton(ImageIcon icon,Image tooltipImage) {
			super(icon);
			this.tooltipImage = tooltipImage;
			setToolTipText(" ");
		}

		@Override
		public Point getToolTipLocation(MouseEvent event) {
			// Puts the tooltip's left edge at the button's middle and raises it by the image
			// height, so the image sits just above the button.
			return new Point(getPreferredSize().width / 2, -tooltipImage.getHeight(null));
		}

		@Override
		public JToolTip createToolTip() {
			ImageToolTip tooltip = new ImageToolTip(tooltipImage);
			tooltip.setComponent(this);
			return tooltip;
		}

		@Override
		public void setToolTipText(String text) {
			String oldText = getToolTipText();
			putClientProperty("ToolTipText", text);
			ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
			// The delay is set on the shared manager, so it applies to every tooltip in the
			// application.
			toolTipManager.setInitialDelay(0);
			// Registers only on the change from no text to text and unregisters on null, so
			// repeated calls never register twice.
			if (text != null) {
				if (oldText == null)
					toolTipManager.registerComponent(this);
			} else
				toolTipManager.unregisterComponent(this);
		}

	}

	/**
	 * Fixed layout that reports zero preferred and minimum sizes, so the pane's size has to come
	 * from its container.
	 */
	private class MainTabPaneLayoutManager implements LayoutManager{

		@Override
		public void addLayoutComponent(String name, Component comp) {

		}

		@Override
		public void removeLayoutComponent(Component comp) {

		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return new Dimension();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension();
		}

		@Override
		public void layoutContainer(Container parent) {
			// The strip takes the top 40 pixels and the CutoverPanel the rest; an 800x600 pane
			// gives the panel 800x560 at y 40.
			parent.getComponent(0).setBounds(0, 0, getWidth(), 40);
			parent.getComponent(1).setBounds(0, 40, getWidth(), getHeight() - 40);
		}
		
	}

	protected JComponent createTabButton(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		// Null layout: each button is placed by its own setBounds, and the 255-pixel width reaches
		// the right edge of the fourth button, 185 + 70.
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(255, 37));
		ButtonGroup group = new ButtonGroup();


		one = new CustomToggleButton(new ImageIcon("flower/info/image/main/tabbutton/43.png"),SwingUtil.getImage(new File("flower/info/image/main/tabbutton/tooltip/1.png")));  // 1
		one.setRolloverIcon(new ImageIcon("flower/info/image/main/tabbutton/50.png"));
		one.setSelectedIcon(new ImageIcon("flower/info/image/main/tabbutton/51.png"));
		buttonHandler(one);
		one.setBounds(0, 0, 72, 40);


		two = new CustomToggleButton(new ImageIcon("flower/info/image/main/tabbutton/44.png"),SwingUtil.getImage(new File("flower/info/image/main/tabbutton/tooltip/2.png")));  // 2
		two.setRolloverIcon(new ImageIcon("flower/info/image/main/tabbutton/49.png"));
		two.setSelectedIcon(new ImageIcon("flower/info/image/main/tabbutton/52.png"));
		buttonHandler(two);
		two.setBounds(65, 0, 71, 40);

		three = new CustomToggleButton(new ImageIcon("flower/info/image/main/tabbutton/45.png"),SwingUtil.getImage(new File("flower/info/image/main/tabbutton/tooltip/3.png"))); // 3
		three.setRolloverIcon(new ImageIcon("flower/info/image/main/tabbutton/48.png"));
		three.setSelectedIcon(new ImageIcon("flower/info/image/main/tabbutton/53.png"));
		buttonHandler(three);
		three.setBounds(125, 0, 72, 40);

		JButton four = new JButton(new ImageIcon("flower/info/image/main/tabbutton/46.png")){
			
			private static final long serialVersionUID = -561246306686404813L;
			private Image tooltipImage = SwingUtil.getImage(new File("flower/info/image/main/tabbutton/tooltip/4.png"));

			@Override
			public Point getToolTipLocation(MouseEvent event) {
				return new Point(getPreferredSize().width / 2, -tooltipImage.getHeight(null));
			}

			@Override
			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(tooltipImage);
				tooltip.setComponent(this);
				return tooltip;
			}

			@Override
			public void setToolTipText(String text) {
				String oldText = getToolTipText();
				putClientProperty("ToolTipText", text);
				ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
				toolTipManager.setInitialDelay(0);
				if (text != null) {
					if (oldText == null)
						toolTipManager.registerComponent(this);
				} else
					toolTipManager.unregisterComponent(this);
			}
			
		};  // 4
		four.setToolTipText(" ");
		four.setRolloverIcon(new ImageIcon("flower/info/image/main/tabbutton/47.png"));
		buttonHandler(four);
		four.setBounds(185, 0, 70, 40);

		group.add(one);
		group.add(two);
		group.add(three);
		// Swing paints lower-index children on top, so adding four first and one last puts each
		// button above its left neighbour where bounds overlap, e.g. one ends at 72 and two starts
		// at 65.
		panel.add(four);
		panel.add(four);
		panel.add(three);
		panel.add(two);
		panel.add(one);

		// Selected before the item listeners exist, so this triggers no switch.
		one.setSelected(true);


		one.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Skips the DESELECTED event sent to the previous button, so each switch runs
				// once, for the newly selected tab.
				if(e.getStateChange() == ItemEvent.DESELECTED) return;
				selectedComponent = getOnePanel();
				cutoverPanel.cutoverPanel(selectedComponent);
			}
		});

		two.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED) return;
				selectedComponent = getTwoPanel();
				cutoverPanel.cutoverPanel(selectedComponent);
			}
		});

		three.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED) return;
				selectedComponent = getThreePanel();
				cutoverPanel.cutoverPanel(selectedComponent);
			}
		});

		four.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(fourListener != null){
					fourListener.actionPerformed(e);
				}
			}
		});
		
		JPanel main = new JPanel();
		main.setOpaque(false);
		main.setLayout(new BoxLayout(main,BoxLayout.X_AXIS));
		main.add(Box.createHorizontalStrut(6));
		main.add(panel);
		return main;
	}

    public void setFourButtonListener(ActionListener l){
    	fourListener = l;
    }

	public void test(){
		
	}

	public CustomToggleButton getOne(){
		return one;
	}

	public CustomToggleButton getTwo(){
		return two;
	}

	public CustomToggleButton getThree(){
		return three;
	}

	/**
	 * Strips border, fill, focus ring and margin so only the icons show.
	 */
	private void buttonHandler(AbstractButton b){
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setOpaque(false);
		b.setMargin(new Insets(0, 0, 0, 0));
	}

	protected CutoverPanel createPanel(){
		CutoverPanel panel = new CutoverPanel();
		panel.setOpaque(false);
		return panel;
	}

	public JComponent getOnePanel() {
		// An unset tab yields a new empty panel on each call, so switching to it shows a blank
		// area.
		return onePanel == null?new JPanel():onePanel;
	}

	public JComponent getTwoPanel() {
		return twoPanel == null?new JPanel():twoPanel;
	}

	public JComponent getThreePanel() {
		return threePanel == null?new JPanel():threePanel;
	}

	public void setOnePanel(JComponent onePanel) {
		// Only a panel set before any switch is shown immediately and without animation; later
		// calls just store it for the next selection of the first tab.
		if(selectedComponent == null){
		   selectedComponent = onePanel;
		   cutoverPanel.setNowPanel(selectedComponent);
		}
		this.onePanel = onePanel;
	}

	public void setTwoPanel(JComponent twoPanel) {
		this.twoPanel = twoPanel;
	}

	public void setThreePanel(JComponent threePanel) {
		this.threePanel = threePanel;
	}

	/**
	 * Container that slides horizontally from its old child to a new one. cutoverPanel snapshots
	 * both into one image, hides the real new child and lets a 30 ms timer shift the image over
	 * six ticks, after which the new child is shown in place.
	 */
	public static class CutoverPanel extends JComponent{

		private static final long serialVersionUID = 6425010569694286786L;

		/**
		 * Ticks per slide; with the 30 ms timer a slide lasts about 180 ms.
		 */
		private static final int MAX_CUTOVER = 6;

		JComponent nowPanel = null;
		JComponent oldPanel = null;
		volatile boolean isCutover = false;
		BufferedImage cutoverImage = null;
		private boolean isR = true;

		volatile int cutoverNum = 0;

		/**
		 * Each tick repaints at the next offset; the sixth ends the slide, reveals the new panel,
		 * lays it out over the whole area and stops the timer.
		 */
		Timer timer = new Timer(30, new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				repaint();
				cutoverNum++;
				if(cutoverNum == MAX_CUTOVER){
					isCutover = false;
					cutoverNum = 0;
					repaint();
					nowPanel.setVisible(true);
					doLayout();
					timer.stop();
				}
			}
		});

		public CutoverPanel(){
			setOpaque(false);
			setLayout(new CutoverPanelLayoutManager());
		}

		/**
		 * Replaces all children with c, without animation.
		 */
		public void setNowPanel(JComponent c){
			nowPanel = c;
			removeAll();
			add(nowPanel);
			doLayout();
		}

		public void cutoverPanel(JComponent c){
			cutoverPanel(c,true);
		}

		public void cutoverPanel(JComponent c,boolean isR){

			// Only the references change here; the component tree is changed later on the event
			// thread.
			oldPanel = nowPanel;

			nowPanel = c;

			this.isR = isR;

			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {

					// Laid out as the second child, the new panel gets its full size, which the
					// snapshot needs.
					add(nowPanel);
					doLayout();

					cutoverImage = getPanelImage();

					isCutover = true;

					// The real panel stays hidden while the image slides; removing the old one
					// leaves the new panel at index 0 for the final layout.
					nowPanel.setVisible(false);

					remove(oldPanel);

					repaint();

				}

			});
			
			timer.restart();

		}

		protected BufferedImage getPanelImage(){

			// Twice as wide so both panels fit side by side, old on the left when isR is true and
			// on the right otherwise; only the top half is drawn into.
			BufferedImage image = new BufferedImage(getWidth() * 2, getHeight() * 2, BufferedImage.TYPE_INT_ARGB);

			BufferedImage temp1 = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = temp1.createGraphics();
			oldPanel.paint(g);
			g.dispose();

			BufferedImage temp2 = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			g = temp2.createGraphics();
			nowPanel.paint(g);
			g.dispose();

			g = image.createGraphics();
			g.drawImage(isR?temp1:temp2, 0, 0, null);
			g.drawImage(isR?temp2:temp1, getWidth(), 0, null);
			g.dispose();
			return image;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// For width 600 each tick moves 100 pixels: with isR the image goes from x 0, showing
			// the old panel, to -500 at tick 5; otherwise it starts at -600, old panel on the
			// right half, and moves right to -100.
			if(isCutover && (cutoverImage != null)){
				g.drawImage(cutoverImage, 
						isR?-(getWidth()/MAX_CUTOVER) * cutoverNum
								:-getWidth() + (getWidth()/MAX_CUTOVER) * cutoverNum, 0, null);
			}else{
				super.paintComponent(g);
			}
		}



		private class CutoverPanelLayoutManager implements LayoutManager{

			@Override
			public void addLayoutComponent(String name, Component comp) {

			}

			@Override
			public void removeLayoutComponent(Component comp) {

			}

			@Override
			public Dimension preferredLayoutSize(Container parent) {
				// Prefers the size of the first child, the panel on show.
				return parent.getComponentCount() > 0? parent.getComponent(0).getPreferredSize() : new Dimension();
			}

			@Override
			public Dimension minimumLayoutSize(Container parent) {
				return new Dimension();
			}

			@Override
			public void layoutContainer(Container parent) {
				int count = parent.getComponentCount();
				int width = parent.getWidth();
				int height = parent.getHeight();
				for(int i=0;i<count;i++){
					Component c = parent.getComponent(i);
					// Child i goes to (width*i, height*i): index 0 fills the panel and any later
					// child lies outside the visible area until the old panel is removed.
					c.setBounds(width * i ,height * i ,  width, height);
				}
			}
			
		}

	}
	
}

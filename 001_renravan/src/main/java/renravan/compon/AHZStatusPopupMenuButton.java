/*
 * A button that opens a popup menu of icon items and shows the chosen item's icon as its own,
 * optionally followed by an arrow image. A map ties each menu item to a value. Clicks and
 * setSelectedItem both go through one shared listener, which records the item and value and
 * rebuilds the button icon. The first item added is selected automatically. On rollover the button
 * paints into an offscreen image with outlines and an overlay, then copies that image to the
 * screen.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AHZStatusPopupMenuButton extends JButton {

	private static final long serialVersionUID = -4690116076983793845L;
	private boolean showArrow = true;
	private JPopupMenu popup = null;
	private JMenuItem selectedMunuItem = null;
	private Object value = null;
	/**
	 * Keys are menu items. addMenuItem rejects repeated values, so each value maps back to at most
	 * one item.
	 */
	private Map<JMenuItem,Object> map = new HashMap<JMenuItem,Object>();
	private ActionListener itemListener = new PopupSelectedListener();
	
	class ClickShowPopupListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the menu aligned with the button's left edge, 5 pixels below its bottom.
			popup.show(AHZStatusPopupMenuButton.this, 0,	AHZStatusPopupMenuButton.this.getHeight()+5);
		}
	}
	
	class PopupSelectedListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() instanceof JMenuItem){
				AHZStatusPopupMenuButton.this.selectedMunuItem = (JMenuItem)e.getSource();
				AHZStatusPopupMenuButton.this.value = map.get(selectedMunuItem);
				Icon selectedIcon = selectedMunuItem.getIcon();
				int iconw = selectedIcon.getIconWidth();
				int iconh = selectedIcon.getIconHeight();
				int mw = iconw;
				int mh = iconh;
				if(isShowArrow()){
					// With the arrow shown, a 16-pixel icon gives 16 + 5 gap + 9 = a 30-wide
					// image. The arrow is then drawn at x 21, and for a 16-high icon at y (16-8)/2
					// = 4.
					mw = iconw + 5 + 9;
				}
				Image label = ((ImageIcon)selectedMunuItem.getIcon()).getImage();
				BufferedImage image = new BufferedImage(mw, mh, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
				g2d.drawImage(label, 0, 0, AHZStatusPopupMenuButton.this);
				if(isShowArrow()) g2d.drawImage(SwingUtil.ARROW_IMAGE, iconw + 5, (mh - 8) / 2 ,AHZStatusPopupMenuButton.this);
				g2d.dispose();
				AHZStatusPopupMenuButton.this.setIcon(new ImageIcon(image));
			}
		}
	}
	
	public Object getSelectedValue(){
		return value;
	}
	
	public void setSelectedItem(Object value){
		Iterator<Map.Entry<JMenuItem, Object>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<JMenuItem, Object> entry = iterator.next();
			// Matching uses equals on each stored value, and the first match is selected by firing
			// the shared listener with that item as the event source. With no match, nothing
			// changes.
			if(entry.getValue().equals(value)){
				itemListener.actionPerformed(new ActionEvent(entry.getKey(),0,""));
				break;
			}
		}
	}

	public AHZStatusPopupMenuButton() {
		init();
	}

	public AHZStatusPopupMenuButton(String text, Image icon, Object value) {
		init();
		addMenuItem(text, icon, value);
	}

	private void init() {
		popup = new AHZPopupMenu();
		this.addActionListener(new ClickShowPopupListener());
		setOpaque(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	public void setShowArrow(boolean b) {
		showArrow = b;
	}

	public boolean isShowArrow() {
		return showArrow;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		ButtonModel model = getModel();
		if(model.isRollover()){
			BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D imageG = image.createGraphics();
			super.paintComponent(imageG);
			Composite oldc = imageG.getComposite();
			// DST_OVER puts the outlines behind the pixels already painted, so they show only
			// where the button content left the image transparent. The composite is restored
			// before the overlay, while the clip still bounds it.
			imageG.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.8f));
			imageG.setColor(new Color(67, 67, 67));
			imageG.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 3, 3);
			imageG.setColor(Color.WHITE);
			imageG.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 3, 3);
			imageG.setClip(new RoundRectangle2D.Double(1, 1, getWidth() - 3, getHeight() - 3, 5, 5));
			imageG.setComposite(oldc);
			// The overlay covers the top two thirds by integer division: a height of 30 gives 20.
			int imageHeight = getHeight() / 3 * 2;
			imageG.drawImage(SwingUtil.TRANSPARENT_IMAGE, 0, 0, getWidth(),imageHeight, this);
			imageG.dispose();
			
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			g2d.drawImage(image, 0, 0, this);
		}else{
			super.paintComponent(g);
		}
	}
	
	public AHZStatusPopupMenuButton(String text, ImageIcon icon, Object value) {
		init();
		addMenuItem(text, icon, value);
	}

	public JMenuItem addMenuItem(String text, Image icon, Object value) {
		return addMenuItem(text, new ImageIcon(icon), value);
	}

	public JMenuItem addMenuItem(String text, ImageIcon icon, Object value) {
		// A null icon or an already used value is rejected before anything is added, so a failed
		// call leaves the popup and the map unchanged.
		if (icon == null) {
			throw new NullPointerException("图标 不能为空");
		}
		if (map.containsValue(value)) {
			throw new RuntimeException("值 已存在不能重复添加");
		}
		JMenuItem item = new AHZMenuItem(icon,text);
		popup.add(item);
		item.addActionListener(itemListener);
		map.put(item, value);
		// Selecting the first item right away gives the button an icon and a value from the start.
		if (map.size() == 1) {
			itemListener.actionPerformed(new ActionEvent(item, 0, ""));
		}
		return item;
	}

}

/*
 * Search box that asks each registered SearchShopListener for matching shops on every text insert
 * or removal. It lists the shop names in a popup menu held by a window just below the field.
 * selectedIndex is shared by the key handler, each CustomMenuItem's hover handler and the popup
 * rebuild. It indexes both itemList and listP, which are filled in the same order. Up and Down
 * move the highlight, and Enter or clicking an item opens the chat frame for the highlighted shop.
 */
package org.renleza.ui.compon;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.data.ShopData;

/**
 * 搜索花店
 */
public class SearchShopTextField extends JTextField{
	private static final long serialVersionUID = 2422018325926785769L;
	private Image image = SwingUtil.getImage(new File("flower/info/image/main/41.png"));
	private JWindow window = new JWindow();
	private AHZPopupMenu pop = null;
	private List<SearchShopListener> listeners = new ArrayList<SearchShopListener>();
	private ButtonGroup group = new ButtonGroup();
	private List<JMenuItem> itemList = new ArrayList<JMenuItem>();
	/**
	 * The value -1 means no entry is highlighted; showListPopup sets it to 0 when results exist.
	 */
	private int selectedIndex = -1;
	/**
	 * Holds the results of the last search in the same order as itemList, so one index addresses
	 * both.
	 */
	private List<ShopData> listP = null;
	public SearchShopTextField(){
		setOpaque(false);
		setFont(new Font("宋体", Font.PLAIN, 14));
		setPreferredSize(new Dimension(268, 30));
		setBorder(BorderFactory.createEmptyBorder(3, 9, 0, 33));
		setMaximumSize(getPreferredSize());
		setMinimumSize(getPreferredSize());
		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}
		});
		window.setLayout(new BorderLayout());
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				handler(e);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				handler(e);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				
			}
			
			// Reads the whole document and rebuilds the popup, so deleting the text down to blank
			// hides it.
			private void handler(DocumentEvent e){
				try {
					int textLength = e.getDocument().getLength();
					String text = e.getDocument().getText(0, textLength);
					showListPopup(text);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
		addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_DOWN){
					// The highlight moves down only while a next item exists: with 3 items at
					// index 2, the test 3 > 3 fails and the highlight stays.
					if(itemList.size()>(selectedIndex+1)){
						itemList.get(selectedIndex).setArmed(false);
						itemList.get(selectedIndex).setSelected(false);
						selectedIndex++;
						
						itemList.get(selectedIndex).setArmed(true);
						itemList.get(selectedIndex).setSelected(true);
					}
				}else if(e.getKeyCode()==KeyEvent.VK_UP){
					if((selectedIndex-1)>-1){
						itemList.get(selectedIndex).setArmed(false);
						itemList.get(selectedIndex).setSelected(false);
						selectedIndex--;
						
						itemList.get(selectedIndex).setArmed(true);
						itemList.get(selectedIndex).setSelected(true);
					}
				}else if(e.getKeyCode()==KeyEvent.VK_ENTER){
					// Hiding the popup also hides the window, through the visible listener added
					// in showListPopup.
					if(pop!=null){
						pop.setVisible(false);
					}
					// only open a shop when the highlighted entry exists in the current results
					if(listP!=null && selectedIndex>=0 && selectedIndex<listP.size()){
						ShopChatFrame.selectedShopChatFrameByShopData(listP.get(selectedIndex), null);
					}
				}
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showListPopup(getText());
			}
		});
	}
	
	protected void showListPopup(String text) {
		window.removeAll();
		// Null or whitespace-only text hides the window and returns, after the old popup has
		// already been removed from it.
		if("".equals(text!=null?text.trim():text)){
			window.setVisible(false);
			return;
		}
		
		pop = new AHZPopupMenu();
		// Each rebuild creates a fresh popup whose hiding also hides the host window.
		pop.addPropertyChangeListener("visible", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(Boolean.FALSE.equals(evt.getNewValue())){
					window.setVisible(false);
				}
			}
		});
		
		window.add(pop);
		itemList.clear();
		selectedIndex = -1;
		// Old items are taken out of the group so that it only holds the items built below.
		for(Enumeration<AbstractButton> buttons=group.getElements();buttons.hasMoreElements();){
			group.remove(buttons.nextElement());
		}
		
		// Results from all listeners are joined in registration order, and the query is the
		// field's current text.
		List<ShopData> listP = new ArrayList<ShopData>();
		for(SearchShopListener l:listeners){
			List<ShopData> list = l.search(getText());
			listP.addAll(list);
		}
		
		this.listP = listP;
		for(ShopData entry:listP) {
			AHZMenuItem item = createMenuItem(null, entry.getFlowerVO().getShopname());
			item.setDrawIconBg(false);
			item.setPreferredSize(new Dimension(266, 25));
			pop.add(item);
			itemList.add(item);
			group.add(item);
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Uses selectedIndex, which hovering over this item has just set to the item's
					// own position.
					ShopChatFrame.selectedShopChatFrameByShopData(SearchShopTextField.this.listP.get(selectedIndex), null);
				}
			});
		}
		
		window.setSize(pop.getPreferredSize());
		// The window top goes 2 px above the field's bottom edge, converted to screen coordinates
		// because a JWindow is placed on screen.
		Point sp = new Point(0, getHeight()-2);
		SwingUtilities.convertPointToScreen(sp,this);
		window.setLocation(sp);
		window.doLayout();
		window.setVisible(true);
		pop.doLayout();
		pop.show(window, 0, 0);
		// The first result is highlighted so Enter works without the arrow keys.
		if(!itemList.isEmpty()){
			itemList.get(0).setArmed(true);
			itemList.get(0).setSelected(true);
			
			selectedIndex=0;
		}
	}
	
	
	/**
	 * Menu item whose inherited mouse listeners are removed and replaced, so hovering moves the
	 * shared highlight and a release over the item clicks it.
	 */
	class CustomMenuItem extends AHZMenuItem{
		private static final long serialVersionUID = 7487483470181826469L;

		public CustomMenuItem(Icon icon, String label) {
			super(icon, label);
			MouseListener[] mousels = getMouseListeners();
			for(MouseListener m:mousels){
				removeMouseListener(m);
			}
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					if(selectedIndex!=-1){
						itemList.get(selectedIndex).setArmed(false);
						itemList.get(selectedIndex).setSelected(false);
					}
					
					setArmed(true);
					setSelected(true);
					
					// The index is looked up in itemList so the arrow keys continue from the
					// hovered item.
					selectedIndex = itemList.indexOf(CustomMenuItem.this);
				}
				
				
				@Override
				public void mouseExited(MouseEvent e) {
				}
				
				@Override
				public void mouseReleased(MouseEvent e) {
					MenuSelectionManager manager = MenuSelectionManager.defaultManager();
					Point p = e.getPoint();
					// A release inside the item clears the menu selection path and fires the
					// item's action; a release outside goes to the menu selection manager.
					if (p.x >= 0 && p.x < getWidth() && p.y >= 0 && p.y < getHeight()) {
						if (manager == null) {
							manager = MenuSelectionManager.defaultManager();
						}
						
						manager.clearSelectedPath();
						doClick(0);
					}else {
						manager.processMouseEvent(e);
					}
				}
			});
		}
	}
	
	public interface SearchShopListener {
		public List<ShopData> search(String s);
	}
	
	protected AHZMenuItem createMenuItem(Icon icon, String label){
		CustomMenuItem item = new CustomMenuItem(icon, label);
		return item;
	}
	
	@Override	
	protected void paintComponent(Graphics g) {
		paintBefore(g);
		super.paintComponent(g);
		paintAfter(g);
	}
	
	/**
	 * The background image is drawn at the origin before the default painting, so the text appears
	 * on top.
	 */
	protected void paintBefore(Graphics g){
		g.drawImage(image, 0,0,null);
		SwingUtil.getTextGraphics2D(g);
		
	}
	
	protected void paintAfter(Graphics g){
		Rectangle textR = new Rectangle();
		// The placeholder appears only when the field lacks focus and holds nothing but
		// whitespace. It is drawn 10 px right and 2 px below the laid-out text position.
		if(!isFocusOwner() && "".equals(getText().trim())){
			Font oldfont = g.getFont();
			SwingUtilities.layoutCompoundLabel(
					g.getFontMetrics(), 
					"搜索花友", 
					null, 
					SwingConstants.CENTER, 
					SwingConstants.LEFT, 
					SwingConstants.CENTER, 
					SwingConstants.CENTER, 
					getBounds(), 
					new Rectangle(), 
					textR, 
					0);
			g.drawString("搜索花友", textR.x+10, textR.y+g.getFontMetrics().getAscent()+2);
			g.setFont(oldfont);
		}
	}
	
	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void addSerchShopListener(SearchShopListener l) {
		if(l==null || listeners.contains(l)) {
			return;
		}
		
		listeners.add(l);
	}
}

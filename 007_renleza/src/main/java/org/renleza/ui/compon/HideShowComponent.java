/*
 * Stacks a toggle button above a content panel and shows the panel only while the button is
 * selected. The button's item listener notifies each registered HideShowListener with the
 * selection state and then sets the panel's visibility. A private layout manager places children
 * by the name given to add: "button" fills the top 24 pixels across the full width and "main" sits
 * below at its preferred height, so the preferred height grows when the panel is shown.
 */
package org.renleza.ui.compon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class HideShowComponent extends JComponent {
    private static final long serialVersionUID = -4262479235035920571L;

    private JToggleButton showButton = new JToggleButton();

    private JPanel main = new JPanel();

    private List<HideShowListener> listeners = new ArrayList<HideShowListener>();

    public HideShowComponent() {
	main.setLayout(new BorderLayout());
	main.setOpaque(false);
	main.setVisible(false);
	setLayout(new HideShowComponentLayoutManager());
	add(showButton, "button");
	add(main, "main");
	// itemListener is set by a field initializer, which runs before the constructor body even
	// though it is declared further down.
	showButton.addItemListener(itemListener);
    }

    /**
     * main uses BorderLayout, so c goes in the center and replaces any earlier content.
     */
    public void setShowHidePanel(JComponent c) {
	main.removeAll();
	main.add(c);
    }

    public void setButtonText(String s) {
	showButton.setText(s);
    }

    public JComponent getShowHidePanel() {
	return main;
    }

    /**
     * Removing the old button also drops its layout name; the new one is added under "button" and
     * given the same item listener.
     */
    public void setControlButton(JToggleButton button) {
	this.remove(showButton);
	showButton = button;
	add(showButton, "button");
	doLayout();
	showButton.addItemListener(itemListener);
    }

    public JToggleButton getControlButton() {
	return showButton;
    }

    public void addShowHideListener(HideShowListener l) {
	// Null and already registered listeners are ignored, so each listener is called once per
	// toggle.
	if (l != null && !listeners.contains(l)) {
	    listeners.add(l);
	}
    }

    protected void fireShow() {
	for (HideShowListener l : listeners) {
	    l.handler(this, showButton.isSelected());
	}
    }

    public interface HideShowListener {
	void handler(Object source, boolean selected);
    }

    private ItemListener itemListener = new ItemListener() {
	@Override
	public void itemStateChanged(ItemEvent e) {
	    // Listeners run before main's visibility changes, so reading it from a listener gives the
	    // old state.
	    fireShow();
	    if (e.getStateChange() == ItemEvent.SELECTED)
		main.setVisible(true);
	    else
		main.setVisible(false);
	}
    };

    private class HideShowComponentLayoutManager implements LayoutManager {
	public static final String BUTTON = "button";

	public static final String MAIN = "main";

	/**
	 * Filled through add(comp, name): with a plain LayoutManager, Container passes a String
	 * constraint to addLayoutComponent.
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
	    // For example, main with a preferred height of 100 gives 124 while shown and 24 while
	    // hidden; the width is the parent's current width.
	    int h = 0;
	    for (Component comp : parent.getComponents()) {
		if (comp.isVisible()) {
		    if (BUTTON.equals(comMap.get(comp))) {
			h += 24;
		    }
		    if (MAIN.equals(comMap.get(comp))) {
			h += comp.getPreferredSize().height;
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
	    // Holds the AWT tree lock while setting child bounds, as layout managers do.
	    synchronized (parent.getTreeLock()) {
		int w = parent.getWidth();
		for (Component comp : parent.getComponents()) {
		    if (comp.isVisible()) {
			if (BUTTON.equals(comMap.get(comp))) {
			    comp.setBounds(0, 0, w, 24);
			}
			if (MAIN.equals(comMap.get(comp))) {
			    comp.setBounds(0, 24, w,
				    comp.getPreferredSize().height);
			}
		    }
		}
	    }
	}
    }
}

/*
 * Gives a combo box a flat look through a private UI delegate that both constructors install. The
 * delegate sets a white background, gray foreground, centered list cells, a painted triangle arrow
 * and a popup whose scroller has no horizontal bar. installUI sets the font, renderer and colors
 * after the standard install. paintCurrentValue recolors both the shown cell and the arrow button
 * on every paint, so the arrow follows the focused or unfocused style of the value.
 */
package renravan.compon;

import renravan.util.SwingTest;
import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class AHZShadowComBox extends JComboBox{

	private static final long serialVersionUID = 1551365899943274101L;
	
	public AHZShadowComBox(){
		super();
		// Set after the superclass constructor so this delegate replaces the one the JComboBox
		// constructor installed.
		setUI(new CustomComboBoxUI());
	}
	
	public AHZShadowComBox(Object[] objs){
		super(objs);
		setUI(new CustomComboBoxUI());
	}

	public static void main(String[] args) {
		SwingTest.newJframe(new AHZShadowComBox(new String[]{"离开","忙碌","113"}));
	}
	
	private class CustomComboBoxUI extends BasicComboBoxUI {
        /**
         * One shared gray serves as the foreground, the popup border, the selected cell background
         * and the focused value background.
         */
        private Color borderColor = SwingUtil.GRAY_COLOR;
        
        @Override
        public void installUI(JComponent c) {
        	super.installUI(c);
        	// These run after super.installUI so they override the defaults the basic UI
        	// installed. The tooltip is set once, from the item selected at install time.
        	comboBox.setFont(new Font("宋体",Font.PLAIN,13));
            comboBox.setRenderer(new CustomListCellRenderer());
            comboBox.setBackground(Color.WHITE);
            comboBox.setForeground(borderColor);
            comboBox.setToolTipText(comboBox.getSelectedItem() != null ? comboBox.getSelectedItem().toString() : "");
        }

        @Override
        public void configureArrowButton() {
            super.configureArrowButton();
            // Keeps the arrow button from taking keyboard focus away from the combo box itself.
            arrowButton.setFocusable(false);
        }

        @Override
        protected ComboPopup createPopup() {
            BasicComboPopup pop = new BasicComboPopup(comboBox) {
				private static final long serialVersionUID = 3036051323445580102L;

				@Override
                protected JScrollPane createScroller() {
                    // The popup list is wrapped in AHZScrollPane instead of the default scroller.
                    // With the horizontal bar removed, only vertical scrolling remains.
                    JScrollPane sp = new AHZScrollPane(list);
                    sp.setHorizontalScrollBar(null);
                    return sp;
                }
            };
            pop.setBorder(BorderFactory.createLineBorder(borderColor));
            return pop;
        }

        @Override
        protected JButton createArrowButton() {
            JButton button = new CustomButton();
            return button;
        }

        private class CustomButton extends JButton {
			private static final long serialVersionUID = -7822905677720713241L;

			public CustomButton() {
                setBorderPainted(false);
                setBackground(Color.WHITE);
                setForeground(borderColor);
                setContentAreaFilled(false);
                setFocusPainted(false);
            }
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                // Draws a downward triangle in the foreground color, which paintCurrentValue keeps
                // in step with the value cell. For w=20, h=30 the apex is at (9.5, 20) and the
                // base runs from (5, 10) to about (13.3, 10).
                float h = getHeight();
                float w = getWidth();
                g2d.setColor(getBackground());
                g2d.fillRect(0, 0, getWidth(), getHeight());
                
                g2d.setColor(getForeground());
                Path2D.Float shape = new Path2D.Float();
                shape.moveTo((w - 1) / 2, h - h / 3);
                shape.lineTo(w / 4, h / 3);
                shape.lineTo(w - w / 3, h / 3);
                shape.lineTo((w - 1) / 2, h - h / 3);
                g2d.fill(shape);
            }
        }

        @Override
        public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
        	Color oldColor = g.getColor();
        	Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);
            // Only an enabled, opaque box gets the white rounded fill, inset two pixels from the
            // top-left of the value area.
            if (comboBox.isEnabled() && comboBox.isOpaque()) {
                g2d.setColor(Color.WHITE);
                g2d.fillRoundRect(bounds.x+2, bounds.y+2, bounds.width-2, bounds.height-2,10,10);
            }
            g.setColor(oldColor);
        }

        @Override
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            ListCellRenderer renderer = comboBox.getRenderer();
            java.awt.Component c;

            // Index -1 marks the value shown in the closed box rather than a list row. When the
            // box is focused with the popup closed, the value is passed as selected so the
            // renderer picks its highlighted colors.
            if (hasFocus && !isPopupVisible(comboBox)) {
                c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
            } else {
                c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
                c.setBackground(comboBox.getBackground());
            }
            c.setFont(comboBox.getFont());
            // Focused with the popup closed gives white on gray, and the arrow button copies those
            // colors. Otherwise an enabled box uses its own colors, and a disabled one makes a
            // JComponent renderer transparent.
            if (hasFocus && !isPopupVisible(comboBox)) {
                c.setForeground(Color.WHITE);
                c.setBackground(borderColor);

                arrowButton.setForeground(c.getForeground());
                arrowButton.setBackground(c.getBackground());
            } else {
                if (comboBox.isEnabled()) {
                    c.setForeground(comboBox.getForeground());
                    c.setBackground(comboBox.getBackground());

                    arrowButton.setForeground(c.getForeground());
                    arrowButton.setBackground(c.getBackground());
                } else {
                	if (c instanceof JComponent) {
                        ((JComponent) c).setOpaque(false);
                    }
                }
            }

            boolean shouldValidate = false;
            // Only a JPanel renderer is validated before painting, so its children are laid out.
            if (c instanceof JPanel) {
                shouldValidate = true;
            }

            int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
            // getInsets returns the combo box's own insets, and the value area shrinks by them. A
            // bounds width of 100 with left and right insets of 2 gives w = 96.
            Insets padding = getInsets();
            if (padding != null) {
                x = bounds.x + padding.left;
                y = bounds.y + padding.top;
                w = bounds.width - (padding.left + padding.right);
                h = bounds.height - (padding.top + padding.bottom);
            }
            SwingUtil.getTextGraphics2D(g);
            // The cell is painted one pixel larger on every side, so a w of 96 becomes 98,
            // starting at x-1.
            currentValuePane.paintComponent(g, c, comboBox, x-1, y-1, w+2, h+2, shouldValidate);
        }
        
        private class CustomListCellRenderer extends JLabel implements ListCellRenderer {
			private static final long serialVersionUID = -4088897725567908261L;

			public CustomListCellRenderer() {
                setBackground(Color.WHITE);
                setHorizontalAlignment(CENTER);
            }

            public Component getListCellRendererComponent(JList list,
            		Object value, int index, boolean isSelected,boolean cellHasFocus) {
                // One label instance serves every cell, so text, colors and tooltip are reset on
                // each call. A null value shows as empty text.
                setText(value != null ? value.toString() : "");
                setOpaque(true);
                // Selected rows get white on the shared gray; all other rows get black on white.
                if (isSelected) {
                    setBackground(borderColor);
                    setForeground(Color.WHITE);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                setToolTipText(value != null ? value.toString() : "");
                return this;
            }

            @Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);      
			}
       }
    }
}

/*
 * Displays a value as a flat button label that turns into an in-place text editor when clicked. A
 * click opens a borderless popup holding a JTextField, sized to the button and shown at its
 * top-left corner; pressing Enter or any other closing of the popup copies the field's text back
 * onto the button and its tooltip. Listeners registered with addTextEditDoneListener are told only
 * when the text actually changed. setText writes both the field and the label so the two stay in
 * step.
 */
package renravan.compon;

import renravan.util.SwingTest;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class AHZLabelTextField extends JButton {

    private static final long serialVersionUID = -2266445510523447815L;

    private JTextField text = null;
    private JPopupMenu popup = null;

    private List<ActionListener> listeners = new ArrayList<ActionListener>();

    /**
     * When false, clicks no longer open the editor and the button acts as a plain label.
     */
    private boolean showMode = true;

    public AHZLabelTextField() {
        super();
        this.setMargin(new Insets(2, 4, 2, 14));
        this.setOpaque(false);
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        text = new JTextField();
        text.setBorder(null);
        popup = new JPopupMenu();
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.setLayout(new BorderLayout());

        popup.add(text);
        this.setLayout(new BorderLayout());
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (showMode)
                    showTextField();
            }
        });
        // Watches the popup's visible property so every route that hides it, Enter included,
        // commits the edit the same way.
        popup.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() instanceof Boolean && !((Boolean) evt.getNewValue())) {
                    showLabel();
                }
            }
        });
        text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popup.setVisible(false);
            }
        });
    }

    public void setShowMode(boolean showMode) {
        this.showMode = showMode;
    }

    public void showLabel() {
        // The label already equals the field text, so nothing is updated or fired; editing back to
        // the same value therefore sends no event.
        if (text.getText().equals(getText()))
            return;
        this.setText(text.getText());
        this.setToolTipText(text.getText());
        for (ActionListener l : listeners) {
            // Each listener gets a fresh event with this component as source, id 0 and an empty
            // command.
            l.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    public void showTextField() {

        // Popup and field take the button's current size, so the editor covers the label exactly
        // at offset 0,0.
        popup.setPopupSize(getSize());
        text.setMinimumSize(getSize());
        popup.show(this, 0, 0);
        // Focus goes to the field so typing starts at once.
        text.requestFocusInWindow();
    }

    public void addTextEditDoneListener(ActionListener l) {
        if (l != null) {
            // null and already registered listeners are ignored.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void setFont(Font font) {
        // The superclass constructor can call setFont while installing look-and-feel defaults,
        // before text is assigned, hence the null check.
        if (text != null)
            text.setFont(font);
        super.setFont(font);
    }

    public void setText(String text) {
        this.text.setText(text);
        super.setText(text);

    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = SwingUtil.getGraphics2D(g);
        super.paintComponent(g);
        g2d.translate(5, 0);
        // On rollover only, draws a dark outer and a white inner rounded outline, then a
        // translucent image at 80 percent opacity clipped to the inner rounded shape over the top
        // two thirds.
        if (getModel().isRollover()) {
            g2d.translate(-5, 0);
            SwingUtil.getShapeGraphics2D(g);
            Composite oldc = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            g2d.setColor(new Color(67, 67, 67));
            g2d.drawRoundRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, 3, 3);
            g2d.setColor(Color.WHITE);
            g2d.drawRoundRect(1, 1, this.getWidth() - 3, this.getHeight() - 3, 3, 3);
            g2d.setClip(new RoundRectangle2D.Double(1, 1, this.getWidth() - 3, this.getHeight() - 3, 5, 5));
            g2d.drawImage(SwingUtil.TRANSPARENT_IMAGE, 0, 0, this.getWidth(), (this.getHeight() / 3) * 2, this);
            g2d.setComposite(oldc);
        }
    }

    public static void main(String[] args) {
        AHZLabelTextField l = new AHZLabelTextField();
        l.setText("测试一下啦");
        SwingTest.newJframe(l);
    }

}

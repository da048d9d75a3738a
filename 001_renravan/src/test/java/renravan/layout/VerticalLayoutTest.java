/*
 * Checks that VerticalLayout skips invisible children and stacks the rest top to bottom with a
 * fixed gap, each stretched to the container width.
 */
package renravan.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class VerticalLayoutTest {

    private static JLabel child(int w, int h) {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    @Test
    void stacksVisibleChildrenAtTheContainerWidth() {
        JPanel panel = new JPanel(new VerticalLayout(5));
        JLabel a = child(50, 10), hidden = child(80, 99), b = child(120, 20), c = child(30, 30);
        hidden.setVisible(false);
        panel.add(a);
        panel.add(hidden);
        panel.add(b);
        panel.add(c);
        // Width 120 comes from b, the widest visible child, because the hidden 80 is ignored.
        // Height is 10 + 20 + 30 plus two gaps of 5, giving 70.
        assertEquals(new Dimension(120, 70), panel.getPreferredSize());
        panel.setSize(200, 300);
        panel.doLayout();
        // The y positions trace as 0, then 10 + 5 = 15, then 15 + 20 + 5 = 40.
        assertEquals(new Rectangle(0, 0, 200, 10), a.getBounds());
        assertEquals(new Rectangle(0, 15, 200, 20), b.getBounds());
        assertEquals(new Rectangle(0, 40, 200, 30), c.getBounds());
    }
}

/*
 * Checks three Swing behaviours of the component library: the frame's max button toggling,
 * dragging a window by a handle, and the icon bar's paging when its panel widens. Each test does
 * all Swing work inside one invokeAndWait on the event thread. It copies what it needs into arrays
 * and asserts on the test thread after the block returns.
 */
package renravan.compon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.Dimension;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import renravan.compon.window.function.WindowDrag;

class WindowTest {

    @Test
    void maxButtonTogglesBetweenMaximizedAndRestored() throws Exception {
        final AHZFrame frame = new AHZFrame();
        // Index 0 holds the state before any click, 1 after the first click and 2 after the
        // second; arrays are used because the lambda cannot assign locals.
        final Rectangle[] bounds = new Rectangle[3];
        final AbstractButton[] buttons = new AbstractButton[3];
        SwingUtilities.invokeAndWait(() -> {
            frame.setBounds(10, 20, 300, 200);
            bounds[0] = frame.getBounds();
            buttons[0] = frame.getMaxButton();
            // doClick(0) presses with no hold time, so the action runs synchronously inside this
            // event-thread task.
            buttons[0].doClick(0);
            bounds[1] = frame.getBounds();
            // The button is fetched again after each click because the test expects getMaxButton
            // to return a different instance once the frame has toggled, as the asserts on 44 and
            // 46 check.
            buttons[1] = frame.getMaxButton();
            buttons[1].doClick(0);
            bounds[2] = frame.getBounds();
            buttons[2] = frame.getMaxButton();
            frame.dispose();
        });
        assertEquals(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width, bounds[1].width);
        assertNotSame(buttons[0], buttons[1], "the max button became the restore button");
        // Restoring must bring back exactly the bounds set before maximizing, 10, 20, 300, 200.
        assertEquals(bounds[0], bounds[2]);
        assertNotSame(buttons[1], buttons[2]);
    }

    @Test
    void windowDragMovesTheWindowByTheDragDelta() throws Exception {
        final JWindow window = new JWindow();
        final JLabel handle = new JLabel("拖动");
        final Point[] location = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            window.add(handle);
            window.setBounds(100, 100, 200, 100);
            new WindowDrag(window, handle);
            // The press at (5, 5) and the drag to (25, 15) in handle coordinates give a delta of
            // 20, 10, so the window must move from 100, 100 to 120, 110. The events are dispatched
            // directly with BUTTON1_DOWN_MASK, so no real mouse is needed.
            handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 25, 15, 1, false, MouseEvent.BUTTON1));
            location[0] = window.getLocation();
            window.dispose();
        });
        assertEquals(new Point(120, 110), location[0]);
    }

    @Test
    void iconBarOnLastPageSurvivesWidening() throws Exception {
        final AHZIconBar bar = new AHZIconBar();
        final JButton[] icons = new JButton[10];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 10; i++) {
                icons[i] = new JButton("" + i);
                icons[i].setPreferredSize(new Dimension(40, 20));
                bar.addIconComponent(icons[i]);
            }
            // This relies on the bar's child order: child 0 is the icon panel and child 1 holds
            // the paging buttons, whose second button is the right arrow.
            JComponent iconPanel = (JComponent) bar.getComponent(0);
            AbstractButton right = (AbstractButton) ((JComponent) bar.getComponent(1)).getComponent(1);
            iconPanel.setSize(100, 30); // two icons a page: five pages
            iconPanel.doLayout();
            // Four right clicks step from page one to page five, the last page, which holds icons
            // 8 and 9.
            for (int i = 0; i < 4; i++) right.doClick(0);
            iconPanel.setSize(200, 30); // five icons a page: two pages, the last one shown
            iconPanel.doLayout();
        });
        // With five a page, the last page starts at icon 5, placed at x 0 and y 5, which is (30 -
        // 20) / 2.
        assertEquals(new Rectangle(0, 5, 40, 20), icons[5].getBounds());
        // Icons off the shown page are left zero wide.
        assertEquals(0, icons[0].getWidth());
    }
}

/*
 * Tests the modal pickers by answering them from a helper thread. whenShown polls for a visible
 * JDialog and runs an action on it on the event thread. find locates a named button inside it.
 * Because show() blocks until the dialog closes, the answer is queued before show() is called.
 */
package myou.ui.foundation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.time.Duration;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import myou.ui.foundation.beans.calendar.UICalendar;

/** The modal pickers, answered from another thread once they show. */
class DialogCancelTest {

    /** Once a dialog shows, hands it to the action on the event thread. */
    static void whenShown(final Consumer<JDialog> action) {
        // It polls up to 200 times, 50 ms apart, so it gives up after about 10 seconds, inside the
        // tests' 20-second limit.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    // Only the first showing dialog is handled, and the thread then ends, so each
                    // call answers exactly one dialog.
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so an unanswered poll does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Searches depth-first by component name and returns the first match, or null if none.
     */
    static AbstractButton find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && name.equals(child.getName())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, name);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    void calendarGivesThePickedDayOrNullWhenClosed() {
        // If the dialog is never answered, show() would block forever. The preemptive timeout runs
        // the body on another thread and fails the test after 20 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            UICalendar picked = new UICalendar(new JTextField("2026-02-10"));
            // The day buttons are named by their date string, so clicking one both picks that day
            // and closes the picker.
            whenShown(d -> find(d, "2026-02-14").doClick());
            picked.show();
            assertEquals("2026-02-14", picked.getCalendarString());

            UICalendar closed = new UICalendar(new JTextField(""));
            // Closing the picker without picking a day leaves getCalendarString null.
            whenShown(JDialog::dispose);
            closed.show();
            assertNull(closed.getCalendarString());
        });
    }

    @Test
    void inputDialogGivesNullWhenClosed() {
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            whenShown(JDialog::dispose);
            assertNull(new CustomInputDig().show("请输入淘宝订单号：", "TB1"));
        });
    }
}

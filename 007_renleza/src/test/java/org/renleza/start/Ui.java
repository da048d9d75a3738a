/*
 * Gathers what the client tests do as a user would: starting the client and typing into its login
 * window, clicking on the event thread, finding showing windows, dialogs and buttons, and polling
 * until a condition holds. keepFiles and restoreFiles must be called as a pair around a test.
 * keepFiles copies the login-rewritten files aside as .login-backup and deletes the account and
 * sync-date files, and only restoreFiles brings them back.
 */
package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.MainFrame;
import org.renleza.util.ImagePath;

/** What the client tests do as a person would: log in through the login window, click, wait, read. */
public class Ui {

    /** The saved accounts, the date of the last shop sync and the shop data that a login rewrites. */
    public static final String[] KEPT = { ImagePath.CHATINFO + "info.xml", "flower/info/data/date.properties",
            "flower/info/data/flower.txt", "flower/info/map/shop.js" };

    /** Copies the files a login rewrites aside; then, as on a new install: no saved account, no shop sync yet. */
    public static void keepFiles() throws IOException {
        // Only existing files get a backup, so restoreFiles leaves a file deleted if there was
        // none before the test.
        for (String kept : KEPT) {
            if (new File(kept).exists()) {
                Files.copy(new File(kept).toPath(), new File(kept + ".login-backup").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Only the first two entries, the accounts and the sync date, are removed. The shop data
        // stays for the login to rewrite.
        Files.deleteIfExists(new File(KEPT[0]).toPath());
        Files.deleteIfExists(new File(KEPT[1]).toPath());
    }

    /** Closes the windows and puts the files back. */
    public static void restoreFiles() throws IOException {
        // Disposing every window also clears what showing() and dialogSaying() would otherwise
        // find in the next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        for (String kept : KEPT) {
            // Deleting first lets the move succeed without REPLACE_EXISTING, and removes files a
            // test created where none existed before.
            Files.deleteIfExists(new File(kept).toPath());
            if (new File(kept + ".login-backup").exists()) {
                Files.move(new File(kept + ".login-backup").toPath(), new File(kept).toPath());
            }
        }
    }

    /** Starts the client as README does and logs in from its login window. */
    public static LoginFrame login(String account, String password) throws Exception {
        StarClient.main(new String[0]);
        LoginFrame frame = waitFor(() -> showing(LoginFrame.class));
        type(frame, account, password);
        return frame;
    }

    /** Logs in and waits for the main window. */
    public static MainFrame loginToMain(String account) throws Exception {
        login(account, "abc123");
        return waitFor(() -> showing(MainFrame.class));
    }

    public static void type(LoginFrame frame, String account, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The account goes into the editable combo box's editor rather than its item list, so
            // an account that is not yet saved can be entered.
            JComboBox<?> box = StarClientTest.find(frame, JComboBox.class).get(0);
            box.getEditor().setItem(account);
            StarClientTest.find(frame, JPasswordField.class).get(0).setText(password);
        });
        // The login button is a private field, read by reflection and then clicked on the event
        // thread.
        click(field(frame, LoginFrame.class, "loginbutton"));
    }

    /** A plain XMPP session of another user, collecting the messages it gets. */
    public static PacketCollector member(String user, XMPPConnection[] keep, int i) throws Exception {
        // The connection is stored in keep so the caller can disconnect it later. The returned
        // collector gathers only Message packets.
        keep[i] = new XMPPConnection(new ConnectionConfiguration("localhost", ReadConfig.getPort()));
        keep[i].connect();
        keep[i].login(user, "abc123", "Smack");
        return keep[i].createPacketCollector(new PacketTypeFilter(Message.class));
    }

    /** The next message a member gets within a few seconds, or null. */
    public static Message next(PacketCollector c, long millis) {
        // nextResult waits up to millis and gives null on timeout, which the cast passes through.
        return (Message) c.nextResult(millis);
    }

    public static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // setAccessible lets tests reach private fields such as loginbutton and autologin.
        f.setAccessible(true);
        return f.get(o);
    }

    public static void click(Object button) throws Exception {
        // invokeAndWait blocks until the click, and the listeners it fires, have run on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) button).doClick());
    }

    public static void click(Container c, Class<? extends AbstractButton> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> StarClientTest.find(c, type).get(0).doClick());
    }

    /** The button of a window with the text. */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : StarClientTest.find(c, AbstractButton.class)) {
            // Matches exact text only. The first hit in find's depth-first order wins, and null
            // comes back when no button has the text.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    public static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // Returns the first match in Window.getWindows order and skips hidden or disposed
            // windows.
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    public static JDialog dialogSaying(String text) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && texts((JDialog) w).contains(text)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        // 600 tries with 100 ms sleeps take about a minute. A supplier says 'not yet' by returning
        // null, so conditions are written as 'x ? value : null'.
        for (int i = 0; i < 600; i++) {
            T found = what.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // After the loop there is one last try, then a failed assertion instead of a null return.
        T found = what.get();
        assertNotNull(found, "not reached in time");
        return found;
    }

    public static String texts(Container c) {
        // Labels, then text components, then buttons, each followed by a newline, so a single
        // contains check can match any visible text.
        StringBuilder all = new StringBuilder();
        for (JLabel label : StarClientTest.find(c, JLabel.class)) {
            all.append(label.getText()).append('\n');
        }
        for (JTextComponent text : StarClientTest.find(c, JTextComponent.class)) {
            all.append(text.getText()).append('\n');
        }
        for (AbstractButton button : StarClientTest.find(c, AbstractButton.class)) {
            all.append(button.getText()).append('\n');
        }
        return all.toString();
    }
}

package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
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

import org.renleza.ui.LoginFrame;
import org.renleza.util.ImagePath;

/**
 * What the tests that log in through the real login window share: the files a login rewrites
 * (kept and put back), the login itself and waiting for windows.
 */
class ClientTestKit {

    /** The saved accounts, the date of the last shop sync and the shop data that a login rewrites. */
    static final String[] KEPT = { ImagePath.CHATINFO + "info.xml", "flower/info/data/date.properties",
            "flower/info/data/flower.txt", "flower/info/map/shop.js" };

    /** Keeps the files a login rewrites and starts as on a new install: no saved account, no sync yet. */
    static void keepFiles() throws Exception {
        for (String kept : KEPT) {
            if (new File(kept).exists()) {
                Files.copy(new File(kept).toPath(), new File(kept + ".login-backup").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.deleteIfExists(new File(KEPT[0]).toPath());
        Files.deleteIfExists(new File(KEPT[1]).toPath());
    }

    static void restoreFiles() throws Exception {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        for (String kept : KEPT) {
            Files.deleteIfExists(new File(kept).toPath());
            if (new File(kept + ".login-backup").exists()) {
                Files.move(new File(kept + ".login-backup").toPath(), new File(kept).toPath());
            }
        }
    }

    static LoginFrame login(String account, String password) throws Exception {
        StarClient.main(null);
        LoginFrame frame = waitFor(() -> showing(LoginFrame.class));
        type(frame, account, password);
        return frame;
    }

    static void type(LoginFrame frame, String account, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> box = StarClientTest.find(frame, JComboBox.class).get(0);
            box.getEditor().setItem(account);
            StarClientTest.find(frame, JPasswordField.class).get(0).setText(password);
        });
        Field button = LoginFrame.class.getDeclaredField("loginbutton");
        button.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((AbstractButton) button.get(frame)).doClick();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static void click(Container c, Class<? extends AbstractButton> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> StarClientTest.find(c, type).get(0).doClick());
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    static JDialog dialogSaying(String text) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && texts((JDialog) w).contains(text)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            T found = what.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        T found = what.get();
        assertNotNull(found, "not reached in time");
        return found;
    }

    static String texts(Container c) {
        StringBuilder all = new StringBuilder();
        for (JLabel label : StarClientTest.find(c, JLabel.class)) {
            all.append(label.getText()).append('\n');
        }
        return all.toString();
    }
}

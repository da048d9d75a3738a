/*
 * Checks that the client's entry point opens the login window filled from the saved-account file.
 * It also checks that choosing an account and ticking auto-login update the password field and
 * both check boxes. Before each test, two accounts are saved into an emptied file, and afterwards
 * the original file is restored. The static find helper walks Swing component trees for this and
 * the other client tests.
 */
package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renleza.start.Ui.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renleza.ui.LoginFrame;
import org.renleza.util.XmlUtil;

/**
 * Runs in the module folder (surefire's working directory), which holds flower/ and res/. The
 * saved-account file there is put back as it was afterwards.
 */
class StarClientTest {

    @BeforeEach
    void saveAccounts() throws Exception {
        keepFiles();
        // saved first, so it is listed second: no remembered password
        XmlUtil.getInstance().saveUser("plain%shop.com", "", "0", "0");
        // saved last, so it is listed first and selected: remembered password
        XmlUtil.getInstance().saveUser("keep%shop.com", "secret", "1", "0");
    }

    @AfterEach
    void restore() throws Exception {
        restoreFiles();
    }

    @Test
    void mainOpensTheLoginWindowWithTheSavedAccounts() throws Exception {
        StarClient.main(null);
        LoginFrame frame = waitFor(() -> showing(LoginFrame.class));

        final JComboBox<?> accounts = find(frame, JComboBox.class).get(0);
        final JPasswordField password = find(frame, JPasswordField.class).get(0);
        AbstractButton remember = button(frame, "记住密码");
        AbstractButton auto = button(frame, "自动登录");
        assertEquals(2, accounts.getItemCount());
        assertEquals("keep@shop.com", accounts.getItemAt(0));
        assertEquals("plain@shop.com", accounts.getItemAt(1));
        assertEquals("secret", new String(password.getPassword()));
        assertTrue(remember.isSelected());
        assertFalse(auto.isSelected());

        // The selection changes on the event thread, and invokeAndWait returns only after the
        // combo box's listeners have refilled the fields the assertions read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                accounts.setSelectedIndex(1);
            }
        });
        // Switching to the account saved with no password clears the field and both boxes.
        assertEquals("", new String(password.getPassword()));
        assertFalse(remember.isSelected());
        assertFalse(auto.isSelected());
        click(auto);
        assertTrue(remember.isSelected(), "auto-login ticks remember-password");
    }

    /**
     * Searches the tree depth-first: a match is added before its own children, and matching
     * containers are still searched. The result is an empty list, never null, when nothing
     * matches.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}

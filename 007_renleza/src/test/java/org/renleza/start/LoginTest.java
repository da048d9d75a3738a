package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.MainFrame;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.ImagePath;
import org.renleza.util.XmlUtil;

import stubs.backend.BackEnd;
import stubs.xmpp.ChatServer;

/**
 * Logs in from the login window as README starts the client, against the chat-server replacement
 * on the port of flower/info/pro/config.properties. Runs in the module folder; the saved accounts
 * are put back afterwards.
 */
class LoginTest {

    /** The saved accounts, the date of the last shop sync and the shop data that a login rewrites. */
    private static final String[] KEPT = { ImagePath.CHATINFO + "info.xml", "flower/info/data/date.properties",
            "flower/info/data/flower.txt", "flower/info/map/shop.js" };
    private static ChatServer server;

    @BeforeAll
    static void start() throws Exception {
        for (String kept : KEPT) {
            if (new File(kept).exists()) {
                Files.copy(new File(kept).toPath(), new File(kept + ".login-backup").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // as on a new install: no saved account, no shop sync yet
        Files.deleteIfExists(new File(KEPT[0]).toPath());
        Files.deleteIfExists(new File(KEPT[1]).toPath());
        server = new ChatServer(5222, "localhost", new BackEnd());
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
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

    @Test
    void loginConflictAndReconnect() throws Exception {
        // a wrong password: the refusal is shown and the login window comes back
        LoginFrame login = login("zhangsan@huayu.example", "wrong");
        JDialog refusal = waitFor(() -> dialogSaying("登录邮箱或者密码错误"));
        click(refusal, AbstractButton.class);
        waitFor(() -> login.isShowing() ? login : null);

        // the right one: the main window shows the reply's user and shop, and the account is saved
        type(login, "zhangsan@huayu.example", "abc123");
        MainFrame main = waitFor(() -> showing(MainFrame.class));
        assertTrue(texts(main).contains("花语花店(张三)"), texts(main));
        assertEquals("1001", Common.orginfor.getPk_org());
        assertTrue(Common.local.containsKey("1002"), "shops synced from the reply");
        assertEquals("zhangsan%huayu.example", XmlUtil.getInstance().readUser().get(0).getAccount());

        // a dropped connection logs in again silently: a new connection gets a new LOGIN reply
        XMPPConnection first = ClientXmppChat.getClientXmppChat().xmpConnection;
        Long key = Common.manger_key;
        List<Short> relogin = new ArrayList<Short>();
        MsgHandler.MsgListener listener = new MsgHandler.MsgListener() {
            public void handler(short type, Object... obj) {
                relogin.add(type);
            }
        };
        listener.setType(MsgHandler.MSG_RECLOGIN);
        MsgHandler.addMsgListener(listener);
        server.stop();
        server = new ChatServer(5222, "localhost", new BackEnd());
        waitFor(() -> relogin.isEmpty() || key.equals(Common.manger_key) ? null : key);
        assertNotSame(first, ClientXmppChat.getClientXmppChat().xmpConnection);
        assertTrue(main.isShowing());

        // a second login of the account elsewhere forces this one out to a new login window
        XMPPConnection other = new XMPPConnection("localhost");
        other.connect();
        other.login("zhangsan%huayu.example", "abc123");
        waitFor(() -> dialogSaying("另一地点登录"));
        LoginFrame again = waitFor(() -> showing(LoginFrame.class));
        assertNotSame(login, again);
        other.disconnect();
    }

    private static LoginFrame login(String account, String password) throws Exception {
        StarClient.main(null);
        LoginFrame frame = waitFor(() -> showing(LoginFrame.class));
        type(frame, account, password);
        return frame;
    }

    private static void type(LoginFrame frame, String account, String password) throws Exception {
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

    private static void click(Container c, Class<? extends AbstractButton> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> StarClientTest.find(c, type).get(0).doClick());
    }

    private static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    private static JDialog dialogSaying(String text) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && texts((JDialog) w).contains(text)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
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

    private static String texts(Container c) {
        StringBuilder all = new StringBuilder();
        for (JLabel label : StarClientTest.find(c, JLabel.class)) {
            all.append(label.getText()).append('\n');
        }
        return all.toString();
    }
}

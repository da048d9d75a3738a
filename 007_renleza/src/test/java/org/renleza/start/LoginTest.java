/*
 * Drives one full login life cycle through the real login window against an in-process ChatServer
 * on the configured port. The steps run in order: a refused password, a successful auto-login, a
 * silent reconnect after the server restarts, a forced logout when the same account logs in
 * elsewhere, and an unattended start that logs the saved account back in. All steps share one
 * client and one server variable, so each relies on the windows, saved account and connection left
 * by the step before. keepFiles and restoreFiles bracket the class so the account file and shop
 * data end as they began.
 */
package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renleza.start.Ui.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.MainFrame;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.XmlUtil;

import stubs.backend.BackEnd;
import stubs.xmpp.ChatServer;

/**
 * Logs in from the login window as README starts the client, against the chat-server replacement
 * on the port of flower/info/pro/config.properties. Runs in the module folder; the saved accounts
 * are put back afterwards.
 */
class LoginTest {

    /**
     * Replaced when the server is restarted mid-test, so stop() closes whichever instance is
     * current.
     */
    private static ChatServer server;

    @BeforeAll
    static void start() throws Exception {
        // Must run before the server and client start, so the login finds no saved account and no
        // earlier shop sync.
        keepFiles();
        server = new ChatServer(ReadConfig.getPort(), "localhost", new BackEnd());
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        restoreFiles();
    }

    @Test
    void loginConflictAndReconnect() throws Exception {
        // a wrong password: the refusal is shown and the login window comes back
        LoginFrame login = login("zhangsan@huayu.example", "wrong");
        // waitFor polls every 100 ms, for about a minute, until a showing dialog contains the
        // refusal text.
        JDialog refusal = waitFor(() -> dialogSaying("登录邮箱或者密码错误"));
        click(refusal, AbstractButton.class);
        // Returns the frame itself once it shows again, because waitFor stops only on a non-null
        // value.
        waitFor(() -> login.isShowing() ? login : null);

        // the right one, with 自动登录 ticked: the main window shows the reply's user and shop, and the account is saved
        click(field(login, LoginFrame.class, "autologin"));
        // Auto-login is ticked before typing, so the successful login saves the account that the
        // XmlUtil check reads at the end.
        type(login, "zhangsan@huayu.example", "abc123");
        MainFrame main = waitFor(() -> showing(MainFrame.class));
        // the rest of the login's work on the event thread (it still sends) is done before the server stops
        SwingUtilities.invokeAndWait(() -> { });
        // texts(main) doubles as the failure message, showing everything on screen.
        assertTrue(texts(main).contains("花语花店(张三)"), texts(main));
        assertEquals("1001", Common.orginfor.getPk_org());
        assertTrue(Common.local.containsKey("1002"), "shops synced from the reply");
        // The account is saved with '@' turned into '%', the same form the second connection logs
        // in with below.
        assertEquals("zhangsan%huayu.example", XmlUtil.getInstance().readUser().get(0).getAccount());

        // a dropped connection logs in again silently: a new connection gets a new LOGIN reply
        XMPPConnection first = ClientXmppChat.getClientXmppChat().xmpConnection;
        // Both listeners append here, and the wait below ends after any two entries arrive,
        // whatever their order.
        List<Short> relogin = new ArrayList<Short>();
        for (short type : new short[] { MsgHandler.MSG_RECLOGIN, MsgHandler.MSG_TYPE_LOGIN }) {
            MsgHandler.MsgListener listener = new MsgHandler.MsgListener() {
                public void handler(short type, Object... obj) {
                    relogin.add(type);
                }
            };
            listener.setType(type);
            MsgHandler.addMsgListener(listener);
        }
        // Stopping the server and starting a new one on the same port drops the client's
        // connection, and the client must reconnect without user input.
        server.stop();
        server = new ChatServer(ReadConfig.getPort(), "localhost", new BackEnd());
        waitFor(() -> relogin.size() < 2 ? null : relogin);
        // A reconnect must open a fresh XMPPConnection rather than reuse the dropped one.
        assertNotSame(first, ClientXmppChat.getClientXmppChat().xmpConnection);
        assertTrue(main.isShowing());

        // a second login of the account elsewhere forces this one out to a new login window, which stays there
        // though 自动登录 is ticked: the other login keeps its session
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("localhost", ReadConfig.getPort()));
        other.connect();
        other.login("zhangsan%huayu.example", "abc123");
        waitFor(() -> dialogSaying("另一地点登录"));
        LoginFrame again = waitFor(() -> showing(LoginFrame.class));
        assertNotSame(login, again);
        // The pause gives the client time to log itself back in if it were going to; the assertion
        // then checks that it did not and that the other session survived.
        Thread.sleep(3000);
        assertTrue(other.isConnected() && again.isShowing() && showing(MainFrame.class) == null);

        // a start from README's command logs the saved account in by itself
        StarClient.main(new String[0]);
        waitFor(() -> showing(MainFrame.class));
        // Passes only once the other session is disconnected, showing that the new start's login
        // displaced it.
        waitFor(() -> other.isConnected() ? null : other);
    }
}

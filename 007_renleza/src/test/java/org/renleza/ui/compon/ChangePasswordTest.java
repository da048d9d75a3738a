/*
 * Drives a first login that is made to choose a new password, against a chat server that checks
 * passwords held by the shared back end. The set-up starts the chat server, sets aside the files a
 * login writes, and resets a static flag on ChangePasswordDialog by reflection so the dialog
 * behaves as in a fresh client. The test first gives a wrong old password, then the right one. It
 * checks the back end, the saved account and the chat server's logins, and ends when the client
 * falls back to the login frame. Tear-down stops the chat server and restores the files.
 */
package org.renleza.ui.compon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.renleza.start.Ui.*;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.LoginAccountBean;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.RemoteJobs;
import org.renleza.util.XmlUtil;

import stubs.xmpp.ChatServer;

/**
 * 赵六 (u3001) has never changed his password: his first login asks for a new one. The chat server
 * (on config.properties' port) logs users in with the back end's passwords. Files a login rewrites
 * are put back afterwards.
 */
class ChangePasswordTest extends RemoteJobs {

	private static ChatServer chat;

	@BeforeAll
	static void startChat() throws Exception {
		// The chat server takes backEnd, so a password changed on the back end is the one the chat
		// login checks.
		chat = new ChatServer(ReadConfig.getPort(), "localhost", backEnd);
		keepFiles(); // no saved account yet
		// once a process: as a fresh client
		Field once = ChangePasswordDialog.class.getDeclaredField("isOne");
		once.setAccessible(true);
		// isOne is static and survives between tests in one JVM, so it is set to false here before
		// the first login.
		once.set(null, false);
	}

	@AfterAll
	static void stopChat() throws Exception {
		chat.stop();
		restoreFiles();
	}

	/**
	 * Fills the first texts.length fields in order and leaves the rest as they are. The second
	 * call relies on this to change only the old password.
	 */
	static void set(List<JPasswordField> fields, String... texts) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
		});
	}

	@Test
	void firstLoginAsksANewPasswordWhichTheNextLoginTakes() throws Exception {
		login("zhaoliu@baihe.example", "abc123");

		waitFor(() -> showing(ChangePasswordDialog.class));
		List<JPasswordField> fields = all(JPasswordField.class,
				f -> SwingUtilities.getWindowAncestor(f) instanceof ChangePasswordDialog);
		set(fields, "wrong1", "abc456", "abc456");
		click(button("确认"));
		assertEquals("输入的旧【登陆密码】不对", answer());
		// A refused change must leave the back end's password untouched.
		assertEquals("abc123", backEnd.password("u3001"));

		set(fields, "abc123");
		click(button("确认"));
		// Returns true only once no dialog is showing, so the wait ends when the dialog has
		// closed.
		waitFor(() -> showing(ChangePasswordDialog.class) == null ? true : null);
		assertEquals("abc456", backEnd.password("u3001"));
		LoginAccountBean saved = XmlUtil.getInstance().readUser().get(0);
		// The saved account keeps the '%' form of the address, the same form the chat logins below
		// use.
		assertEquals("zhaoliu%baihe.example", saved.getAccount());
		assertEquals("abc456", saved.getPassword());

		XMPPConnection old = new XMPPConnection(new ConnectionConfiguration("localhost", ReadConfig.getPort()));
		old.connect();
		// The old password must now be refused by the chat server, proving the change reached it.
		assertThrows(XMPPException.class, () -> old.login("zhaoliu%baihe.example", "abc123"));
		old.disconnect();
		XMPPConnection next = new XMPPConnection(new ConnectionConfiguration("localhost", ReadConfig.getPort()));
		next.connect();
		next.login("zhaoliu%baihe.example", "abc456");
		// A second session for the same account logs the client out, which brings LoginFrame back.
		waitFor(() -> showing(LoginFrame.class)); // the client, logged in elsewhere now, is out
		next.disconnect();
	}
}

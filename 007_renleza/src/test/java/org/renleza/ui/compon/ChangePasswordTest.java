package org.renleza.ui.compon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.LoginAccountBean;
import org.renleza.start.StarClient;
import org.renleza.ui.LoginFrame;
import org.renleza.ui.RemoteJobs;
import org.renleza.util.ImagePath;
import org.renleza.util.XmlUtil;

import stubs.xmpp.ChatServer;

/**
 * 赵六 (u3001) has never changed his password: his first login asks for a new one. The chat server
 * (on config.properties' port) logs users in with the back end's passwords. Files a login rewrites
 * are put back afterwards.
 */
class ChangePasswordTest extends RemoteJobs {

	private static final String[] KEPT = { ImagePath.CHATINFO + "info.xml", "flower/info/data/date.properties",
			"flower/info/data/flower.txt", "flower/info/map/shop.js" };
	private static ChatServer chat;

	@BeforeAll
	static void startChat() throws Exception {
		chat = new ChatServer(5222, "localhost", backEnd);
		for (String kept : KEPT) {
			if (new File(kept).exists()) {
				Files.copy(new File(kept).toPath(), new File(kept + ".pwd-backup").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.deleteIfExists(new File(KEPT[0]).toPath()); // no saved account yet
		// once a process: as a fresh client
		Field once = ChangePasswordDialog.class.getDeclaredField("isOne");
		once.setAccessible(true);
		once.set(null, false);
	}

	@AfterAll
	static void stopChat() throws Exception {
		chat.stop();
		for (String kept : KEPT) {
			Files.deleteIfExists(new File(kept).toPath());
			if (new File(kept + ".pwd-backup").exists()) {
				Files.move(new File(kept + ".pwd-backup").toPath(), new File(kept).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void set(List<JPasswordField> fields, String... texts) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
		});
	}

	@Test
	void firstLoginAsksANewPasswordWhichTheNextLoginTakes() throws Exception {
		StarClient.main(null);
		LoginFrame login = waitFor(() -> showing(LoginFrame.class));
		Field button = LoginFrame.class.getDeclaredField("loginbutton");
		button.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			all(JComboBox.class, c -> SwingUtilities.isDescendingFrom(c, login)).get(0).getEditor().setItem("zhaoliu@baihe.example");
			all(JPasswordField.class, f -> SwingUtilities.isDescendingFrom(f, login)).get(0).setText("abc123");
		});
		click((Component) button.get(login));

		waitFor(() -> showing(ChangePasswordDialog.class));
		List<JPasswordField> fields = all(JPasswordField.class,
				f -> SwingUtilities.getWindowAncestor(f) instanceof ChangePasswordDialog);
		set(fields, "wrong1", "abc456", "abc456");
		click(button("确认"));
		assertEquals("输入的旧【登陆密码】不对", answer());
		assertEquals("abc123", backEnd.password("u3001"));

		set(fields, "abc123");
		click(button("确认"));
		waitFor(() -> showing(ChangePasswordDialog.class) == null);
		assertEquals("abc456", backEnd.password("u3001"));
		LoginAccountBean saved = XmlUtil.getInstance().readUser().get(0);
		assertEquals("zhaoliu%baihe.example", saved.getAccount());
		assertEquals("abc456", saved.getPassword());

		XMPPConnection old = new XMPPConnection("localhost");
		old.connect();
		assertThrows(XMPPException.class, () -> old.login("zhaoliu%baihe.example", "abc123"));
		old.disconnect();
		XMPPConnection next = new XMPPConnection("localhost");
		next.connect();
		next.login("zhaoliu%baihe.example", "abc456");
		waitFor(() -> showing(LoginFrame.class)); // the client, logged in elsewhere now, is out
		next.disconnect();
	}
}

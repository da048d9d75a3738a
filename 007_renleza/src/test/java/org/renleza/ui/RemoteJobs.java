package org.renleza.ui;

import static org.renleza.start.Ui.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.renleza.bean.OrgBean;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.ui.orderCenter.ServerUtil;

import stubs.backend.BackEnd;
import stubs.http.HostServer;

/**
 * The client's remote jobs against the back-end replacement, with the state a login leaves
 * (UserControl sets Common.userinfor and Common.orginfor), driven as a person would.
 */
public abstract class RemoteJobs {

	protected static HostServer server;
	protected static BackEnd backEnd;

	@BeforeAll
	static void startBackEnd() throws Exception {
		// Port 0 lets the replacement pick its own port, so later URLs and the proxy port are read
		// from getPort rather than fixed.
		server = new HostServer(0, new File("../stubs/servers/hosts"));
		backEnd = new BackEnd();
		server.handle("127.0.0.1", backEnd);
		// ServerUtil.getUser comes before setSrvdoc because its set-up sets its own server list;
		// setting the list first would let that call overwrite it.
		ServerUtil.getUser(); // its own set-up points at config.properties first
		RemoteCallInfoUtils.setSrvdoc(new URL("http://127.0.0.1:" + server.getPort() + "/serverlist.jsp"));
		// the order pictures' host is reached through the HTTP replacement
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterAll
	static void stopBackEnd() {
		// Every window is disposed, shown or not, so no screen from one test class is left over
		// for the next.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * Sets the same static Common.userinfor and Common.orginfor a real login leaves. A test can
	 * call this again mid-test to act as another shop without restarting any screen. The user name
	 * keeps '%' where a mail address has '@'.
	 */
	protected static void loginAs(String pkUser, String pkOrg, String shopName) {
		UserBean user = new UserBean();
		user.setPk_user(pkUser);
		user.setPk_org(pkOrg);
		user.setUsername("test%shop.com");
		user.setType("1");
		OrgBean org = new OrgBean();
		org.setPk_org(pkOrg);
		org.setShop_name(shopName);
		org.setPkProvince(110000);
		org.setPkCity(110100);
		org.setPkArea(110105);
		Common.userinfor = user;
		Common.orginfor = org;
	}

	/** The showing components of a type, in every window. */
	protected static <T extends Component> List<T> all(Class<T> type, Predicate<T> which) {
		// Windows come in Window.getWindows order, and each tree is walked parent first, so one()
		// returns the first match in that order.
		List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				collect(w, type, which, found);
			}
		}
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> which, List<T> found) {
		// A component is added only if it is of the type, is showing and passes the predicate. Its
		// children are searched whether it matched or not.
		if (type.isInstance(c) && c.isShowing() && which.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, which, found);
			}
		}
	}

	protected static <T extends Component> T one(Class<T> type, Predicate<T> which) throws InterruptedException {
		// The lambda gives null while nothing matches, so waitFor is handed a non-null value only
		// once a matching component shows.
		return waitFor(() -> {
			List<T> found = all(type, which);
			return found.isEmpty() ? null : found.get(0);
		});
	}

	protected static AbstractButton button(String text) throws InterruptedException {
		// Matches on the label or the tooltip, so buttons that show only an icon can be found by
		// their tooltip.
		return one(AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	/** A click of the mouse: the buttons of these screens listen for clicks or actions. */
	protected static void click(Component c) throws Exception {
		// Queued on the event thread, so click returns before the listeners have run; callers then
		// wait with one or answer. A button gets both doClick and a single left click at (2,2),
		// which reaches action listeners and mouse listeners alike.
		SwingUtilities.invokeLater(() -> {
			if (c instanceof AbstractButton) {
				((AbstractButton) c).doClick();
			}
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** Waits for a message box, types the answer if one is given, presses its first button, returns its text. */
	protected static String answer(String typed) throws Exception {
		// Only option panes inside a JDialog count, so a pane embedded elsewhere is not answered
		// by mistake.
		JOptionPane pane = one(JOptionPane.class, p -> SwingUtilities.getWindowAncestor(p) instanceof JDialog);
		// invokeAndWait makes the typing and the press finish before the message is read and
		// returned.
		SwingUtilities.invokeAndWait(() -> {
			if (typed != null) {
				// When typed is given, the pane must hold a text field; with none, get(0) throws
				// IndexOutOfBoundsException.
				all(JTextField.class, f -> SwingUtilities.isDescendingFrom(f, pane)).get(0).setText(typed);
			}
			// The first button in tree order is pressed. For a plain message box that is its only
			// button.
			all(AbstractButton.class, b -> SwingUtilities.isDescendingFrom(b, pane)).get(0).doClick();
		});
		return String.valueOf(pane.getMessage());
	}

	protected static String answer() throws Exception {
		return answer(null);
	}
}

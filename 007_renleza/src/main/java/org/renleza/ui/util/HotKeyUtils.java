package org.renleza.ui.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * The keys a hotkey may be made of, and the hotkeys set in the user settings: id 1 opens the
 * message, id 2 takes a screenshot.
 */
public class HotKeyUtils {

	/** AWT key code to the text shown for it: Ctrl, Alt, Shift, A-Z, 0-9 and F1-F12. */
	public static Map<Integer, String> keyMap = new HashMap<Integer, String>();

	/** The modifier keys, which may only lead a combination. */
	public static List<Integer> specificKeyList = new ArrayList<Integer>();

	static {
		keyMap.put(KeyEvent.VK_CONTROL, "Ctrl");
		keyMap.put(KeyEvent.VK_ALT, "Alt");
		keyMap.put(KeyEvent.VK_SHIFT, "Shift");
		for (int k = KeyEvent.VK_A; k <= KeyEvent.VK_Z; k++) {
			keyMap.put(k, String.valueOf((char) k));
		}
		for (int k = KeyEvent.VK_0; k <= KeyEvent.VK_9; k++) {
			keyMap.put(k, String.valueOf((char) k));
		}
		for (int k = KeyEvent.VK_F1; k <= KeyEvent.VK_F12; k++) {
			keyMap.put(k, "F" + (k - KeyEvent.VK_F1 + 1));
		}
		specificKeyList.add(KeyEvent.VK_CONTROL);
		specificKeyList.add(KeyEvent.VK_ALT);
		specificKeyList.add(KeyEvent.VK_SHIFT);
	}

	private static HotKeyUtils hotKeyUtils = new HotKeyUtils();

	public static HotKeyUtils getHotKeyUtils() {
		return hotKeyUtils;
	}

	private Map<Integer, KeyStroke> registered = new HashMap<Integer, KeyStroke>();

	private HotKeyUtils() {
	}

	/**
	 * Replaces hotkey id with a new combination. In the two-key form k2 is a placeholder and the
	 * combination is k1+k3; otherwise it is k1+k2+k3. The combination is kept for this run only: a
	 * desktop-wide hotkey needs the Windows hotkey API, which this platform does not offer.
	 */
	public void repateRegisterKey(int id, int k1, int k2, int k3, boolean twoKeyForm) {
		int modifiers = modifier(k1);
		if (!twoKeyForm) {
			modifiers |= modifier(k2);
		}
		registered.put(id, KeyStroke.getKeyStroke(k3, modifiers));
	}

	private static int modifier(int key) {
		switch (key) {
		case KeyEvent.VK_CONTROL:
			return InputEvent.CTRL_DOWN_MASK;
		case KeyEvent.VK_ALT:
			return InputEvent.ALT_DOWN_MASK;
		case KeyEvent.VK_SHIFT:
			return InputEvent.SHIFT_DOWN_MASK;
		default:
			return 0;
		}
	}
}

/*
 * Keeps chat UI user settings in a properties file under the user config directory, through one
 * eagerly built singleton. The constructor loads the file, writing a full set of defaults when it
 * does not yet exist. Setters change only the in-memory Properties and notify listeners; nothing
 * reaches disk until save is called. Listeners can watch every key or one named key.
 * getSimpleAttributeSet turns the stored font settings into a Swing text style.
 */
package org.renleza.ui.util;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.renleza.bean.comm.Common;
import org.renleza.util.FileUtils;
import org.renleza.util.UserConfingUtil;

public class LocalPreferences {
	/**
	 * Built during class initialisation, so the file is read the first time the class is used.
	 */
	private static LocalPreferences localpref = new LocalPreferences();

	public static LocalPreferences getLocalPreferences() {
		return localpref;
	}

	/**
	 * The user config path with preferences.properties appended directly, with no separator added
	 * between them.
	 */
	private String PROPERTIES_PATH = null;
	private Properties properties = new Properties();

	private LocalPreferences() {
		PROPERTIES_PATH = UserConfingUtil.getUserConfigPath()
				+ "preferences.properties";
		load();
	}

	private synchronized void load() {
		InputStream fis = null;
		OutputStream fos = null;
		File file = new File(PROPERTIES_PATH);
		try {
			// A missing file is created empty and loaded, which adds nothing, then filled with a
			// default for each key set below and written back at once.
			if (!file.exists()) {
				file.createNewFile();
				fis = new FileInputStream(file);
				properties.load(fis);
				properties.setProperty(CHAT_FONT, "微软雅黑");
				properties.setProperty(CHAT_SIZE, "12");
				properties.setProperty(IS_CURD, "false");
				properties.setProperty(IS_TILT, "false");
				properties.setProperty(IS_UNDERSCORE, "false");
				properties.setProperty(CHAT_COLOR, "0,0,0");
				properties.setProperty(START_HUAXUN, "false");
				properties.setProperty(EVERY_CLOSE, "true");
				properties.setProperty(IS_SMALL, "true");
				properties.setProperty(COMMMSG_IS_PLAY_SOUND, "true");
				properties.setProperty(SYSTEM_IS_PLAY_SOUND, "true");
				properties.setProperty(SHAN_IS_PLAY_SOUND, "true");
				properties.setProperty(ORDER_IS_PLAY_SOUND, "true");
				properties.setProperty(TRADE_IS_PLAY_SOUND, "true");
				properties.setProperty(ADDRESS_IS_PLAY_SOUND, "true");
				properties.setProperty(CHANNEL_IS_PLAY_SOUND, "true");
				properties.setProperty(OURS_IS_PLAY_SOUND, "true");
				properties.setProperty(KEFU_VITOR_IS_PLAY_SOUND, "true");
				properties.setProperty(KEFU_CHAT_IS_PLAY_SOUND, "true");
				// Hotkeys are stored as comma-separated integer lists.
				properties.setProperty(OPEN_MESSAGE, "17,18,77");
				properties.setProperty(OPEN_JIETU, "17,18,74");

				fos = new FileOutputStream(file);
				properties.store(fos, "user preferences");
			} else {
				// Other keys missing from an existing file stay absent, so getString returns null
				// and getBoolean false for them; the two filled-in sound values reach disk only
				// when save runs.
				fis = new FileInputStream(PROPERTIES_PATH);
				properties.load(fis);
				// 缺少客服声音设置时补上默认值
				if (!properties.containsKey(KEFU_VITOR_IS_PLAY_SOUND))
					properties.setProperty(KEFU_VITOR_IS_PLAY_SOUND, "true");
				if (!properties.containsKey(KEFU_CHAT_IS_PLAY_SOUND))
					properties.setProperty(KEFU_CHAT_IS_PLAY_SOUND, "true");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fis);
			// fos is opened only in the new-file branch, so it is null after an existing file is
			// loaded.
			if (fos != null) {
				FileUtils.close(fos);
			}
		}
	}

	/**
	 * Writes every current property back to the file, replacing its contents; setters rely on this
	 * call to persist changes.
	 */
	public synchronized void save() {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(PROPERTIES_PATH);
			properties.store(outStream, "user preferences");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(outStream);
		}
	}

	/**
	 * Parallel lists: index i of listenerPropertys holds the key the listener at index i watches,
	 * or null for all keys; each add and remove keeps both lists the same length.
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	private List<String> listenerPropertys = new ArrayList<String>();

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (l != null) {
			listeners.add(l);
			listenerPropertys.add(null);
		}
	}

	public synchronized void addPropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		if (l != null) {
			listeners.add(l);
			listenerPropertys.add(propertyName);
		}
	}

	/**
	 * Removes only the first registration of l together with its key, so a listener added twice
	 * stays registered once.
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		int index = listeners.indexOf(l);
		if (index != -1) {
			listeners.remove(index);
			listenerPropertys.remove(index);
		}
	}

	/**
	 * The event is built once and handed to each matching listener in registration order, on the
	 * calling thread while this object's lock is held. No equality check is made, so setting a key
	 * to its current value still notifies listeners.
	 */
	protected synchronized void firePropertyChange(String propertyName,
			Object oldValue, Object newValue) {
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName,
				oldValue, newValue);
		PropertyChangeListener listener = null;
		int size = listeners.size();
		String property = null;
		for (int i = 0; i < size; i++) {
			listener = listeners.get(i);
			property = listenerPropertys.get(i);
			if (property == null) {
				listener.propertyChange(evt);
			} else if (propertyName.equals(property)) {
				listener.propertyChange(evt);
			}
		}
	}

	/**
	 * Example: setString(CHAT_SIZE, "14") while the stored size is "12" sends an event with old
	 * "12" and new "14" to CHAT_SIZE listeners and to catch-all listeners.
	 */
	public void setString(String key, String value) {
		String oldValue = getString(key);
		String newValue = value;
		properties.setProperty(key, newValue);
		firePropertyChange(key, oldValue, newValue);
	}

	/**
	 * Stores the flag as the text "true" or "false"; the event carries boxed Boolean values, and
	 * an absent key reports an old value of false.
	 */
	public void setBoolean(String key, boolean value) {
		boolean oldValue = getBoolean(key);
		boolean newValue = value;
		properties.setProperty(key, String.valueOf(newValue));
		firePropertyChange(key, oldValue, newValue);
	}

	/**
	 * Case-insensitive: "TRUE" and "True" count as true; any other text, or an absent key, gives
	 * false.
	 */
	public boolean getBoolean(String key) {
		String value = getString(key);
		return value != null ? "true".equals(value.toLowerCase()) : false;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	public static final String SEND_MSG_PREFERENCES = "SEND_MSG_PREFERENCES"; // 发送消息设置
	public static final String START_HUAXUN = "START_HUAXUN"; // 开机自动启动
	public static final String EVERY_CLOSE = "EVERY_CLOSE"; // 关闭时最小化
	public static final String IS_SMALL = "IS_SMALL"; // 小窗模式

	public static final String COMMMSG_IS_PLAY_SOUND = "COMMMSG_IS_PLAY_SOUND";// 普通消息
	public static final String SYSTEM_IS_PLAY_SOUND = "SYSTEM_IS_PLAY_SOUND"; // 系统消息
	public static final String SHAN_IS_PLAY_SOUND = "SHAN_IS_PLAY_SOUND"; // 闪动消息
	public static final String ORDER_IS_PLAY_SOUND = "ORDER_IS_PLAY_SOUND"; // 订单消息
	public static final String TRADE_IS_PLAY_SOUND = "TRADE_IS_PLAY_SOUND"; // 交易消息
	public static final String ADDRESS_IS_PLAY_SOUND = "ADDRESS_IS_PLAY_SOUND"; // 地址消息
	public static final String CHANNEL_IS_PLAY_SOUND = "CHANNEL_IS_PLAY_SOUND"; // 渠道消息
	public static final String OURS_IS_PLAY_SOUND = "OURS_IS_PLAY_SOUND"; // 联盟消息
	public static final String MANAGER_IS_PLAY_SOUND = "MANAGER_IS_PLAY_SOUND";// 管理通知按钮
	public static final String LIANMENG_IS_PLAY_SOUND = "LIANMENG_IS_PLAY_SOUND";// 联盟按钮
	public static final String HUAPU_IS_PLAY_SOUND = "HUAPU_IS_PLAY_SOUND";
	public static final String CORE_IS_PLAY_SOUND = "CORE_IS_PLAY_SOUND";// 核心按钮
	public static final String PROXY_IS_PLAY_SOUND = "PROXY_IS_PLAY_SOUND";// 渠道代理商按钮
	public static final String KEFU_VITOR_IS_PLAY_SOUND = "KEFU_VITOR_IS_PLAY_SOUND";// 访客连接声音
	public static final String KEFU_CHAT_IS_PLAY_SOUND = "KEFU_CHAT_IS_PLAY_SOUND";// 聊天消息声音

	public static final String VISTOR_PLAY_SOUND = "VISTOR_PLAY_SOUND"; // 窗口来消息

	public static final String ORDER_IS_SHIELD = "ORDER_IS_SHIELD"; // 订单屏蔽
	public static final String TRAD_IS_SHIELD = "TRAD_IS_SHIELD"; // 交易屏蔽
	public static final String PRO_IS_SHIELD = "PRO_IS_SHIELD"; // 核心屏蔽

	public static final String CHAT_FONT = "CHAT_FONT"; // 聊天字体
	public static final String CHAT_SIZE = "CHAT_SIZE"; // 字体大小
	public static final String IS_CURD = "IS_CURD"; // 加粗
	public static final String IS_TILT = "IS_TILT"; // 倾斜
	public static final String IS_UNDERSCORE = "IS_UNDERSCORE"; // 删除线
	public static final String CHAT_COLOR = "CHAT_COLOR"; // 字体颜色

	public static final String OPEN_MESSAGE = "OPEN_MESSAGE"; // ctrl+alt+M
	public static final String OPEN_JIETU = "OPEN_JIETU"; // 截图，ctrl+alt+J

	public static final String ORDERCENFIGTC = "ORDERCENFIGTC";

	/**
	 * Builds a new style from the stored chat settings on each call. CHAT_SIZE must hold an
	 * integer and CHAT_COLOR three comma-separated integers from 0 to 255, such as the default
	 * "0,0,0"; otherwise parsing or the Color constructor throws.
	 */
	public SimpleAttributeSet getSimpleAttributeSet() {
		SimpleAttributeSet simpleAttributeSet = new SimpleAttributeSet();
		// 字体
		StyleConstants.setFontFamily(simpleAttributeSet, getString(CHAT_FONT));
		// 大小
		int size = Integer.parseInt(getString(CHAT_SIZE));
		// 指定机构的聊天字号不能超过14号
		if ("103261000004826523E9".equals(Common.orginfor.getPk_org())
				&& size >= 14) {
			// Example: a stored size of 16 becomes 14 for that organisation and stays 16 for any
			// other; a size of 12 is unchanged for both.
			size = 14;
		}
		StyleConstants.setFontSize(simpleAttributeSet, size);
		// 加粗
		StyleConstants.setBold(simpleAttributeSet, getBoolean(IS_CURD));
		// 倾斜
		StyleConstants.setItalic(simpleAttributeSet, getBoolean(IS_TILT));
		// 删除线
		StyleConstants.setStrikeThrough(simpleAttributeSet,
				getBoolean(IS_UNDERSCORE));
		// 颜色
		String[] cs = getString(CHAT_COLOR).split(",");
		// Fields after the third are ignored; fewer than three make the array access throw
		// ArrayIndexOutOfBoundsException.
		StyleConstants.setForeground(simpleAttributeSet, new Color(Integer
				.parseInt(cs[0]), Integer.parseInt(cs[1]), Integer
				.parseInt(cs[2])));
		return simpleAttributeSet;
	}
}

/*
 * Creates styled Swing buttons from named entries in a properties resource, which is read once
 * into a map. getButton looks up a key and passes its value to buttonHandle, which turns an image
 * list and an optional type into a borderless JButton or JToggleButton. A missing key yields a
 * plain transparent button.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ButtonFactory {
	/**
	 * Built eagerly when the class loads, so the resource is read only once.
	 */
	private static ButtonFactory buttonFactory = new ButtonFactory();
	private Map<String, String> map = new HashMap<String, String>();// 按钮名称到配置值的映射
	private static final String BUTTON_CONFIG_FILE_NAME = "/res/config/button.properties";//属性文件名称

	public static final String BUTTON_TYPE_JBUTTON = "JBUTTON";//这个是Button发行工厂类所支持的按钮
	public static final String BUTTON_TYPE_RADIO = "RADIO";
	public static final String BUTTON_TYPE_TOGGLE = "TOGGLE";
	public static final String BUTTON_TYPE_NORMAL = "NORMAL";

	private ButtonFactory() {
		try {
			Properties properties = new Properties();
			// Load failures are only printed, leaving the map empty, so every lookup then falls
			// back to a blank button.
			BufferedInputStream input = new BufferedInputStream(SwingUtil.getFileInputStream(BUTTON_CONFIG_FILE_NAME));
			properties.load(input);
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				map.put(entry.getKey().toString(), entry.getValue().toString());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	// 配置值格式: 图片#图片#...!按钮类型
	private AbstractButton buttonHandle(String value){
		if(value==null){
			JButton b = new JButton();
			b.setBorderPainted(false);
			b.setContentAreaFilled(false);
			b.setFocusPainted(false);
			b.setOpaque(false);
			return b;
		}
		// For example, "a.png#b.png#c.png!TOGGLE" gives three icons and a toggle button; the value
		// must list at least three images for either branch.
		String[] s = value.split("!");
		String[] images = null;
		images = s[0].split("#");
		AbstractButton button = null;
		ImageIcon[] icons = new ImageIcon[images.length];
		for (int i = 0; i < images.length; i++) {
			// The token null stands for an empty icon.
			icons[i] = images[i].equals("null") ? new ImageIcon() : new ImageIcon(SwingUtil.getImage(images[i]));
		}
		// Any type other than NORMAL makes a toggle, with icons for normal, selected, rollover and
		// an optional rollover-selected state; otherwise the icons are normal, rollover and
		// pressed.
		if (s.length == 2 && !BUTTON_TYPE_NORMAL.equals(s[1])) {
			button = new JToggleButton();
			button.setSelectedIcon(icons[1]);
			button.setRolloverIcon(icons[2]);
			if (icons.length > 3)
				button.setRolloverSelectedIcon(icons[3]);
		} else {
			button = new JButton();
			button.setRolloverIcon(icons[1]);
			button.setPressedIcon(icons[2]);
		}
		// The button size comes from the first icon.
		button.setPreferredSize(new Dimension(icons[0].getIconWidth(),icons[0].getIconHeight()));
		button.setIcon(icons[0]);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	/**
	 * Always returns the same shared instance.
	 */
	public static ButtonFactory newInstance() {
		return buttonFactory;
	}

	public AbstractButton getButton(String key) {
		
		String value = map.get(key);
		System.err.print(value==null?key+"  未找到该按钮\r\n":"");
		return buttonHandle(value);
	}
}

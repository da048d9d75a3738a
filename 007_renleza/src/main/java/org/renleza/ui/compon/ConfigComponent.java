/*
 * Shows a modal settings dialog whose panel paints a background image and places checkboxes, a
 * radio pair, a spinner and a combo box at fixed pixel positions. init reads the settings through
 * loadConfig and sets each control from a key holding "1" or "0". It wires listeners that enable
 * the dependent controls and keep the time and status fields in step with the spinner and combo
 * box. The confirm button collects every control into a map of keys to "1"/"0", adding time and
 * status when the hover option is on, and passes it to sureConfig, which rewrites the file.
 * Confirm and cancel both hide the panel, and showConfigWindow turns that hide into closing the
 * dialog.
 */
package org.renleza.ui.compon;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZDialog;
import renravan.compon.AHZRadioButton;
import renravan.util.SwingUtil;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//系统设置窗口
public class ConfigComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Value written for a checked option; any other stored value, or a missing key, reads as
	 * unchecked.
	 */
	private static final String YES = "1";// 是
	private static final String NO = "0";// 否
	/**
	 * Hover delay last taken from the file, the spinner or the checkbox12 listener; the confirm
	 * handler writes its toString() under "time" when checkbox12 is checked, so it must be
	 * non-null by then.
	 */
	Object time;
	/**
	 * Status code stored as combo index plus 2 (index 0 gives 2, index 2 gives 4); written under
	 * "status" when checkbox12 is checked.
	 */
	Object status;
	private Image image;

	
	/**
	 * 系统设置弹出窗口
	 */
	public static void showConfigWindow() {
		final AHZDialog dialog;
		dialog = new AHZDialog(0);
		// With the panel also non-opaque, areas the background image leaves transparent are not
		// filled in.
		AWTUtilities.setWindowOpaque(dialog, false);
		// Modal, so setVisible(true) below blocks until the dialog is disposed or hidden.
		dialog.setModal(true);
		dialog.setTitle("系统设置");
		dialog.setUndecorated(true);
		dialog.setLayoutComponent(new BorderLayout());
		final ConfigComponent confing = new ConfigComponent();
		dialog.addComponent(confing);
		dialog.doLayout();
		dialog.setLocation(300, 300);
		dialog.setSize(new Dimension(570, 449));
		// Confirm and cancel hide the panel rather than closing the window; this listener turns
		// that hide into disposing the dialog, which releases the blocked setVisible call.
		confing.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				dialog.dispose();
			}
		});
		dialog.setVisible(true);
		dialog.dispose();
	}

	// 系统设置构造
	public ConfigComponent() {
		this.setOpaque(false);
		image = SwingUtil.getImage(new File("./flower/info/image/main/systemconfig.png"));
		// With no layout manager, every child must get explicit bounds, as init gives them.
		setLayout(null);
		init();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The image is drawn first; because the panel is non-opaque, super.paintComponent does not
		// fill the background over it.
		g.drawImage(image, 0, 0, null);
		super.paintComponent(g);
	}

	private void init() {
		// Never null: loadConfig creates the Properties before opening the file, so a missing file
		// gives an empty set and every control below starts unchecked or disabled.
		Properties pro = loadConfig();//配置文件
		// 启动
		JButton jb1 = new JButton();
		jb1.setIcon(new ImageIcon("./flower/info/image/system/10.png"));
		jb1.setBorderPainted(false);
		jb1.setContentAreaFilled(false);
		jb1.setFocusPainted(false);
		jb1.setOpaque(false);
		jb1.setBounds(35, 32, 82, 35);
		add(jb1);
		// 提醒
		JButton jb2 = new JButton();
		jb2.setIcon(new ImageIcon("./flower/info/image/system/9.png"));
		jb2.setBorderPainted(false);
		jb2.setContentAreaFilled(false);
		jb2.setFocusPainted(false);
		jb2.setOpaque(false);
		jb2.setBounds(35, 192, 82, 35);
		add(jb2);
		// 窗口隐藏
		JButton jb3 = new JButton();
		jb3.setIcon(new ImageIcon("./flower/info/image/system/11.png"));
		jb3.setBorderPainted(false);
		jb3.setContentAreaFilled(false);
		jb3.setFocusPainted(false);
		jb3.setOpaque(false);
		jb3.setBounds(35, 333, 82, 35);
		add(jb3);
		// 离开
		JButton jb4 = new JButton();
		jb4.setIcon(new ImageIcon("./flower/info/image/system/12.png"));
		jb4.setBorderPainted(false);
		jb4.setContentAreaFilled(false);
		jb4.setFocusPainted(false);
		jb4.setOpaque(false);
		jb4.setBounds(35, 375, 82, 35);
		add(jb4);

		// Each of the thirteen boxes reads one key below, and the confirm handler writes the same
		// key back.
		final JCheckBox checkbox1 = new AHZCheckBox();
		checkbox1.setOpaque(false);
		final JCheckBox checkbox2 = new AHZCheckBox();
		checkbox2.setOpaque(false);
		final JCheckBox checkbox3 = new AHZCheckBox();
		checkbox3.setOpaque(false);
		final JCheckBox checkbox4 = new AHZCheckBox();
		checkbox4.setOpaque(false);
		final JCheckBox checkbox5 = new AHZCheckBox();
		checkbox5.setOpaque(false);
		final JCheckBox checkbox6 = new AHZCheckBox();
		checkbox6.setOpaque(false);
		final JCheckBox checkbox7 = new AHZCheckBox();
		checkbox7.setOpaque(false);
		final JCheckBox checkbox8 = new AHZCheckBox();
		checkbox8.setOpaque(false);
		final JCheckBox checkbox9 = new AHZCheckBox();
		checkbox9.setOpaque(false);
		final JCheckBox checkbox10 = new AHZCheckBox();
		checkbox10.setOpaque(false);
		final JCheckBox checkbox11 = new AHZCheckBox();
		checkbox11.setOpaque(false);
		final JCheckBox checkbox12 = new AHZCheckBox();
		checkbox12.setOpaque(false);
		final JCheckBox checkbox13 = new AHZCheckBox();
		checkbox13.setOpaque(false);

		// 启动时自动显示主面板
		checkbox1.setBounds(118, 56, 16, 16);
		// pro.get returns null for an absent key and YES.equals(null) is false, so an absent key
		// leaves the box unchecked.
		checkbox1.setSelected(YES.equals(pro.get("isstart")));
		add(checkbox1);
		// 有消息提醒时
		checkbox2.setBounds(118, 76, 16, 16);
		checkbox2.setSelected(YES.equals(pro.get("iswhen")));
		add(checkbox2);
		// 主面板关闭或隐藏后
		checkbox3.setBounds(118, 140, 16, 16);
		checkbox3.setSelected(YES.equals(pro.get("ispanelhidden")));
		add(checkbox3);
		// 主面板前置提醒
		checkbox4.setBounds(118, 160, 16, 16);
		checkbox4.setSelected(YES.equals(pro.get("ispanelbeford")));
		add(checkbox4);
		// 不自动回复好友消息
		checkbox5.setBounds(118, 182, 16, 16);
		checkbox5.setSelected(YES.equals(pro.get("isautomaticmsg")));
		add(checkbox5);
		// 聊天消息提示音
		checkbox6.setBounds(118, 217, 16, 16);
		checkbox6.setSelected(YES.equals(pro.get("ischatmsg")));
		add(checkbox6);
		// 系统消息提示音
		checkbox7.setBounds(118, 237, 16, 16);
		checkbox7.setSelected(YES.equals(pro.get("ismsgsystem")));
		add(checkbox7);
		// 当好友闪屏时
		checkbox8.setBounds(118, 259, 16, 16);
		checkbox8.setSelected(YES.equals(pro.get("isshanpin")));
		add(checkbox8);
		// 订单提醒音
		checkbox9.setBounds(118, 280, 16, 16);
		checkbox9.setSelected(YES.equals(pro.get("isorder")));
		add(checkbox9);
		// 交易提醒音
		checkbox10.setBounds(118, 300, 16, 16);
		checkbox10.setSelected(YES.equals(pro.get("istrading")));
		add(checkbox10);
		// 新邮件提示音
		checkbox11.setBounds(118, 324, 16, 16);
		checkbox11.setSelected(YES.equals(pro.get("isnew")));
		add(checkbox11);
		// 当鼠标在好友资料卡片或列表停留
		checkbox12.setBounds(118, 360, 16, 16);
		checkbox12.setSelected(YES.equals(pro.get("ismouse")));
		add(checkbox12);
		// 自动接收好友文件
		checkbox13.setBounds(118, 398, 16, 16);
		checkbox13.setSelected(YES.equals(pro.get("isautomatic")));
		add(checkbox13);


		// Grouped so at most one of the pair is selected; the pair is enabled only while checkbox2
		// is checked.
		final JRadioButton rbutton1 = new AHZRadioButton();
		final JRadioButton rbutton2 = new AHZRadioButton();
		ButtonGroup bgroup = new ButtonGroup();

		rbutton1.setBounds(156, 98, 16, 16);
		rbutton2.setBounds(156, 119, 16, 16);
		add(rbutton1);
		add(rbutton2);
		bgroup.add(rbutton1);
		bgroup.add(rbutton2);

		if (YES.equals(pro.get("iswhen"))) {
			rbutton1.setEnabled(true);
			rbutton2.setEnabled(true);
			// Selecting rbutton2 first gives the group a selection before the stored flags apply;
			// since setSelected(false) does not clear a group's selection, both flags "0" leave
			// rbutton2 selected, while isremind "1" moves it to rbutton1.
			rbutton2.setSelected(true);
			rbutton1.setSelected(YES.equals(pro.get("isremind")));
			rbutton2.setSelected(YES.equals(pro.get("isclose")));
		} else {
			rbutton1.setEnabled(false);
			rbutton2.setEnabled(false);
		}

		// Rechecking the box re-enables the pair and resets the choice to rbutton1; unchecking
		// only disables them and leaves the last selection in place.
		checkbox2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (checkbox2.isSelected()) {
					rbutton1.setEnabled(true);
					rbutton2.setEnabled(true);
					rbutton1.setSelected(true);
				} else {
					rbutton1.setEnabled(false);
					rbutton2.setEnabled(false);
				}
			}
		});


		final JSpinner spinner = new JSpinner();
		// Starts at 5, limited to 1 to 60 in steps of 1.
		SpinnerNumberModel numbermodel = new SpinnerNumberModel(5, 1, 60, 1);
		spinner.setModel(numbermodel);
		spinner.setBorder(BorderFactory.createLineBorder(SwingUtil.GRAY_COLOR));
		spinner.setBounds(235, 360, 40, 20);
		add(spinner);

		// With the hover option on, the file must hold an integer "time" value, which also seeds
		// the time field; otherwise the spinner shows 5 and time stays null until the spinner or
		// checkbox12 sets it.
		if (YES.equals(pro.get("ismouse"))) {
			spinner.setEnabled(true);
			time = pro.get("time");
			spinner.setValue(Integer.parseInt(pro.getProperty("time").toString()));
		} else {
			spinner.setEnabled(false);
		}
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				time = spinner.getValue();
			}
		});

		// Combo index i stands for status code i + 2.
		final String[] indexstatus = { "离开", "忙碌", "离线" };
		final JComboBox statuscombobox = new JComboBox(indexstatus);
		if (YES.equals(pro.get("ismouse"))) {
			statuscombobox.setEnabled(true);
			status = pro.get("status");
			// For example a stored status "3" selects index 1, the second entry.
			statuscombobox.setSelectedIndex(Integer.parseInt(status.toString()) - 2);
		} else {
			statuscombobox.setEnabled(false);
		}
		statuscombobox.setBorder(BorderFactory.createLineBorder(SwingUtil.GRAY_COLOR));
		statuscombobox.setBounds(385, 360, 60, 20);
		add(statuscombobox);
		// Fires for both the deselected and the selected item, each storing the current index plus
		// 2, so the last write holds the new choice.
		statuscombobox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				status = statuscombobox.getSelectedIndex() + 2;
			}
		});
		// Checking the hover option copies the current spinner and combo values into time and
		// status, so confirm has values to write even if neither control was touched.
		checkbox12.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (checkbox12.isSelected()) {
					spinner.setEnabled(true);
					statuscombobox.setEnabled(true);
					time = spinner.getValue();
					status = statuscombobox.getSelectedIndex() + 2;
				} else {
					spinner.setEnabled(false);
					statuscombobox.setEnabled(false);
				}
			}
		});
		final JButton sure = new JButton();
		final JButton cancel = new JButton();
		SwingUtil.handlrButton(sure);
		SwingUtil.handlrButton(cancel);
		sure.setIcon(new ImageIcon("./flower/info/image/system/1.png"));
		cancel.setIcon(new ImageIcon("./flower/info/image/system/3.png"));
		sure.setPressedIcon(new ImageIcon("./flower/info/image/system/2.png"));
		sure.setRolloverIcon(new ImageIcon("./flower/info/image/system/2.png"));
		cancel.setPressedIcon(new ImageIcon("./flower/info/image/system/4.png"));
		cancel.setRolloverIcon(new ImageIcon("./flower/info/image/system/4.png"));
		sure.setBounds(438, 425, 58, 19);
		cancel.setBounds(498, 425, 58, 19);
		add(sure);
		add(cancel);
		/**
		 * 确定按钮
		 */
		sure.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts empty, so the file ends up holding only the keys put below; with
				// checkbox12 unchecked "time" and "status" are dropped, and with checkbox2
				// unchecked so are "isremind" and "isclose".
				Map map = new HashMap();
				if (checkbox1.isSelected()) {
					@SuppressWarnings("unchecked")
					Map paramap = map;
					paramap.put("isstart", YES);
				} else {
					map.put("isstart", NO);
				}

				if (checkbox2.isSelected()) {
					map.put("iswhen", YES);

					// If neither radio button is selected, neither isremind nor isclose is
					// written.
					if (rbutton1.isSelected()) {
						map.put("isremind", YES);
						map.put("isclose", NO);

					} else if (rbutton2.isSelected()) {
						map.put("isremind", NO);
						map.put("isclose", YES);

					}
				} else {
					checkbox2.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							rbutton1.setEnabled(false);
							rbutton2.setEnabled(false);
						}
					});
					map.put("iswhen", NO);
				}
				if (checkbox3.isSelected()) {
					map.put("ispanelhidden", YES);
				} else {
					map.put("ispanelhidden", NO);
				}
				if (checkbox4.isSelected()) {
					map.put("ispanelbeford", YES);
				} else {
					map.put("ispanelbeford", NO);
				}
				if (checkbox5.isSelected()) {
					map.put("isautomaticmsg", YES);
				} else {
					map.put("isautomaticmsg", NO);

				}
				if (checkbox6.isSelected()) {
					map.put("ischatmsg", YES);
				} else {
					map.put("ischatmsg", NO);

				}
				if (checkbox7.isSelected()) {
					map.put("ismsgsystem", YES);
				} else {
					map.put("ismsgsystem", NO);
				}

				if (checkbox8.isSelected()) {
					map.put("isshanpin", YES);
				} else {
					map.put("isshanpin", NO);
				}
				if (checkbox9.isSelected()) {
					map.put("isorder", YES);
				} else {
					map.put("isorder", NO);
				}
				if (checkbox10.isSelected()) {
					map.put("istrading", YES);
				} else {
					map.put("istrading", NO);
				}
				if (checkbox11.isSelected()) {
					map.put("isnew", YES);
				} else {
					map.put("isnew", NO);
				}

				// Written as strings: a spinner value of 10 and combo index 1 give "10" and "3".
				if (checkbox12.isSelected()) {
					map.put("ismouse", YES);
					map.put("time", time.toString());
					map.put("status", status.toString());
				} else {
					map.put("ismouse", NO);
				}

				if (checkbox13.isSelected()) {
					map.put("isautomatic", YES);
				} else {
					map.put("isautomatic", NO);
				}

				// Saves before hiding; the hide then closes the dialog through the listener set in
				// showConfigWindow.
				sureConfig(map);
				ConfigComponent.this.setVisible(false);
			}
		});

		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides without saving, so the edits are dropped and the file is not touched.
				ConfigComponent.this.setVisible(false);
			}
		});
	}

	/**
	 * Reads the settings file from a path relative to the working directory; errors are printed
	 * and not rethrown, and the stream is closed in finally when it was opened.
	 */
	protected Properties loadConfig() {
		Properties pro = null;
		FileInputStream input = null;// 读出来，用作初始化
		try {
			pro = new Properties();
			input = new FileInputStream(new File("./flower/info/pro/systemconfig.properties"));
			pro.load(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if( null != input ){
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pro;
	}

	/**
	 * Copies each map entry into a new Properties and stores it over the settings file, replacing
	 * its whole contents; every value must be a String or the cast fails, and I/O errors are
	 * printed, not rethrown.
	 */
	public void sureConfig(Map map) {
		Properties pro = null;

		FileWriter output = null;
		try {
			pro = new Properties();
			// 将读取的参数向Properties中放
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = (String)map.get(key);
				pro.setProperty(key, value);
			}
			output = new FileWriter(new File("./flower/info/pro/systemconfig.properties"));
			pro.store(output, "systemconfig.properties");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if( null != output ){
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

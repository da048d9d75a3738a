package org.renleza.ui.kefutong;

import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.renleza.ui.util.LocalPreferences;

/**
 * The list of visitor IPs that 花讯通 ignores, kept in the user's preferences under FILTER_IP
 * (comma-separated). Each row can be removed; the first row adds one.
 */
public class KeFuTongIPFilterComponent extends JComponent {

	private static final long serialVersionUID = -4400561384207731042L;

	private static final String FILTER_IP = "FILTER_IP";

	private Font font = new Font("宋体", Font.PLAIN, 12);

	/**
	 * false when ip is on the filter list.
	 */
	public static boolean acceptIP(String ip) {
		return !readIPs().contains(ip);
	}

	private static List<String> readIPs() {
		List<String> list = new ArrayList<String>();
		String s = LocalPreferences.getLocalPreferences().getString(FILTER_IP);
		if (s != null && s.length() > 0) {
			list.addAll(Arrays.asList(s.split(",")));
		}
		return list;
	}

	private static void saveIPs(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String ip : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(ip);
		}
		LocalPreferences.getLocalPreferences().setString(FILTER_IP, sb.toString());
		LocalPreferences.getLocalPreferences().save();
	}

	public KeFuTongIPFilterComponent() {
		setLayout(new VerticalLayout());
		setOpaque(false);
	}

	/**
	 * Rebuilt each time it is shown, because the 花讯通 window and its settings dialog each hold
	 * one of these.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		refresh();
	}

	private void refresh() {
		removeAll();
		JButton add = new JButton("添加过滤IP");
		SwingUtil.handlrButton(add);
		add.setFont(font);
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String ip = KeFuTongDialog.showInputDialog(KeFuTongIPFilterComponent.this, "请输入IP", "");
				if (ip == null || ip.trim().length() == 0) {
					return;
				}
				List<String> list = readIPs();
				if (!list.contains(ip.trim())) {
					list.add(ip.trim());
					saveIPs(list);
				}
				refresh();
			}
		});
		add(add);
		for (final String ip : readIPs()) {
			JPanel row = new JPanel(new BorderLayout());
			row.setOpaque(false);
			JLabel label = new JLabel("  " + ip);
			label.setFont(font);
			row.add(label, BorderLayout.CENTER);
			JButton del = new JButton("删除");
			SwingUtil.handlrButton(del);
			del.setFont(font);
			del.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					List<String> list = readIPs();
					list.remove(ip);
					saveIPs(list);
					refresh();
				}
			});
			row.add(del, BorderLayout.EAST);
			add(row);
		}
		revalidate();
		repaint();
	}
}

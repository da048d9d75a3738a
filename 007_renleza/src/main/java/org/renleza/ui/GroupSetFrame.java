/*
 * Builds the admin window from the OrgSetVO values of a map, kept in the orgs list that the table
 * model reads row by row, so table row i always shows orgs.get(i). Each action button takes the
 * selected row, sends the request through GroupAction with the group type as text, then changes
 * the same OrgSetVO locally and repaints the rows; the table shows the new state without waiting
 * for any reply. The group type also picks the message source for requests and the ClientXmppChat
 * mode flag handed to the mode popup.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.compon.AHZScrollPane;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.renleza.bean.OrgSetVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.GroupAction;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.UIUtil;

/**
 * Group settings for a group's admin: the group's shops with their ban state and role, ban and
 * unban, naming or removing a vice-chair, the meeting or free mode, and the group announcement.
 */
public class GroupSetFrame extends AHZFrame {

	private static final long serialVersionUID = 4263137734066851523L;

	/**
	 * orgSetMap maps pkOrg to OrgSetVO; values of any other type are not listed.
	 */
	public static GroupSetFrame showGroupSiteFrame(int groupType, String title, Map<String, ?> orgSetMap) {
		return new GroupSetFrame(groupType, title, orgSetMap);
	}

	private final int groupType;
	/**
	 * Filled only in the constructor, in the map's value order, and never changed afterwards, so
	 * row indexes stay stable.
	 */
	private final List<OrgSetVO> orgs = new ArrayList<OrgSetVO>();
	private final OrgTableModel model = new OrgTableModel();
	private final JTable table = new JTable(model);

	private GroupSetFrame(int groupType, String title, Map<String, ?> orgSetMap) {
		this.groupType = groupType;
		for (Object o : orgSetMap.values()) {
			if (o instanceof OrgSetVO) {
				orgs.add((OrgSetVO) o);
			}
		}
		setSize(new Dimension(520, 480));
		setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		// 宋体 at 12 points, shared by the table, the announcement field and its label.
		Font font = new Font("宋体", Font.PLAIN, 12);

		table.setFont(font);
		table.setRowHeight(22);
		// Single selection, since every action works on one shop.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JComponent buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 5));
		buttons.setOpaque(false);
		buttons.add(button("禁言", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OrgSetVO vo = selected();
				if (vo != null) {
					// The request goes out first; the local ban flag is then set without checking
					// any reply.
					GroupAction.sendMsgBaned(String.valueOf(GroupSetFrame.this.groupType), vo.getPkOrg());
					vo.setBanedType(true);
					// Repaints every row although only the selected one changed; an empty list
					// cannot reach this, because selected() returns null when no row is selected.
					model.fireTableRowsUpdated(0, orgs.size() - 1);
				}
			}
		}));
		buttons.add(button("解封", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OrgSetVO vo = selected();
				if (vo != null) {
					GroupAction.sendMsgFree(String.valueOf(GroupSetFrame.this.groupType), vo.getPkOrg());
					vo.setBanedType(false);
					model.fireTableRowsUpdated(0, orgs.size() - 1);
				}
			}
		}));
		buttons.add(button("设为副会长", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OrgSetVO vo = selected();
				if (vo != null) {
					GroupAction.weightingAdmin(vo.getPkOrg(), String.valueOf(GroupSetFrame.this.groupType), UserOrgArgs.FUADMIN);
					// FUADMIN is a string role code; parsed to int it becomes the zhfu that the
					// table compares back as text, so the role column then shows 副会长.
					vo.setZhfu(Integer.parseInt(UserOrgArgs.FUADMIN));
					model.fireTableRowsUpdated(0, orgs.size() - 1);
				}
			}
		}));
		buttons.add(button("取消副会长", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OrgSetVO vo = selected();
				if (vo != null) {
					// The current role code is sent along with the removal, and the local role is
					// then reset to 0.
					GroupAction.cannelAdmin(vo.getPkOrg(), String.valueOf(GroupSetFrame.this.groupType), String.valueOf(vo.getZhfu()));
					vo.setZhfu(0);
					model.fireTableRowsUpdated(0, orgs.size() - 1);
				}
			}
		}));

		// meeting mode: only the chairman (and in the trade hall the speakers named) may speak
		final AHZTextButton mode = new AHZTextButton("群模式");
		mode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// moshi(false) gives the meeting-mode action and moshi(true) the free-mode action,
				// and isFree passes the current mode; the popup comes from the main frame and is
				// shown under this button.
				MainFrame.getMainFrame().groupControlPopup(moshi(false), moshi(true), isFree()).show(mode, 0, mode.getHeight());
			}
		});
		buttons.add(mode);

		final JTextField announce = new JTextField(28);
		announce.setFont(font);
		JComponent south = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));
		south.setOpaque(false);
		JLabel label = new JLabel("群公告:");
		label.setFont(font);
		south.add(label);
		south.add(announce);
		south.add(button("发布", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Blank or whitespace-only text is ignored; other text is sent as typed,
				// untrimmed.
				if (announce.getText().trim().length() == 0) {
					return;
				}
				GroupAction.sendNetworkMsg(msgFrom().toString(), announce.getText(), String.valueOf(GroupSetFrame.this.groupType));
				// The confirmation appears right after sending, not after any reply.
				MsgFramePane.showMessageDialog(null, "公告已发布!");
			}
		}));

		JComponent center = new JPanel(new BorderLayout());
		center.setOpaque(false);
		center.add(buttons, BorderLayout.NORTH);
		center.add(new AHZScrollPane(table), BorderLayout.CENTER);
		center.add(south, BorderLayout.SOUTH);
		setLayoutComponent(new BorderLayout());
		// 8-pixel struts on both sides pad the centre panel.
		addComponent(Box.createHorizontalStrut(8), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(8), BorderLayout.EAST);
		addComponent(center, BorderLayout.CENTER);
		setTitle(title);
	}

	private AHZTextButton button(String text, ActionListener l) {
		AHZTextButton b = new AHZTextButton(text);
		b.addActionListener(l);
		return b;
	}

	/**
	 * Builds the action for one mode: the trade hall passes the user's org code twice, other group
	 * types pass null, and the third argument is always empty.
	 */
	private ActionListener moshi(final boolean free) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String code = groupType == UserOrgArgs.TRADTYPE ? Common.orginfor.getOrg_code() : null;
				GroupAction.updateGroupMoshi(groupType, free, "", code, code, msgFrom().toString());
			}
		};
	}

	/**
	 * WANTYPE reads GROUP_MODE_ORDER and TRADTYPE reads GROUP_MODE_TRAD; every other type falls
	 * back to GROUP_MODE_PROVINCE.
	 */
	private boolean isFree() {
		if (groupType == UserOrgArgs.WANTYPE) {
			return ClientXmppChat.GROUP_MODE_ORDER;
		}
		return groupType == UserOrgArgs.TRADTYPE ? ClientXmppChat.GROUP_MODE_TRAD : ClientXmppChat.GROUP_MODE_PROVINCE;
	}

	private OrgSetVO selected() {
		int row = table.getSelectedRow();
		if (row == -1) {
			MsgFramePane.showMessageDialog(null, "请先选择花店");
			return null;
		}
		// The view row can serve as the list index because the table is never sorted or filtered.
		return orgs.get(row);
	}

	/**
	 * Any group type not named here is sent as PROVINCE.
	 */
	private MsgFrom msgFrom() {
		if (groupType == UserOrgArgs.WANTYPE) {
			return MsgFrom.GROUP;
		} else if (groupType == UserOrgArgs.TRADTYPE) {
			return MsgFrom.TRADGROUP;
		} else if (groupType == UserOrgArgs.LIANMENGTYPE) {
			return MsgFrom.LIANMENG;
		} else if (groupType == UserOrgArgs.HUAPUTYPE) {
			return MsgFrom.HUAPU;
		}
		return MsgFrom.PROVINCE;
	}

	/**
	 * Read-only model over orgs: column 0 shows the shop name, column 1 the ban state and column 2
	 * the role.
	 */
	private class OrgTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -1862311713394283396L;

		private final String[] columns = { "花店", "状态", "身份" };

		public int getRowCount() {
			return orgs.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public Object getValueAt(int row, int column) {
			OrgSetVO vo = orgs.get(row);
			if (column == 0) {
				return vo.getShopName();
			} else if (column == 1) {
				return vo.isBanedType() ? "禁言" : "正常";
			}
			// zhfu is compared as text with the role codes: ZHADMIN shows 会长, FUADMIN 副会长, and
			// anything else an empty cell.
			String zhfu = String.valueOf(vo.getZhfu());
			return UserOrgArgs.ZHADMIN.equals(zhfu) ? "会长" : UserOrgArgs.FUADMIN.equals(zhfu) ? "副会长" : "";
		}
	}
}

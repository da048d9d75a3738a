/*
 * History panel for the group the user has joined: the current organisation's key from
 * Common.orginfor is both the history query key and the file type, and the fileType argument is
 * ignored.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.comm.Common;

/**
 * 已加入群历史消息记录面板
 */
public class MyGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel {

	private static final long serialVersionUID = 6504087837760414775L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(Common.orginfor.getPk_org(), null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		return new HistoryArgsBean(Common.orginfor.getPk_org(), null);
	}

	@Override
	public String getFileType() {
		return Common.orginfor.getPk_org();
	}

}

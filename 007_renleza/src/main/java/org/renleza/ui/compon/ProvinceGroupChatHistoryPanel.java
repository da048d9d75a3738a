/*
 * History panel for the province group: the province key from Common.orginfor, turned into a
 * String with String.valueOf, is both the history query key and the file type; the fileType
 * argument of the second factory method is not used.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.comm.Common;

/**
 * 省内群历史消息记录面板
 */
public class ProvinceGroupChatHistoryPanel extends
		AbstractGroupChatHistoryPanel {

	private static final long serialVersionUID = 6504087837760414775L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(String.valueOf(Common.orginfor
				.getPkProvince()), null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		return new HistoryArgsBean(String.valueOf(Common.orginfor
				.getPkProvince()), null);
	}

	@Override
	public String getFileType() {
		return String.valueOf(Common.orginfor.getPkProvince());
	}

}

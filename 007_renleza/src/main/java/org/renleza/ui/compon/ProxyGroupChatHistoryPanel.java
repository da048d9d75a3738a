/*
 * History panel for the proxy group, keyed by the string form of MsgFrom.PROXY: that value is the
 * history query key and the file type, and the fileType argument is not used.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.enumtype.MsgFrom;

/**
 * 代理商群面板
 */
public class ProxyGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel {

	private static final long serialVersionUID = -6957946328518395681L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(MsgFrom.PROXY.toString(), null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		return new HistoryArgsBean(MsgFrom.PROXY.toString(), null);
	}

	@Override
	public String getFileType() {
		return MsgFrom.PROXY.toString();
	}

}

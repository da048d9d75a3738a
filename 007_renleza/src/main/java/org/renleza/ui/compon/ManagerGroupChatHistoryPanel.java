/*
 * Group chat history panel for messages from MsgFrom.MANGER; both argument builders give that
 * source's string with null as the second value.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.enumtype.MsgFrom;

public class ManagerGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel{
	private static final long serialVersionUID = -6957946328518395681L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(MsgFrom.MANGER.toString(),null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		// The fileType argument is ignored, so both overloads return the same arguments.
		return new HistoryArgsBean(MsgFrom.MANGER.toString(),null);
	}

	@Override
	public String getFileType() {
		return MsgFrom.MANGER.toString();
	}
}

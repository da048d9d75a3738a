/*
 * Group chat history panel for trade group messages. Both argument builders pass the TRADGROUP
 * source with a null second argument and ignore any file type, and getFileType reports the same
 * source name.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.enumtype.MsgFrom;

public class TradeGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel{
    
	private static final long serialVersionUID = -6957946328518395681L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(MsgFrom.TRADGROUP.toString(),null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		return new HistoryArgsBean(MsgFrom.TRADGROUP.toString(),null);
	}

	@Override
	public String getFileType() {
		return MsgFrom.TRADGROUP.toString();
	}
}

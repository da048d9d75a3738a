/*
 * Gives the group chat history panel its query arguments: both factory methods return a bean with
 * the group source and a null type (fileType is ignored), and getFileType reports the group
 * source.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.enumtype.MsgFrom;

/**
 * 所有集团群聊天历史记录
 * 
 */
public class AllGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel {

	private static final long serialVersionUID = -6957946328518395681L;

	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		// MsgFrom.GROUP.toString(),null:表示是所有   type:表示消息类型（为null：是默认所有类型）
		return new HistoryArgsBean(MsgFrom.GROUP.toString(), null);
	}

	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		// MsgFrom.GROUP.toString(),null:表示是所有   type:表示消息类型（为null：是默认所有类型）
		return new HistoryArgsBean(MsgFrom.GROUP.toString(), null);
	}

	@Override
	public String getFileType() {
		return MsgFrom.GROUP.toString();
	}
	
	

}

/*
 * A group-chat history panel that builds its query arguments from a file type, always passing null
 * as the second HistoryArgsBean argument.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;

public class ChannelGroupChatHistoryPanel  extends AbstractGroupChatHistoryPanel{

	private static final long serialVersionUID = 6504087837760414775L;

    private String fileType = null;

    /**
     * Leaves fileType null, so the no-argument initHistoryArgsBean builds its bean with a null
     * type.
     */
    public ChannelGroupChatHistoryPanel() {
    }
    public ChannelGroupChatHistoryPanel(String fileType) {
    	super(fileType);
    	this.fileType = fileType;
    }
	
	@Override
	protected HistoryArgsBean initHistoryArgsBean() {
		return new HistoryArgsBean(fileType, null);
	}
    
	@Override
	protected HistoryArgsBean initHistoryArgsBean(String fileType) {
		return new HistoryArgsBean(fileType, null);
	}
	public String getFileType() {
		return fileType;
	}
}

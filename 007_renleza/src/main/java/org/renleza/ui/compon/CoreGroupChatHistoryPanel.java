/*
 * Builds history arguments tagged MsgFrom.CORE with a null second argument, ignoring any file type
 * passed in, and reports the same tag as its file type.
 */
package org.renleza.ui.compon;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.enumtype.MsgFrom;

public class CoreGroupChatHistoryPanel extends AbstractGroupChatHistoryPanel {
    private static final long serialVersionUID = -6957946328518395681L;

    @Override
    protected HistoryArgsBean initHistoryArgsBean() {
        return new HistoryArgsBean(MsgFrom.CORE.toString(), null);
    }

    @Override
    protected HistoryArgsBean initHistoryArgsBean(String fileType) {
        return new HistoryArgsBean(MsgFrom.CORE.toString(), null);
    }

    @Override
    public String getFileType() {
        return MsgFrom.CORE.toString();
    }

}

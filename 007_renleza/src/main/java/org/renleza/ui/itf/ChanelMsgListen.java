/*
 * Callback interface that receives one MessageVO through its handler method.
 */
package org.renleza.ui.itf;

import org.renleza.bean.MessageVO;

public interface ChanelMsgListen {
	void handler(MessageVO msgvo);
}

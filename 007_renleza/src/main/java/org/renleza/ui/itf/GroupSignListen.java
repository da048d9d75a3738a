/*
 * Callback that receives a MsgFrom value together with a Boolean enable flag.
 */
package org.renleza.ui.itf;

import org.renleza.bean.enumtype.MsgFrom;

public interface GroupSignListen {
	void hander(MsgFrom msgFrom, Boolean enable);
}

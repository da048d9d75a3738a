/*
 * Callback that takes a jid, a service string and a MsgType in one call.
 */
package org.renleza.ui.itf;

import org.renleza.bean.enumtype.MsgType;

public interface UserStatusListen {
	void hander(String jid, String service, MsgType msgType);
}

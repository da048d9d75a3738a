/*
 * Callback interface that receives one LineDataVO through its handler method.
 */
package org.renleza.ui.itf;

import org.renleza.bean.LineDataVO;

public interface OrgOnlineListen {
	void handler(LineDataVO lineData);
}

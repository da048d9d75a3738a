/*
 * Callback with one method, hander, that takes a single MessageVO.
 */
package org.renleza.ui.itf;

import org.renleza.bean.MessageVO;

/**
 * 访客用户信息监听
 */
public interface UserInformationListen {
	void hander(MessageVO messageVO);
}

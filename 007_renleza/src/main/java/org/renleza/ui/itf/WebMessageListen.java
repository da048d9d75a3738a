/*
 * Callback that receives a uuid, web content and a visitor string in one call.
 */
package org.renleza.ui.itf;

/**
 * WEB访客消息监听
 */
public interface WebMessageListen {
	void handler(String uuid, String webContent, String visitor);
}

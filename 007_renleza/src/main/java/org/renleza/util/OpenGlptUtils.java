/*
 * Delivers a param,index message to the management-platform process, and starts that process if
 * its monitor reports STOP.
 */
package org.renleza.util;

import org.renleza.ui.MainFrame;

/**
 * 打开管理平台
 */
public class OpenGlptUtils {

	/**
	 * 打开管理平台，未启动时先缓存消息再启动
	 */
	public static void openGuanLiPingTai(String param,String index) {
		ProcessMonitor processMonitor = ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI();
		ProcessMonitor.ProcessStatus status = processMonitor
				.getStatus();
		if(status==ProcessMonitor.ProcessStatus.STOP){
			// The message is queued before startup, because sendMsg buffers while the status is
			// STOP or START and flushes the buffer on RUN.
			processMonitor.sendMsg(param+","+index);
			MainFrame.getMainFrame().startupGLPT();
		}else{
			processMonitor.sendMsg(param+","+index);
		}
	}

}

/*
 * Routes a server ErrorIQ by its message. A login error starts an update. A user or org query
 * error removes the pk from Common.local, reissues the matching MsgHandler query and saves data
 * through TxtUtil. Any other message shows a failure dialog and exits. Updating launches a prompt
 * window and an updater jar as separate processes, then always exits.
 */
package org.renleza.control.get;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.smack.packet.ErrorIQ;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.ImagePath;
import org.renleza.util.MyouVersion;
import org.renleza.util.TxtUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责错误信息的分配
 */
public class ErrorControl {
	private static Logger logger = LoggerFactory
			.getLogger(ErrorControl.class);
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	public static boolean isEndTest = true;
	public static void ErrorMsg(ErrorIQ errorIQ) {
		String errorMsg = errorIQ.getErrorMsg();
		String pkorg = errorIQ.getPk(), curversion = errorIQ.getVersion();
		// Each comparison calls equals on the enum text, so a null error message falls through to
		// the exit branch.
		if (QueryType.LOGIN.toString().equals(errorMsg)) {
			// 进行更新
			startBuild(ImagePath.versionWeb, curversion);
		} else if (QueryType.QUERY_USER_BYPKORG.toString().equals(errorMsg)) {
			Common.local.remove(pkorg);
			MsgHandler.queryUserByPkog(pkorg, null, null);
			TxtUtil.getInstance().updateData();
			logger.info("查询花店下面的用户花店不存在ErrorMsg");
		}else if(QueryType.QUERY_ORG_BYPKORG.toString().equals(errorMsg)){
			Common.local.remove(pkorg);
			MsgHandler.queryOrgByPkorg(pkorg, null);
			TxtUtil.getInstance().updateData();
			logger.info("花店不存在ErrorMsg");
		}else {
			MsgFramePane.showMessageDialog(null,"由于服务器"+errorMsg+"或是其它原因导致登录失败!");
			logger.info(errorMsg);
			System.exit(0);
		}
	}

	/**
	 * 升级版本
	 * 
	 * @param url
	 * @param curversion
	 */
	private static void startBuild(String url, String curversion) {
		client.setXmpConnection(null);
		logger.info("版本需要更新了...ErrorMsg");
		String curPath = System.getProperty("user.dir");
		String javaCmd = curPath + "/jre6/bin/java";
		String[] promt = { javaCmd, "-cp", "\"program/myou/updatePrompt.jar\"",
				"org.renleza.ui.ad.UpdateWindow" };
		// The 2.0 updater gets url plus version plus .zip, so version 5 gives url5.zip; the 3.0
		// updater gets url plus new/, then MyouVersion.versionNO and curversion.
		String[] v20 = { javaCmd, "-cp", "\"program/myou/update2.0.jar\"",
				"org.renleza.ctrol.StartUpdate", "myou", url + curversion + ".zip" };
		String[] v30 = { javaCmd, "-cp", "\"program/myou/update3.0.jar\"",
				"org.renleza.ctrol.StartUpdate", "myou", url + "new/",
				String.valueOf(MyouVersion.versionNO), String.valueOf(curversion) };
		try {
			// A failure to start the prompt window is only logged, and the update still runs.
			Runtime.getRuntime().exec(promt);
		} catch (IOException e1) {
			logger.error(e1.getMessage(),e1);
		}
		File fileJar = new File("program/myou/update3.0.jar");
		// If the 3.0 jar exists, its command replaces the 2.0 one, so only one updater is
		// launched.
		if (fileJar.exists()) {
			// 升级3.0的版本
			v20 = v30;
		}
		logger.info("更新版本路径"+Arrays.toString(v20));
		try {
			Runtime.getRuntime().exec(v20);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage(),e);
			MsgFramePane.showMessageDialog(null, "你的花讯出现重大问题,请去官网下载最新版!");
			return;
		} finally {
			// Finally runs even after the catch returns, so the client exits whether or not the
			// updater started.
			System.exit(0);
		}
	}

}

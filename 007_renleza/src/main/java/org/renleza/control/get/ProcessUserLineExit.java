/*
 * Records a user's status in Common.userstatus and notifies every registered UserStatusListen.
 * When the user belongs to the local shop, is not the logged-in user and did not go offline, the
 * current chat user ID list is also sent to that user.
 */
package org.renleza.control.get;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.ui.itf.UserStatusListen;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessUserLineExit {

	private static Logger logger = LoggerFactory.getLogger(ProcessUserLineExit.class);

	public static List<UserStatusListen> listlisten = new ArrayList<UserStatusListen>();

	public static void addUserStatusListener(UserStatusListen user) {
		listlisten.add(user);
	}

	public static void removeUserStatusListener(UserStatusListen user) {
		listlisten.remove(user);
	}

	public static void processUserStatus(String otherEmail, String pkorg,MsgType type) {
		// 修改用户状态
		Common.userstatus.put(otherEmail, type);
		// 通知监听器用户状态已改变
		fire(otherEmail, pkorg, type);
		
		if (Common.orginfor != null) {
			// Nothing is sent until Common.orginfor is set. Common.userinfor must also be set
			// whenever the pkorg matches.
			if (pkorg.equals(Common.orginfor.getPk_org())
					&& (!Common.userinfor.getUsername().equals(otherEmail))
					&& !(type.toString().equals(MsgType.US_OFFLINE.toString()))) {
				// 发送当前聊天的用户列表
				if (Common.getUserIDList().size() > 0) {
					// The list is sent only when it is non-empty.
					SpecificMessageAction.sendCurrentChatALlUserId(otherEmail, Common.getUserIDList());
				}
			}
		}
		logger.info("\u7528\u6237"+otherEmail+"\u4fee\u6539\u72b6\u6001\u4e86");
	}

	public static void fire(String username, String pkorg, MsgType status) {

		for (UserStatusListen l : listlisten) {
			l.hander(username, pkorg, status);
		}
	}
}

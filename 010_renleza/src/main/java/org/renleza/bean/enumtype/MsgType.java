package org.renleza.bean.enumtype;

/**
 * 消息发送类型(系统内使用)
 */
public enum MsgType {
	
	/**
	 * Message kinds and the user status values from US_ONLINE on share this one enum. Reordering
	 * changes ordinal(), and renaming changes name().
	 */
	COMM				,//普通消息
	JIETU				,//截图消息
	FFILE 				,//文件消息
	SHAN				,//头下标
	MYUSERLINE 			,//用户状态上线通知
	MYUSEREXITOUT		,//用户强制退出群聊
	ADMINMSG			,//管理员设置以及消息
	BANED				,//加黑群
	
	US_ONLINE			,//在线
	US_LEAVE			,//离开
	US_BUSY				,//忙碌
	US_OFFLINE			,//脱机
	MOSHI				,//调整工作模式
	RULE				,//店铺级别
	GRABORDER			,//抢单
	SHOUT				,//大喊
	ACCEPT				,//违规举报受理
	ASK					,//违规举报通知
	MANGERSIGNSET		,//签收设置
	RECEIVESIGNMSG		,//发送信息签收广播
	ACCEPTCUSSERVICE	,//客服接单
	CUSTOMERCOMMUNICATION;//用户与客服沟通信息
	
}

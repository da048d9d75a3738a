package org.renleza.bean.enumtype;

public enum UpdateType {

	MODIFY_USER_STATUS	,//用户状态改变
	MODIFYFLOWER		,//组织属性变更
	ADD_CHATORG			,//添加聊天频道
	ORG_BANED			,//加入到黑名单中
	GROUP_MOSHI			,//修改工作模式
	USER_EXIT			,//踢出用户并广播
	/**
	 * This is separate from MsgType.RULE despite the same name, so qualify by enum type when both
	 * are imported.
	 */
	RULE				,//修改组级别
	MODIFYSID			,//修改sid
	NETWORK				,//网络异常通知
	POINT				,//暂停接单
	SAVENOTES			,//客户便签
	
	
}

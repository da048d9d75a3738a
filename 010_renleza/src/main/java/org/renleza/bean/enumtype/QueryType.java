package org.renleza.bean.enumtype;

/**
 * Constant names are what name() and valueOf use. Reordering the constants changes their ordinal()
 * values.
 */
public enum QueryType {

	LOGIN					,//静默登录方式查询所属组织完成登录
	QUERY_ORG_BYPKORG		,//根据pk_org获取组织详情
	QUERY_USER_BYPKORG		,//根据pk_org获取用户列表
	QUERY_ORG_LOCAL			,//查询本地区域内的省区组织
	QUERY_ANNOUN			,//查询所有的公告
	QUERY_COUNT				,//加载各个区域的黑名单总数
	
	QUERY_LINE				,//查询指定区域的在线人员
	QUERY_DATE				,//查询远程服务器当前时间
	
	ERROR					,//错误查询
	QUERY_BANED				,//查询加黑群组
	QUERY_SIGNORG			,//查询发送签收的群
	QUERY_NOTES				,//查询绑定便签及广告信息
	
}

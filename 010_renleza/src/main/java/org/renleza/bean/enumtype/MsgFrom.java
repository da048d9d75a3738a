package org.renleza.bean.enumtype;

/**
 * Reordering these constants changes their ordinal() values, and renaming one changes its name()
 * and what valueOf accepts.
 */
public enum MsgFrom {

	USER			,// 消息来自会员频道
	GROUP			,// 消息来自群组频道
	PROVINCE		,// 来自省区频道
	OURS			,// 来自非省之处频道
	TRADGROUP		,// 交易群消息
	MANGER			,// 店主消息
	LIANMENG		,// 联盟消息
	HUAPU			,// 花铺消息
	CORE			,// 核心频道
	PROXY			,// 代销商频道
	SPECIFIC		,// 指定频道
	
}

/*
 * Central table of relative resource folders under flower/, default file names, and base URLs for
 * the client's screenshot, update, history and management-platform services.
 */
package org.renleza.util;

/**
 * Most fields are public and non-final, so any code can reassign them at runtime.
 */
public class ImagePath {
	
	//表格图片数据
	public static String ALLORG = "flower/info/data/";
	//标志性图片
	public static String FLOWER = "flower/change/logo/";
	//审批审核的图片(系统通知新系统中添加图标)
	public static String RECEIVE = "flower/change/receive/";
	//聊天记录（新系统中添加图标）
	public static String CHATINFO = "flower/change/user/";
	//客户审批状态
	public static String APPROVE ="flower/info/approve/";
	//客户服务状态
	public static String SERVICES ="flower/info/services/";
	//客户声音状态
	public static String SOUND ="flower/info/sound/";
	//客户状态
	public static String STATUS ="flower/info/status/";
	//客户等级
	public static String CREDIT ="flower/info/credit/";
	//批发零售状态
	public static String PRO ="flower/info/pro/";
	//层级图标
	public static String LEVEL ="flower/info/level/";
	//斜杠
	public static String renravan = "/";
	//默认图片
	public static String morenLogo = "moren.jpg";
	//截图url
	public static String logoWeb = "http://jietu.app.example";
	//管理平台更新地址
	public static String glptWeb = "http://guanli.app.example/";
	/**花讯截图地址*/
	public final static String newJietuWeb = "http://up.app.example/upFile";
	/**
	 * downJietuWeb is built from logoWeb and this directory once, during class initialisation, so
	 * reassigning logoWeb afterwards does not change it.
	 */
	public final static String jietuDirectory = "/huaxun/jietu/";
	/**下载截图URL地址**/
	public final static String downJietuWeb = logoWeb+jietuDirectory;
	//花讯更新版本地址
	public static String versionWeb = "http://banben.app.example/";
	//系统错误文件路径
	public static String error = "flower/info/image/system/error.png";
	//下载更新地址
	public static String downWeb = "http://banben.app.example/build";
	//聊天记录
	public static String historyWeb = "http://lishi.app.example/";
	/**
	 * This value is also fixed at class load from historyWeb's value at that moment. It works
	 * because historyWeb is declared above it.
	 */
	public final static String downHistoryWeb = historyWeb+"DownloadChat";
	
}

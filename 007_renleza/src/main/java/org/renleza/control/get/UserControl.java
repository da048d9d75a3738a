/*
 * Connects to the XMPP server, logs the user in and handles the server's replies to the login and
 * to later queries. `startLogin` opens a Smack connection, retrying with pauses, and logs in. It
 * loads the region text data, puts a placeholder user in `Common`, then calls `startListen`.
 * `startListen` first drains offline messages and sends available presence, then registers the IQ
 * providers, packet, connection, file and chat listeners. The reply callbacks (`initData`,
 * `queryUserByorg`, `querySystemDate`, `queryNotes`) copy parsed IQ data into the static fields of
 * `Common` and `ClientXmppChat` and hand display data to `MsgHandler`. `initData` relies on
 * `startLogin` having stored the connection and user first.
 */
package org.renleza.control.get;

import demo.LixianMain;
import org.renleza.util.ProcessMonitor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.renleza.bean.AdvertiseVo;
import org.renleza.bean.MessageVO;
import org.renleza.bean.NotesVo;
import org.renleza.bean.OrderBean;
import org.renleza.bean.OrderListVO;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.UserAction;
import org.renleza.smack.config.ReadConfig;
import org.renleza.smack.filter.MyouTypeFilter;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.smack.listener.MyouConnectionListen;
import org.renleza.smack.listener.MyouFileListener;
import org.renleza.smack.listener.MyouPacketLintener;
import org.renleza.smack.packet.LoginIQ;
import org.renleza.smack.packet.QueryDateIQ;
import org.renleza.smack.packet.QueryNotesIQ;
import org.renleza.smack.packet.QueryUserByorgIQ;
import org.renleza.smack.provider.QueryProvider;
import org.renleza.smack.provider.UpdateProvider;
import org.renleza.ui.ReceiveFileFrame;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.itf.ReceiveFileLinten;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.DataUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.FileUtils;
import org.renleza.util.ImagePath;
import org.renleza.util.MyouVersion;
import org.renleza.util.TxtUtil;
import org.renleza.util.UpdateSoft;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询用户相关类数据获取
 */
public class UserControl {
	
	private static Logger logger = LoggerFactory.getLogger(UserControl.class);

	/** 客户端连接 */
	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	
	/** 文件传输类 */
	public static FileTransferManager transferManager = null;
	/** 聊天类 */
	public static ChatManager manger = null;
	
	/** 登陆时 */
	public static synchronized void startLogin(String userName, String passWord, int count) {
		/** 1 链接服务器端*/
		int serverport = ReadConfig.getPort();
		String serverName = ReadConfig.getServerName();
		
		//第五次重试时改用备用服务器
		if(count == 5) {
			// Only the attempt whose count is exactly 5 uses this second host and port; counting
			// from 0, attempts 0 to 4 and attempt 6 all use the configured server.
			serverport = 5248;
			serverName = "backup-im.example";
		}
		logger.info("端口号是:" + serverport);
		logger.info("服务器地址是:" + serverName);
		
		// Automatic reconnection is off because the retry below handles reconnecting itself.
		// Presence is not sent at login, so `offmsgListen` can read stored messages before it
		// sends the available presence itself.
		ConnectionConfiguration config = new ConnectionConfiguration(serverName, serverport);
		config.setCompressionEnabled(true);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		//创建连接
		XMPPConnection xmpConnection = new XMPPConnection(config);
		// The connection is stored before connecting, because `startListen` and `offmsgListen`
		// reach it only through `client.getXmpConnection()`.
		client.setXmpConnection(xmpConnection);
		XMPPConnection.DEBUG_ENABLED = false;
		try {
			xmpConnection.connect();
		} catch (XMPPException e1) {
			// Retries recursively after a 6 second pause; the method is synchronized, so other
			// login calls wait throughout. Each retry builds a new connection and replaces the
			// stored one. Counting from 0, failures at counts 0 to 5 retry, so a failure at count
			// 6 ends the chain. The `return` stops this frame from going on with its unconnected
			// connection.
			if(count < 6){
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
				startLogin(userName, passWord, count);
				return;
			}
			// Once retries run out, the offline mode is offered first, then the failure is
			// reported as an unchecked exception carrying the user-facing message.
			openLixianGLPT();
			throw new RuntimeException("连接服务器超时,请重试!");
		} 
		
		/** 2 登陆个人账号*/
		try {
			// A rejected login throws `XMPPException`, which the outer catch turns into the
			// message listing the likely causes.
			xmpConnection.login(userName, passWord);
			
		//读取地区名称和经纬度文本数据
			try {
				// The region data is required; if it cannot be read, a dialog is shown and the
				// whole process exits.
				TxtUtil.getInstance().readData("flower.txt");
			} catch (Exception e1) {
				e1.printStackTrace();
				MsgFramePane.showMessageDialog(null, "对不起你花讯出现重大问题,请去官网下载最新版!");
				System.exit(0);
			}
		//创建个人
			Common.userinfor = new UserBean();
			Common.userinfor.setUsername(userName);
		/** 3 启动监听*/	
			 try {
				// Any failure while registering listeners or reading offline messages is reported
				// as an unstable-network message rather than a login error.
				startListen();
			} catch (Exception  e) {
				logger.error(e.getMessage() + ":UserControl", e);
				e.printStackTrace();
				throw new RuntimeException("<html>无法登录花讯的可能原因如下：<p/>" +
						"你的网络非常不稳定，请你完全退出花讯后重新登录！</html>");
			}
			
		} catch (XMPPException e1) {
			logger.error(e1.getMessage() + ":UserControl", e1);
			e1.printStackTrace();
			throw new RuntimeException("<html>无法登录花讯的可能原因如下：<p/>" +
									"1，登录邮箱或者密码错误；<p/>" +
								    "2，登录邮箱未激活；<p/>" +
								 	"3，加盟申请正在审核中。</html>");
		}
		
		//保存用户密码
		ClientXmppChat.passWords = passWord;
		//统计
		UserAction.login(userName);
	}
	

	/**启动离线管理系统 **/
	public static void openLixianGLPT() {
		// Runs only when local offline data exists and the user confirms the dialog. The classpath
		// lists every file in `program/myou/`, each followed by `;`; for `a.jar` and `b.jar` it
		// becomes `program/myou/a.jar;program/myou/b.jar;`.
		if(LixianMain.hasData() && MsgFramePane.showConfigMsg(null, "系统繁忙，请稍后再试，或者启动离线模式查看今日订单！")) {
			File[] listFile = new File("program/myou/").listFiles();
            StringBuilder fileJar = new StringBuilder();
            for (File file : listFile) {
            	fileJar.append("program/myou/"+file.getName());
            	fileJar.append(";");
			}
            String curPath  = System.getProperty("user.dir");
            // The command is one string and is split on spaces at the next line into the argument
            // array. The tokens are the launcher path under the working directory, the heap
            // options, `-cp`, the classpath and the main class `demo.LixianMain`.
            String ja = curPath+"/jre6/bin/花族网花店管理系统  -Xms112m -Xmx256m -cp \""+fileJar.toString()+"\" demo.LixianMain ";
            ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI().exec(ja.split(" "));
		}
		return ;
	}
	
	/**
	 * 初始化数据
	 */
	public static void initData(final LoginIQ loginIq) {
		logger.info("开始处理登录回调{}:UserControl");
		
		/** 更新图片*/
		String downFileVersion = loginIq.getDownFileVersion();
		// Each entry's key and its value as a string are passed to the image updater. The stored
		// download version is updated only when the map is present, even if it is empty.
		Map<String, Object> updateMap = loginIq.getUpdateMap();
		if(updateMap != null) {
			for (Map.Entry<String, Object> entry : updateMap.entrySet()) {
				UpdateSoft.updateImages(entry.getKey(), String.valueOf(entry.getValue()));
			}
			
			MyouVersion.updateDownVersion(downFileVersion);
		}
		
		
		// Must run before `queryAnnounce`, which reads `Common.orginfor`, `Common.localproorg` and
		// the province set here. `MsgHandler` and the file creation below then see the final user
		// and org.
		queryUserLogin(loginIq);
		
		queryAnnounce(loginIq);
		
		MsgHandler.queryUserNameInfor(Common.userinfor, Common.orginfor);
		
		TradChatControl.creaFile();
		
		logger.info("处理登录回调{}结束:UserControl",loginIq.getUser().getUsername());
	}
	
	/**
	 * 根据用户查询某一花店下面的用户
	 * @param queryUserByorgIQ	执行查询用户列表
	 */
	public static void queryUserByorg(final QueryUserByorgIQ queryUserByorgIQ) {
		logger.info("查询花店下面的用户回调{}:UserControl",queryUserByorgIQ.getOrgbean().getPk_org());
		List<UserBean> listBean = queryUserByorgIQ.getUserList();
		//封装组织
		OrgBean obean = queryUserByorgIQ.getOrgbean();
		String isline = queryUserByorgIQ.getIsline();
		// The org's logo path is replaced by whatever `checkDownloadLogo` returns for it.
		obean.setLogo_path(DownloadLogoUtil.checkDownloadLogo(obean.getLogo_path()));
		
		List<String> lineUser = queryUserByorgIQ.getLineUser();
		//查看userbean
		for (UserBean userBean : listBean) {
			// Every returned user is cached by user name, replacing any earlier bean with the same
			// name, even when the list below is not built.
			Common.usermap.put(userBean.getUsername(), userBean);
		}
		
		// Builds the org's user list with the type "1" user first and the rest in server order.
		// For users a(2), b(1), c(2) the list is b, a, c. If several users have type "1", only the
		// last of them is kept in this list.
		if(obean != null && listBean.size() > 0) {
			//封装用户
			UserBean userShop = null;
			List<UserBean> listComm = new ArrayList<UserBean>();
			for (UserBean userBean : listBean) {
				if("1".equals(userBean.getType())) {
					userShop = userBean;
				}else{
					listComm.add(userBean);
				}
			}
			List<UserBean> listAll = new ArrayList<UserBean>();
			if(userShop != null) {
				listAll.add(userShop);
			}
			for (UserBean userBean : listComm) {
				listAll.add(userBean);
			}
			// The list and the org are both keyed by `pk_org`, so a later reply for the same org
			// replaces both.
			Common.userorgmap.put(obean.getPk_org(), listAll);
			Common.orgmap.put(obean.getPk_org(),obean);
			MsgHandler.queryUserByPkog(obean.getPk_org(),listAll,obean);
		}
	
		//用户在线状态
		if(lineUser != null) {
			for (String string : lineUser) {
				// Each entry has the form `name〒status`, and the status must be a `MsgType`
				// constant name. `user1〒X` maps user1 to `MsgType.X`. An unknown name makes
				// `valueOf` throw, and a missing separator makes `info[1]` throw.
				String[] info = string.split("〒");
				Common.userstatus.put(info[0], MsgType.valueOf(info[1]));
			}
		}
		// Any non-null flag marks the org as online. `processOrgLine` runs only the first time the
		// org enters `orgstatus`, so repeated replies do not repeat it.
		if(isline != null) {
			String pkorg = obean.getPk_org();
			if(!Common.orgstatus.contains(pkorg)) {
				Common.orgstatus.add(pkorg);
				ProcessOrgLineExit.processOrgLine(pkorg);
			}
		}
		logger.info("查询花店下面的用户回调{}结束:UserControl",queryUserByorgIQ.getOrgbean().getPk_org());
	}
	
	/**
	 * 启动监听
	 */
	protected static void startListen() throws XMPPException {
		//(1)离线消息
		offmsgListen(); 
		
		//(2)查询
		QueryProvider queryProvider = QueryProvider.getInstance();
		// All query element names share one namespace and one provider instance; the element name
		// is the `QueryType` constant's `toString()`. Offline messages were already read above, so
		// they go into `Common.listMsg` and never reach the packet listener.
		ProviderManager.getInstance().addIQProvider(QueryType.LOGIN.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_ORG_BYPKORG.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_ANNOUN.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_USER_BYPKORG.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_ORG_LOCAL.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_COUNT.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_LINE.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_DATE.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.ERROR.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_BANED.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_SIGNORG.toString(), "com:im:query:myou", queryProvider);
		ProviderManager.getInstance().addIQProvider(QueryType.QUERY_NOTES.toString(), "com:im:query:myou", queryProvider);
		
		//(3)修改
		UpdateProvider updateProvider = new UpdateProvider();
		// Update replies use a separate namespace with its own provider.
		ProviderManager.getInstance().addIQProvider("MODIFYFLOWER", "com:im:update:myou", updateProvider);
		
		//(4)过滤器
		PacketFilter filter = new MyouTypeFilter(); 
		// The shared packet listener receives only packets accepted by `MyouTypeFilter`.
		PacketListener myListener = MyouPacketLintener.getInstance(); 
		client.getXmpConnection().addPacketListener(myListener, filter); 
		client.getXmpConnection().addConnectionListener(MyouConnectionListen.getInstance());
		
		// 文件传输管理器
		transferManager = new FileTransferManager(client.getXmpConnection());
		// 给文件管理器添加监听器
		transferManager.addFileTransferListener(MyouFileListener.getInstance());
		// Each incoming file request opens a `ReceiveFileFrame` for that request, org and sender.
		MyouFileListener.addReceiveFileLinten(new ReceiveFileLinten() {
			
			@Override
			public void handler(FileTransferRequest request, String pkOrg,String fromUser) {
				new ReceiveFileFrame(request,pkOrg,fromUser);
			}
		});
		//聊天监听
		manger = client.getXmpConnection().getChatManager();
		// `transferManager` and `manger` are public statics, replaced on every successful
		// `startListen`.
		manger.addChatListener(MyouChatMessageListener.getInstance());
	}

	/**
	 * 处理离线消息
	 */
	protected static void offmsgListen() throws XMPPException  {
		OfflineMessageManager offlineManager = new OfflineMessageManager(
				client.getXmpConnection());
		// Messages are read only when the server reports a positive count, and are deleted only in
		// that case.
		int count = offlineManager.getMessageCount();
		Iterator<Message> it = offlineManager.getMessages();
		if (count > 0) {
			while (it.hasNext()) {
				Message message = it.next();
				// The sender's user part is the text before the first `@` of the JID.
				String fromEmail = message.getFrom().split("@")[0];
				String msgFromStr = (String) message.getProperty("msgFrom");
				String msgtypeStr = (String) message.getProperty("msgType");
				String realName = (String) message.getProperty("realName");
				String pkorg = (String) message.getProperty("pkOrg");
				String date = (String) message.getProperty("date");
				String body = message.getBody();
				// Messages lacking `pkOrg`, `msgFrom` or `msgType` are skipped. They are still
				// removed by `deleteMessages`, which clears every stored message.
				if(pkorg == null || msgFromStr == null || msgtypeStr == null){
					continue;
				}
				MessageVO mvo = new MessageVO();
				mvo.setMsgFrom(msgFromStr);
				mvo.setMsgType(msgtypeStr);
				mvo.setUsername(fromEmail);
				mvo.setRealname(realName);
				mvo.setPkorg(pkorg);
				mvo.setDate(date);
				mvo.setContent(body);
				Common.listMsg.add(mvo);
				fromEmail = fromEmail.replace("%", "@");
				// Messages of type `SHAN` are kept in `listMsg` but not written to chat history.
				if(!msgtypeStr.equals(MsgType.SHAN.toString())) {
					HistoryControl.saveUserChat(0,fromEmail, mvo.getShopname(),mvo.getRealname(),mvo.getContent(),mvo.getDate());	
				}
			}
			offlineManager.deleteMessages();
		}
		// Sent on every call, whether or not messages existed; only now does the server see the
		// user as available.
		Presence presence = new Presence(Presence.Type.available);
		client.getXmpConnection().sendPacket(presence);

	}

	/**
	 * 返回系统日期
	 * @param queryDate
	 */
	public static void querySystemDate(final QueryDateIQ queryDate) {
		// The server's date string goes to `MsgHandler` unchanged.
		String date = queryDate.getDate();
        
		MsgHandler.QuerySystemDate(date);
	}
	
	/**
	 * 将消息列表保存到lev.txt
	 * @param list
	 */
	public static void saveLevelMsg(List<MessageVO> list) {
		// `FileWriter` without append overwrites `lev.txt` on each call, so the file holds only
		// the given list.
		File file = new File(ImagePath.CHATINFO + "lev.txt");
		
		BufferedWriter br = null;
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			br = new BufferedWriter(fw);
			for (MessageVO messageVO : list) {
				StringBuffer buffer = new StringBuffer();
				
				// One line per message: six fields, each followed by `,,`, then the content. For
				// example `a,,T,,u,,R,,P,,D,,hello`; null fields are written as `null`.
				buffer.append(messageVO.getMsgFrom() + ",,");
				buffer.append(messageVO.getMsgType() + ",,");
				buffer.append(messageVO.getUsername() + ",,");
				buffer.append(messageVO.getRealname() + ",,");
				buffer.append(messageVO.getPkorg() + ",,");
				buffer.append(messageVO.getDate() + ",,");
				
				buffer.append(messageVO.getContent());
				
				br.write(buffer.toString() + "\n");
			}
			
			br.flush();
		} catch (IOException e) {
			// Write errors are logged and swallowed; the finally block closes both writers either
			// way.
			logger.error("不可能出现的异常!:UserControl", e);
			e.printStackTrace();
		}finally{
			FileUtils.close(br);
			FileUtils.close(fw);
		}
	}
	
	//登陆查询用户数据
	private static void queryUserLogin(final LoginIQ loginIq) {
		// The key must be a decimal number string, or `Long.valueOf` throws.
		Common.manger_key = Long.valueOf(loginIq.getKey());
		// Replaces the placeholder user created in `startLogin` with the server's full user bean.
		Common.userinfor = loginIq.getUser();
		Common.orginfor = loginIq.getFlower();
		Common.chatorglist = Common.orginfor.getChatorg();
		Common.tradorglist = Common.orginfor.getTradorg();
		Common.usedorglist = Common.orginfor.getUsedorg();
		
		// `Common` keeps the server's logo path, while `orginfor` gets the result of
		// `checkDownloadLogo`.
		Common.setLogo_path(Common.orginfor.getLogo_path());
		Common.orginfor.setLogo_path(DownloadLogoUtil.checkDownloadLogo(Common.orginfor.getLogo_path()));
		String signa = Common.orginfor.getShop_signature();
		// A null, empty or blank signature is replaced by the default one.
		if(signa == null || "".equals(signa.trim())) {
			Common.orginfor.setShop_signature(UserOrgArgs.SIGNATURE);
		}
		
		//在线的
		if(loginIq.getLineorg() != null) {
			for (String line : loginIq.getLineorg()) {
				Common.orgstatus.add(line);
			}
		}
		//订单
		if(loginIq.getOrder() != null) {

			for (OrderBean orderBean : loginIq.getOrder()) {
				OrderListVO.getOrderListVO().addOrder(orderBean,null);
			}
		}
		//用户
		if(loginIq.getUserbyorg() != null) {
			List<UserBean> l = loginIq.getUserbyorg();
			//封装用户
			UserBean userShop = null;
			
			List<UserBean> listComm = new ArrayList<UserBean>();
			// Same ordering as in `queryUserByorg`: the last type "1" user first, then the rest in
			// order. The result is appended to `loginalluser`, and every user is cached in
			// `usermap`.
			for (UserBean userBean : l) {
				if("1".equals(userBean.getType())) {
					userShop = userBean;
				}else{
					listComm.add(userBean);
				}
				Common.usermap.put(userBean.getUsername(), userBean);
			}
			if(userShop != null) {
				Common.loginalluser.add(userShop);
			}
			for (UserBean userBean : listComm) {
				Common.loginalluser.add(userBean);
			}
		}
		
		if(loginIq.getSynchorg() != null){
			boolean falg = false;
			// Each item replaces its org's entry in `local` and updates the region data. The
			// regeneration steps and the date update run only if at least one item exists, so an
			// empty list changes nothing.
			for (Object synchItem : loginIq.getSynchorg()) {
				SynchFlowerVO flowerTempVO = (SynchFlowerVO) synchItem;
				String pkorg = flowerTempVO.getPkorg();
				String province = String.valueOf(flowerTempVO.getPkprovince());
				String city = String.valueOf(flowerTempVO.getPkcity());
				String area = String.valueOf(flowerTempVO.getPkarea());
				Common.local.remove(pkorg);
				Common.local.put(pkorg, flowerTempVO);
				OrgControl.updateCommonData(province, city, area, pkorg);
				falg = true;
			}
			if(falg){
				TxtUtil.getInstance().updateData();
				TxtUtil.getInstance().creaetMapJs();
				TxtUtil.getInstance().createRegionTxt();
				DataUtil.updateDate(loginIq.getDate());
			}
		}
		
		if(loginIq.getLianMengList() != null){
			Common.setLianMengList(loginIq.getLianMengList());
		}
		if(loginIq.getHuaPuList() != null){
			Common.setHuapuList(loginIq.getHuaPuList());
		}
		if(loginIq.getProxyList() != null){
			Common.setProxyList(loginIq.getProxyList());
		}
		if(loginIq.getCoreList() != null){
			Common.setBossList(loginIq.getCoreList());
		}
		
		
		// The user's own org is written into `local` last, so it overrides any entry for the same
		// `pk_org` from the list above.
		SynchFlowerVO ob = new SynchFlowerVO();
		ob.setPkorg(Common.orginfor.getPk_org());
		ob.setShopname(Common.orginfor.getShop_name());
		ob.setLogo(Common.orginfor.getLogo_path());
		ob.setShopsigunate(Common.orginfor.getShop_signature());
		ob.setCode(Common.orginfor.getOrg_code());
		ob.setPkprovince(Common.orginfor.getPkProvince());
		ob.setPkcity(Common.orginfor.getPkCity());
		ob.setPkarea(Common.orginfor.getPkArea());
		
		String pkorg = Common.orginfor.getPk_org();
		Common.local.remove(pkorg);
		Common.local.put(pkorg,ob);
	
	}
	
	//登陆查询管理员数据和公告
	private static void queryAnnounce(final LoginIQ loginIq) {
		
		//系统消息
		Map<String, Object> mapContent = loginIq.getMapAnnounce();
		// The announcement map must hold entries for the two hall types and the user's province,
		// because they are read with `get(...).toString()` at the end.
		Common.announce = mapContent;
		//权限
		Map<String, Map<String, String>> adminMap = loginIq.getAdminsMap();
		//开会控制
		List<String> kaihuiList = loginIq.getKaihuiList();
		Common.setSpeakMap(loginIq.getSpeakMap());
		
		if(loginIq.getSignMap() != null){
			Common.setSignMap(loginIq.getSignMap());
		}
		
		
		// One empty map instance is shared by the two hall types and the own province. It stays in
		// place unless the server's admin map supplies a value under an equal key.
		Map<String, String> adMap = new HashMap<String, String>();
		Common.adminMap.put(UserOrgArgs.WANTYPE, adMap);
		Common.adminMap.put(UserOrgArgs.TRADTYPE, adMap);
		Common.adminMap.put(Common.orginfor.getPkProvince(), adMap);
		
		//创建一个子管理员
		List<String> listAdmin = new ArrayList<String>();
		listAdmin.add(Common.orginfor.getPk_org());
		
		if(adminMap != null){
			//设置可发言管理员
			for (Map.Entry<String, Map<String, String>> entry : adminMap.entrySet()) {
				// Keys must be numeric strings, or `parseInt` throws; null value maps are skipped.
				int regionInts = Integer.parseInt(entry.getKey());
				Map<String, String> value = entry.getValue();
				if(value != null) {
					Common.adminMap.put(regionInts, value);
					
				}
			}
			//子管理员
			List<String > listProvince = Common.localproorg.get(String.valueOf(Common.orginfor.getPkProvince()));
			if(listProvince != null){
				Map<String, String> proviceMap = adminMap.get(String.valueOf(Common.orginfor.getPkProvince()));
				if(proviceMap != null){
					for (Map.Entry<String, String> entry : proviceMap.entrySet()) {
						String pkorg = entry.getKey();
						if("2".equals(entry.getValue())){
							listAdmin.add(pkorg);
							listProvince.remove(pkorg);
						}
					}
					
					for (Map.Entry<String, String> entry : proviceMap.entrySet()) {
						String pkorg = entry.getKey();
						if("1".equals(entry.getValue())){
							listAdmin.add(pkorg);
							listProvince.remove(pkorg);
						}
					}
				}
				listProvince.remove(Common.orginfor.getPk_org());
				listAdmin.addAll(listProvince);
			}
		}
		// Without an admin map or a province list, the stored list holds only the user's own org.
		Common.localproorg.put(String.valueOf(Common.orginfor.getPkProvince()),listAdmin);
		
		// `kaihuiList` must not be null. Each group-mode flag is false when the type or province
		// appears in the list and true otherwise.
		if(kaihuiList.contains(String.valueOf(UserOrgArgs.WANTYPE))){
			ClientXmppChat.GROUP_MODE_ORDER = false;
		}else{
			ClientXmppChat.GROUP_MODE_ORDER = true;
		}
		
		//判断交易大厅是否开会
		if(kaihuiList.contains(String.valueOf(UserOrgArgs.TRADTYPE))){
			ClientXmppChat.GROUP_MODE_TRAD = false;
		}else{
			ClientXmppChat.GROUP_MODE_TRAD = true;
		}
		//判断本省是否开会
		if(kaihuiList.contains(String.valueOf(Common.orginfor.getPkProvince()))){
			ClientXmppChat.GROUP_MODE_PROVINCE = false;
		}else{
			ClientXmppChat.GROUP_MODE_PROVINCE = true;
		}
		
		// The announcements for the two hall types and the user's province go to `MsgHandler`; the
		// province one also receives the admin order built above.
		String content = mapContent.get(String.valueOf(UserOrgArgs.WANTYPE)).toString();
		MsgHandler.queryAnnounce(content);
		
		content = mapContent.get(String.valueOf(UserOrgArgs.TRADTYPE)).toString();
		MsgHandler.queryTradAnnounce(content);
		
		content = mapContent.get(String.valueOf(Common.orginfor.getPkProvince())).toString();
		MsgHandler.queryAnnByPkProvince(listAdmin,content);
	}
	
	/**
	 * 查询公告，温馨提示
	 * @param queryIq
	 */
	public static void queryNotes(final QueryNotesIQ queryIq) {
		// Notes and advertisements are passed to `MsgHandler` unchanged, including null lists.
		List<NotesVo> listNotes = queryIq.getListNote();
		List<AdvertiseVo> listAdvertise = queryIq.getListAdvertise();
		MsgHandler.queryNotes(listNotes, listAdvertise);
	}
}

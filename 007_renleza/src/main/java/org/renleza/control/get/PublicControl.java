/*
 * Processes the announcement reply. It stores the announcements, fills Common.adminMap with group
 * admins, and rebuilds the province shop list in the order own shop, advisers, admins, then other
 * shops. It sets the three ClientXmppChat group mode flags from kaihuiList and passes the three
 * announcement texts to MsgHandler. Common.orginfor must be set. mapContent must hold keys for
 * WANTYPE, TRADTYPE and the own province, and kaihuiList must not be null.
 */
package org.renleza.control.get;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.smack.packet.QueryAnnounceIQ;
import org.renleza.ui.util.MsgHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 该类主要处理公告信息！
 * 
 */
public class PublicControl {
	
	private static Logger logger = LoggerFactory.getLogger(PublicControl.class);
	
	/**
	 * 输出其中的公告信息
	 * @param queryAnnounceIQ
	 */
	public static void queryAnnounce(QueryAnnounceIQ queryAnnounceIQ){

		logger.info("\u67e5\u8be2\u7fa4\u516c\u544a\u4fe1\u606f");
		// 获得公告map 
		Map<String,Object> mapContent = queryAnnounceIQ.getMapAnnounce();
		Common.announce =mapContent;
		
		//  获得管理员信息 开通群聊信息
		Map<String, Map<String , String>>  adminMap = queryAnnounceIQ.getAdminsMap();
		List<String> kaihuiList = queryAnnounceIQ.getKaihuiList();
		queryAnnounceIQ.getPkprovince();
		
		// One empty map is put under all three keys as a default, and a later put with an equal
		// region key replaces it.
		Map<String,String> adMap = new HashMap<String, String>();
		
		Common.adminMap.put(UserOrgArgs.WANTYPE, adMap);
		Common.adminMap.put(UserOrgArgs.TRADTYPE, adMap);
		Common.adminMap.put(Common.orginfor.getPkProvince(), adMap);
		
		List<String> listAdmin = new ArrayList<String>();
		// 添加自己
		listAdmin.add(Common.orginfor.getPk_org());
		if(adminMap!=null){
			for (Map.Entry<String, Map<String, String>> entry : adminMap.entrySet()) {
				// 得到该群的管理员
				int regionInts = Integer.parseInt(entry.getKey());
				Map<String, String> value = entry.getValue();
				if(value!=null){
					// Each admin map from the server is stored under its region key parsed as an
					// int; a key that does not parse throws NumberFormatException.
					Common.adminMap.put(regionInts, value);
				}		
			}
		}
		
			List<String> listProvince = Common.localproorg.get(String.valueOf(Common.orginfor.getPkProvince()));
			if(listProvince!=null){
				// 排序 首先是顾问 在是群管理员 在是一般用户 将其加入到 推送中去
				Map<String, String> proviceMap = adminMap != null ? adminMap.get(String.valueOf(Common.orginfor.getPkProvince())) : null;
				// Two passes put advisers ("2") ahead of admins ("1"), and both are removed from
				// the stored province list, which is changed in place. For example, with own O,
				// map {X:"1",Y:"2",Z:"0"} and list [O,X,Y,Z,W], the result is [O,Y,X,Z,W]. Within
				// one pass the order follows the map's iteration order.
				if(proviceMap!=null){
					// 遍历
					for (Map.Entry<String, String> entry : proviceMap.entrySet()) { 
						String pkorg = entry.getKey();
						if("2".equals(entry.getValue())){
							// 顾问放到推送列表前面
							listAdmin.add(pkorg);
							listProvince.remove(pkorg);
						}
					}
					// 遍历
					for (Map.Entry<String, String> entry : proviceMap.entrySet()) { 
						String pkorg = entry.getKey(); 
						if("1".equals(entry.getValue())){
							listAdmin.add(pkorg);
							listProvince.remove(pkorg);
						}
					}
				}
				// 本花店排进去
				listProvince.remove(Common.orginfor.getPk_org());
				// The remaining shops keep the order set by updateCommonData, which moves each
				// synced shop to the end.
				listAdmin.addAll(listProvince);
				
			}
		// The province list is replaced by the ordered list: own org, admins, then the other
		// known shops of the province.
		Common.localproorg.put(String.valueOf(Common.orginfor.getPkProvince()), listAdmin);

		// 群推送信息记录到 clientsmackChat 中信息
		if(kaihuiList.contains(String.valueOf(UserOrgArgs.WANTYPE))){
			// A region listed in kaihuiList turns its mode flag off; a region not listed turns it
			// on.
			ClientXmppChat.GROUP_MODE_ORDER =false;
		}
		else{
			ClientXmppChat.GROUP_MODE_ORDER=true;
		}
		// 群推送信息
		if(kaihuiList.contains(String.valueOf(UserOrgArgs.TRADTYPE))){
			ClientXmppChat.GROUP_MODE_TRAD =false;
		}
		else{
			ClientXmppChat.GROUP_MODE_TRAD=true;
		}
		// 群推送信息
		if(kaihuiList.contains(String.valueOf(Common.orginfor.getPkProvince()))){
			ClientXmppChat.GROUP_MODE_PROVINCE =false;
		}
		else{
			ClientXmppChat.GROUP_MODE_PROVINCE=true;
		}
		
		// 更新冠行线路
		String content = mapContent.get(String.valueOf(UserOrgArgs.WANTYPE)).toString();
		// The text for each key is read with toString, so a missing key throws
		// NullPointerException.
		MsgHandler.queryAnnounce(content);
					
		// 更新同行信息
		content = mapContent.get(String.valueOf(UserOrgArgs.TRADTYPE)).toString();
		MsgHandler.queryTradAnnounce(content);
		
		// 更新群管理员信息
		content = mapContent.get(String.valueOf(Common.orginfor.getPkProvince())).toString();
		// The ordered admin list goes out together with the province text.
		MsgHandler.queryAnnByPkProvince(listAdmin,content);
		
		logger.info("\u67e5\u8be2\u4fe1\u606f\u7ed3\u675f");
	}
}

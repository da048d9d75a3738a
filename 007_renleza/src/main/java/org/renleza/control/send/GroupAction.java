/*
 * Carries out group administration for the chat client. Each action updates the static caches in
 * Common or the ClientXmppChat mode flags, then sends packets over the connection held by
 * ClientXmppChat. Changes others must see go out as an UpdateIQ for the server, followed by a
 * SendIQ carrying msgType, pkOrg, realName and msg codes. Data that is not cached is asked for
 * with a query packet. For banned shops, a MsgHandler listener is registered before the query so
 * the reply can build the settings window.
 */
package org.renleza.control.send;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.renleza.bean.OrgSetVO;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.bean.enumtype.UpdateType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.smack.packet.QueryAnnounceIQ;
import org.renleza.smack.packet.QueryBanedOrgIQ;
import org.renleza.smack.packet.SendIQ;
import org.renleza.smack.packet.UpdateIQ;
import org.renleza.ui.GroupSetFrame;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.Address;
import org.renleza.util.AddressUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupAction {
	
	private static Logger logger= LoggerFactory.getLogger(GroupAction.class);
	/**
	 * Fetched once when the class loads; every method asks it for the connection at the moment it
	 * sends.
	 */
	private static ClientXmppChat clientXmppChat = ClientXmppChat.getClientXmppChat();
	
	/**
	 * 同意加群请求
	 * @param message
	 */
	public static void processAgree(Message message){	
		// A "group" property equal to MsgFrom.GROUP turns on the order-group mode flag; any other
		// value turns on the province flag. The trade flag is never set here.
		if(message.getProperty("group").equals(MsgFrom.GROUP.toString()))
		ClientXmppChat.GROUP_MODE_ORDER = true;
		else
		ClientXmppChat.GROUP_MODE_PROVINCE = true;	
	}
	
	/**
	 * 关注群公告
	 * @param region 
	 */
	public static void groupMsgByPK(int region) {
		String regionStr = String.valueOf(region);
		String content = null;
		// The check covers this region only; a region without a cached entry asks the server.
		if(Common.announce.get(regionStr) != null){//内存中存在公告则直接显示
			// The cached value is shown by region: WANTYPE and TRADTYPE each have their own
			// handler, and the user's own province also gets its shop list. Any other region with
			// a cached entry shows nothing.
			content = Common.announce.get(String.valueOf(region)).toString();
			if(region == UserOrgArgs.WANTYPE)
				MsgHandler.queryAnnounce(content);
			else if(region == UserOrgArgs.TRADTYPE)
				MsgHandler.queryTradAnnounce(content);
			else if(region == Common.orginfor.getPkProvince()){
				List<String> provinceList = Common.localproorg.get(String.valueOf(Common.orginfor.getPkProvince()));
				// When no shop list is cached for the province, the list holds only the user's own
				// pk_org.
				if(provinceList == null){
					provinceList = new ArrayList<String>();
					provinceList.add(Common.orginfor.getPk_org());
				}
				MsgHandler.queryAnnByPkProvince(provinceList,content);
			}
		}else{//内存没有则向服务器请求
			QueryAnnounceIQ queryAnnounceIQ = new QueryAnnounceIQ(
					QueryType.QUERY_ANNOUN.toString());
			queryAnnounceIQ.addPropertiry("region", regionStr);
			// Nothing is shown on this path; the query only asks the server for the region's
			// announcement.
			clientXmppChat.getXmpConnection().sendPacket(queryAnnounceIQ);
		}
	}
	
	/**
	 * 
	 * 群模式的更改
	 * @param groupType
	 */
	public static void updateGroupMoshi(int groupType,boolean boleanMoshi,String content,String presideCode,String speakCode,String specificGroupType){
		// The local mode flag changes before any packet is sent. Group types other than WANTYPE
		// and TRADTYPE are treated as a province id.
		if(UserOrgArgs.WANTYPE == groupType)
			ClientXmppChat.GROUP_MODE_ORDER = boleanMoshi;
		else if(UserOrgArgs.TRADTYPE == groupType)
			ClientXmppChat.GROUP_MODE_TRAD = boleanMoshi;
		else
			ClientXmppChat.GROUP_MODE_PROVINCE = boleanMoshi;
		
		// The UpdateIQ carries the mode change to the server, and the SendIQ built after it tells
		// the group the new mode.
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.GROUP_MOSHI.toString());
		updateIQ.addProperty("groupType", String.valueOf(groupType));
		updateIQ.addProperty("specificGroupType", specificGroupType);
		// true maps to ZIYOU and false to KAIHUI, both here and in the broadcast message below.
		if(boleanMoshi){
			updateIQ.addProperty("moshi", UserOrgArgs.ZIYOU);
		}else{
			updateIQ.addProperty("moshi", UserOrgArgs.KAIHUI);
		}
		// The two codes are only added as a pair; if either is null, neither is sent.
		if((presideCode!=null)&&(speakCode!=null)){
		updateIQ.addProperty("presideCode", presideCode);
		updateIQ.addProperty("speakCode", speakCode);
		}
		updateIQ.addProperty("content", content);
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
		
		SendIQ sendIQ = null;
		if(UserOrgArgs.WANTYPE == groupType)
			sendIQ = new SendIQ(MsgFrom.GROUP.toString());
		else if(UserOrgArgs.TRADTYPE == groupType)
			sendIQ = new SendIQ(MsgFrom.TRADGROUP.toString());
		else {
			// For a province the group type is itself the province id, so it is also sent as
			// pkprovince.
			sendIQ = new SendIQ(MsgFrom.PROVINCE.toString());
			sendIQ.addPropertiry("pkprovince", String.valueOf(groupType));
		}
		sendIQ.addPropertiry("msgType", MsgType.MOSHI.toString());
		sendIQ.addPropertiry("pkOrg", Common.orginfor.getPk_org());
		// realName carries the group type, not a person's name; the other senders in this class
		// put the region there too.
		sendIQ.addPropertiry("realName", String.valueOf(groupType));
		String body = "";
		if((presideCode!=null)&&(speakCode!=null)){
			// Example: presideCode "12", speakCode "34" and boleanMoshi false give msg KAIHUI +
			// "#12#34". If either code is null, msg is the mode value alone.
			body += "#"+presideCode+"#"+speakCode;
		}
		if(boleanMoshi){
			sendIQ.addPropertiry("msg",UserOrgArgs.ZIYOU+body);
		}else{
			sendIQ.addPropertiry("msg", UserOrgArgs.KAIHUI+body);
		}
		clientXmppChat.getXmpConnection().sendPacket(sendIQ);
	}
	
	/**
	 * 禁言操作
	 * @param pkregion
	 * @param pkOrg
	 */
	public static void sendMsgBaned(String pkregion,String pkOrg){
		// pkregion must be a decimal integer string, or parseInt throws before anything is cached
		// or sent.
		int regionInt = Integer.parseInt(pkregion);
		if(UserOrgArgs.WANTYPE == regionInt){
			OrgSetVO vo = Common.getGroupOrgSetMap().get(pkOrg);
			Map<String,String> resMap = Common.adminMap.get(regionInt);//获取副会
			// A shop with no settings entry yet gets a new one. It takes its shop name from
			// Common.getLocal(), or a fixed fallback name when the shop is missing there. Its zhfu
			// rank comes from the region's admin map, or 0 when the shop is not listed.
			if(vo == null){
				vo = new OrgSetVO();
				String zhfu = resMap.get(pkOrg);
				vo.setShopName(Common.getLocal().get(pkOrg) == null ? "杭州开花店" : Common.getLocal().get(pkOrg).getShopname());
				vo.setBanedType(true);//禁言 
				if(zhfu != null){
					vo.setZhfu(Integer.parseInt(zhfu));
				}else{
					vo.setZhfu(0);
				}
				Common.getGroupOrgSetMap().put(pkOrg, vo);
			}else{
				vo.setBanedType(true);//禁言 
			}
		}else if(UserOrgArgs.TRADTYPE == regionInt){
			
		}else{
			// Regions other than WANTYPE and TRADTYPE are treated as provinces and kept in the
			// province settings map. A TRADTYPE region changes no cache but still sends both
			// packets below.
			Map<String, String> resMap = Common.adminMap.get(regionInt);//获取副会
			OrgSetVO vo = Common.getProvinceOrgSetMap().get(pkOrg);
			if(vo == null){
				vo = new OrgSetVO();
				String zhfu = resMap.get(pkOrg);
				vo.setShopName(Common.getLocal().get(pkOrg) == null ? "杭州开花店" : Common.getLocal().get(pkOrg).getShopname());
				vo.setBanedType(true);//禁言 
				if(zhfu != null){
					vo.setZhfu(Integer.parseInt(zhfu));
				}else{
					vo.setZhfu(0);
				}
				Common.getProvinceOrgSetMap().put(pkOrg, vo);
			}else{
				vo.setBanedType(true);//禁言 
			}
		}
		// The server update goes first, then a broadcast with msgType BANED. Both carry code "1"
		// for banned; sendMsgFree sends "0" in the same places.
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.ORG_BANED.toString());
		updateIQ.addProperty("pkprovice", pkregion);
		updateIQ.addProperty("pkorg", pkOrg);
		updateIQ.addProperty("banedStr", "1");
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
		SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.BANED.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", pkregion);
		sendIQ.addPropertiry("msg", "1");
		clientXmppChat.getXmpConnection().sendPacket(sendIQ);
		logger.info("发送{}让花店{}禁言{}",pkregion,pkOrg,"1");
	}
	
	/**
	 * 解封操作
	 * @param pkregion
	 * @param pkOrg
	 */
	public static void sendMsgFree(String pkregion,String pkOrg){
		int regionInt = Integer.parseInt(pkregion);
		// Same cache handling as sendMsgBaned, but clearing the ban; every region other than
		// WANTYPE updates the province map.
		if(UserOrgArgs.WANTYPE == regionInt){
			Map<String, String> resMap = Common.adminMap.get(regionInt);//获取副会
			OrgSetVO vo = Common.getGroupOrgSetMap().get(pkOrg);
			if(vo == null){
				vo = new OrgSetVO();
				String zhfu = resMap.get(pkOrg);
				vo.setShopName(Common.getLocal().get(pkOrg) == null ? "杭州开花店" : Common.getLocal().get(pkOrg).getShopname());
				vo.setBanedType(false);//解封  
				if(zhfu != null){
					vo.setZhfu(Integer.parseInt(zhfu));
				}else{
					vo.setZhfu(0);
				}
				Common.getGroupOrgSetMap().put(pkOrg, vo);
			}else{
				vo.setBanedType(false);//解封 
			}
		}else{
			Map<String, String> resMap = Common.adminMap.get(regionInt);//获取副会
			OrgSetVO vo = Common.getProvinceOrgSetMap().get(pkOrg);
			if(vo == null){
				vo = new OrgSetVO();
				String zhfu = resMap.get(pkOrg);
				vo.setShopName(Common.getLocal().get(pkOrg) == null ? "杭州开花店" : Common.getLocal().get(pkOrg).getShopname());
				vo.setBanedType(false);//解封
				if(zhfu != null){
					vo.setZhfu(Integer.parseInt(zhfu));
				}else{
					vo.setZhfu(0);
				}
				Common.getProvinceOrgSetMap().put(pkOrg, vo);
			}else{
				vo.setBanedType(false);//解封 
			}
		}
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.ORG_BANED.toString());
		updateIQ.addProperty("pkprovice", pkregion);
		updateIQ.addProperty("pkorg", pkOrg);
		updateIQ.addProperty("banedStr", "0");
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
		SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.BANED.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", pkregion);
		sendIQ.addPropertiry("msg", "0");
		clientXmppChat.getXmpConnection().sendPacket(sendIQ);
		logger.info("发送{}让花店{}解封{}",pkregion,pkOrg,"0");
	}
	
	/**
	 * 指定副会长
	 * @param pkOrg
	 * @param pkregion
	 * @param zhfu
	 */
	public static void weightingAdmin(String pkOrg,String pkregion,String zhfu){
		int regionInt = Integer.parseInt(pkregion);
		Map<String, String> resMap = Common.adminMap.get(regionInt);//获取副会
		// The admin map for the region must already exist in Common.adminMap. The shop's entry is
		// dropped and then stored again with the new zhfu rank.
		resMap.remove(pkOrg);
		resMap.put(pkOrg, zhfu);//设置副会长
		
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.RULE.toString());
		updateIQ.addProperty("typeStr", "add");//请求添加
		updateIQ.addProperty("provice", pkregion);
		updateIQ.addProperty("pk_org", pkOrg);
		updateIQ.addProperty("zhfu", zhfu);
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
		SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.RULE.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", pkregion);
		// msg "2" marks an appointment in the RULE broadcast, while cannelAdmin sends "0" for a
		// removal.
		sendIQ.addPropertiry("msg", "2");
		clientXmppChat.getXmpConnection().sendPacket(sendIQ);
		logger.info("发送{}指定{}副会长请求",pkregion,zhfu);
	}
	
	/**
	 * 取消副会长
	 * @param pkOrg
	 * @param pkregion
	 * @param zhfu
	 */
	public static void cannelAdmin(String pkOrg,String pkregion,String zhfu){
		int regionInt = Integer.parseInt(pkregion);
		Map<String, String> resMap = Common.adminMap.get(regionInt);//获取副会
		// Only the local admin entry is removed; zhfu is still sent in the update below.
		resMap.remove(pkOrg);
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.RULE.toString());
		updateIQ.addProperty("typeStr", "del");//删除
		updateIQ.addProperty("provice", pkregion);
		updateIQ.addProperty("pk_org", pkOrg);
		updateIQ.addProperty("zhfu", zhfu);
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
		SendIQ sendIQ = new SendIQ(MsgFrom.OURS.toString());
		sendIQ.addPropertiry("msgType", MsgType.RULE.toString());
		sendIQ.addPropertiry("pkOrg", pkOrg);
		sendIQ.addPropertiry("realName", pkregion);
		sendIQ.addPropertiry("msg", "0");
		clientXmppChat.getXmpConnection().sendPacket(sendIQ);
		logger.info("发送{}取消{}副会长请求",pkregion,zhfu);
	}
	
	/**
	 * 查询被禁言花店
	 * @param typesInt  群类型
	 */
	public static void queryBanedOrg(int typesInt){
		// A cached settings map opens the window at once, and the province branch applies only to
		// the user's own province. Any other case, including a cache not yet loaded, falls through
		// to the server query.
		if(typesInt == UserOrgArgs.WANTYPE && Common.getGroupOrgSetMap() != null){
			String titleName = "群设置-万人转单群";
			GroupSetFrame groupFrame = GroupSetFrame.showGroupSiteFrame(
					typesInt, titleName, Common.getGroupOrgSetMap());
			groupFrame.setVisible(true);
		}else if(typesInt == UserOrgArgs.TRADTYPE && Common.getTradOrgSetMap() != null){
			String titleName = "群设置-花讯万人大讲坛";
			GroupSetFrame groupFrame = GroupSetFrame.showGroupSiteFrame(
					typesInt, titleName, Common.getTradOrgSetMap());
			groupFrame.setVisible(true);
		}else  if(typesInt == Common.orginfor.getPkProvince()&&Common.getProvinceOrgSetMap() != null){
			Address address = AddressUtil.getAddressByID(typesInt);
			String titleName = "群设置-"+address.getName()+"花友会";
			GroupSetFrame provinceFrame = GroupSetFrame.showGroupSiteFrame(
					typesInt, titleName, Common.getProvinceOrgSetMap());
			provinceFrame.setVisible(true);
		}else{
			// The listener is registered before the query is sent, so it is in place when the type
			// 13 reply comes. In the reply, obj[0] is the group type and obj[1] maps pkOrg to a
			// ban code.
			MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
				
				@Override
				public short getType() {
					return 13;
				}
				
				@Override
				public void handler(short type, Object... obj) {
					int typeInt = (Integer)obj[0];
					String titleName = "";
					if(typeInt == UserOrgArgs.WANTYPE){
						titleName = "群设置-万人转单群";
					}else if(typeInt == UserOrgArgs.TRADTYPE){
						titleName = "群设置-花讯万人大讲坛";
					}else{
						Address address = AddressUtil.getAddressByID(typeInt);
						titleName = "群设置-"+address.getName()+"花友会";
					}
					Map<String,Object> resBanedMap = (Map<String,Object>)obj[1];
					Map<String,OrgSetVO> orgSetVoMap = null;
					Map<String,String> adminMap = Common.adminMap.get(typeInt);//获取副会
					if(typeInt == UserOrgArgs.WANTYPE){
						orgSetVoMap = new HashMap<String, OrgSetVO>();
						Map<String,SynchFlowerVO> allMap = new HashMap<String,SynchFlowerVO>();
						allMap.putAll(Common.getLocal());
						// Removals act on the new HashMap, so the shared map from
						// Common.getLocal() keeps its system shops.
						for(String str:Common.systemorg){
							allMap.remove(str);//删除系统花店
						}
						for(Map.Entry<String, SynchFlowerVO> entry : allMap.entrySet()){
							SynchFlowerVO synchVO = entry.getValue();
							OrgSetVO orgSetVO = new OrgSetVO();
							String pkOrg = entry.getKey();
							String zhfu = adminMap.get(pkOrg);
							Object banedType = resBanedMap.get(pkOrg);
							orgSetVO.setPkOrg(pkOrg);
							orgSetVO.setShopName(synchVO.getShopname());
							if(banedType != null){
								// Codes "1" and "3" count as banned in the order group, while the
								// province branch uses "2" and "3". So "3" means banned in both,
								// and a shop absent from the reply counts as unbanned.
								if(banedType.equals("1") || banedType.equals("3")){
									orgSetVO.setBanedType(true);//禁言 
								}else{
									orgSetVO.setBanedType(false);//解封
								}
							}else{
								orgSetVO.setBanedType(false);//解封
							}
							if(zhfu != null){
								orgSetVO.setZhfu(Integer.parseInt(zhfu));
							}else{
								orgSetVO.setZhfu(0);
							}
							orgSetVoMap.put(pkOrg, orgSetVO);
						}
						// The rebuilt map replaces the cached one, so the next call for this type
						// opens the window without a query.
						Common.setGroupOrgSetMap(orgSetVoMap);
						GroupSetFrame groupFrame = GroupSetFrame.showGroupSiteFrame(
								typeInt, titleName, Common.getGroupOrgSetMap());
						groupFrame.setVisible(true);
					}else if(typeInt == UserOrgArgs.TRADTYPE){
						orgSetVoMap = new HashMap<String, OrgSetVO>();
						Map<String,SynchFlowerVO> allMap = new HashMap<String,SynchFlowerVO>();
						allMap.putAll(Common.getLocal());
						for(String str:Common.systemorg){
							allMap.remove(str);//删除系统花店
						}
						for(Map.Entry<String, SynchFlowerVO> entry : allMap.entrySet()){
							SynchFlowerVO synchVO = entry.getValue();
							OrgSetVO orgSetVO = new OrgSetVO();
							String pkOrg = entry.getKey();
							String zhfu = adminMap.get(pkOrg);
							resBanedMap.get(pkOrg);
							orgSetVO.setPkOrg(pkOrg);
							orgSetVO.setShopName(synchVO.getShopname());
							// In the trade group every shop starts unbanned, whatever the reply
							// holds.
							orgSetVO.setBanedType(false);//解封
							if(zhfu != null){
								orgSetVO.setZhfu(Integer.parseInt(zhfu));
							}else{
								orgSetVO.setZhfu(0);
							}
							
							orgSetVoMap.put(pkOrg, orgSetVO);
						}
						Common.setTradOrgSetMap(orgSetVoMap);
						GroupSetFrame groupFrame = GroupSetFrame.showGroupSiteFrame(
								typeInt, titleName, Common.getTradOrgSetMap());
						groupFrame.setVisible(true);
					}else {
						orgSetVoMap = new HashMap<String, OrgSetVO>();
						// The org list comes from the queried province typeInt, and a missing list
						// gives an empty map.
						String province = String.valueOf(typeInt);
						List<String> listOrg = Common.getLocalproorg().get(province);
						if(listOrg!=null){
						for(String pkOrgStr:listOrg){
						SynchFlowerVO synchVO = Common.getLocal().get(pkOrgStr);	
							OrgSetVO orgSetVO = new OrgSetVO();
							String pkOrg = pkOrgStr;
							String zhfu = adminMap.get(pkOrg);
							Object banedType = resBanedMap.get(pkOrg);
							orgSetVO.setPkOrg(pkOrg);
							orgSetVO.setShopName(synchVO.getShopname());
							if(banedType != null){
								if(banedType.equals("2") || banedType.equals("3")){
									orgSetVO.setBanedType(true);//禁言 
								}else{
									orgSetVO.setBanedType(false);//解封
								}
							}else{
								orgSetVO.setBanedType(false);//解封
							}
							if(zhfu != null){
								orgSetVO.setZhfu(Integer.parseInt(zhfu));
							}else{
								orgSetVO.setZhfu(0);
							}
							orgSetVoMap.put(pkOrg, orgSetVO);
						}}
						// Even an empty province list stores a non-null map, so later calls for
						// the user's own province open the window directly.
						Common.setProvinceOrgSetMap(orgSetVoMap);
						GroupSetFrame provinceFrame = GroupSetFrame.showGroupSiteFrame(
								typeInt, titleName, Common.getProvinceOrgSetMap());
						provinceFrame.setVisible(true);
					}
				}
			});
			QueryBanedOrgIQ queryBanedOrgIQ = new QueryBanedOrgIQ(QueryType.QUERY_BANED.toString());
			queryBanedOrgIQ.addPropertiry("typesInt", String.valueOf(typesInt));
			clientXmppChat.getXmpConnection().sendPacket(queryBanedOrgIQ);
			logger.info("查询{}禁言花店请求",typesInt);
		}
	}
	
	public static void sendNetworkMsg(String msgFroms,String announce,String typesInt){
		// The announcement passes through filterMsg before sending, so angle brackets, ampersands
		// and quotes go out as full-width or Chinese punctuation, after keyword filtering.
		announce = FilterCharUtils.filterMsg(announce);
		UpdateIQ  updateIQ = new UpdateIQ(UpdateType.NETWORK.toString());
		updateIQ.addProperty("msgFroms", msgFroms);
		updateIQ.addProperty("announce", announce);
		updateIQ.addProperty("typesInt",typesInt);//群类型
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
	}
	
	/**
	 * 设置群特权属性
	 * @param groupType 群类型
	 * @param isOpen 是否开通特权
	 */
	public static void sendSetGroupPoint(int groupType,boolean isOpen){
		UpdateIQ updateIQ = new UpdateIQ(UpdateType.POINT.toString());
		updateIQ.addProperty("groupType",String.valueOf(groupType));
		// isOpen is sent as the text "true" or "false".
		updateIQ.addProperty("isOpen", Boolean.toString(isOpen));
		clientXmppChat.getXmpConnection().sendPacket(updateIQ);
	}
	
	
	
	
}

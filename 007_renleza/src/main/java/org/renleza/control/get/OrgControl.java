/*
 * Handles server replies about shops. A single shop lookup stores the shop in Common.orgmap and
 * passes it to MsgHandler. The first-load sync stores each shop in Common.local, indexes it by
 * province, city and area, and asks TxtUtil to rebuild its data. It then replays the messages
 * buffered in Common.localMessage. Shops must be in Common.local before that replay, because
 * checkSave reads each message's shop name from there. Ban and sign replies are passed straight to
 * MsgHandler.
 */
package org.renleza.control.get;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renleza.bean.MessageVO;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.smack.packet.QueryBanedOrgIQ;
import org.renleza.smack.packet.QueryOrgBypkIQ;
import org.renleza.smack.packet.QuerySignOrgIQ;
import org.renleza.smack.packet.QuerySynchOrgIQ;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.TxtUtil;

/**
 * 
 * 花店控制类
 * 
 */
public class OrgControl {
	
	/**
	 * 根据花店ID查询花店资料
	 */
	public static void queryOrgByPk(QueryOrgBypkIQ queryOrgBypkIQ){
		
			OrgBean obean = queryOrgBypkIQ.getFlower();
			// The logo path is replaced with the result of checkDownloadLogo before the shop is
			// cached, so readers of Common.orgmap get that result.
			obean.setLogo_path(DownloadLogoUtil.checkDownloadLogo(obean.getLogo_path()));
			// 将其放入内存中
			Common.orgmap.put(obean.getPk_org(), obean);
			// 发送消息
			MsgHandler.queryOrgByPkorg(obean.getPk_org(), obean);
	}
	
	/**
	 * 查询本地花店（程序第一次进入）
	 */
	public static void queryOrgLocal(QuerySynchOrgIQ queryOrgLocalIQ){
		
		// 是否有花店数据被更新
		boolean falg = false;
		List<SynchFlowerVO> listFlower = queryOrgLocalIQ.getFlower();
		// A null or empty sync list does nothing at all, and buffered messages stay in
		// Common.localMessage until a non-empty sync arrives.
		if(listFlower!=null&&listFlower.size()>0){
			Iterator<SynchFlowerVO> iterator = listFlower.iterator();
			while(iterator.hasNext()){
				SynchFlowerVO flowerTempVO = iterator.next();
			
				String province = String.valueOf(flowerTempVO.getPkprovince());
				String city = String.valueOf(flowerTempVO.getPkcity());
				String area = String.valueOf(flowerTempVO.getPkarea());
				String pkorg = flowerTempVO.getPkorg();
				// Relative logo names become web paths; for example, "a.png" turns into
				// ImagePath.logoWeb followed by "a.png".
				flowerTempVO.setLogo(new StringBuilder(String.valueOf(ImagePath.logoWeb)).append(flowerTempVO.getLogo()).toString());
				
				// 更新本地 区域 花店 的关系…
				updateCommonData(province,city,area,pkorg);
				// Common.local is keyed by pkorg, so a shop that is sent twice keeps only its last
				// entry.
				Common.local.put(flowerTempVO.getPkorg(), flowerTempVO);
				falg = true;
			}
			
			if(falg){
				// 发送给txtUtil 生成频道数据….
				TxtUtil.getInstance().updateData();
			}
			
			// 处理本地缓存的消息数据 
			for (Map.Entry<String,List<MessageVO>> entry: Common.localMessage.entrySet()) { 
				List<MessageVO > list = entry.getValue(); 
				for(MessageVO messageVO:list){
					// checkSave runs before fire so that listeners see the shop name and the
					// rewritten screenshot content.
					checkSave(messageVO);
					MyouChatMessageListener.fire(messageVO);
				}
			}
			// Clearing after the replay keeps a later sync from firing the same messages again.
			Common.localMessage.clear();
		}
	}
	
	
	/**
	 * 是否要保存
	 */
	private static void checkSave(MessageVO  messageVO){
		String msgType = messageVO.getMsgType();
		String msgFrom = messageVO.getMsgFrom();
		String otherEmail = messageVO.getUsername();
		// Precondition: Common.local must already hold the message's pkorg, or this lookup has no
		// shop to read the name from.
		messageVO.setShopname(Common.local.get(messageVO.getPkorg()).getShopname());
		boolean isUser = msgFrom.equals(MsgFrom.USER.toString());
		// 保存本地数据
		if(isUser&&
				(msgType.equals(MsgType.COMM.toString())||(msgType.equals(MsgType.JIETU.toString())))){
			// Only messages from USER of type COMM or JIETU are saved, and they are saved before
			// the content is rewritten below, so the history keeps the original text.
			HistoryControl.saveUserChat(0, otherEmail, messageVO.getShopname(),
					messageVO.getRealname(),messageVO.getContent(), messageVO.getDate());
		}
		
		if(isUser&&msgType.equals(MsgType.JIETU.toString())){
			// Screenshot content must contain the two-character separator, and the part after it
			// is used. User screenshots go through checkDownloadJietu, while other senders'
			// screenshots use that part as is.
			String[] fileName = messageVO.getContent().split("\u256a\u256b");
			messageVO.setContent(DownloadLogoUtil.checkDownloadJietu(fileName[1]));
		}
		else if(!isUser&&msgType.equals(MsgType.JIETU.toString())){
			String[] fileName =messageVO .getContent().split("\u256a\u256b");
			messageVO.setContent(fileName[1]);
		}
	}
	
	
	
	/**
	 * 更新内存中的信息
	 * @param province  省份编号
	 * @param city  城市编号
	 * @param area  区域编号
	 * @param pkorg 花店主键
	 */
	public static void updateCommonData(String province,String city,String area,String pkorg){
		// 是否是系统机构
		if(!(Common.systemorg.contains(pkorg))){
			// 更新省信息 已存在的花店移到末尾
			List<String> listLocal = Common.localproorg.get(province);
			if(listLocal!=null){
				// Removing and then adding moves an existing shop to the end with only one entry;
				// for example, [A,B] updated with A becomes [B,A].
				listLocal.remove(pkorg);
				listLocal.add(pkorg);
			}
			else{
				listLocal = new ArrayList<String>();
				listLocal.add(pkorg);
				Common.localproorg.put(province, listLocal);
			}
			// 更新城市信息
			Set<String>  setLocal = Common.localcityorg.get(city);
			if(setLocal!=null){
				// Sets ignore duplicates, so repeated syncs leave a single entry per shop for the
				// city and the area.
				setLocal.add(pkorg);
			}
			else{
				setLocal = new HashSet<String>();
				setLocal.add(pkorg);
				Common.localcityorg.put(city, setLocal);
			}
			
			// 更新区域信息
			setLocal = null;
			setLocal = Common.localareaorg.get(area);
			if(setLocal!=null){
				setLocal.add(pkorg);
			}
			else{
				setLocal = new HashSet<String>();
				setLocal.add(pkorg);
				Common.localareaorg.put(area, setLocal);
			}
		}		
	}

	
	/**
	 * 被屏蔽的人
	 * @param queryBanedOrgIQ
	 */
	public static void queryBanedOrg(QueryBanedOrgIQ queryBanedOrgIQ){

		Map<String,Object> resBanedMap = queryBanedOrgIQ.getResBanedMap();
		String regionStr = queryBanedOrgIQ.getRegionStr();
		// regionStr must parse as an integer, or Integer.parseInt throws NumberFormatException.
		MsgHandler.QueryBanedOrg(Integer.parseInt(regionStr), resBanedMap);
	}
	
	/**
	 * 屏蔽的人
	 * @param querySignOrgIQ
	 */
	public static void querySignOrgIQ(QuerySignOrgIQ querySignOrgIQ){

		Map<String,List<String>> signOrg = querySignOrgIQ.getSignOrg();
		MsgHandler.querySignOrg(signOrg);
	}

}

/*
 * Forwards region friend counts to MsgHandler, replacing a null map with an empty one. For an
 * area's online list, it marks each shop online, notifies the online listeners, and then sends
 * MsgHandler the known shops of that area taken from Common.localareaorg and Common.local.
 */
package org.renleza.control.get;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renleza.bean.LineDataVO;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.Common;
import org.renleza.smack.packet.QueryCountIQ;
import org.renleza.smack.packet.QueryLineIQ;
import org.renleza.ui.util.MsgHandler;

public class RegionControl {

	/**
	 * 返回所有的地区好友列表
	 * @param queryCountIQ
	 */
	public static void queryRegionCount(QueryCountIQ queryCountIQ){

		Map<Integer ,Integer> map = queryCountIQ.getRegionCount();
		// 返回地区好友列表
		if(map ==null){
			map = new HashMap<Integer, Integer>();
		}
		MsgHandler.queryCountRegion(map);
		
	}
	
	/**
	 * 返回地区好友列表
	 * @param queryLineIQ
	 */
	public static void queryLineArea(QueryLineIQ queryLineIQ){

		List<String> listLine = queryLineIQ.getListLine();
		String area = queryLineIQ.getPkRegion();
		// 发送到左侧 显示在线用户
		Common.areaLine=listLine.size();
		for(String string:listLine){
			Common.orgstatus.add(string);
			ProcessOrgLineExit.fire(new LineDataVO(true, string));
		}
		
		Map<String,SynchFlowerVO> mapwan = new  HashMap<String,SynchFlowerVO>();
		// 从内存中读取
		Set<String> set  = Common.localareaorg.get(area);
		if(set!=null){
			for(String str:set){
				// A shop that is indexed by area but missing from Common.local is mapped to null.
				mapwan.put(str, Common.local.get(str));
			}
		}
		MsgHandler.queryOrgByPkArea(area, mapwan);
	}
	
}

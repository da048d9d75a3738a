/*
 * Scans the cached shop map Common.local for entries whose name or code contains the key and
 * returns at most 20 of them, keyed by pkorg.
 */
package org.renleza.util;

import java.util.HashMap;
import java.util.Map;

import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.Common;

/**
 * 前段模糊查询封装条件
 *
 */
public class MapLikeFindUtil {

	/**
	 * 模糊查询店铺名称或编码包含条件的
	 */
	public static Map<String,SynchFlowerVO> likeString(String key) {
		Map<String,SynchFlowerVO> orgmap = new HashMap<String,SynchFlowerVO>();
    	for(Map.Entry<String,SynchFlowerVO> entry : Common.local.entrySet()){
    		SynchFlowerVO fvo = entry.getValue();
    		String shopname = fvo.getShopname();
    		String code = fvo.getCode();
    		// Entries with a null name or code are skipped. An empty key matches every other
    		// entry, and a null key throws.
    		if(shopname !=null && code!=null 
    				&& (shopname.indexOf(key)!=-1 || code.indexOf(key)!=-1)){
    	    	orgmap.put(fvo.getPkorg(), fvo);
    		}
    		//最多二十个
    		if(orgmap.size()==20)
    			break;
    	}
		return orgmap;
	}
}

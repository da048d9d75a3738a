/*
 * Holds blacklist data for a region: setResBanedMap parses the reply's JSON into a map, and
 * regionStr is a plain field that QueryIQ's XML never includes, so anything the server should see
 * must be added with addPropertiry.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryBanedOrgIQ extends QueryIQ {
	/** 查询的区域 */
	private String regionStr;
	/** 返回的加黑信息 */
	private Map<String, Object> resBanedMap;
    

    public QueryBanedOrgIQ() {
    	
    }
 
    public QueryBanedOrgIQ(String types) {
    	super(types) ;
    }

	public String getRegionStr() {
		return regionStr;
	}

	public void setRegionStr(String regionStr) {
		this.regionStr = regionStr;
	}

	public Map<String, Object> getResBanedMap() {
		return resBanedMap;
	}

	public void setResBanedMap(String resBanedMap) {
		this.resBanedMap = (Map<String, Object>) JSON.parseObject(resBanedMap, HashMap.class);
	}
	
	
}

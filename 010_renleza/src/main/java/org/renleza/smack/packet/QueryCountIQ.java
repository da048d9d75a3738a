/*
 * Holds per-region counts: setRegionCount parses JSON text into a map, while area is a plain field
 * left out of the XML QueryIQ builds.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryCountIQ extends QueryIQ {
	/** 查询的区域 */
	private String area;
	
	/** 各区域的数量 */
	private Map<Integer,Integer> regionCount;

    public QueryCountIQ() {
    	
    }
 
    public QueryCountIQ(String types) {
    	super(types) ;
    }
    
    public QueryCountIQ(String types,Map<String, String> args) {
    	super(types,args) ;
    }

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public Map<Integer,Integer> getRegionCount() {
		return regionCount;
	}

	public void setRegionCount(String regionCount) {
		// The Integer key and value types are not checked when parsing into a raw HashMap; entries
		// are whatever fastjson reads from the JSON object.
		this.regionCount =  (Map<Integer, Integer>) JSON.parseObject(regionCount, HashMap.class);
	}

	
}

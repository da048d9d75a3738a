/*
 * Holds organization sync records: setFlower parses a JSON array into SynchFlowerVO objects, while
 * the request is written by QueryIQ from types and the args map, which the two-argument
 * constructor keeps by reference.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.renleza.bean.SynchFlowerVO;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QuerySynchOrgIQ extends QueryIQ {
	
	private List<SynchFlowerVO> flower;// 同步组织信息

    public QuerySynchOrgIQ() {
    }
 
    public QuerySynchOrgIQ(String types) {
    	super(types) ;
    }

		public QuerySynchOrgIQ(String types, Map<String, String> args) {
			super(types, args);
		}
		
	public List<SynchFlowerVO> getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = JSON.parseArray(flower,SynchFlowerVO.class);
	}

	
	
	
}

/*
 * Holds one organization from the reply, parsed by setFlower from a JSON object into an OrgBean;
 * the request side comes from types and args through QueryIQ.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.renleza.bean.OrgBean;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryOrgBypkIQ extends QueryIQ {
	/** 返回组织信息 */
	private OrgBean flower ;
    
    public QueryOrgBypkIQ() {
    }

	public QueryOrgBypkIQ(String types) {
		super(types) ;
	}

	public QueryOrgBypkIQ(String types, Map<String, String> args) {
		super(types, args) ;
	}

	public OrgBean getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = JSON.parseObject(flower,OrgBean.class );
	}

	
	
	
	
	
}

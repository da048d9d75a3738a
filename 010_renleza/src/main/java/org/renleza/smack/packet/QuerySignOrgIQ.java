/*
 * Holds the groups that send sign-off messages: setSignOrg parses JSON into a raw HashMap, so
 * inner values are fastjson's own arrays rather than checked List<String> instances.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QuerySignOrgIQ extends QueryIQ {
	
	private Map<String, List<String>> signOrg;// 发送签收的群

    public QuerySignOrgIQ() {
    }

	public QuerySignOrgIQ(String types) {
		super(types) ;
	}
	

	public Map<String, List<String>> getSignOrg() {
		return signOrg;
	}

	public void setSignOrg(String signOrg) {
		this.signOrg = JSON.parseObject(signOrg, HashMap.class);
	}
	

	
	
	
}

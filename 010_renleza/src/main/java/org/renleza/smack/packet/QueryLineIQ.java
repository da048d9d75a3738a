/*
 * Holds an online-people reply: setListLine parses a JSON array into strings, and pkRegion is a
 * plain field outside the sent XML, so request inputs belong in the args map of the two-argument
 * constructor.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryLineIQ extends QueryIQ {
	/** 省区id */
	private String pkRegion;
	/** 返回在线人的省区id */
	private List<String> listLine;

    public QueryLineIQ() {
    }
 
    public QueryLineIQ(String types) {
    	super(types) ;
    }

	public QueryLineIQ(String types, Map<String, String> args) {
		super(types, args);
	}

	public List<String> getListLine() {
		return listLine;
	}

	public void setListLine(String listLine) {
		this.listLine = JSON.parseArray(listLine,String.class);
	}

	public String getPkRegion() {
		return pkRegion;
	}

	public void setPkRegion(String pkRegion) {
		this.pkRegion = pkRegion;
	}

}

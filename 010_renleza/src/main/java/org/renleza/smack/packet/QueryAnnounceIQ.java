/*
 * Holds the reply to an announcement query: setters parse JSON text into the group announcement
 * map, the administrator map and the meeting list, while pkprovince is a plain field that the XML
 * built by QueryIQ does not include.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryAnnounceIQ extends QueryIQ {
    private Map<String, Object> mapAnnounce;// 分组公告
		private Map<String, Map<String, String>> adminsMap;// 管理员
		private List<String> kaihuiList;// 开会

		private String pkprovince;// 省区pk
    
    public QueryAnnounceIQ() {
    	
    }

	public QueryAnnounceIQ(String types) {
		super(types);
	}

	public Map<String, Object> getMapAnnounce() {
		return mapAnnounce;
	}

	public void setMapAnnounce(String mapAnnounce) {
		this.mapAnnounce = (Map<String, Object>) JSON.parseObject(mapAnnounce, HashMap.class);
	}

	public Map<String, Map<String, String>> getAdminsMap() {
		return adminsMap;
	}

	public void setAdminsMap(String adminsMap) {
		// The cast only changes the compile-time type of the raw HashMap result; inner values are
		// not converted or checked.
		this.adminsMap = (Map<String, Map<String, String>>) JSON.parseObject(adminsMap, HashMap.class);
	}

	public List<String> getKaihuiList() {
		return kaihuiList;
	}

	public void setKaihuiList(String kaihuiList) {
		this.kaihuiList = JSON.parseArray(kaihuiList, String.class);
	}

	public String getPkprovince() {
		return pkprovince;
	}

	public void setPkprovince(String pkprovince) {
		this.pkprovince = pkprovince;
	}

}

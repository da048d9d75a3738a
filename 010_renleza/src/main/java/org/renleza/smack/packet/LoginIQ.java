/*
 * Carries the reply to a login query on top of QueryIQ, which writes the request XML from types
 * and args. The reply arrives as text: key, date and downFileVersion are stored as given, and
 * every other setter parses JSON with fastjson into a bean, a typed list or a raw HashMap. Getters
 * return the parsed objects, and each field stays null until its setter has run.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renleza.bean.OrderBean;
import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;

public class LoginIQ extends QueryIQ {

	private String key;// 用户身份key
	private UserBean user;// 用户信息
	private OrgBean flower;// 组织信息
	private List<String> lineorg;// 指定区域的在线人
	private List<OrderBean> order;// 订单列表
	private List<UserBean> userbyorg;// 指定组织下的用户列表
	
	private List<SynchFlowerVO> synchorg;// 同步组织信息
	private String date;// 日期
	private String downFileVersion;// app最新版本更新文字说明
	private Map<String, Object> updateMap;// app更新信息
	private List<String> lianMengList;// 联盟组织（代购商）
	private List<String> huaPuList;// 花铺商户
	private List<String> proxyList;// 代销商
	private List<String> coreList;// 核心频道
	private Map<String, Object> mapAnnounce;// 分组公告
	private Map<String, Map<String, String>> adminsMap;// 管理员
	private List<String> kaihuiList;// 开会
	private Map<String, List<String>> speakMap;// 指定频道
	private Map<String, Boolean> signMap;// 接收签收消息

	public LoginIQ() {
	}

	public LoginIQ(String types) {
		super(types);
	}

	/**
	 * The args map is kept by reference in QueryIQ, so later changes to the caller's map show up
	 * in the sent XML.
	 */
	public LoginIQ(String types, Map<String, String> args) {
		super(types, args);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public UserBean getUser() {
		return user;
	}

	/**
	 * Takes the user as JSON text, not a UserBean, so getUser and setUser do not share a type; the
	 * same split holds for each parsing setter below.
	 */
	public void setUser(String user) {

		this.user = JSON.parseObject(user, UserBean.class);
	}

	public OrgBean getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = JSON.parseObject(flower, OrgBean.class);
	}

	public List<String> getLineorg() {
		return lineorg;
	}

	public void setLineorg(String lineorg) {

		// Each element of the JSON array becomes one String in the list, keeping array order.
		this.lineorg = JSON.parseArray(lineorg, String.class);
	}

	public List<OrderBean> getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = JSON.parseArray(order, OrderBean.class);

	}

	public List<UserBean> getUserbyorg() {
		return userbyorg;
	}

	public void setUserbyorg(String userbyorg) {
		this.userbyorg = JSON.parseArray(userbyorg, UserBean.class);
	}

	public List<SynchFlowerVO> getSynchorg() {
		return synchorg;
	}

	public void setSynchorg(String synchorg) {
		this.synchorg = JSON.parseArray(synchorg, SynchFlowerVO.class);
	}

	public String getDate() {
		return date;
	}

	/**
	 * Kept as the raw text; no date parsing happens here.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getDownFileVersion() {
		return downFileVersion;
	}

	public void setDownFileVersion(String downFileVersion) {
		this.downFileVersion = downFileVersion;
	}

	public Map<String, Object> getUpdateMap() {
		return updateMap;
	}

	public void setUpdateMap(String updateMap) {
		// Parsing into the raw HashMap class leaves nested JSON objects and arrays as fastjson's
		// own map and list types, not beans.
		this.updateMap = JSON.parseObject(updateMap, HashMap.class);
	}

	public List<String> getLianMengList() {
		return lianMengList;
	}

	public void setLianMengList(String lianMengList) {
		this.lianMengList = JSON.parseArray(lianMengList, String.class);
	}

	public List<String> getHuaPuList() {
		return huaPuList;
	}

	public void setHuaPuList(String huaPuList) {
		this.huaPuList = JSON.parseArray(huaPuList, String.class);
	}

	public List<String> getProxyList() {
		return proxyList;
	}

	public void setProxyList(String proxyList) {
		this.proxyList = JSON.parseArray(proxyList, String.class);
	}

	public List<String> getCoreList() {
		return coreList;
	}

	public void setCoreList(String coreList) {
		this.coreList = JSON.parseArray(coreList, String.class);
	}

	public Map<String, Object> getMapAnnounce() {
		return mapAnnounce;
	}

	public void setMapAnnounce(String mapAnnounce) {
		this.mapAnnounce = JSON.parseObject(mapAnnounce, HashMap.class);
	}

	public Map<String, Map<String, String>> getAdminsMap() {
		return adminsMap;
	}

	public void setAdminsMap(String adminsMap) {
		// The declared inner Map<String, String> is not checked here; each inner value is whatever
		// fastjson built from the JSON, so the reply must hold objects of string values for reads
		// as that type to succeed.
		this.adminsMap = JSON.parseObject(adminsMap, HashMap.class);
	}

	public List<String> getKaihuiList() {
		return kaihuiList;
	}

	public void setKaihuiList(String kaihuiList) {
		this.kaihuiList = JSON.parseArray(kaihuiList, String.class);
	}

	public Map<String, List<String>> getSpeakMap() {
		return speakMap;
	}

	public void setSpeakMap(String speakMap) {
		this.speakMap = JSON.parseObject(speakMap, HashMap.class);
	}

	public Map<String, Boolean> getSignMap() {
		return signMap;
	}

	public void setSignMap(String signMap) {
		// Relies on each JSON value being true or false so entries read back as Boolean.
		this.signMap = JSON.parseObject(signMap, HashMap.class);
	}

}

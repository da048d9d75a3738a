/*
 * Holds a users-of-an-organization reply with three parsed parts: an OrgBean from a JSON object,
 * and UserBean and online-name lists from JSON arrays; isline is stored as the raw string. Each
 * getter returns null until its setter has run.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.renleza.bean.OrgBean;
import org.renleza.bean.UserBean;

/**
 * 询问查询用户信息的类(用于传输到服务器之后回转方法)
 */
public class QueryUserByorgIQ extends QueryIQ {
	private OrgBean orgbean;
	private List<UserBean> userList;// 查询的用户列表
	private List<String> lineUser;// 在线用户列表
	private String isline;// 是否在线

    public QueryUserByorgIQ() {
    }
 
    public QueryUserByorgIQ(String types) {
    	super(types) ;
    }

	/**
	 * The args map, kept by reference, and types are all the request XML carries.
	 */
	public QueryUserByorgIQ(String types, Map<String, String> args) {
		super(types, args);
	}

	public List<UserBean> getUserList() {
		return userList;
	}

	public void setUserList(String userList) {
		this.userList = JSON.parseArray(userList,UserBean.class);
	}

	public OrgBean getOrgbean() {
		return orgbean;
	}

	public void setOrgbean(String orgbean) {
		this.orgbean = JSON.parseObject(orgbean,OrgBean.class);
	}

	public List<String> getLineUser() {
		return lineUser;
	}

	public void setLineUser(String lineUser) {
		this.lineUser = JSON.parseArray(lineUser,String.class);
	}

	public String getIsline() {
		return isline;
	}

	public void setIsline(String isline) {
		this.isline = isline;
	}
	
	
	
}

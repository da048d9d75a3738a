/*
 * Holds notes and advertisement lists parsed from JSON arrays by their setters. With only a
 * no-argument constructor, types starts null and args empty, and setTypes and addPropertiry are
 * the way to fill them; userName is a plain field not written into the XML.
 */
package org.renleza.smack.packet;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.renleza.bean.AdvertiseVo;
import org.renleza.bean.NotesVo;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryNotesIQ extends QueryIQ {
	/** 用户名 */
	private String userName;

	private List<NotesVo> listNote;// 便签列表
    
	private List<AdvertiseVo> listAdvertise;// 广告列表

  public QueryNotesIQ() {
  }

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<NotesVo> getListNote() {
		return listNote;
	}

	public void setListNote(String listNote) {
		this.listNote = JSON.parseArray(listNote,NotesVo.class);
	}

	public List<AdvertiseVo> getListAdvertise() {
		return listAdvertise;
	}

	public void setListAdvertise(String listAdvertise) {
		this.listAdvertise = JSON.parseArray(listAdvertise,AdvertiseVo.class);
	}

}

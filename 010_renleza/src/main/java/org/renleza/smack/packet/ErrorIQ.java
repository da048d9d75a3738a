/*
 * An error reply built on QueryIQ: the types string goes to QueryIQ's constructor, while the
 * message, organisation pk and version are plain fields, null until set.
 */
package org.renleza.smack.packet;

/**
 * 服务器返回的错误信息（type为ERROR）
 */
public class ErrorIQ extends QueryIQ {
	/** 出错的查询类型或错误信息 */
	private String errorMsg;
	/** 相关的组织pk */
	private String pk;
	/** 最新版本号（登录时版本需要更新） */
	private String version;

	public ErrorIQ() {
	}

	public ErrorIQ(String types) {
		super(types);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}

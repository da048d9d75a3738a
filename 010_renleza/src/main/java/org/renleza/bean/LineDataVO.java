/*
 * Immutable pair of a boolean flag and a pkorg string, both fixed at construction and exposed
 * through getters only.
 */
package org.renleza.bean;

/**
 * 数据集线器
 */
public class LineDataVO {
	private boolean type;
	private String pkorg;
	public LineDataVO(boolean type,String pkorg) {
		this.type = type;
		this.pkorg = pkorg;
	}
	public boolean isType() {
		return type;
	}
	
	public String getPkorg() {
		return pkorg;
	}
	
}

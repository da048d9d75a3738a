/*
 * Keeps the server's reply date as the unparsed string given to setDate; the request XML comes
 * entirely from QueryIQ.
 */
package org.renleza.smack.packet;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryDateIQ extends QueryIQ {
	/** 服务器返回的日期 */
	private String date;

    public QueryDateIQ() {
    }
 
    public QueryDateIQ(String types) {
    	super(types) ;
    }

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

/*
 * Base request packet: a Smack IQ whose child element is a query in the com:im:query:myou
 * namespace holding a type element and one element per args entry. Subclasses only add reply
 * fields and setters, so none of their fields are written into this XML.
 */
package org.renleza.smack.packet;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 询问查询组织信息的类(用于传输到服务器之后回转方法)
 */
public class QueryIQ extends IQ {
    /**服务器处理类型*/
    private String types ;
    /**传输参数*/
    private Map<String,String> args  = new HashMap<String, String>();
    
    public QueryIQ() {
    }

	public QueryIQ(String types) {
		this.types = types;
	}
	
	public QueryIQ(String types,Map<String, String> args) {
		this.types = types;
		// Keeps the caller's map itself, not a copy.
		this.args = args;
	}
	
  /** 返回表示类的XML内容 */  
	public String getChildElementXML(){
		StringBuilder buf=new StringBuilder();
	    buf.append("<query xmlns=\"com:im:query:myou\">") ;
	    buf.append("<type>").append(StringUtils.escapeForXML(this.types)).append("</type>");
	    // Each entry becomes an element named by its key, e.g. pk_org=12 gives
	    // <pk_org>12</pk_org>; only values are escaped, so keys must already be valid element
	    // names, and element order follows HashMap iteration.
	    for(Map.Entry<String, String> entry:args.entrySet()){
	    	buf.append("<").append(entry.getKey()).append(">");
	    	buf.append(StringUtils.escapeForXML(entry.getValue()));
	    	buf.append("</").append(entry.getKey()).append(">");
	    }
		buf.append("</query>");
	    return buf.toString() ;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public void addPropertiry(String key,String value){
		this.args.put(key, value) ;
	}

}

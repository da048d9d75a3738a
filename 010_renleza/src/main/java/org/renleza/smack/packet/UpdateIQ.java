/*
 * Builds update packets in the com:im:update:myou namespace with the same type-plus-args layout as
 * QueryIQ and SendIQ. Every constructor takes a type, and unlike the other two it exposes its args
 * map through getArgs and setArgs.
 */
package org.renleza.smack.packet;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 更新操作不需要返回值的IQ包,没有name,type
 */
@SuppressWarnings("all")
public class UpdateIQ extends IQ {
  /**服务器处理类型*/
  private String types ;
  /**传输参数*/
  private Map<String,String> args  = new HashMap<String, String>();

	public UpdateIQ(String types) {
		this.types = types;
	}
	
	public UpdateIQ(String types,Map<String, String> args) {
		this.types = types;
		this.args = args;
	}
	
  /** 返回表示类的XML内容 */  
	public String getChildElementXML(){
		StringBuilder buf=new StringBuilder();
	    buf.append("<query xmlns=\"com:im:update:myou\">") ;
	    buf.append("<type>").append(StringUtils.escapeForXML(this.types)).append("</type>");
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

	/**
	 * Returns the live map, so a caller's edits change the next XML built.
	 */
	public Map<String, String> getArgs() {
		return args;
	}

	/**
	 * Replacing the map drops entries added earlier with addProperty.
	 */
	public void setArgs(Map<String, String> args) {
		this.args = args;
	}

	public void addProperty(String pro,String val){
		this.args.put(pro, val) ;
	}

}

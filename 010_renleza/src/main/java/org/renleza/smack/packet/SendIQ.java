/*
 * Builds an outgoing command packet with the same layout as QueryIQ but in the com:im:send:myou
 * namespace: a type element plus one element per args entry. It extends Smack's IQ directly, so
 * the two builders share no code and stay alike only if both are edited together.
 */
package org.renleza.smack.packet;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 无服务器返回的消息主发送IQ包(只接受没有name的接口)
 */
public class SendIQ extends IQ {
    /**服务器处理类型*/
    private String types ;
    /**传输参数*/
    private Map<String,String> args  = new HashMap<String, String>();
    
    public SendIQ() {
    }

	public SendIQ(String types) {
		this.types = types;
	}
	
	public SendIQ(String types,Map<String, String> args) {
		this.types = types;
		this.args = args;
	}
	
  /** 返回表示类的XML内容 */  
	public String getChildElementXML(){
		StringBuilder buf=new StringBuilder();
	    buf.append("<query xmlns=\"com:im:send:myou\">") ;
	    buf.append("<type>").append(StringUtils.escapeForXML(this.types)).append("</type>");
	    // Keys become element names unescaped while values are escaped; a key cannot appear twice
	    // because addPropertiry overwrites.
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

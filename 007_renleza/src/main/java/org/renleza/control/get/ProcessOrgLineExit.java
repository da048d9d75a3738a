/*
 * Keeps the set of online shops in Common.orgstatus and tells every registered OrgOnlineListen
 * about changes through LineDataVO(true or false, pkorg). Going online and going offline update
 * the set before listeners are notified. initLineOrg replays every shop that is currently online
 * as an online event, which lets a view built later show the existing state.
 */
package org.renleza.control.get;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.LineDataVO;
import org.renleza.bean.comm.Common;
import org.renleza.ui.itf.OrgOnlineListen;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessOrgLineExit {

	private static Logger logger = LoggerFactory.getLogger(ProcessOrgLineExit.class);
	
	// 监听器集合
	private static List<OrgOnlineListen> listeners = new ArrayList<OrgOnlineListen>();
	
	public static void addOrgOnlineListen(OrgOnlineListen processDataListen) {

		listeners.add(processDataListen);
	}

	public static void removeOrgOnlineListen(OrgOnlineListen processDataListen) {
		listeners.remove(processDataListen);
	}
	
	public static void processOrgLine(String pkorg){

		//将此加入到common中
		Common.orgstatus.add(pkorg);
		// The set is updated before fire, so a listener that reads Common.orgstatus already sees
		// the new state.
		fire(new LineDataVO(true, pkorg));
		logger.info("\u82b1\u5e97"+pkorg+"\u4e0a\u7ebf\u4e86!ProcessOrgLineExit.processOrgLine");
	}
	
	public static void processOrgExit(String pkorg){
		// Exit removes the org from Common.orgstatus and notifies listeners.
		Common.orgstatus.remove(pkorg);
		fire(new LineDataVO(false, pkorg));
		logger.info("\u82b1\u5e97"+pkorg+"\u9000\u51fa\u4e86!ProcessOrgLineExit.processOrgExit");
	}
	
	public static void fire(LineDataVO linedata ){

		// Listeners are called in the order they registered, on the caller's thread.
		for (OrgOnlineListen l : listeners) {
			l.handler(linedata);
		}
	}
	
	/**
	 * 初始化时显示左侧上线的花店
	 */
	public static void initLineOrg(){
		// One online event is sent per shop in Common.orgstatus; nothing is sent for offline
		// shops.
		for(String it :Common.orgstatus){
			LineDataVO linevo = new LineDataVO(true, it);
			fire(linevo);
		}
	}
}

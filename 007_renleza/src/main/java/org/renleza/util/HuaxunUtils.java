/*
 * Desktop-client helpers: two methods add and remove a machine-wide Windows startup entry on
 * background threads, one creates a shortcut to the client executable, and checkAdmin appends a
 * role suffix to a shop name using a shared lookup in Common.
 */
package org.renleza.util;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;

import java.io.File;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

import net.jimmc.jshortcut.JShellLink;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 花讯工具类
 *
 */
public class HuaxunUtils {
	private static Logger logger = LoggerFactory
			.getLogger(HuaxunUtils.class);
	/**
	 * 添加开机启动项
	 */
	public static void startHuaxun(){
		new Thread(){
			@Override
			public void run() {
				  // Resolved against the current working directory, so the entry points at the exe
				  // in whatever folder the client was started from.
				  String exe = new File("花讯.exe").getAbsolutePath();
				  String name = "huaxun";
				  String key ="SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
				  try {
					// Writes the value named huaxun under the HKLM Run key; any failure is only
					// printed on the worker thread and never reaches the caller.
					RegistryKey registryKey = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, key);
					RegistryValue registryValue = new RegistryValue();
					registryValue.setName(name);
					registryValue.setData(exe);
					registryKey.setValue(registryValue);
				  } catch (Exception e) {
					e.printStackTrace();
				  }
			}
			
		}.start();
	}
	
	
	/**
	 * 删除开机启动项
	 */
	public static void deleteStart(){
		new Thread(){
			@Override
			public void run() {
				  String name = "huaxun";
				  String key ="SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
				  try {
					// Removes the same value name that startHuaxun writes; failures are only
					// printed.
					RegistryKey registryKey = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, key);
					registryKey.deleteValue(name);
				  } catch (Exception e) {
					e.printStackTrace();
				  }
			}
			
		}.start();
	}
	/**
	 * 创建快捷方式
	 */
	public static void createLink(){

		String name = "花讯.exe";
	  	JShellLink link = new JShellLink();
		link.setName(name);
		// FileSystemView's home directory is the desktop on Windows, so the shortcut is saved
		// there and points at the exe in the working directory.
		link.setFolder(FileSystemView.getFileSystemView().getHomeDirectory().getPath());
		File exe = new File("./",name);
	    link.setPath( exe.getAbsolutePath());
	    link.save();
	}
	
	/**
     * 公用的检查是否是会长，如果是会长就在店家名称后面添加上对应的会长称号
     */
    public static String checkAdmin(String shopName,String pkOrg, int msgType){
    	// Two-level lookup: msgType selects a map from pkOrg to role code. If that map gives
    	// ZHADMIN for the org, ZHHUIZHANG is appended, and FUADMIN appends FUHUIZHANG. A missing
    	// map, org or other code returns the name unchanged.
    	Map<String,String> resMap = Common.adminMap.get(msgType);
    	if(resMap!=null){
    		String zh = resMap.get(pkOrg);
    		if(zh!=null && UserOrgArgs.ZHADMIN.equals(zh)){
    			shopName += UserOrgArgs.ZHHUIZHANG;
    		}else if(zh!=null && UserOrgArgs.FUADMIN.equals(zh)){
    			shopName += UserOrgArgs.FUHUIZHANG;
    		}
    	}
    	return shopName;
    }
}

/*
 * Loads the chat server name, port list and portal address from config.properties once, in a
 * static initializer, and exposes them through static getters. A missing file is created with
 * built-in defaults; an existing one is read and may be rewritten when it names one particular
 * server or lacks the portal address. Group, Smack and conference ids are derived from the server
 * name, and an older pro.properties file is deleted afterwards.
 */
package org.renleza.smack.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.renleza.util.FileUtils;
import org.renleza.util.ImagePath;

/**
 * 从文件config.properties中读取配置信息
 */
public class ReadConfig {
	private static String glptServerName;
	private static String serverName;
	private static String serverPort;
	private static String serverGroupName;
	private static String smackId;
	private static String chanelId;

	private static List<Integer> listPort = new ArrayList<Integer>();
	

	static{
		try {
			String filePath = ImagePath.PRO+"config.properties";
			Properties properties = new Properties();
			InputStream fis = null;
			OutputStream fos = null;
			File file = new File(filePath);
			// Defaults go into the fields first; then the new empty file is loaded and the same
			// server, ten ports as port0 to port9, and the portal address are written to it.
			if( !file.exists()){
				
				try {
					listPort.add(5222);
					listPort.add(5224);
					listPort.add(5226);
					listPort.add(5228);
					listPort.add(5232);
					listPort.add(5234);
					listPort.add(5238);
					listPort.add(5242);
					listPort.add(5244);
					listPort.add(5246);
					serverName = "chat.server.example";
					glptServerName = "http://portal.example/";
					serverGroupName = "all@broadcast."+ReadConfig.serverName;
					smackId = "@"+serverName+"/Smack";
					chanelId = "conference."+serverName;
					file.createNewFile();
					fis = new FileInputStream(file);
					properties.load(fis);
					properties.setProperty("serverName", "chat.server.example");
					for( int i = 0; i < listPort.size(); i++){
						properties.setProperty("port"+i, String.valueOf(listPort.get(i)));
					}
					properties.put("glptServerName", "http://portal.example/");
					fos = new FileOutputStream(file);
					properties.store( fos, "user preferences");
				
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e){
					e.printStackTrace();
				}finally{
					FileUtils.close(fis);
					FileUtils.close(fos);
				}
			}else{
				try {
					
					boolean isChange = false;
					boolean isStore = false;
					fis = new FileInputStream(filePath);
					properties.load(fis);
					Set<Entry<Object, Object>> set = properties.entrySet();
					// Properties is hash based, so entries arrive in no fixed order and listPort's
					// order follows that. Any key containing "port" is parsed as a port; a
					// non-numeric value throws NumberFormatException, caught only by the outer
					// handler, which skips everything after it, including the old file's deletion.
					for (Entry<Object, Object> entry : set) {
						if(entry.getKey().equals("serverName")){
							serverName =  entry.getValue().toString();
							serverGroupName = "all@broadcast."+serverName;
							smackId = "@"+serverName+"/Smack";
							if(serverName.equals("203.0.113.202")){
								isChange = true;
							}
							chanelId = "conference."+"chat.server.example";
						}else if(entry.getKey().toString().contains("port")){
							listPort.add(Integer.parseInt(entry.getValue().toString()));
						}
					}
					boolean isContainsGlpt = properties.containsKey("glptServerName");
					// This branch only rewrites the file, keeping a replacement serverName, a
					// single port0 and any existing portal address. The fields already loaded on
					// this run stay as they are, so the new settings apply on the next start.
					if(isChange){
						String glptServerName = properties.getProperty("glptServerName");
						properties.clear();
						properties.put("serverName", "chat1.server.example");
						properties.put("port0","5248");
						if(isContainsGlpt){
							properties.put("glptServerName", glptServerName);
						}
						isStore = true;
					}
					
					if(!isContainsGlpt){
						properties.put("glptServerName", "http://portal.example/");
						isStore = true;
					}
					// Read after the default may have been added, so a file lacking the key still
					// yields the default portal address.
					ReadConfig.glptServerName = properties.getProperty("glptServerName");
					if(isStore){
						fos = new FileOutputStream(file);
						properties.store( fos, "user preferences");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e){
					e.printStackTrace();
				}finally{
					FileUtils.close(fis);
					FileUtils.close(fos);
				}
			}
			//删除旧的配置文件
			File oldConfig = new File(ImagePath.PRO+"pro.properties");
			if(oldConfig.exists()){
				oldConfig.delete();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		
	}
	private static ReadConfig instance = null;
	private ReadConfig(){
	}
	/**
	 * Lazy singleton; all settings live in static fields, so the instance carries no state of its
	 * own.
	 */
	public static ReadConfig getInstance(){
		if( instance == null ){
			instance = new ReadConfig();
		}
		return instance;
	}
	public static int getPort(){
		// Picks a loaded port at random on each call; with an empty listPort, nextInt(0) throws
		// IllegalArgumentException.
		Random r = new Random();
		return listPort.get(r.nextInt(listPort.size()));
	}
	public static String getServerName() {
		return serverName;
	}
	public static String getGlptServerName() {
		return glptServerName;
	}
	
	public static String getServerPort() {
		return serverPort;
	}
	
	
	
	public static String getServerGroupName() {
		return serverGroupName;
	}
	public static String getSmackId() {
		return smackId;
	}
	public static String getChanelId() {
		return chanelId;
	}
}

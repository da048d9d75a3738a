/*
 * Reads the client's version string once at class load. It also reads or writes a separate version
 * property in downVersion.properties under the data folder. readDownVersion creates that file with
 * version 1 when it is absent, and updateDownVersion rewrites it while keeping any other keys.
 */
package org.renleza.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 版本号
 *
 */
public class MyouVersion{
	/**
	 * 版本号
	 */
	public static String versionNO;
	
	private static Logger logger = LoggerFactory.getLogger(MyouVersion.class);
	
	static{
		BufferedReader br = null;
		FileReader fr = null;
		try {
			// If this file is missing or empty, versionNO stays null. Only the first line is used.
			fr = new FileReader("./flower/info/data/version.txt");
			br = new BufferedReader(fr);
			versionNO = br.readLine();
		} catch (Exception e) {
			logger.error("不可能出现的异常",e);
		}finally{
			FileUtils.close(fr);
			FileUtils.close(br);
		}
	}
    
    /**
     * 读取更新地址版本
     */
    public static String readDownVersion(){
    	// This default is returned when the file is created here, or when an existing file cannot
    	// be read.
    	String downVersion ="1";
    	Properties pro = null;
    	InputStream fis = null;
    	OutputStream fos = null;
    	File file =new File(
    			ImagePath.ALLORG+"downVersion.properties"
    			);
    	// On first use, the empty new file is loaded and then stored with version=1, so later
    	// calls take the read path below.
    	if(!file.exists()){
    		try {
    			file.createNewFile();
    			fis = new FileInputStream(file);
    			pro = new Properties();
    			pro.load(fis);
    			fos = new FileOutputStream(file);
    			pro.setProperty("version", downVersion);
    			pro.store(fos, "");
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				FileUtils.close(fis);
				FileUtils.close(fos);
			}
    		return downVersion;
    	   	
    	}
    	
    	try {
    		fis = new FileInputStream(file);
    		pro = new Properties();
    		pro.load(fis);
    		// Returns null if the file exists but has no version key.
    		downVersion = pro.getProperty("version");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			FileUtils.close(fis);
		}
		
    	return downVersion;
    }
    
    
    public static void updateDownVersion(String version){
    	Properties pro = null;
    	InputStream fis = null;
    	OutputStream fos = null;
    	File file =new File(
    			ImagePath.ALLORG+"downVersion.properties"
    			);
    	if(!file.exists()){
    		try {
    			file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	try {
    		fis = new FileInputStream(file);
    		pro = new Properties();
    		// Existing properties are loaded before the FileOutputStream is opened, because
    		// opening it truncates the file. In the reverse order, only the version key would be
    		// stored.
    		pro.load(fis);
    		fos = new FileOutputStream(file);
    		pro.setProperty("version", version);
    		pro.store(fos, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			FileUtils.close(fis);
			FileUtils.close(fos);
		}
    	
    }
}

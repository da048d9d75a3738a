/*
 * Gates debug output on flags read once, when the class loads, from a debug.properties file on the
 * classpath. The text methods write to standard output only while output is enabled. The Throwable
 * method prints stack traces to standard error only while error output is enabled.
 */
package com.garrifen.videoplayer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * 获取系统全局配置文件，读取其中的键值。
 */
public class DebugHelper {
	
	private static Properties properties = new Properties();
	
	private static boolean enableSysout;
	private static boolean enableSyserr;
	private static PrintStream out;
	private static PrintStream err;
	
	static {
		try {
			InputStream in = ClassLoader.getSystemResourceAsStream("debug.properties");
			// A missing file leaves the properties empty. parseBoolean then gives false for the
			// absent key, so both outputs stay off. If load throws, both flags also stay false,
			// and the methods return before touching the unset streams.
			if (in != null) properties.load(in);
			enableSysout = Boolean.parseBoolean(properties.getProperty("debug.sysout.enable"));
			enableSyserr = Boolean.parseBoolean(properties.getProperty("debug.sysout.enable"));
			out = System.out;
			err = System.err;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 输出变量值::System.out
	 * @param s
	 */
	public static void print(String s){
		
		if(!enableSysout) return;
		out.print(s);
	}
	
	/**
	 * 输出一行变量值::System.out
	 * @param s
	 */
	public static void println(String s){
		
		if(!enableSysout) return;
		out.println(s);
	}
	
	/**
	 * 打印程序异常::System.err
	 * @param t Throwable对象
	 */
	public static void print(Throwable t){
		
		if(!enableSyserr) return;
		t.printStackTrace(err);
	}

}

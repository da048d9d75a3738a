/*
 * Opens a URL with the program registered for http in the Windows registry. If the registry read
 * or the launch throws, it falls back to running iexplore.exe from a fixed path.
 */
package org.renleza.util;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * 打开浏览器
 * 
 *
 */
public class OpenBrowserUtil {

	public static void open(URI uri) {
		open(uri.toString());
	}
	
	public static void open(String url) {
        String subKey = "http\\shell\\open\\command";

        try {
            RegistryKey registryKey = new RegistryKey(RootKey.HKEY_CLASSES_ROOT, subKey);
            String key = (String)registryKey.getValue("").getData();
            if (key == null || "".equals(key.trim())) {
            	openByIE(url);
            } else {
                // Keeps the quoted program path. For the command "C:\B\b.exe" -- "%1", it cuts up
                // to and including the second quote, giving "C:\B\b.exe", then strips the quotes.
                // An unquoted command gives an empty string here.
                String browser = key.substring(0, key.indexOf('"',1) + 1).trim();
                if (browser.length() > 1 && browser.startsWith("\"") && browser.endsWith("\"")) {
                    browser = browser.substring(1, browser.length() - 1);
                }
                Runtime.getRuntime().exec(new String[] { browser, url });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            openByIE(url);
        }
		
	}
	
	private static void openByIE(String url) {
		String cmd = null;
		String logicalDrive = null;
		try {
			logicalDrive = System.getProperty("user.home").substring(0,1);
			cmd = logicalDrive + ":\\Program Files\\Internet Explorer\\iexplore.exe";
			Runtime.getRuntime().exec(new String[] { cmd, url });
		} catch (IOException e) {
			e.printStackTrace();
			File[] roots = File.listRoots();
			for (File file2 : roots) {
				logicalDrive = file2.getAbsolutePath().substring(0,1);
				cmd = logicalDrive + ":\\Program Files\\Internet Explorer\\iexplore.exe";
				try {
					Runtime.getRuntime().exec(new String[] { cmd, url });
					return;
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		
	}
}

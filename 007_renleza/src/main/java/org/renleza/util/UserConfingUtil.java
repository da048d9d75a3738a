/*
 * Keeps per-account settings as key/value pairs in a config.properties file. The file sits in a
 * folder named after the account under ImagePath.CHATINFO, and the folder and file are created on
 * demand. A write loads the whole file, sets one key and stores everything back, while a read
 * returns a single key or null. The overloads without an account use the shared folder "All.com".
 * The path helpers build folders for the logged-in user taken from Common.userinfor, with the
 * history folder nested inside the user folder.
 */
package org.renleza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.renleza.bean.comm.Common;

/**
 * 一些用户的配置项的临时存贮
 */
public class UserConfingUtil {

    /**
     * Settings not tied to an account go to the shared "All.com" folder, where getConfig(String)
     * reads them back.
     */
    public static void setConfig(String name, String values) {
        setConfig("All.com", name, values);
    }

    /**
     * 设置自定义的配置
     */
    public static void setConfig(String userEmail, String name, String values) {
        Properties pro = null;
        InputStream fis = null;
        OutputStream fos = null;
        userEmail = userEmail.replace("%", "@");
        File fileDir = new File(ImagePath.CHATINFO + userEmail);
        if (!fileDir.exists()) {
            // mkdir creates only this last level, so ImagePath.CHATINFO itself has to exist for
            // the folder and file to be made.
            fileDir.mkdir();
        }
        File fileProper = new File(ImagePath.CHATINFO + userEmail + "/config.properties");
        if (!fileProper.exists()) {
            try {
                fileProper.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fis = new FileInputStream(fileProper);
            pro = new Properties();
            pro.load(fis);
            // The output stream is opened only after load because opening it empties the file;
            // opened earlier, every stored key except the one being set would be lost.
            fos = new FileOutputStream(fileProper);
            pro.setProperty(name, values);
            // The whole property set is written back, headed by an empty comment line and the date
            // line that Properties.store adds.
            pro.store(fos, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fis);
            FileUtils.close(fos);
        }
    }

    /**
     * 获取值
     */
    public static String getConfig(String userEmail, String name) {
        String values = null;
        InputStream fis = null;
        Properties pro = null;
        userEmail = userEmail.replace("%", "@");
        File fileDir = new File(ImagePath.CHATINFO + userEmail);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File fileProper = new File(ImagePath.CHATINFO + userEmail + "/config.properties");
        if (!fileProper.exists()) {
            try {
                fileProper.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file that had to be created is empty, so the lookup is skipped and null is
            // returned, the same result as a missing key.
            return values;
        }
        try {
            fis = new FileInputStream(fileProper);
            pro = new Properties();

            pro.load(fis);
            values = pro.getProperty(name);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            FileUtils.close(fis);
        }
        return values;
    }

    public static String getConfig(String name) {
        return getConfig("All.com", name);
    }

    public static String getUserConfigPath() {
        // Here the folder comes from the logged-in user's name in Common.userinfor, which must be
        // set before this is called.
        String userName = Common.userinfor.getUsername().replace("%", "@");
        File filePath = new File(ImagePath.CHATINFO + userName);
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        return ImagePath.CHATINFO + userName + "/";
    }

    public static String getUserHistoryPath() {
        String history = getUserConfigPath();
        File fileDir = new File(history + "/" + "history");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // getUserConfigPath already ends with "/", so the result is CHATINFO + user + "/history/";
        // File collapses the doubled slash used in the folder check.
        return history + "history" + "/";
    }
}

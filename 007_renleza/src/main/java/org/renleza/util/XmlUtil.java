/*
 * Stores saved login accounts in info.xml under ImagePath.CHATINFO. The file has a root element
 * with one user element per account, each holding uo, pa, isremember and isauto children. Account
 * text and non-empty passwords pass through Encode, whose key is set from Common.huaxun_key before
 * each method uses it. saveUser replaces any entry with the same account and writes the file back,
 * readUser turns entries into LoginAccountBean objects, and updateUserAccount changes one
 * account's isauto value. Each method parses the whole file with DOCTYPE declarations refused, and
 * the writing methods rewrite it in full.
 */
package org.renleza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.renleza.bean.LoginAccountBean;
import org.renleza.bean.comm.Common;

public class XmlUtil {
    /**
     * Filled on the first getInstance call; instances carry no data of their own.
     */
    private static XmlUtil instance = null;

    public static XmlUtil getInstance() {
        if (instance == null) {
            instance = new XmlUtil();
        }
        return instance;
    }

    /**
     * 保留用户
     */
    public void saveUser(String username, String pass, String isremember, String isauto) {
        File file = new File(ImagePath.CHATINFO + "info.xml");
        // The key must be set before the decode and encode calls below, since each stored account
        // is decoded with it for matching.
        Encode.setKey(Common.huaxun_key);
        SAXReader reader = null;
        Element user = null;
        Document doc = null;
        if (file.exists()) {
            reader = new SAXReader();
            try {
                // With DOCTYPE declarations refused, a file that contains one fails to parse,
                // leaving doc null so a new document replaces it.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8");
                doc = reader.read(r);
                Element root = doc.getRootElement();
                List<Element> listuser = root.elements();
                // 删除所有同名的已保存用户
                for (int i = 0; i < listuser.size(); i++) {
                    user = listuser.get(i);
                    Element us = user.element("uo");
                    String uname = Encode.decode(us.getTextTrim(), null);
                    // Stored accounts are decoded before comparing, so matching is on the plain
                    // account name; a match is removed so the entry added below becomes the
                    // account's only record.
                    if (username.equals(uname)) {
                        root.remove(listuser.get(i));
                    }
                }

                // The new entry is appended after the entries that remain.
                user = root.addElement("user");
                user.addElement("uo").addText(Encode.encode(username, null));
                // An empty password is stored as an empty pa element without encoding; readUser
                // skips decoding empty text to match this.
                if (!"".equals(pass)) {
                    user.addElement("pa").addText(Encode.encode(pass, null));
                } else {
                    user.addElement("pa").addText("");
                }
                user.addElement("isremember").addText(isremember);
                user.addElement("isauto").addText(isauto);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reader = null;
            }
        }
        // doc stays null when the file is missing or reader.read failed, since it is assigned only
        // by a successful read.
        if (doc == null) {

            // 创建一个新的文档

            doc = DocumentHelper.createDocument();
            // With no file yet, or one that could not be read, a fresh document with root "data" is started.
            Element root = doc.addElement(QName.get("data"));
            user = root.addElement("user");
            user.addElement("uo").addText(Encode.encode(username, null));
            if (!"".equals(pass)) {
                user.addElement("pa").addText(Encode.encode(pass, null));
            } else {
                user.addElement("pa").addText("");
            }
            user.addElement("isremember").addText(isremember);
            user.addElement("isauto").addText(isauto);

        }

        XMLWriter writer = null;
        // 生成.xml的时候,需要建立一个xmlwriter,可以直接把生成的.xml文档写入到磁盘中
        try {
            // FileOutputStream truncates info.xml and the full document is written back, so only
            // the entries held in doc remain.
            writer = new XMLWriter(new FileOutputStream(file));
            writer.write(doc);
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // On success close runs twice; this call covers the case where write threw before the
            // first close.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取保留用户信息
     */
    public List<LoginAccountBean> readUser() {

        List<LoginAccountBean> loginub = new ArrayList<LoginAccountBean>();

        File f = new File(ImagePath.CHATINFO + "info.xml");
        // A missing file gives null, while a file that fails to parse gives the list built so far,
        // possibly empty, so callers see both outcomes.
        if (!f.exists()) {
            return null;
        }
        Encode.setKey(Common.huaxun_key);

        SAXReader reader = null;
        try {
            reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
            Document doc = reader.read(r);
            Element root = doc.getRootElement();
            List<Element> listuser = root.elements();
            for (int i = 0; i < listuser.size(); i++) {
                Element user = listuser.get(i);
                String userName = user.elementTextTrim("uo");
                String passWord = user.elementTextTrim("pa");
                userName = Encode.decode(userName, null);
                // Empty pa text means no saved password and stays "", matching how saveUser writes
                // it.
                if (!"".equals(passWord)) {
                    passWord = Encode.decode(passWord, null);
                }

                String isrember = user.elementText("isremember");
                String isauto = user.elementText("isauto");

                LoginAccountBean lu = new LoginAccountBean();
                lu.setAccount(userName);
                lu.setPassword(passWord);
                // Only the exact text "1" counts as true; any other value, or a missing element,
                // gives false.
                if ("1".equals(isrember)) {
                    lu.setIs_rememberPass(true);
                } else {
                    lu.setIs_rememberPass(false);
                }

                if ("1".equals(isauto)) {
                    lu.setIs_autoLogin(true);
                } else {
                    lu.setIs_autoLogin(false);
                }

                loginub.add(lu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader = null;
        }
        return loginub;

    }

    /**
     * 修改是否自动登陆
     */
    public void updateUserAccount(String userName, String isRemember) {
        File file = new File(ImagePath.CHATINFO + "info.xml");
        Encode.setKey(Common.huaxun_key);
        SAXReader reader = null;
        Document doc = null;
        Element user = null;
        reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8");
            doc = reader.read(r);
            Element root = doc.getRootElement();
            List<Element> listuser = root.elements();
            for (int i = 0; i < listuser.size(); i++) {
                user = listuser.get(i);
                Element userElement = user.element("uo");
                Element isautoElement = user.element("isauto");
                String uname = Encode.decode(userElement.getTextTrim(), null);
                // Only the first entry whose decoded account matches is changed; the loop stops
                // there.
                if (userName.equals(uname)) {
                    // The value goes into isauto, the flag that readUser maps to is_autoLogin,
                    // whatever the parameter is called.
                    isautoElement.setText(isRemember);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader = null;
        }

        XMLWriter writer = null;
        // 生成.xml的时候,需要建立一个xmlwriter,可以直接把生成的.xml文档写入到磁盘中
        try {
            // As in saveUser, the whole document is rewritten over the old file.
            writer = new XMLWriter(new FileOutputStream(file));
            writer.write(doc);
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

/*
 * Tests the login store in two parts. Encode must give lowercase hex that decodes back only under
 * the key that made it. XmlUtil must keep accounts in info.xml under ImagePath.CHATINFO with
 * neither account nor password readable in the raw file. The file tests run their work between
 * Ui.keepFiles and Ui.restoreFiles, and the restore sits in finally so it runs even when an
 * assertion fails.
 */
package org.renleza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.renleza.bean.LoginAccountBean;
import org.renleza.start.Ui;

class XmlUtilTest {

    @Test
    void encodeIsKeyedReversibleAndSafeInUrlsAndXml() {
        Encode.setKey(2012111123L);
        String text = "店主@shop.com&,&密码 1";
        String coded = Encode.encode(text, null);
        // Only 0-9 and a-f may appear, so the coded text needs no escaping in a URL or an XML
        // value, even though the input holds Chinese characters, '@', '&' and a space.
        assertTrue(coded.matches("[0-9a-f]+"));
        assertEquals(text, Encode.decode(coded, null));

        // Changing the key must change both directions: the same text codes differently, and the
        // old code no longer decodes to it.
        Encode.setKey(7L);
        assertNotEquals(coded, Encode.encode(text, null));
        assertNotEquals(text, Encode.decode(coded, null));
    }

    @Test
    void accountsAreSavedEncodedAndReadBack() throws Exception {
        File info = new File(ImagePath.CHATINFO + "info.xml");
        Ui.keepFiles();
        try {
            XmlUtil xml = XmlUtil.getInstance();
            xml.saveUser("a%shop.com", "old", "1", "0");
            xml.saveUser("b%shop.com", "", "0", "0");
            // saving the same account again replaces it
            xml.saveUser("a%shop.com", "pw1", "1", "1");

            String file = new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8);
            // Neither the account's domain nor the new password may appear in the raw file, which
            // proves both are stored coded.
            assertFalse(file.contains("shop.com"));
            assertFalse(file.contains("pw1"));

            List<LoginAccountBean> users = xml.readUser();
            assertEquals(2, users.size());
            // b is read first and the resaved a second, so saving an existing account puts it
            // after the others instead of updating it where it stood.
            assertEquals("b%shop.com", users.get(0).getAccount());
            assertEquals("", users.get(0).getPassword());
            // Flags are saved as "1"/"0" strings and read back as booleans.
            assertFalse(users.get(0).isIs_rememberPass());
            LoginAccountBean a = users.get(1);
            assertEquals("a%shop.com", a.getAccount());
            assertEquals("pw1", a.getPassword());
            assertTrue(a.isIs_rememberPass());
            assertTrue(a.isIs_autoLogin());

            // turning auto-login off for one account
            xml.updateUserAccount("a%shop.com", "0");
            // Only the named account's auto-login flag changes, and a stays at index 1 of the
            // list.
            assertFalse(xml.readUser().get(1).isIs_autoLogin());
        } finally {
            Ui.restoreFiles();
        }
    }

    @Test
    void unreadableAccountFileIsReplacedOnSave() throws Exception {
        File info = new File(ImagePath.CHATINFO + "info.xml");
        Ui.keepFiles();
        try {
            // An empty file is not valid XML, so saveUser must start a fresh document rather than
            // fail on parsing it.
            Files.write(info.toPath(), new byte[0]);
            XmlUtil.getInstance().saveUser("a%shop.com", "pw1", "1", "0");
            assertEquals("a%shop.com", XmlUtil.getInstance().readUser().get(0).getAccount());
        } finally {
            Ui.restoreFiles();
        }
    }
}

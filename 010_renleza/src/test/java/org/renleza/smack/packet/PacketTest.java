/*
 * Checks both directions of the IQ packets. LoginIQ takes JSON strings from the login reply and
 * hands them back as typed beans, lists and maps. The request packets QueryIQ, SendIQ and UpdateIQ
 * write their type and then their arguments as child elements of a query element under a namespace
 * of their own.
 */
package org.renleza.smack.packet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;

class PacketTest {

    @Test
    void loginReplyJsonFillsTypedBeans() {
        LoginIQ iq = new LoginIQ();
        iq.setUser("{\"pk_user\":\"u1\",\"pk_org\":\"o1\",\"username\":\"a%b.com\",\"real_name\":\"张三\","
                + "\"type\":\"1\",\"QQ\":\"12345\",\"last_login_time\":\"2024-01-02 03:04:05\",\"login_num\":7}");
        // Keys such as shop_name, pkProvince and logo_path must reach the matching getters, and a
        // number in the JSON comes back as an int.
        iq.setFlower("{\"pk_org\":\"o1\",\"shop_name\":\"花店\",\"pkProvince\":11,\"logo_path\":\"/l.png\"}");
        // A JSON array becomes a list of SynchFlowerVO; x and y stay strings.
        iq.setSynchorg("[{\"pkorg\":\"o2\",\"shopname\":\"二店\",\"shopsigunate\":\"签名\",\"code\":\"C2\","
                + "\"x\":\"1.5\",\"y\":\"2.5\",\"pkprovince\":11,\"pkcity\":1101,\"pkarea\":110101}]");
        // Map keys stay the JSON strings: "11" maps to a map where "o1" gives "1"; speakMap maps
        // to lists and signMap to Boolean values.
        iq.setAdminsMap("{\"11\":{\"o1\":\"1\"}}");
        iq.setSpeakMap("{\"11\":[\"o1\",\"o2\"]}");
        iq.setSignMap("{\"o1\":true}");

        UserBean u = iq.getUser();
        assertEquals("u1", u.getPk_user());
        assertEquals("a%b.com", u.getUsername());
        assertEquals("张三", u.getReal_name());
        assertEquals("1", u.getType());
        assertEquals("12345", u.getQQ());
        assertEquals("2024-01-02 03:04:05", u.getLast_login_time());
        assertEquals(7, u.getLogin_num());

        assertEquals("花店", iq.getFlower().getShop_name());
        assertEquals(11, iq.getFlower().getPkProvince());
        assertEquals("/l.png", iq.getFlower().getLogo_path());

        SynchFlowerVO s = iq.getSynchorg().get(0);
        assertEquals("o2", s.getPkorg());
        assertEquals("签名", s.getShopsigunate());
        assertEquals("1.5", s.getX());
        assertEquals(1101, s.getPkcity());
        assertEquals(110101, s.getPkarea());

        assertEquals("1", iq.getAdminsMap().get("11").get("o1"));
        assertEquals(2, iq.getSpeakMap().get("11").size());
        assertEquals(Boolean.TRUE, iq.getSignMap().get("o1"));
    }

    @Test
    void requestsWriteTypeAndEscapedArgumentsUnderTheirNamespace() {
        // LinkedHashMap keeps insertion order, which the expected XML relies on: constructor
        // arguments come first in the order put, then each added property.
        Map<String, String> args = new LinkedHashMap<String, String>();
        args.put("pkOrg", "o1");
        QueryIQ query = new QueryIQ("QUERY_ORG_BYPKORG", args);
        query.addPropertiry("msg", "a<b&c");
        // '<' and '&' in a value come out as &lt; and &amp;, so a value cannot open or break an
        // element.
        assertEquals("<query xmlns=\"com:im:query:myou\"><type>QUERY_ORG_BYPKORG</type>"
                + "<pkOrg>o1</pkOrg><msg>a&lt;b&amp;c</msg></query>", query.getChildElementXML());

        SendIQ send = new SendIQ("USER", new LinkedHashMap<String, String>());
        send.addPropertiry("pkOrgs", "o1,o2");
        assertEquals("<query xmlns=\"com:im:send:myou\"><type>USER</type><pkOrgs>o1,o2</pkOrgs></query>",
                send.getChildElementXML());

        UpdateIQ update = new UpdateIQ("MODIFYFLOWER", new LinkedHashMap<String, String>());
        update.addProperty("pk_org", "o1");
        update.addProperty("shop_signature", "\"新\"");
        // Quotes are escaped as &quot;, and Chinese text passes through unchanged.
        assertEquals("<query xmlns=\"com:im:update:myou\"><type>MODIFYFLOWER</type><pk_org>o1</pk_org>"
                + "<shop_signature>&quot;新&quot;</shop_signature></query>", update.getChildElementXML());
        // the whole IQ carries the child element
        assertTrue(update.toXML().contains("<type>MODIFYFLOWER</type>"));
    }
}

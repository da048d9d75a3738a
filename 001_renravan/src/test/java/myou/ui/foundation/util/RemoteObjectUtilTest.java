package myou.ui.foundation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renravan.itf.myou.OrderQuery;
import com.renravan.itf.myou.ScalpingOrder;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import stubs.backend.BackEnd;
import stubs.http.HostServer;

/** Remote calls through RemoteObjectUtil against the back-end replacement and its backend.txt. */
class RemoteObjectUtilTest {

    static HostServer server;
    static BackEnd backEnd;

    @BeforeAll
    static void start() throws Exception {
        server = new HostServer(0, new File("target"));
        backEnd = new BackEnd();
        server.handle("127.0.0.1", backEnd);
        server.handle("admin.example", backEnd);
        RemoteCallInfoUtils.setSrvdoc(new URL("http://127.0.0.1:" + server.getPort() + "/serverlist.jsp"));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void queryReturnsTheBackEndsData() {
        OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
        assertEquals(10, query.getSclpingCount("1001"));
        List<Map<String, Object>> orders = query.getOrderCenter(1, "110000", null, null, null);
        assertEquals(2, orders.size());
        assertEquals("o1", orders.get(0).get("PK_ORDER"));
        assertEquals("188.00", orders.get(0).get("GIVE_PRICE"));
    }

    @Test
    void publishedOrderIsSeenByLaterQueries() {
        OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
        ScalpingOrder scalping = RemoteObjectUtil.getRemoteObjec("scalpingOrder", ScalpingOrder.class);
        backEnd.setPaying(true);
        // as PublishOrderFrame does it: by name, under the busy banner
        MyouSwingUtil.process("publishOrder", new Object[] { "1003", "u3001", "http://item.taobao.com/item.htm?id=9",
                new BigDecimal("20.00"), new BigDecimal("2.00"), 3, "111111", "002", "http://shop.example/1003" },
                scalping, null);

        List<Map<String, Object>> mine = query.getScalpingOrder(1, "1003", "002");
        assertEquals(1, mine.size());
        assertEquals("3", mine.get(0).get("RESIDUE_COUNT"));
        assertEquals(new BigDecimal("14.00"), query.queryCashBalance("1003"));
        assertEquals(0, query.getSclpingCount("1003"));
    }

    @Test
    void remoteErrorReachesTheCaller() {
        ScalpingOrder scalping = RemoteObjectUtil.getRemoteObjec("scalpingOrder", ScalpingOrder.class);
        RuntimeException e = assertThrows(RuntimeException.class, () -> scalping.enrollOrder("1002", "u2001", "S100001", "玫瑰人生鲜花"));
        assertEquals("自己的刷单需求不可以报名", e.getMessage());
    }

    @Test
    void serverListIsReachedThroughTheHttpProxy() throws Exception {
        // 002 names its server list by a fixed host; the JVM's proxy settings bring it here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            RemoteCallInfoUtils.setSrvdoc(new URL("http://admin.example:800/serverlist.jsp"));
            OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
            assertTrue(query.getMysqlTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            RemoteCallInfoUtils.setSrvdoc(new URL("http://127.0.0.1:" + server.getPort() + "/serverlist.jsp"));
        }
    }
}

/*
 * Tests a remote call end to end. A local HTTP server serves the back-end replacement, the
 * server-list URL is pointed at it, and then a proxy from RemoteObjectUtil is called and its
 * results are checked against the replacement's data.
 */
package myou.ui.foundation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renravan.itf.myou.OrderQuery;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import stubs.backend.BackEnd;
import stubs.http.HostServer;

/** Remote calls through RemoteObjectUtil against the back-end replacement and its backend.txt. */
class RemoteObjectUtilTest {

    static HostServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 is passed here. The real port is read back with getPort when the URL is built
        // below.
        server = new HostServer(0, new File("target"));
        server.handle("127.0.0.1", new BackEnd());
        // Runs once before every test, so each proxy below goes to the local server instead of a
        // configured one.
        RemoteCallInfoUtils.setSrvdoc(new URL("http://127.0.0.1:" + server.getPort() + "/serverlist.jsp"));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void queryReturnsTheBackEndsData() {
        OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
        // The expected values are those the back-end replacement holds for these keys.
        assertEquals(10, query.getSclpingCount("1001"));
        List<Map<String, Object>> orders = query.getOrderCenter(1, "110000", null, null, null);
        assertEquals(2, orders.size());
        assertEquals("o1", orders.get(0).get("PK_ORDER"));
        assertEquals("188.00", orders.get(0).get("GIVE_PRICE"));
    }
}

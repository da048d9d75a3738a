/*
 * Stand-in, not the project's own code: a small replacement for the back end that the desktop
 * programs reach through RemoteCallInfoUtils/RemoteObjectUtil (001_renravan). It serves
 * serverlist.jsp and answers the remote calls of the objects orderQuery, orderProcess,
 * scalpingOrder, userQuery, user and floristPay by running the methods of the
 * com.renravan.itf.* interfaces (same names and parameter types; this module cannot see the
 * interfaces themselves) over data loaded from backend.txt beside this class: shops with their
 * balances and brushes, users, orders of the order centre, scalping orders and their
 * enrolments. Changes stay in memory. Payment is billing: a purchase (floristPay) and the payments
 * of scalping orders (publishing, balancing) answer unpaid, unless a test's own call to
 * setPaying(true) lets the scalping payments through.
 *
 * Wire format (the client's): POST /remote with a serialized Object[]{object name, method name,
 * String[] parameter type names, Object[] arguments}; the reply is a serialized
 * Object[]{Boolean ok, result or error message}.
 */
package stubs.backend;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.http.HostServer;

public class BackEnd implements HttpHandler {

    /** The pk_org of the mall: its orders are grabbed through orderChangePkOrg. */
    static final String MALL_ORG = "00000000000000000000";

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> services = new HashMap<String, Object>();
    private int nextNo = 100000;
    private boolean paying;

    /** Loads a fresh copy of backend.txt. */
    public BackEnd() throws IOException {
        try (InputStream in = BackEnd.class.getResourceAsStream("backend.txt")) {
            load(new BufferedReader(new InputStreamReader(in, "UTF-8")));
        }
        services.put("orderQuery", new OrderQuery());
        services.put("orderProcess", new OrderProcess());
        services.put("scalpingOrder", new ScalpingOrder());
        services.put("userQuery", new UserQuery());
        services.put("user", new User());
        services.put("floristPay", new FloristPay());
    }

    /** Billing: only a test's own call may open the scalping payments. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Lines "table|KEY=value|KEY=value"; blank lines and lines starting with # are skipped. */
    private void load(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            rows(parts[0].trim()).add(row);
            if (row.containsKey("ORDER_NO")) {
                nextNo = Math.max(nextNo, Integer.parseInt((String) row.get("ORDER_NO")) + 1);
            }
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/serverlist.jsp")) {
                String list = "default=http://" + ex.getRequestHeaders().getFirst("Host") + "/remote\n";
                HostServer.send(ex, 200, "text/plain; charset=UTF-8", list.getBytes("UTF-8"));
            } else if (path.equals("/remote") && "POST".equals(ex.getRequestMethod())) {
                Object[] reply;
                try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
                    in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.base/*;!*"));
                    reply = call((Object[]) in.readObject());
                } catch (ClassNotFoundException | ClassCastException e) {
                    reply = new Object[] { false, "请求格式错误：" + e.getMessage() };
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(reply);
                }
                HostServer.send(ex, 200, "application/x-java-serialized-object", bytes.toByteArray());
            } else {
                HostServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
            }
        } finally {
            ex.close();
        }
    }

    /** Runs one call: the method of the named object with the given parameter types. */
    synchronized Object[] call(Object[] request) {
        String name = (String) request[0];
        String methodName = (String) request[1];
        List<String> types = Arrays.asList((String[]) request[2]);
        Object service = services.get(name);
        if (service == null) {
            return new Object[] { false, "没有远程对象：" + name };
        }
        for (Method m : service.getClass().getMethods()) {
            List<String> mine = new ArrayList<String>();
            for (Class<?> c : m.getParameterTypes()) {
                mine.add(c.getName());
            }
            if (m.getName().equals(methodName) && mine.equals(types)) {
                try {
                    return new Object[] { true, m.invoke(service, (Object[]) request[3]) };
                } catch (InvocationTargetException e) {
                    return new Object[] { false, e.getCause().getMessage() };
                } catch (Exception e) {
                    return new Object[] { false, e.toString() };
                }
            }
        }
        return new Object[] { false, "没有方法：" + name + "." + methodName + types };
    }

    // ---- data ----

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The rows whose fields equal the given key/value pairs (a null value matches any). */
    private List<Map<String, Object>> find(String table, String... keyValues) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null && !keyValues[i + 1].equals(row.get(keyValues[i]))) {
                    match = false;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private Map<String, Object> one(String table, String key, String value, String missing) {
        List<Map<String, Object>> found = find(table, key, value);
        if (found.isEmpty()) {
            throw new IllegalStateException(missing);
        }
        return found.get(0);
    }

    /** Copies, so that what is sent is what the data held at the time. */
    private static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            list.add(new HashMap<String, Object>(row));
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static BigDecimal money(Map<String, Object> row, String key) {
        return new BigDecimal((String) row.get(key));
    }

    private static int number(Map<String, Object> row, String key) {
        return Integer.parseInt((String) row.get(key));
    }

    private Map<String, Object> org(String pkOrg) {
        return one("org", "PK_ORG", pkOrg, "花店不存在");
    }

    private Map<String, Object> payingOrg(String pkOrg, String payPassword) {
        if (!paying) {
            throw new IllegalStateException("支付服务未开通，未付款");
        }
        Map<String, Object> org = org(pkOrg);
        if (!org.get("PAY_PWD").equals(payPassword)) {
            throw new IllegalStateException("支付密码错误");
        }
        return org;
    }

    /** Enrolment closes when no places are left. */
    private static void closeEnrolment(Map<String, Object> scalping) {
        if ("0".equals(scalping.get("BILLSTATUS")) && number(scalping, "RESIDUE_COUNT") == 0) {
            scalping.put("BILLSTATUS", "1");
        }
    }

    /** A user's password, or null: the chat-server replacement logs users in with it. */
    public synchronized String password(String pkUser) {
        List<Map<String, Object>> users = find("user", "PK_USER", pkUser);
        return users.isEmpty() ? null : (String) users.get(0).get("PASSWORD");
    }

    // ---- the remote objects ----

    public class OrderQuery {

        public String getMysqlTime() {
            return now();
        }

        public List<Map<String, Object>> getOrderCenter(int type, String pkProvince, String pkRegion, String pkCity, String pkOrg) {
            return copy(find("order", "IS_ORDERCENTER", String.valueOf(type), "PK_PROVINCE", pkProvince,
                    "PK_REGION", pkRegion, "PK_CITY", pkCity, "RECV_ORG", pkOrg));
        }

        public boolean isMallOrg(String pkOrg) {
            return "true".equals(org(pkOrg).get("MALL"));
        }

        public Object[] getImReceiveNeed(String pkOrg, String pkOrder) {
            List<Map<String, Object>> staff = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> user : find("user", "PK_ORG", pkOrg)) {
                Map<String, Object> one = new HashMap<String, Object>();
                for (String key : new String[] { "PK_USER", "NAME", "PHONE", "MOBILE" }) {
                    one.put(key, user.get(key));
                }
                staff.add(one);
            }
            return new Object[] { staff, copy(find("order", "PK_ORDER", pkOrder)) };
        }

        public List<Map<String, Object>> getScalpingOrder(int type, String pkOrg, String pkGroup) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> scalping : find("scalping", "PK_GROUP", pkGroup)) {
                Map<String, Object> row = new HashMap<String, Object>(scalping);
                if (type == 1 && !scalping.get("PK_ORG").equals(pkOrg)) {
                    continue;
                }
                if (type == 2) {
                    List<Map<String, Object>> mine = find("enroll", "PK_SCALPING_ORDER", (String) scalping.get("PK_SCALPING_ORDER"), "PK_ORG", pkOrg);
                    if (mine.isEmpty()) {
                        continue;
                    }
                    row.put("ENROLLBILLSTATUS", mine.get(0).get("ENROLLBILLSTATUS"));
                    row.put("TAOBAO_ORDERNO", mine.get(0).get("TAOBAO_ORDERNO"));
                }
                list.add(row);
            }
            return list;
        }

        public int getSclpingCount(String pkOrg) {
            return number(org(pkOrg), "BRUSHES");
        }

        public List<Map<String, Object>> getSclpingOrgs(String pkScalpingOrder) {
            return copy(find("enroll", "PK_SCALPING_ORDER", pkScalpingOrder));
        }

        public BigDecimal queryCashBalance(String pkOrg) {
            return money(org(pkOrg), "BALANCE");
        }

        public boolean scalpingOrderCheck(String taobaoOrderNo, String pkOrg) {
            for (Map<String, Object> enroll : find("enroll", "TAOBAO_ORDERNO", taobaoOrderNo)) {
                if (!find("scalping", "PK_SCALPING_ORDER", (String) enroll.get("PK_SCALPING_ORDER"), "PK_ORG", pkOrg).isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    public class OrderProcess {

        /** Grabs an open order of the order centre for the shop sendPkOrg. */
        public void orderSendYes(String pkUser, String sendPkOrg, String sendOrgName, String orderNo, String pkOrg,
                String pkOrder, String floristPk, String courierPk, String floSenderMes, Date ts) {
            Map<String, Object> order = one("order", "PK_ORDER", pkOrder, "该订单不在抢单中心！");
            if (!"1".equals(order.get("IS_ORDERCENTER"))) {
                throw new IllegalStateException("该订单已经抢单结束！");
            }
            if (order.get("PK_ORG").equals(sendPkOrg)) {
                throw new IllegalStateException("不能抢自己的订单！");
            }
            if (ts != null && !new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts).equals(order.get("TS"))) {
                throw new IllegalStateException("订单已被修改，请刷新后重试！");
            }
            order.put("IS_ORDERCENTER", "0");
            order.put("RECV_ORG", sendPkOrg);
            order.put("RECV_ORG_NAME", sendOrgName);
            order.put("RECV_USER", pkUser);
            order.put("FLORIST", floristPk);
            order.put("COURIER", courierPk);
            order.put("FLO_SENDER_MES", floSenderMes);
            order.put("TS", now());
        }

        /** Hands a mall order to the shop pkOrg, which then owes its fee (status 2). */
        public void orderChangePkOrg(String pkOrder, String pkOrg, String pkUser, String ts, int isOrderCenter) {
            Map<String, Object> order = one("order", "PK_ORDER", pkOrder, "该订单不在抢单中心！");
            if (!MALL_ORG.equals(order.get("PK_ORG")) || !String.valueOf(isOrderCenter).equals(order.get("IS_ORDERCENTER"))
                    || (ts != null && !ts.equals(order.get("TS")))) {
                throw new IllegalStateException("该订单已经抢单结束！");
            }
            if (!"true".equals(org(pkOrg).get("MALL"))) {
                throw new IllegalStateException("优品商城订单只有优品商城用户可以抢");
            }
            order.put("IS_ORDERCENTER", "2");
            order.put("RECV_ORG", pkOrg);
            order.put("RECV_USER", pkUser);
            order.put("TS", now());
        }
    }

    public class ScalpingOrder {

        /** Takes the whole amount, (price + commission) x count, and count brushes from the shop. */
        public void publishOrder(String pkOrg, String pkUser, String goodsUrl, BigDecimal price, BigDecimal getPrice,
                int count, String payPassword, String pkGroup, String sprendUrl) {
            Map<String, Object> org = payingOrg(pkOrg, payPassword);
            BigDecimal total = price.add(getPrice).multiply(new BigDecimal(count));
            if (count <= 0) {
                throw new IllegalStateException("数量必须大于0");
            }
            if (number(org, "BRUSHES") < count) {
                throw new IllegalStateException("刷子不足，当前您有" + org.get("BRUSHES") + "把刷子");
            }
            if (money(org, "BALANCE").compareTo(total) < 0) {
                throw new IllegalStateException("账户余额不足");
            }
            org.put("BALANCE", money(org, "BALANCE").subtract(total).toPlainString());
            org.put("BRUSHES", String.valueOf(number(org, "BRUSHES") - count));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            String no = String.valueOf(nextNo++);
            row.put("PK_SCALPING_ORDER", "S" + no);
            row.put("ORDER_NO", no);
            row.put("PK_ORG", pkOrg);
            row.put("SHOP_NAME", org.get("SHOP_NAME"));
            row.put("PK_USER", pkUser);
            row.put("PK_GROUP", pkGroup);
            row.put("GOODS", goodsUrl);
            row.put("SPREND_URL", sprendUrl);
            row.put("PRICE", price.toPlainString());
            row.put("GET_PRICE", getPrice.toPlainString());
            row.put("COUNT", String.valueOf(count));
            row.put("RESIDUE_COUNT", String.valueOf(count));
            row.put("BILLSTATUS", "0");
            row.put("OPERATE_TIME", now());
            rows("scalping").add(row);
        }

        public void enrollOrder(String pkOrg, String pkUser, String pkScalpingOrder, String shopName) {
            Map<String, Object> scalping = one("scalping", "PK_SCALPING_ORDER", pkScalpingOrder, "刷单不存在");
            if (!"0".equals(scalping.get("BILLSTATUS"))) {
                throw new IllegalStateException("报名已结束");
            }
            if (scalping.get("PK_ORG").equals(pkOrg)) {
                throw new IllegalStateException("自己的刷单需求不可以报名");
            }
            if (!find("enroll", "PK_SCALPING_ORDER", pkScalpingOrder, "PK_ORG", pkOrg).isEmpty()) {
                throw new IllegalStateException("您已经报过名了");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("PK_SCALPING_ORDER", pkScalpingOrder);
            row.put("PK_ORG", pkOrg);
            row.put("PK_USER", pkUser);
            row.put("SHOP_NAME", shopName);
            row.put("ORG_CODE", org(pkOrg).get("ORG_CODE"));
            row.put("ENROLLBILLSTATUS", "0");
            rows("enroll").add(row);
            scalping.put("RESIDUE_COUNT", String.valueOf(number(scalping, "RESIDUE_COUNT") - 1));
            closeEnrolment(scalping);
        }

        public void endEnrollOrder(String pkScalpingOrder, String pkOrg, String taobaoOrderNo, String remark) {
            List<Map<String, Object>> mine = find("enroll", "PK_SCALPING_ORDER", pkScalpingOrder, "PK_ORG", pkOrg);
            if (mine.isEmpty()) {
                throw new IllegalStateException("您没有报名该刷单");
            }
            if (!"0".equals(mine.get(0).get("ENROLLBILLSTATUS"))) {
                throw new IllegalStateException("该刷单已结算");
            }
            mine.get(0).put("TAOBAO_ORDERNO", taobaoOrderNo);
        }

        /**
         * Pays each enrolled shop in pkOrgs price + commission (结算成功); the others lose a brush
         * (结算失败); the places not paid for go back to the publisher.
         */
        public void balanceOrder(String pkOrg, String pkUser, String payPassword, String pkScalpingOrder, String[] pkOrgs,
                BigDecimal selfPrice, BigDecimal unitPrice, int count) {
            Map<String, Object> publisher = payingOrg(pkOrg, payPassword);
            Map<String, Object> scalping = one("scalping", "PK_SCALPING_ORDER", pkScalpingOrder, "刷单不存在");
            if (!scalping.get("PK_ORG").equals(pkOrg) || !"1".equals(scalping.get("BILLSTATUS"))) {
                throw new IllegalStateException("该刷单不能结算");
            }
            BigDecimal unit = money(scalping, "PRICE").add(money(scalping, "GET_PRICE"));
            List<String> paid = Arrays.asList(pkOrgs);
            int paidCount = 0;
            for (Map<String, Object> enroll : find("enroll", "PK_SCALPING_ORDER", pkScalpingOrder)) {
                Map<String, Object> shop = org((String) enroll.get("PK_ORG"));
                if (paid.contains(enroll.get("PK_ORG"))) {
                    enroll.put("ENROLLBILLSTATUS", "1");
                    shop.put("BALANCE", money(shop, "BALANCE").add(unit).toPlainString());
                    paidCount++;
                } else {
                    enroll.put("ENROLLBILLSTATUS", "2");
                    shop.put("BRUSHES", String.valueOf(Math.max(0, number(shop, "BRUSHES") - 1)));
                }
            }
            BigDecimal back = unit.multiply(new BigDecimal(number(scalping, "COUNT") - paidCount));
            publisher.put("BALANCE", money(publisher, "BALANCE").add(back).toPlainString());
            scalping.put("BILLSTATUS", "2");
        }
    }

    public class UserQuery {

        public String getMysqlTime() {
            return now();
        }

        public String[] getLastTsForIm(String pkUser, String pkOrg, boolean shopAdmin) {
            Map<String, Object> user = one("user", "PK_USER", pkUser, "用户不存在");
            return new String[] { (String) user.get("TS"), shopAdmin ? (String) org(pkOrg).get("ACCOUNT_TS") : null };
        }
    }

    public class User {

        public String changePasswordForIm(String pkUser, String pkOrg, boolean shopAdmin, String newPassword, String email,
                String phone) {
            List<Map<String, Object>> users = find("user", "PK_USER", pkUser, "PK_ORG", pkOrg);
            if (users.isEmpty()) {
                return "用户不存在";
            }
            if (newPassword == null || newPassword.trim().isEmpty()) {
                return "密码不能为空";
            }
            if (newPassword.equals(users.get(0).get("PASSWORD"))) {
                return "新密码不能与原密码相同";
            }
            users.get(0).put("PASSWORD", newPassword);
            users.get(0).put("TS", now());
            if (shopAdmin) {
                org(pkOrg).put("ACCOUNT_TS", now());
            }
            return null;
        }
    }

    /** Billing: this stand-in takes no payment, so every purchase answers unpaid. */
    public class FloristPay {

        public String buyVedioService(String pkUser, String payCode, String pkVideo) {
            return "false,支付服务未开通，请到花付保充值后再购买";
        }
    }
}

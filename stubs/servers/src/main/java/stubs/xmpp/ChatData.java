/*
 * Stand-in, not the project's own code: the data of the chat-server replacement (ChatServer) and
 * its answers to the client's own namespaces, computed from chat.txt beside this class and from
 * who is logged in. com:im:query:myou queries are answered with <TYPE><type>TYPE</type><field>
 * JSON</field>..</TYPE> (or ERROR); com:im:send:myou requests are relayed as chat messages with
 * Jive properties to the users they are meant for; com:im:update:myou updates change the data
 * (kept in memory).
 */
package stubs.xmpp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import stubs.backend.BackEnd;

public class ChatData {

    static final String QUERY = "com:im:query:myou";

    private final ChatServer server;
    private final BackEnd backEnd;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    /** The status each logged-in user last sent (US_ONLINE, US_LEAVE, US_BUSY ...). */
    private final Map<String, String> status = new HashMap<String, String>();

    ChatData(ChatServer server, BackEnd backEnd) {
        this.server = server;
        this.backEnd = backEnd;
        try (InputStream in = ChatData.class.getResourceAsStream("chat.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                rows(parts[0].trim()).add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- data ----

    List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<Map<String, String>>());
    }

    /** The rows whose field has the value. */
    List<Map<String, String>> find(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(key))) {
                found.add(row);
            }
        }
        return found;
    }

    Map<String, String> one(String table, String key, String value) {
        List<Map<String, String>> found = find(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<String> list(String csv) {
        List<String> list = new ArrayList<String>();
        for (String s : (csv == null ? "" : csv).split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized boolean isUser(String username) {
        return one("user", "USERNAME", username) != null;
    }

    /** The password is the one the back end keeps for the user; a web visitor's is in the data. */
    synchronized boolean checkPassword(String username, String password) {
        Map<String, String> user = one("user", "USERNAME", username);
        Map<String, String> visitor = one("visitor", "USERNAME", username);
        return user != null && password.equals(backEnd.password(user.get("PK_USER")))
                || visitor != null && password.equals(visitor.get("PASSWORD"));
    }

    synchronized List<String> roomNames() {
        List<String> names = new ArrayList<String>();
        for (Map<String, String> room : rows("room")) {
            names.add(room.get("NAME"));
        }
        return names;
    }

    synchronized String roomDescription(String name) {
        Map<String, String> room = one("room", "NAME", name);
        return room == null ? "" : room.get("DESC");
    }

    /** The org of a logged-in user. */
    private String orgOf(String username) {
        Map<String, String> user = one("user", "USERNAME", username);
        return user == null ? null : user.get("PK_ORG");
    }

    /** The orgs with at least one user logged in, but for one session. */
    private Set<String> onlineOrgs(ChatServer.Session except) {
        Set<String> orgs = new LinkedHashSet<String>();
        for (ChatServer.Session s : server.sessions.values()) {
            if (s != except && orgOf(s.user) != null) {
                orgs.add(orgOf(s.user));
            }
        }
        return orgs;
    }

    private Map<String, Object> userBean(Map<String, String> row) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("username", row.get("USERNAME"));
        bean.put("pk_user", row.get("PK_USER"));
        bean.put("pk_org", row.get("PK_ORG"));
        bean.put("real_name", row.get("REAL_NAME"));
        bean.put("type", row.get("TYPE"));
        bean.put("QQ", row.get("QQ"));
        bean.put("last_login_time", row.get("LAST_LOGIN"));
        bean.put("login_num", Integer.parseInt(row.get("LOGIN_NUM")));
        return bean;
    }

    private List<Map<String, Object>> usersOf(String pkOrg) {
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Map<String, String> row : find("user", "PK_ORG", pkOrg)) {
            users.add(userBean(row));
        }
        return users;
    }

    private Map<String, Object> orgBean(Map<String, String> row) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("pk_org", row.get("PK_ORG"));
        bean.put("org_code", row.get("ORG_CODE"));
        bean.put("level", Integer.parseInt(row.get("LEVEL")));
        bean.put("shop_name", row.get("SHOP_NAME"));
        bean.put("address", row.get("ADDRESS"));
        bean.put("shopboss_name", row.get("BOSS"));
        bean.put("logo_path", row.get("LOGO"));
        bean.put("shop_signature", row.get("SIGNATURE"));
        bean.put("phone", row.get("PHONE"));
        bean.put("mobile", row.get("MOBILE"));
        bean.put("is_business", row.get("BUSINESS"));
        bean.put("shop_web", row.get("SHOP_WEB"));
        bean.put("alliance_web", row.get("ALLIANCE_WEB"));
        bean.put("pkProvince", Integer.parseInt(row.get("PROVINCE")));
        bean.put("pkCity", Integer.parseInt(row.get("CITY")));
        bean.put("pkArea", Integer.parseInt(row.get("AREA")));
        bean.put("chatorg", list(row.get("CHAT")));
        bean.put("tradorg", list(row.get("TRAD")));
        bean.put("usedorg", list(row.get("USED")));
        // alliance member 2, huapu member 1, both 3
        bean.put("isnursery", String.valueOf((orgList("LIANMENG").contains(row.get("PK_ORG")) ? 2 : 0)
                + (orgList("HUAPU").contains(row.get("PK_ORG")) ? 1 : 0)));
        return bean;
    }

    /** The orgs changed after a date (all when it is blank), as the client keeps them. */
    private List<Map<String, Object>> synchOrgs(String date) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, String> row : rows("org")) {
            if (date == null || date.isEmpty() || row.get("TS").compareTo(date) > 0) {
                Map<String, Object> vo = new LinkedHashMap<String, Object>();
                vo.put("pkorg", row.get("PK_ORG"));
                vo.put("shopname", row.get("SHOP_NAME"));
                vo.put("logo", row.get("LOGO"));
                vo.put("shopsigunate", row.get("SIGNATURE"));
                vo.put("code", row.get("ORG_CODE"));
                vo.put("x", row.get("X"));
                vo.put("y", row.get("Y"));
                vo.put("pkprovince", Integer.parseInt(row.get("PROVINCE")));
                vo.put("pkcity", Integer.parseInt(row.get("CITY")));
                vo.put("pkarea", Integer.parseInt(row.get("AREA")));
                list.add(vo);
            }
        }
        return list;
    }

    /** Group (hall) number to text, with an empty text for each hall the client reads. */
    private Map<String, Object> announcements(String... halls) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (String hall : halls) {
            map.put(hall, "");
        }
        for (Map<String, String> row : rows("announce")) {
            map.put(row.get("GROUP"), row.get("TEXT"));
        }
        return map;
    }

    /** Group number to {pk_org: "1" chairman or "2" vice-chair}. */
    private Map<String, Map<String, String>> admins() {
        Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
        for (Map<String, String> row : rows("admin")) {
            map.computeIfAbsent(row.get("GROUP"), k -> new LinkedHashMap<String, String>()).put(row.get("PK_ORG"),
                    row.get("LEVEL"));
        }
        return map;
    }

    /** The groups in meeting mode. */
    private List<String> meetings() {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> row : rows("group")) {
            if ("0".equals(row.get("MOSHI"))) {
                list.add(row.get("GROUP"));
            }
        }
        return list;
    }

    private List<String> orgList(String name) {
        Map<String, String> row = one("list", "NAME", name);
        return row == null ? null : list(row.get("ORGS"));
    }

    // ---- the client's namespaces ----

    synchronized void handle(ChatServer.Session session, Node iq, Node query) {
        String type = query.childText("type");
        Map<String, String> args = new HashMap<String, String>();
        for (Node c : query.children) {
            args.put(c.name, c.text);
        }
        if (QUERY.equals(query.ns)) {
            Map<String, Object> fields = answer(session, type, args);
            Node reply = new Node(fields.containsKey("errorMsg") ? "ERROR" : type, QUERY);
            reply.add("type", reply.name);
            for (Map.Entry<String, Object> f : fields.entrySet()) {
                if (f.getValue() != null) {
                    reply.add(f.getKey(), f.getValue() instanceof String ? (String) f.getValue()
                            : JSON.toJSONString(f.getValue()));
                }
            }
            session.send(session.result(iq).add(reply).toString());
        } else if ("com:im:send:myou".equals(query.ns)) {
            relay(session, type, args);
        } else {
            update(session, type, args);
        }
    }

    private static Map<String, Object> error(String errorMsg, String pk, String version) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("errorMsg", errorMsg);
        fields.put("pk", pk);
        fields.put("version", version);
        return fields;
    }

    private Map<String, Object> answer(ChatServer.Session session, String type, Map<String, String> args) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        Map<String, String> org = one("org", "PK_ORG", args.get("pkorg"));
        if ("LOGIN".equals(type)) {
            Map<String, String> user = one("user", "USERNAME", session.user);
            Map<String, String> client = one("client", "NAME", "version");
            if (client != null && compareVersions(args.get("version"), client.get("VERSION")) < 0) {
                return error(type, null, client.get("VERSION"));
            }
            org = one("org", "PK_ORG", user.get("PK_ORG"));
            status.put(session.user, "US_ONLINE");
            fields.put("key", one("client", "NAME", "key").get("VALUE"));
            fields.put("user", userBean(user));
            user.put("LAST_LOGIN", now());
            user.put("LOGIN_NUM", String.valueOf(Integer.parseInt(user.get("LOGIN_NUM")) + 1));
            fields.put("flower", orgBean(org));
            fields.put("lineorg", new ArrayList<String>(onlineOrgs(session)));
            fields.put("userbyorg", usersOf(org.get("PK_ORG")));
            fields.put("synchorg", synchOrgs(args.get("date")));
            fields.put("date", now());
            Map<String, Object> images = new LinkedHashMap<String, Object>();
            int newest = 0;
            for (Map<String, String> row : rows("image")) {
                if (compareVersions(row.get("VERSION"), args.get("downVersion")) > 0) {
                    images.put(row.get("KEY"), row.get("PATH"));
                    newest = Math.max(newest, Integer.parseInt(row.get("VERSION")));
                }
            }
            if (!images.isEmpty()) {
                fields.put("updateMap", images);
                fields.put("downFileVersion", String.valueOf(newest));
            }
            fields.put("lianMengList", orgList("LIANMENG"));
            fields.put("huaPuList", orgList("HUAPU"));
            fields.put("proxyList", orgList("PROXY"));
            fields.put("coreList", orgList("CORE"));
            fields.put("mapAnnounce", announcements("0", "1", "100", "200", org.get("PROVINCE")));
            fields.put("adminsMap", admins());
            fields.put("kaihuiList", meetings());
            Map<String, List<String>> speak = new LinkedHashMap<String, List<String>>();
            for (Map<String, String> row : rows("speak")) {
                speak.put(row.get("GROUP"), list(row.get("ORGS")));
            }
            fields.put("speakMap", speak);
            Map<String, Boolean> sign = new LinkedHashMap<String, Boolean>();
            for (Map<String, String> row : rows("sign")) {
                sign.put(row.get("GROUP"), Boolean.valueOf(row.get("OPEN")));
            }
            fields.put("signMap", sign);
        } else if ("QUERY_ORG_BYPKORG".equals(type)) {
            if (org == null) {
                return error(type, args.get("pkorg"), null);
            }
            fields.put("flower", orgBean(org));
        } else if ("QUERY_ORG_LOCAL".equals(type)) {
            fields.put("flower", synchOrgs(args.get("date")));
        } else if ("QUERY_USER_BYPKORG".equals(type)) {
            if (org == null) {
                return error(type, args.get("pkorg"), null);
            }
            fields.put("orgbean", orgBean(org));
            fields.put("userList", usersOf(org.get("PK_ORG")));
            List<String> line = new ArrayList<String>();
            for (Map<String, String> user : find("user", "PK_ORG", org.get("PK_ORG"))) {
                if (!server.sessionsOf(user.get("USERNAME")).isEmpty()) {
                    line.add(user.get("USERNAME") + "〒" + status.getOrDefault(user.get("USERNAME"), "US_ONLINE"));
                }
            }
            fields.put("lineUser", line);
            fields.put("isline", line.isEmpty() ? null : "true");
        } else if ("QUERY_ANNOUN".equals(type)) {
            fields.put("mapAnnounce", announcements(args.get("region")));
            fields.put("adminsMap", admins());
            fields.put("kaihuiList", meetings());
            fields.put("pkprovince", args.get("region"));
        } else if ("QUERY_LINE".equals(type)) {
            List<String> line = new ArrayList<String>();
            for (String pkOrg : onlineOrgs(null)) {
                if (one("org", "PK_ORG", pkOrg).get("AREA").equals(args.get("region"))) {
                    line.add(pkOrg);
                }
            }
            fields.put("listLine", line);
            fields.put("pkRegion", args.get("region"));
        } else if ("QUERY_DATE".equals(type)) {
            fields.put("date", now());
        } else if ("QUERY_BANED".equals(type)) {
            Map<String, String> baned = new LinkedHashMap<String, String>();
            for (Map<String, String> row : find("baned", "GROUP", args.get("typesInt"))) {
                baned.put(row.get("PK_ORG"), row.get("TYPE"));
            }
            fields.put("regionStr", args.get("typesInt"));
            fields.put("resBanedMap", baned);
        } else if ("QUERY_SIGNORG".equals(type)) {
            Map<String, List<String>> signOrg = new LinkedHashMap<String, List<String>>();
            for (Map<String, String> row : rows("sign")) {
                // the shops signed in, in the groups that take sign-ins
                if (Boolean.parseBoolean(row.get("OPEN"))) {
                    signOrg.put(row.get("GROUP"), list(row.get("ORGS")));
                }
            }
            fields.put("signOrg", signOrg);
        } else if ("QUERY_NOTES".equals(type)) {
            List<Map<String, String>> notes = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : find("note", "USER", args.get("userName"))) {
                notes.add(Map.of("userName", row.get("USER"), "content", row.get("CONTENT"), "width", row.get("WIDTH"),
                        "height", row.get("HEIGHT"), "x", row.get("X"), "y", row.get("Y")));
            }
            List<Map<String, String>> adverts = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : rows("advert")) {
                adverts.add(Map.of("title", row.get("TITLE"), "weburl", row.get("URL")));
            }
            fields.put("userName", args.get("userName"));
            fields.put("listNote", notes);
            fields.put("listAdvertise", adverts);
        } else {
            return error(type, null, null);
        }
        return fields;
    }

    /** Compares dotted version numbers ("1.8.30" < "1.8.31"); a missing one is the oldest. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0,
                    i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Relays a send request as a chat message from the sender, with the request's values as
     * properties, to the logged-in users it is meant for.
     */
    private void relay(ChatServer.Session session, String from, Map<String, String> args) {
        Map<String, String> sender = one("user", "USERNAME", session.user);
        Map<String, String> org = one("org", "PK_ORG", sender.get("PK_ORG"));
        String msgType = args.get("msgType");
        Set<String> orgs = new LinkedHashSet<String>();
        List<String> users = new ArrayList<String>();
        if ("USER".equals(from)) {
            orgs.addAll(list(args.get("pkOrgs")));
            orgs.addAll(list(args.get("pkorgs")));
            orgs.addAll(list(args.get("usedPkorgs")));
            if (msgType != null && msgType.startsWith("US_")) {
                status.put(session.user, msgType);
            }
        } else if ("OURS".equals(from)) {
            // one's own staff, or the shop a ban or a vice-chair change is about
            orgs.add(args.getOrDefault("pkOrg", org.get("PK_ORG")));
        } else if ("SPECIFIC".equals(from) && "ASK".equals(msgType)) {
            // a question in meeting mode goes to the hall's speakers and admins
            for (Map<String, String> o : rows("org")) {
                if (list(speakers(args.get("typeInter"))).contains(o.get("ORG_CODE"))) {
                    orgs.add(o.get("PK_ORG"));
                }
            }
            for (Map<String, String> a : find("admin", "GROUP", args.get("typeInter"))) {
                orgs.add(a.get("PK_ORG"));
            }
        } else {
            orgs.addAll(members(from, args.getOrDefault("pkprovince", org.get("PROVINCE"))));
        }
        if (("COMM".equals(msgType) || "JIETU".equals(msgType)) && banned(from, sender.get("PK_ORG"), org)) {
            return;
        }
        if ("RECEIVESIGNMSG".equals(msgType) && one("sign", "GROUP", from) != null) {
            List<String> signed = list(one("sign", "GROUP", from).get("ORGS"));
            signed.remove(sender.get("PK_ORG"));
            signed.add(sender.get("PK_ORG"));
            one("sign", "GROUP", from).put("ORGS", String.join(",", signed));
        } else if ("MANGERSIGNSET".equals(msgType) && one("sign", "GROUP", from) != null) {
            one("sign", "GROUP", from).put("OPEN", args.get("msg"));
        }
        for (String pkOrg : orgs) {
            for (Map<String, String> u : find("user", "PK_ORG", pkOrg)) {
                users.add(u.get("USERNAME"));
            }
        }
        for (String key : Arrays.asList("toUserName", "spectEmail")) {
            if (args.containsKey(key)) {
                users = list(args.get(key));
            }
        }
        Map<String, String> props = new LinkedHashMap<String, String>(args);
        props.remove("type");
        props.remove("msg");
        props.put("msgFrom", from);
        props.putIfAbsent("realName", sender.get("REAL_NAME"));
        props.putIfAbsent("pkOrg", sender.get("PK_ORG"));
        props.putIfAbsent("date", now());
        if ("MYUSEREXITOUT".equals(msgType)) {
            status.remove(session.user);
            if (onlineOrgs(session).contains(sender.get("PK_ORG"))) {
                props.put("orgOnline", "true");
            }
        }
        Node message = new Node("message", null).attr("type", "chat").attr("id", server.nextId()).attr("from", session.jid);
        message.add("body", args.containsKey("msg") ? args.get("msg") : "");
        Node properties = new Node("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
        for (Map.Entry<String, String> p : props.entrySet()) {
            Node value = new Node("value", null).attr("type", "string");
            value.text = p.getValue() == null ? "" : p.getValue();
            properties.add(new Node("property", null).add("name", p.getKey()).add(value));
        }
        message.add(properties);
        for (String user : new LinkedHashSet<String>(users)) {
            for (ChatServer.Session s : server.sessionsOf(user)) {
                if (s != session) {
                    s.send(message.copy().attr("to", s.jid).toString());
                }
            }
        }
    }

    /** The shops of a hall: every shop, a province's, the admins' or a list's. */
    private Set<String> members(String from, String province) {
        Set<String> orgs = new LinkedHashSet<String>();
        for (Map<String, String> o : rows("org")) {
            if ("GROUP".equals(from) || "TRADGROUP".equals(from)
                    || "PROVINCE".equals(from) && o.get("PROVINCE").equals(province)) {
                orgs.add(o.get("PK_ORG"));
            }
        }
        if ("MANGER".equals(from)) {
            for (Map<String, String> a : rows("admin")) {
                orgs.add(a.get("PK_ORG"));
            }
        } else if (orgList(from) != null) {
            orgs.addAll(orgList(from));
        }
        return orgs;
    }

    /** Whether a shop is banned from the whole-network hall (group 0) or its province's hall. */
    private boolean banned(String from, String pkOrg, Map<String, String> org) {
        String group = "GROUP".equals(from) ? "0" : "PROVINCE".equals(from) ? org.get("PROVINCE") : null;
        for (Map<String, String> row : find("baned", "GROUP", group)) {
            if (row.get("PK_ORG").equals(pkOrg)) {
                return true;
            }
        }
        return false;
    }

    /** The org codes that may speak in a hall in meeting mode. */
    private String speakers(String group) {
        Map<String, String> row = one("speak", "GROUP", group);
        return row == null ? "" : row.get("ORGS");
    }

    /** Applies an update to the data. */
    private void update(ChatServer.Session session, String type, Map<String, String> args) {
        if ("MODIFYFLOWER".equals(type)) {
            Map<String, String> org = one("org", "PK_ORG", args.get("pk_org"));
            org.put("SIGNATURE", args.get("shop_signature"));
            org.put("TS", now());
        } else if ("ADD_CHATORG".equals(type)) {
            Map<String, String> org = one("org", "PK_ORG", args.get("pk_orgchat"));
            String other = args.get("pk_orgbechat");
            for (String key : Arrays.asList("CHAT", "TRAD")) {
                List<String> partners = list(org.get(key));
                partners.remove(other);
                if ("1".equals(args.get("tra_type")) == "CHAT".equals(key)) {
                    partners.add(other);
                }
                org.put(key, String.join(",", partners));
            }
        } else if ("SAVENOTES".equals(type)) {
            rows("note").removeAll(find("note", "USER", args.get("userName")));
            for (Object o : JSON.parseArray(args.get("listNotes"))) {
                Map<?, ?> note = (Map<?, ?>) o;
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("USER", args.get("userName"));
                for (String key : Arrays.asList("content", "width", "height", "x", "y")) {
                    row.put(key.equals("content") ? "CONTENT" : key.toUpperCase(), String.valueOf(note.get(key)));
                }
                rows("note").add(row);
            }
        } else if ("GROUP_MOSHI".equals(type)) {
            Map<String, String> group = one("group", "GROUP", args.get("groupType"));
            if (group == null) {
                group = new LinkedHashMap<String, String>();
                group.put("GROUP", args.get("groupType"));
                rows("group").add(group);
            }
            group.put("MOSHI", args.get("moshi"));
            if (args.containsKey("presideCode")) {
                rows("speak").removeAll(find("speak", "GROUP", args.get("groupType")));
                rows("speak").add(row("GROUP", args.get("groupType"), "ORGS",
                        args.get("presideCode") + "," + args.get("speakCode")));
            }
        } else if ("ORG_BANED".equals(type)) {
            for (Map<String, String> row : find("baned", "GROUP", args.get("pkprovice"))) {
                if (row.get("PK_ORG").equals(args.get("pkorg"))) {
                    rows("baned").remove(row);
                }
            }
            if (!"0".equals(args.get("banedStr"))) {
                // the client's codes: 1 banned from the whole-network hall, 2 from the province's
                rows("baned").add(row("GROUP", args.get("pkprovice"), "PK_ORG", args.get("pkorg"), "TYPE",
                        "0".equals(args.get("pkprovice")) ? "1" : "2"));
            }
        } else if ("RULE".equals(type)) {
            for (Map<String, String> row : find("admin", "GROUP", args.get("provice"))) {
                if (row.get("PK_ORG").equals(args.get("pk_org"))) {
                    rows("admin").remove(row);
                }
            }
            if ("add".equals(args.get("typeStr"))) {
                rows("admin").add(row("GROUP", args.get("provice"), "PK_ORG", args.get("pk_org"), "LEVEL", args.get("zhfu")));
            }
        } else if ("NETWORK".equals(type)) {
            // the hall's announcement changes and its members get it as a notice
            rows("announce").removeAll(find("announce", "GROUP", args.get("typesInt")));
            rows("announce").add(row("GROUP", args.get("typesInt"), "TEXT", args.get("announce")));
            Map<String, String> notice = new HashMap<String, String>();
            notice.put("msgType", "ADMINMSG");
            notice.put("pkprovince", args.get("typesInt"));
            notice.put("msg", args.get("announce"));
            relay(session, args.get("msgFroms"), notice);
        } else if ("POINT".equals(type)) {
            Map<String, String> group = one("group", "GROUP", args.get("groupType"));
            if (group == null) {
                rows("group").add(group = row("GROUP", args.get("groupType"), "MOSHI", "1"));
            }
            group.put("POINT", args.get("isOpen"));
        }
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** A user's connection closed. */
    synchronized void left(ChatServer.Session session) {
        if (server.sessionsOf(session.user).isEmpty() && status.containsKey(session.user)) {
            // lost without the client's exit notice: its partner shops are told as the client tells them
            Map<String, String> org = one("org", "PK_ORG", orgOf(session.user));
            Map<String, String> args = new HashMap<String, String>();
            args.put("msgType", "MYUSEREXITOUT");
            args.put("pkOrgs", org.get("TRAD") + "," + org.get("CHAT"));
            args.put("usedPkorgs", org.get("USED"));
            args.put("pkOrg", org.get("PK_ORG"));
            relay(session, "USER", args);
        }
        if (server.sessionsOf(session.user).isEmpty()) {
            status.remove(session.user);
        }
    }
}

/*
 * Stand-in, not the project's own code: a small XMPP server that replaces the chat server the
 * florist client (007_renleza, Smack 3.2.1) logs in to. It speaks plain XMPP on 127.0.0.1 (no TLS,
 * SASL PLAIN, resource binding), answers the roster, service discovery and offline messages
 * (XEP-0013), routes messages, presences and IQs between logged-in users, keeps messages for
 * users who are offline, plays the multi-user room host (conference.*) and throws the older
 * session of an account out with a conflict when it logs in again. The client's own namespaces
 * (com:im:query/send/update:myou) are answered by ChatData over the data in chat.txt; passwords
 * are the users' passwords of the back-end replacement (stubs.backend.BackEnd).
 */
package stubs.xmpp;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import stubs.backend.BackEnd;
import stubs.http.HostServer;

public class ChatServer {

    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String DISCO_INFO = "http://jabber.org/protocol/disco#info";
    static final String DISCO_ITEMS = "http://jabber.org/protocol/disco#items";
    static final String OFFLINE = "http://jabber.org/protocol/offline";
    static final String MUC_USER = "http://jabber.org/protocol/muc#user";

    final String domain;
    final ChatData data;
    private final ServerSocket listener;
    private final Thread acceptor = new Thread(this::accept, "chat-accept");
    /** Logged-in sessions by full JID. */
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** Messages kept for users who were offline, by user name. */
    private final Map<String, List<Node>> offline = new LinkedHashMap<String, List<Node>>();
    /** Multi-user rooms by room JID: nick to session. */
    private final Map<String, Map<String, Session>> rooms = new LinkedHashMap<String, Map<String, Session>>();
    private final AtomicLong ids = new AtomicLong();

    public ChatServer(int port, String domain, BackEnd backEnd) throws IOException {
        this.domain = domain;
        this.data = new ChatData(this, backEnd);
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        acceptor.start();
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Closes the port and every connection. */
    public void stop() {
        try {
            listener.close();
            // the port is free once the waiting accept has ended
            acceptor.join(5000);
        } catch (IOException | InterruptedException e) {
            // closed already
        }
        for (Session s : new ArrayList<Session>(sessions.values())) {
            s.close();
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                new Thread(new Session(socket), "chat-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    String nextId() {
        return "s" + ids.incrementAndGet();
    }

    static String local(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? "" : jid.substring(0, at);
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String host(String jid) {
        String b = bare(jid);
        return b.substring(b.indexOf('@') + 1);
    }

    /** The logged-in sessions of a user. */
    List<Session> sessionsOf(String user) {
        List<Session> list = new ArrayList<Session>();
        for (Session s : sessions.values()) {
            if (s.user.equals(user)) {
                list.add(s);
            }
        }
        return list;
    }

    /** Delivers a message, presence or IQ to a JID; a message to a user who is offline is kept. */
    void deliver(Node stanza, String to) {
        Session target = sessions.get(to);
        List<Session> targets = new ArrayList<Session>();
        if (target != null) {
            targets.add(target);
        } else if (to.indexOf('/') < 0 || "message".equals(stanza.name)) {
            targets.addAll(sessionsOf(local(to)));
        }
        for (Session s : targets) {
            s.send(stanza.copy().attr("to", s.jid).toString());
        }
        if (!targets.isEmpty()) {
            return;
        }
        String type = stanza.attr("type");
        if ("message".equals(stanza.name) && !"error".equals(type) && !"groupchat".equals(type)
                && data.isUser(local(to))) {
            synchronized (offline) {
                offline.computeIfAbsent(local(to), k -> new ArrayList<Node>()).add(stanza.copy().attr("to", bare(to)));
            }
        } else if ("iq".equals(stanza.name) && ("get".equals(type) || "set".equals(type))) {
            Session from = sessions.get(stanza.attr("from"));
            if (from != null) {
                from.send(from.error(stanza, "service-unavailable", "503"));
            }
        }
    }

    /** Starts the chat server on the port and the HTTP replacement with its back end. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        String httpPort = args.length > 1 ? args[1] : "8800";
        String root = args.length > 2 ? args[2] : "hosts";
        BackEnd backEnd = HostServer.start(new String[] { httpPort, root });
        ChatServer server = new ChatServer(port, "localhost", backEnd);
        System.out.println("ChatServer on 127.0.0.1:" + server.getPort() + " (" + new File(root).getAbsolutePath() + ")");
    }

    /** One client connection. */
    class Session implements Runnable {

        private final Socket socket;
        private Writer out;
        /** The user name (with '%') once logged in, and the full JID once bound. */
        String user = "";
        String jid;
        private boolean authenticated;
        private volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                XmlPullParser parser = new MXParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in);
                while (!closed) {
                    int event = parser.next();
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 1) {
                        openStream();
                    } else if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        Node stanza = Node.read(parser);
                        if (handle(stanza)) {
                            // SASL succeeded: the client opens a new stream on the same socket
                            parser.setInput(in);
                        }
                    } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1
                            || event == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
            } catch (Exception e) {
                // connection dropped
            } finally {
                close();
            }
        }

        private void openStream() {
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='" + nextId()
                    + "' version='1.0'><stream:features>"
                    + (authenticated ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                            + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
                            : "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>")
                    + "</stream:features>");
        }

        /** Handles one stanza; true when the stream restarts. */
        private boolean handle(Node stanza) {
            if (!authenticated) {
                if ("auth".equals(stanza.name) && SASL.equals(stanza.ns)) {
                    String[] plain = new String(Base64.getDecoder().decode(stanza.text.trim()),
                            StandardCharsets.UTF_8).split("\0", -1);
                    if (plain.length == 3 && data.checkPassword(plain[1], plain[2])) {
                        user = plain[1];
                        authenticated = true;
                        send("<success xmlns='" + SASL + "'/>");
                        return true;
                    }
                    send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
                }
                return false;
            }
            if (jid == null && !"iq".equals(stanza.name)) {
                return false;
            }
            stanza.attr("from", jid);
            String to = stanza.attr("to");
            if ("iq".equals(stanza.name)) {
                if (to == null || to.equals(domain)) {
                    serverIq(stanza);
                } else if (host(to).startsWith("conference.")) {
                    roomIq(stanza, to);
                } else {
                    deliver(stanza, to);
                }
            } else if ("message".equals(stanza.name) && to != null) {
                if (host(to).startsWith("conference.")) {
                    roomMessage(stanza, to);
                } else {
                    deliver(stanza, to);
                }
            } else if ("presence".equals(stanza.name) && to != null) {
                if (host(to).startsWith("conference.")) {
                    roomPresence(stanza, to);
                } else {
                    deliver(stanza, to);
                }
            }
            return false;
        }

        /** An IQ to the server itself. */
        private void serverIq(Node iq) {
            Node query = iq.children.isEmpty() ? new Node("", "") : iq.children.get(0);
            String ns = query.ns == null ? "" : query.ns;
            boolean ask = "get".equals(iq.attr("type")) || "set".equals(iq.attr("type"));
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                String resource = query.childText("resource");
                bind(resource == null || resource.isEmpty() ? "Smack" : resource);
                Node bind = new Node("bind", ns).add("jid", jid);
                send(result(iq).add(bind).toString());
            } else if (jid == null) {
                send(error(iq, "not-authorized", "401"));
            } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) || "jabber:iq:roster".equals(ns)
                    && "get".equals(iq.attr("type"))) {
                send(result(iq).add(new Node(query.name, ns)).toString());
            } else if (DISCO_INFO.equals(ns)) {
                Node info = new Node("query", DISCO_INFO);
                if (OFFLINE.equals(query.attr("node"))) {
                    info.attr("node", OFFLINE);
                    info.add(new Node("identity", null).attr("category", "automation").attr("type", "message-list"));
                    info.add(new Node("feature", null).attr("var", OFFLINE));
                    info.add(form("http://jabber.org/protocol/offline", "number_of_messages",
                            String.valueOf(offlineCount())));
                } else {
                    info.add(new Node("identity", null).attr("category", "server").attr("type", "im"));
                    info.add(new Node("feature", null).attr("var", DISCO_INFO));
                    info.add(new Node("feature", null).attr("var", OFFLINE));
                }
                send(result(iq).add(info).toString());
            } else if (DISCO_ITEMS.equals(ns)) {
                send(result(iq).add(new Node("query", DISCO_ITEMS)).toString());
            } else if (OFFLINE.equals(ns)) {
                List<Node> kept;
                synchronized (offline) {
                    kept = query.child("purge") != null ? offline.remove(user) : offline.get(user);
                }
                if (query.child("fetch") != null && kept != null) {
                    for (Node m : kept) {
                        Node item = new Node("offline", OFFLINE).add(new Node("item", null).attr("node", m.attr("id")));
                        send(m.copy().attr("to", jid).add(item).toString());
                    }
                }
                send(result(iq).toString());
            } else if (ns.endsWith(":myou")) {
                data.handle(this, iq, query);
            } else if (ask) {
                send(error(iq, "service-unavailable", "503"));
            }
        }

        private int offlineCount() {
            synchronized (offline) {
                List<Node> kept = offline.get(user);
                return kept == null ? 0 : kept.size();
            }
        }

        /** Binds the resource; an older session of the account on it is thrown out. */
        private void bind(String resource) {
            jid = user + "@" + domain + "/" + resource;
            Session old = sessions.put(jid, this);
            if (old != null && old != this) {
                old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                old.close();
            }
        }

        // ---- multi-user rooms on conference.* ----

        private void roomIq(Node iq, String to) {
            Node query = iq.children.isEmpty() ? new Node("", "") : iq.children.get(0);
            String room = local(to);
            if (DISCO_ITEMS.equals(query.ns) && room.isEmpty()) {
                Node items = new Node("query", DISCO_ITEMS);
                for (String name : roomNames(host(to))) {
                    items.add(new Node("item", null).attr("jid", name + "@" + host(to)).attr("name", name));
                }
                send(result(iq).add(items).toString());
            } else if (DISCO_INFO.equals(query.ns) && !room.isEmpty()) {
                Node info = new Node("query", DISCO_INFO);
                info.add(new Node("identity", null).attr("category", "conference").attr("type", "text").attr("name", room));
                info.add(new Node("feature", null).attr("var", "http://jabber.org/protocol/muc"));
                Node form = form("http://jabber.org/protocol/muc#roominfo", "muc#roominfo_description",
                        data.roomDescription(room));
                form.add(field("muc#roominfo_occupants", String.valueOf(occupants(bare(to)).size())));
                send(result(iq).add(info.add(form)).toString());
            } else if ("get".equals(iq.attr("type")) || "set".equals(iq.attr("type"))) {
                send(error(iq, "service-unavailable", "503"));
            }
        }

        /** The rooms of the data and those opened by joining, on a room host. */
        private List<String> roomNames(String roomHost) {
            List<String> names = new ArrayList<String>(data.roomNames());
            synchronized (rooms) {
                for (String roomJid : rooms.keySet()) {
                    if (host(roomJid).equals(roomHost) && !names.contains(local(roomJid))) {
                        names.add(local(roomJid));
                    }
                }
            }
            return names;
        }

        private Map<String, Session> occupants(String roomJid) {
            synchronized (rooms) {
                Map<String, Session> occupants = rooms.get(roomJid);
                return occupants == null ? new LinkedHashMap<String, Session>() : new LinkedHashMap<String, Session>(occupants);
            }
        }

        private void roomPresence(Node presence, String to) {
            String nick = to.substring(to.indexOf('/') + 1);
            String roomJid = bare(to);
            if ("unavailable".equals(presence.attr("type"))) {
                leave(roomJid);
                return;
            }
            Map<String, Session> before;
            synchronized (rooms) {
                // A room is created on first join with no status 201 and no locking, unlike
                // XEP-0045, where a new room stays locked until its owner configures it.
                Map<String, Session> occupants = rooms.computeIfAbsent(roomJid, k -> new LinkedHashMap<String, Session>());
                Session holder = occupants.get(nick);
                if (holder != null && holder != this) {
                    send(new Node("presence", null).attr("type", "error").attr("from", to).attr("to", jid)
                            .add(errorNode("conflict", "409")).toString());
                    return;
                }
                before = new LinkedHashMap<String, Session>(occupants);
                occupants.put(nick, this);
            }
            for (Map.Entry<String, Session> o : before.entrySet()) {
                if (o.getValue() != this) {
                    send(occupantPresence(roomJid + "/" + o.getKey(), o.getValue(), null, jid).toString());
                }
            }
            for (Map.Entry<String, Session> o : occupants(roomJid).entrySet()) {
                Node p = occupantPresence(to, this, null, o.getValue().jid);
                if (o.getValue() == this) {
                    p.child("x").add(new Node("status", null).attr("code", "110"));
                }
                o.getValue().send(p.toString());
            }
        }

        private Node occupantPresence(String from, Session who, String type, String to) {
            // Every occupant gets affiliation none and role participant, unlike XEP-0045, where
            // the room's creator becomes owner and moderator.
            Node item = new Node("item", null).attr("affiliation", "none").attr("role", "participant").attr("jid", who.jid);
            return new Node("presence", null).attr("from", from).attr("to", to).attr("type", type)
                    .add(new Node("x", MUC_USER).add(item));
        }

        /** Leaves a room, telling the others and oneself. */
        void leave(String roomJid) {
            String nick = null;
            Map<String, Session> left;
            synchronized (rooms) {
                Map<String, Session> occupants = rooms.get(roomJid);
                if (occupants == null) {
                    return;
                }
                for (Map.Entry<String, Session> o : occupants.entrySet()) {
                    if (o.getValue() == this) {
                        nick = o.getKey();
                    }
                }
                if (nick == null) {
                    return;
                }
                left = new LinkedHashMap<String, Session>(occupants);
                occupants.remove(nick);
            }
            // The departing occupant gets the same unavailable presence as the others, without
            // status code 110, which XEP-0045 adds to the copy sent back to the occupant who
            // leaves.
            for (Session s : left.values()) {
                s.send(occupantPresence(roomJid + "/" + nick, this, "unavailable", s.jid).toString());
            }
        }

        private void roomMessage(Node message, String to) {
            Map<String, Session> occupants = occupants(bare(to));
            String nick = null;
            for (Map.Entry<String, Session> o : occupants.entrySet()) {
                if (o.getValue() == this) {
                    nick = o.getKey();
                }
            }
            if (nick == null) {
                send(message.copy().attr("type", "error").attr("from", to).attr("to", jid)
                        .add(errorNode("not-acceptable", "406")).toString());
                return;
            }
            String from = bare(to) + "/" + nick;
            if ("groupchat".equals(message.attr("type"))) {
                for (Session s : occupants.values()) {
                    s.send(message.copy().attr("from", from).attr("to", s.jid).toString());
                }
            } else if (occupants.containsKey(to.substring(to.indexOf('/') + 1))) {
                Session s = occupants.get(to.substring(to.indexOf('/') + 1));
                s.send(message.copy().attr("from", from).attr("to", s.jid).toString());
            }
        }

        // ---- replies ----

        Node result(Node iq) {
            return new Node("iq", null).attr("type", "result").attr("id", iq.attr("id")).attr("from", domain).attr("to", jid);
        }

        String error(Node stanza, String condition, String code) {
            return stanza.copy().attr("type", "error").attr("from", stanza.attr("to") == null ? domain : stanza.attr("to"))
                    .attr("to", stanza.attr("from")).add(errorNode(condition, code)).toString();
        }

        private Node errorNode(String condition, String code) {
            return new Node("error", null).attr("type", "cancel").attr("code", code)
                    .add(new Node(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
        }

        private Node form(String formType, String var, String value) {
            Node x = new Node("x", "jabber:x:data").attr("type", "result");
            x.add(field("FORM_TYPE", formType).attr("type", "hidden"));
            return x.add(field(var, value));
        }

        private Node field(String var, String value) {
            return new Node("field", null).attr("var", var).add("value", value);
        }

        synchronized void send(String xml) {
            if (closed) {
                return;
            }
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                // the reading thread ends the session
                closeSocket();
            }
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            closeSocket();
            if (jid != null) {
                sessions.remove(jid, this);
                List<String> joined;
                synchronized (rooms) {
                    joined = new ArrayList<String>(rooms.keySet());
                }
                for (String roomJid : joined) {
                    leave(roomJid);
                }
                data.left(this);
            }
        }
    }
}

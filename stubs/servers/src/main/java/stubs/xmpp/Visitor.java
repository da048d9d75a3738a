/*
 * Stand-in, not the project's own code: the web side of the shop's web customer service (花讯通),
 * reduced to a visitor account that logs in to the chat-server replacement, sends the visitor's
 * messages (type "normal", the markers of the client's visitor protocol) to a shop user and prints
 * what comes back: the shop's answers. A message "visit:TEXT" is instead the web site's notice of
 * a visit (id,,ip,,keyword,,source,,page,,time,,count,,number), sent as the order message of the
 * customer-service kind on behalf of the shop.
 * Usage: Visitor port account password shopUser shopOrg seconds message...
 * e.g. Visitor 5222 guest%web.example abc123 zhangsan%huayu.example 1001 60 '≯v1' '你好〒v1'
 */
package stubs.xmpp;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class Visitor {

    private static final String STREAM = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
            + " to='localhost' version='1.0'>";

    public static void main(String[] args) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(args[0]))) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in);
            send(out, STREAM);
            next(parser, "features");
            send(out, "<auth xmlns='" + ChatServer.SASL + "' mechanism='PLAIN'>" + Base64.getEncoder()
                    .encodeToString(("\0" + args[1] + "\0" + args[2]).getBytes(StandardCharsets.UTF_8)) + "</auth>");
            if (!"success".equals(next(parser, null).name)) {
                throw new IllegalStateException("login refused");
            }
            parser.setInput(in);
            send(out, STREAM);
            next(parser, "features");
            send(out, "<iq type='set' id='b1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>web</resource></bind></iq>");
            next(parser, "iq");
            send(out, "<presence/>");
            String to = args[3] + "@localhost/Smack";
            for (int i = 6; i < args.length; i++) {
                boolean visit = args[i].startsWith("visit:");
                Node m = new Node("message", null).attr("to", to).attr("type", visit ? "chat" : "normal")
                        .add("body", visit ? args[i].substring(6) : args[i]);
                if (visit) {
                    Node properties = new Node("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
                    String[][] props = { { "msgFrom", "USER" }, { "msgType", "ADMINMSG" }, { "type", "0" }, { "pkOrg", args[4] } };
                    for (String[] p : props) {
                        Node value = new Node("value", null).attr("type", "string");
                        value.text = p[1];
                        properties.add(new Node("property", null).add("name", p[0]).add(value));
                    }
                    m.add(properties);
                }
                send(out, m.toString());
                System.out.println("sent: " + args[i]);
            }
            socket.setSoTimeout(Integer.parseInt(args[5]) * 1000);
            try {
                while (true) {
                    Node stanza = next(parser, "message");
                    System.out.println("answer: " + stanza.childText("body"));
                }
            } catch (SocketTimeoutException e) {
                send(out, "</stream:stream>");
            }
        }
    }

    private static void send(Writer out, String xml) throws Exception {
        out.write(xml);
        out.flush();
    }

    /** The next stanza (with that name, when one is given). */
    private static Node next(XmlPullParser parser, String name) throws Exception {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("stream closed");
            }
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                Node node = Node.read(parser);
                if (name == null || name.equals(node.name)) {
                    return node;
                }
            }
        }
    }
}

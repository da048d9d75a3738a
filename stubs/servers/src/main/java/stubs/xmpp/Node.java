/*
 * Stand-in, not the project's own code: a small XML element of the chat-server replacement
 * (see ChatServer), read from the stream and written back out as text.
 */
package stubs.xmpp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Node {

    final String name;
    String ns;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
    final List<Node> children = new ArrayList<Node>();
    String text = "";

    Node(String name, String ns) {
        this.name = name;
        this.ns = ns;
    }

    /** Reads the element the parser stands on (a START_TAG) up to its end tag. */
    static Node read(XmlPullParser parser) throws XmlPullParserException, IOException {
        Node node = new Node(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                node.children.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                node.text = text.toString();
                return node;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("stream ended");
            }
        }
    }

    String attr(String key) {
        return attrs.get(key);
    }

    Node attr(String key, String value) {
        if (value == null) {
            attrs.remove(key);
        } else {
            attrs.put(key, value);
        }
        return this;
    }

    Node child(String childName) {
        for (Node c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    String childText(String childName) {
        Node c = child(childName);
        return c == null ? null : c.text;
    }

    Node add(Node c) {
        children.add(c);
        return this;
    }

    /** Adds a child element with text and returns this element. */
    Node add(String childName, String childText) {
        Node c = new Node(childName, null);
        c.text = childText == null ? "" : childText;
        return add(c);
    }

    Node copy() {
        Node n = new Node(name, ns);
        n.attrs.putAll(attrs);
        n.text = text;
        for (Node c : children) {
            n.children.add(c.copy());
        }
        return n;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, "jabber:client");
        return out.toString();
    }

    private void write(StringBuilder out, String parentNs) {
        out.append('<').append(name);
        if (ns != null && !ns.isEmpty() && !ns.equals(parentNs)) {
            out.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            out.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (children.isEmpty() && text.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>').append(escape(text));
        String inner = ns == null || ns.isEmpty() ? parentNs : ns;
        for (Node c : children) {
            c.write(out, inner);
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

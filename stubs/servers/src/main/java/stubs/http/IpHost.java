/*
 * Stand-in, not the project's own code: the two IP look-up hosts the chat client 007 names.
 * iframe.ip138.com/ic.asp answers the address the request came from, in brackets, with its
 * place; opendata.baidu.com/api.php?query=IP answers the place of that address as JSONP
 * ({"location":"...", "titlecont":...}, GBK), or no location when it has none. Places come from
 * a table of address prefixes ("prefix place" lines; the longest prefix wins).
 */
package stubs.http;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class IpHost implements HttpHandler {

    private final Map<String, String> places = new LinkedHashMap<String, String>();

    public IpHost(File table) throws IOException {
        for (String line : table.isFile() ? Files.readAllLines(table.toPath(), StandardCharsets.UTF_8) : new java.util.ArrayList<String>()) {
            String[] f = line.trim().split("\\s+", 2);
            if (f.length == 2 && !f[0].startsWith("#")) {
                places.put(f[0], f[1]);
            }
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        String host = HostServer.hostOf(ex);
        String path = ex.getRequestURI().getPath();
        if (host.equals("iframe.ip138.com") && path.equals("/ic.asp")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String page = "<html><head><title>您的IP地址</title></head><body><center>您的IP是：[" + ip + "] 来自："
                    + place(ip, "未知") + "</center></body></html>";
            HostServer.send(ex, 200, "text/html; charset=gb2312", page.getBytes("GBK"));
        } else if (host.equals("opendata.baidu.com") && path.equals("/api.php")) {
            String ip = "";
            String cb = "callback";
            for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("query=")) {
                    ip = URLDecoder.decode(pair.substring(6), "UTF-8");
                } else if (pair.startsWith("cb=")) {
                    cb = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
            String place = place(ip, null);
            String data = place == null ? "[]" : "[{\"location\":\"" + place + "\", \"titlecont\":\"IP地址查询\",\"origip\":\"" + ip + "\"}]";
            String body = cb + "({\"status\":\"0\",\"data\":" + data + "})";
            HostServer.send(ex, 200, "text/javascript; charset=gbk", body.getBytes("GBK"));
        } else {
            HostServer.send(ex, 404, "text/plain", ("not found: " + host + path).getBytes("UTF-8"));
        }
    }

    private String place(String ip, String none) {
        String best = null;
        for (String prefix : places.keySet()) {
            if (ip.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? none : places.get(best);
    }
}

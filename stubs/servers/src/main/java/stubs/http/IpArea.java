/*
 * Stand-in, not the project's own code: the IP-location service the chat client's web customer
 * service (花讯通) asks where a visitor is (GET api.php?query=IP on its host). It answers from the
 * address prefixes in iparea.txt beside this class, as a JSONP call holding "location" and
 * "titlecont", the two keys the client reads the place between.
 */
package stubs.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class IpArea implements HttpHandler {

    private final Map<String, String> places = new LinkedHashMap<String, String>();

    public IpArea() throws IOException {
        try (InputStream in = IpArea.class.getResourceAsStream("iparea.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && line.contains("|")) {
                    places.put(line.substring(0, line.indexOf('|')), line.substring(line.indexOf('|') + 1));
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String ip = "";
        for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith("query=")) {
                ip = pair.substring(6);
            }
        }
        String place = null;
        for (Map.Entry<String, String> p : places.entrySet()) {
            if (ip.startsWith(p.getKey()) && (place == null || p.getKey().length() > place.length())) {
                place = p.getKey();
            }
        }
        String json = place == null ? "{\"status\":\"0\",\"data\":[]}"
                : "{\"status\":\"0\",\"data\":[{\"location\":\"" + places.get(place) + "\", \"titlecont\":\"IP\"}]}";
        HostServer.send(ex, 200, "text/javascript; charset=GBK", ("bd__cbs__9tnq13(" + json + ")").getBytes("GBK"));
    }
}

/*
 * Stand-in, not the project's own code: one small HTTP server on localhost that plays the
 * outside hosts the programs name (update host, history, screenshots, video library, server
 * list ...). Programs reach it as their HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=N), so no URL in the code changes; it answers by the request's host.
 * A host without a handler of its own is served from the folder <root>/<host>/.
 */
package stubs.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HostServer {

    private final HttpServer server;
    private final File root;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();

    public HostServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Lets a host be answered by code instead of files. */
    public void handle(String host, HttpHandler handler) {
        hosts.put(host.toLowerCase(), handler);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The host a request was sent to: from a proxy-style absolute URI, else the Host header. */
    public static String hostOf(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                return "";
            }
            int colon = host.indexOf(':');
            host = colon < 0 ? host : host.substring(0, colon);
        }
        return host.toLowerCase();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = hostOf(ex);
            HttpHandler handler = hosts.get(host);
            if (handler != null) {
                handler.handle(ex);
                return;
            }
            File dir = new File(root, host).getCanonicalFile();
            File file = new File(dir, ex.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(dir.toPath()) || !file.isFile()) {
                send(ex, 404, "text/plain", ("not found: " + host + ex.getRequestURI().getPath()).getBytes("UTF-8"));
                return;
            }
            send(ex, 200, typeOf(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    private static String typeOf(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        if (name.endsWith(".flv") || name.endsWith(".mp4") || name.endsWith(".myou")) {
            return "video/mp4";
        }
        return type == null ? "application/octet-stream" : type;
    }

    /** Starts the server: HostServer PORT ROOT-FOLDER. */
    public static void main(String[] args) throws IOException {
        start(args);
    }

    /** Starts the server with its host handlers and returns the back end it serves. */
    public static stubs.backend.BackEnd start(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        File root = new File(args.length > 1 ? args[1] : "hosts");
        HostServer server = new HostServer(port, root);
        // The back-end replacement: 002's hard-coded server list host, and 127.0.0.1 for 007's
        // glptServerName pointing straight at this server.
        stubs.backend.BackEnd backEnd = new stubs.backend.BackEnd();
        server.handle("admin.example", backEnd);
        server.handle("127.0.0.1", backEnd);
        server.handle("localhost", backEnd);
        // where a web visitor of 007's customer service is, by IP
        server.handle("opendata.baidu.com", new IpArea());
        System.out.println("HostServer on 127.0.0.1:" + server.getPort() + " serving " + root.getAbsolutePath());
        return backEnd;
    }
}

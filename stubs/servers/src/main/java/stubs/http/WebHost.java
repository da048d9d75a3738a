/*
 * Stand-in, not the project's own code: the shop-portal web site (www.bloomshop.example) the
 * chat client 007 shows in its own windows. /huaxunzixun/<pk_org>/<pk_user>/<n> is the news
 * page of the news window, made from news.txt in this host's folder ("date|title|text" lines,
 * newest first); other paths are the folder's files (a folder gives its index.html).
 */
package stubs.http;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class WebHost implements HttpHandler {

    private final File dir;

    public WebHost(File dir) {
        this.dir = dir;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.split("/");
        File news = new File(dir, "news.txt");
        if (p.length == 5 && p[1].equals("huaxunzixun") && news.isFile()) {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>今日关注</title></head><body>");
            page.append("<h3>今日关注</h3><p>花店 ").append(esc(p[2])).append("，用户 ").append(esc(p[3])).append("</p>");
            for (String line : Files.readAllLines(news.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", 3);
                if (f.length == 3) {
                    page.append("<p><b>").append(esc(f[1])).append("</b> <small>").append(esc(f[0]))
                            .append("</small><br>").append(esc(f[2])).append("</p>");
                }
            }
            page.append("</body></html>");
            HostServer.send(ex, 200, "text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(dir, path).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.toPath().startsWith(dir.getCanonicalFile().toPath()) || !file.isFile()) {
            HostServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        type = type == null ? "application/octet-stream" : type.equals("text/html") ? "text/html; charset=UTF-8" : type;
        HostServer.send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in, not the project's own code: the image hosts of the chat client 007. As up.app.example
 * it takes the screenshot upload (POST /upFile, multipart/form-data with the fields "path", the
 * place on the server such as /huaxun/jietu/x.jpg, and "file", the image) and answers the
 * address it is served at; as jietu.app.example it serves the uploaded images and, for any other
 * path, the files of its folder (shop logos), each with the content type its name gives.
 * Uploads are kept in memory.
 */
package stubs.http;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class JietuHost implements HttpHandler {

    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final File dir;

    public JietuHost(File dir) {
        this.dir = dir;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            Map<String, byte[]> fields = b < 0 ? null : parts(ex.getRequestBody().readAllBytes(), type.substring(b + 9));
            byte[] target = fields == null ? null : fields.get("path");
            String to = target == null ? "" : new String(target, StandardCharsets.UTF_8);
            if (!path.equals("/upFile") || target == null || fields.get("file") == null || !to.startsWith("/") || to.contains("..")) {
                HostServer.send(ex, 400, "text/plain", "bad upload".getBytes("UTF-8"));
                return;
            }
            uploads.put(to, fields.get("file"));
            HostServer.send(ex, 200, "text/plain", ("http://jietu.app.example" + to).getBytes("UTF-8"));
            return;
        }
        byte[] data = uploads.get(path);
        File file = new File(dir, path).getCanonicalFile();
        if (data == null && file.toPath().startsWith(dir.getCanonicalFile().toPath()) && file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            HostServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        HostServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> fields = new ConcurrentHashMap<String, byte[]>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int headStart = at + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                fields.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

/*
 * Stand-in, not the project's own code: the chat-history server (lishi.app.example) of the chat
 * client 007. Records are the client's lines "i,,date,,email,,shop(realname),,content" (i is 1
 * for sent, 0 for received; email is the other side), kept in memory:
 * - POST /SaveChat: 20-byte user key (pk_user padded with "0") + GBK lines; appended, reply "suc".
 * - POST /SaveTask: pk_user + settings text; kept, reply "suc".
 * - POST /ReadChat: a serialized HistoryArgsBean (010) in and out. A user's talk with chatEmail,
 *   or a group's records (chatEmail null, fileName = group name), paged by PAGE records: start/end
 *   -1 = newest page, DESC pages older from start, ASC newer from end, start == end = a found
 *   record; "START"/"END" when there is no page that way. A keyword returns every record holding
 *   it, with posList their places.
 * - POST /DownloadChat: fileName (encoded with the key of the chat server's LOGIN reply, read
 *   from the file "key" here, if any) &type=1 (all of a user's records) or 2 (a group's); GZIP'd GBK.
 * Group records are read from the files <name>.txt (GBK) in this host's folder.
 */
package stubs.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.renleza.bean.HistoryArgsBean;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HistoryHost implements HttpHandler {

    static final int PAGE = 10;
    private static final Charset GBK = Charset.forName("GBK");

    private final Map<String, List<String>> users = new ConcurrentHashMap<String, List<String>>();
    private final List<String> tasks = java.util.Collections.synchronizedList(new ArrayList<String>());
    private final File dir;
    private final Long key;

    public HistoryHost(File dir) throws IOException {
        this.dir = dir;
        File k = new File(dir, "key");
        key = k.isFile() ? Long.valueOf(new String(Files.readAllBytes(k.toPath()), "UTF-8").trim()) : null;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/SaveChat") && body.length >= 20) {
            List<String> list = users.computeIfAbsent(new String(body, 0, 20, GBK), k -> new ArrayList<String>());
            synchronized (list) {
                for (String line : new String(body, 20, body.length - 20, GBK).split("\n")) {
                    if (!line.isEmpty()) {
                        list.add(line);
                    }
                }
            }
            HostServer.send(ex, 200, "text/plain", "suc".getBytes("UTF-8"));
        } else if (path.equals("/SaveTask")) {
            tasks.add(new String(body, GBK));
            HostServer.send(ex, 200, "text/plain", "suc".getBytes("UTF-8"));
        } else if (path.equals("/ReadChat")) {
            HistoryArgsBean vo;
            try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(body))) {
                in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.renleza.bean.HistoryArgsBean;java.base/*;!*"));
                vo = (HistoryArgsBean) in.readObject();
            } catch (ClassNotFoundException | ClassCastException e) {
                HostServer.send(ex, 400, "text/plain", e.toString().getBytes("UTF-8"));
                return;
            }
            read(vo, records(vo.getFileName(), vo.getChatEmail()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(vo);
            }
            HostServer.send(ex, 200, "application/x-java-serialized-object", bytes.toByteArray());
        } else if (path.equals("/DownloadChat")) {
            Map<String, String> form = new ConcurrentHashMap<String, String>();
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String name = decode(form.get("fileName"), key);
            List<String> list = name == null ? null : "1".equals(form.get("type")) ? users.get(userKey(name)) : group(name);
            if (list == null || list.isEmpty()) {
                HostServer.send(ex, 404, "text/plain", "no history".getBytes("UTF-8"));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                synchronized (list) {
                    gz.write((String.join("\n", list) + "\n").getBytes(GBK));
                }
            }
            HostServer.send(ex, 200, "application/x-gzip", bytes.toByteArray());
        } else {
            HostServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
        }
    }

    /** The records a query reads: a user's talk with one other side, or a group's. */
    private List<String> records(String fileName, String chatEmail) throws IOException {
        if (chatEmail == null) {
            return group(fileName);
        }
        List<String> found = new ArrayList<String>();
        List<String> all = users.get(userKey(fileName));
        if (all != null) {
            synchronized (all) {
                for (String line : all) {
                    String[] f = line.split(",,");
                    if (f.length > 4 && f[2].equals(chatEmail)) {
                        found.add(line);
                    }
                }
            }
        }
        return found;
    }

    private List<String> group(String name) throws IOException {
        File file = new File(dir, name + ".txt");
        if (!new File(name).getName().equals(name) || !file.isFile()) {
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), GBK)) {
            if (!line.isEmpty()) {
                list.add(line);
            }
        }
        return list;
    }

    /** Fills vo with the page it asks for out of records. */
    static void read(HistoryArgsBean vo, List<String> records) {
        int n = records.size();
        vo.setErrorMsg(null);
        if (vo.getKeyword() != null) {
            List<String> msgs = new ArrayList<String>();
            List<Long> pos = new ArrayList<Long>();
            for (int i = 0; i < n; i++) {
                String[] f = records.get(i).split(",,");
                if (f.length > 4 && f[4].contains(vo.getKeyword())) {
                    msgs.add(records.get(i));
                    pos.add((long) i);
                }
            }
            vo.setMsgs(msgs);
            vo.setPosList(pos);
            return;
        }
        int from;
        int to;
        long start = vo.getStart();
        long end = vo.getEnd();
        if (vo.isUpPage()) {
            to = (int) (start < 0 ? n : start == end ? Math.min(n, start + 1) : start);
            from = Math.max(0, to - PAGE);
            if (to <= 0 && n > 0) {
                vo.setErrorMsg("START");
                return;
            }
        } else {
            from = (int) Math.max(0, start == end ? start : end);
            to = Math.min(n, from + PAGE);
            if (from >= n && n > 0) {
                vo.setErrorMsg("END");
                return;
            }
        }
        vo.setMsgs(n == 0 ? new ArrayList<String>() : new ArrayList<String>(records.subList(from, to)));
        vo.setStart(from);
        vo.setEnd(to);
        vo.setPosList(null);
    }

    /** The 20-character key the client puts before each upload. */
    static String userKey(String pkUser) {
        return (pkUser + "00000000000000000000").substring(0, 20);
    }

    /** Reverses the client's Encode (AES over the MD5 of the key, hex); null if it can't. */
    static String decode(String hex, Long key) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            byte[] k = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

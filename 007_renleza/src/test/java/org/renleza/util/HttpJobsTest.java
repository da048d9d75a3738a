/*
 * Tests the client's HTTP jobs against host replacements that the JVM reaches as its HTTP proxy.
 * The jobs are chat history upload, paging and search, screenshot and logo transfer, and the IP
 * look-up. Set-up registers a handler per host name, installs a user whose name has '%' and reads
 * the manager key from the history host's data. It then lets TradChatControl create its files.
 * Some tests also read and page the local history file, check its MD5 guard and write while a file
 * lock is held. Tear-down stops the server, clears the proxy properties and deletes the user's
 * folder.
 */
package org.renleza.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.HistoryLocalArgsBean;
import org.renleza.bean.MessageVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.get.HistoryControl;
import org.renleza.control.get.TradChatControl;

import stubs.http.HistoryHost;
import stubs.http.HostServer;
import stubs.http.IpHost;
import stubs.http.JietuHost;

/**
 * The client's HTTP jobs against the HTTP replacement over its data in stubs/servers/hosts, reached
 * as the HTTP proxy. Runs in the module folder; the user folder it writes is removed afterwards.
 */
class HttpJobsTest {

    static final File HOSTS = new File("../stubs/servers/hosts");
    /**
     * The folder name has '@' where the user name set below has '%', matching the file name the
     * client derives.
     */
    static final File USER_DIR = new File(ImagePath.CHATINFO + "http-test@shop.example");
    static HostServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new HostServer(0, HOSTS);
        // Two host names share one jietu handler, so a file uploaded through one can be downloaded
        // through the other.
        server.handle("lishi.app.example", new HistoryHost(new File(HOSTS, "lishi.app.example")));
        JietuHost jietu = new JietuHost(new File(HOSTS, "jietu.app.example"));
        server.handle("jietu.app.example", jietu);
        server.handle("up.app.example", jietu);
        IpHost ip = new IpHost(new File(HOSTS, "opendata.baidu.com/places.txt"));
        server.handle("iframe.ip138.com", ip);
        server.handle("opendata.baidu.com", ip);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Common.userinfor = new UserBean();
        Common.userinfor.setUsername("http-test%shop.example");
        Common.userinfor.setPk_user("4711");
        // Read as text, trimmed and parsed as a long; text that is not a number fails the whole
        // class here.
        Common.manger_key = Long.valueOf(new String(Files.readAllBytes(new File(HOSTS, "lishi.app.example/key").toPath())).trim());
        TradChatControl.creaFile();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // delete runs after the server stops, so no job is still writing into the folder.
        delete(USER_DIR);
    }

    @Test
    void historySavedIsReadBackByPageAndKeywordAndDownloaded() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve records alternate direction with i % 2, and only record 7 contains the
            // keyword.
            HistoryControl.saveUserChat(i % 2, "rose%shop.example", "玫瑰花店", "王芳", "消息" + i + (i == 7 ? " 百合" : ""),
                    "2024-06-01 10:" + (10 + i) + ":00");
        }
        HistoryArgsBean vo = new HistoryArgsBean("4711", "rose@shop.example");
        List<MessageVO> page = HistoryControl.queryHistory(vo); // uploads the local history first
        // Paging starts by uploading the local history, which leaves the local file empty.
        assertEquals(0, new File(USER_DIR, "http-test@shop.example.txt").length(), "uploaded history cleared");
        assertEquals(10, page.size());
        // The newest ten of twelve are records 3 to 12, oldest first, so the page starts with 消息3.
        assertEquals("消息3", page.get(0).getContent());
        assertEquals("王芳", page.get(9).getRealname());
        vo.setFirst(false);
        // With first false the same bean asks for the page before, leaving records 1 and 2.
        page = HistoryControl.queryHistory(vo); // the page before
        assertEquals(2, page.size());
        assertEquals("消息1", page.get(0).getContent());
        HistoryControl.queryHistory(vo);
        // A third request has no earlier page and is marked START in the bean.
        assertEquals("START", vo.getErrorMsg());

        vo.setFirst(true);
        vo.setKeyword("百合");
        page = HistoryControl.queryHistory(vo);
        assertEquals(1, page.size());
        // The keyword sits in record 7, reported at position 6.
        assertEquals(6L, (long) vo.getPosList().get(0));

        DownloadLogoUtil.downLoadChatFile("4711", UserOrgArgs.HISORY_USER, false);
        String path = UserConfingUtil.getUserHistoryPath();
        // The download is written in GBK, one line per record, so the file has 12 lines.
        assertEquals(12, Files.readAllLines(new File(path, "rose@shop.example.txt").toPath(), Charset.forName("GBK")).size());
        assertTrue(new String(Files.readAllBytes(new File(path, "fileName.txt").toPath()), "GBK").startsWith("rose@shop.example#玫瑰花店(王芳)"));
    }

    @Test
    void screenshotIsUploadedAndDownloadedByteForByte() throws Exception {
        File shot = new File(USER_DIR, "images/up-test.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        byte[] sent = Files.readAllBytes(shot.toPath());
        // The reply is the screenshot's URL on the jietu host, built from the path passed in.
        assertEquals("http://jietu.app.example/huaxun/jietu/down-test.jpg",
                UpFileUtils.httpUploadJietu(shot.getAbsolutePath(), "/huaxun/jietu/down-test.jpg"));
        String got = DownloadLogoUtil.checkDownloadJietu("down-test.jpg");
        assertEquals(new File(USER_DIR, "images/down-test.jpg").getPath(), new File(got).getPath());
        // A byte-for-byte match shows neither leg changed the JPEG.
        assertArrayEquals(sent, Files.readAllBytes(new File(got).toPath()));
    }

    @Test
    void logoIsDownloadedAndOnlyImagesAreAccepted() throws Exception {
        File logo = new File(ImagePath.FLOWER + "1002.png");
        File updated = new File(USER_DIR, "1003.png");
        // Deleted before and in finally, so the check sees a fresh download and leaves no logo
        // behind.
        Files.deleteIfExists(logo.toPath());
        try {
            assertEquals(logo.getPath(), new File(DownloadLogoUtil.checkDownloadLogo("/huaxun/logo/1002.png")).getPath());
            assertArrayEquals(Files.readAllBytes(new File(HOSTS, "jietu.app.example/huaxun/logo/1002.png").toPath()),
                    Files.readAllBytes(logo.toPath()));
            UpdateSoft.updateImages("logo/1003.png", updated.getPath()); // an updateMap entry of the LOGIN reply
            assertArrayEquals(Files.readAllBytes(new File(HOSTS, "banben.app.example/build/logo/1003.png").toPath()),
                    Files.readAllBytes(updated.toPath()));
        } finally {
            Files.deleteIfExists(logo.toPath());
        }
        // a page served as text/html is not taken: nothing written
        assertEquals("", DownloadLogoUtil.downLoadFiles("http://iframe.ip138.com/ic.asp", USER_DIR.getPath() + "/"));
        assertFalse(new File(USER_DIR, "ic.asp").exists());
        // A logo the host lacks falls back to the default logo path.
        assertEquals(ImagePath.FLOWER + ImagePath.morenLogo, DownloadLogoUtil.checkDownloadLogo("/huaxun/logo/none.png"));
    }

    @Test
    void ipLookUpIsAnsweredFromTheRequestsAddress() {
        // The look-up is answered from the address of the request, here the local one.
        assertEquals("127.0.0.1", IPUtils.getServerIp());
    }

    @Test
    void localHistoryPagesAndChecksItsMd5() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Twenty-five records; the 10th and 20th contain the keyword.
            HistoryControl.saveUserChat(1, UserOrgArgs.KFEMAIL, "店", "人", "第" + i + "条" + (i % 10 == 0 ? "花篮" : ""),
                    "2024-06-01 11:" + (10 + i) + ":00");
        }
        File history = new File(USER_DIR, "http-test@shop.example.txt");
        File copy = new File(UserConfingUtil.getUserHistoryPath(), "kf.txt");
        Files.copy(history.toPath(), copy.toPath());
        // Page 3 of 25 lines holds records 21 to 25, so the pages hold ten records each. Page 4
        // returns the error text.
        HistoryLocalArgsBean args = new HistoryLocalArgsBean("kf", 25, 3, null);
        List<MessageVO> last = msgs(HistoryControl.readLineNumberChat(args));
        assertEquals(5, last.size());
        assertEquals("第21条", last.get(0).getContent());
        args.setCurrentPage(4);
        assertEquals("对不起没有下一页 ", HistoryControl.readLineNumberChat(args).get(HistoryLocalArgsBean.ERROR));

        // Returns the line numbers within the time range that contain the keyword: 10 and 20.
        List<Integer> found = (List<Integer>) HistoryControl.getTotalPage("kf", 20240601000000L, 20240602000000L, "花篮");
        assertEquals(List.of(10, 20), found);
        HistoryLocalArgsBean search = new HistoryLocalArgsBean("kf", 2, 1, found);
        search.setKeyword("花篮");
        assertEquals(2, msgs(HistoryControl.readLineNumberChat(search)).size());

        // a history file changed outside the client no longer matches its MD5 key: cleared, not uploaded
        Files.write(history.toPath(), "1,,x,,a@b,,c(d),,changed\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        HistoryControl.uploadHistory();
        assertEquals(0, history.length());
        HistoryArgsBean vo = new HistoryArgsBean("4711", UserOrgArgs.KFEMAIL);
        vo.setFirst(false);
        vo.setStart(-1);
        assertEquals(new ArrayList<MessageVO>(), HistoryControl.queryHistory(vo));
        // The cleared history makes the query return an empty list and set no error.
        assertNull(vo.getErrorMsg());
    }

    @Test
    void recordIsSavedWhileAnotherThreadHoldsTheHistoryLock() throws Exception {
        USER_DIR.mkdirs();
        File history = new File(USER_DIR, "http-test@shop.example.txt");
        try (java.io.RandomAccessFile lock = new java.io.RandomAccessFile(new File(USER_DIR, "lock"), "rw")) {
            // Holding this lock forces the save thread to wait; the record must still be written
            // once the lock is released.
            java.nio.channels.FileLock held = lock.getChannel().lock();
            Thread save = new Thread(() -> HistoryControl.saveUserChat(1, UserOrgArgs.KFEMAIL, "店", "人", "锁住时", "2024-06-02 10:00:00"));
            save.start();
            Thread.sleep(1500);
            held.release();
            save.join();
        }
        assertTrue(new String(Files.readAllBytes(history.toPath()), Charset.forName("GBK")).contains("锁住时"));
        history.delete();
        // The history and its key file are removed so later tests start with no local history.
        new File(USER_DIR, "key").delete();
    }

    @SuppressWarnings("unchecked")
    private static List<MessageVO> msgs(Map<String, Object> result) {
        return (List<MessageVO>) result.get(HistoryLocalArgsBean.MSG);
    }

    /**
     * Children are deleted first, since File.delete fails on a folder that still has entries.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}

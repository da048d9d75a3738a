/*
 * Exercises the logged-in client's work with partner shops and web visitors. The real client logs
 * in once in start(), and plain XMPP connections act as the partner shop and the visitors. The
 * ordered tests build on one another: an offline message queued before login, styled chat and
 * replies, file transfer, member lookup and status, the service window, and a separate JVM running
 * main() to check that notes survive a quit. Messages the partner receives collect in toWangwu,
 * and next(queue, type) reads through that queue, skipping other types. A local HTTP host is set
 * as the JVM proxy so the client's IP lookups are answered in-process.
 */
package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renleza.start.Ui.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.renleza.bean.OrderBean;
import org.renleza.bean.OrderListVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.UserAction;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.MainFrame;
import org.renleza.ui.ReceiveFileFrame;
import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ShopChatPanel;
import org.renleza.ui.kefutong.KeFuTongFrame;
import org.renleza.ui.kefutong.KeFuTongIPFilterComponent;
import org.renleza.ui.kefutong.TempUserNodeComponent;
import org.renleza.ui.notes.NotesWindow;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.MsgHandler;

import stubs.backend.BackEnd;
import stubs.http.HostServer;
import stubs.http.IpHost;
import stubs.xmpp.ChatServer;

/**
 * The real client logged in as 张三 of 花语花店 against the chat-server replacement; 王五 of
 * 玫瑰人生鲜花 and a web visitor are plain XMPP connections.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PartnerJobsTest {

    /**
     * The client's full address: its account with '@' as '%', at localhost, with resource Smack.
     * Transfers and chat messages are addressed here.
     */
    private static final String ME = "zhangsan%huayu.example@localhost/Smack";
    /**
     * main() writes this text into the notes window before quitting, and expects it back on its
     * next run.
     */
    private static final String NOTE = "记得给百合花店回电话";
    private static XMPPConnection wangwu;
    /**
     * Filled by the listener added in connect(). Because the queue is static, messages left unread
     * in one test are still there for later tests.
     */
    private static final BlockingQueue<Message> toWangwu = new LinkedBlockingQueue<Message>();

    @BeforeAll
    static void start() throws Exception {
        keepFiles();
        // No reference to the server is kept, so it runs until the JVM exits.
        new ChatServer(ReadConfig.getPort(), "localhost", new BackEnd());
        // the IP-location host the service window asks, reached as the HTTP proxy
        HostServer http = new HostServer(0, new File("../stubs/servers/hosts"));
        http.handle("opendata.baidu.com", new IpHost(new File("../stubs/servers/hosts/opendata.baidu.com/places.txt")));
        // These JVM-wide proxy properties route the client's plain HTTP requests through the local
        // host server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        // wangwu logs in before the client does, so its first message is sent while the client is
        // still logged out.
        wangwu = connect("wangwu%meigui.example", toWangwu);
        // sent while 张三 is logged out: kept by the server for the next login
        wangwu.sendPacket(message("离线时的留言", "宋体", "12", "0,0,0"));
        // login() only types and clicks; the wait that follows holds start() until the main window
        // is up.
        login("zhangsan@huayu.example", "abc123");
        waitFor(() -> showing(MainFrame.class));
    }

    @AfterAll
    static void stop() throws Exception {
        wangwu.disconnect();
        // the server stays up until this test JVM ends: the client's exit hook still talks to it
        restoreFiles();
    }

    @Test
    @Order(1)
    void offlineMessageAndNotesAreBackAfterLogin() throws Exception {
        // The offline message must appear in a chat pane once the client is logged in and the chat
        // window is built.
        waitFor(() -> chatText("离线时的留言"));
        // the chat's shop card has the address its 联盟 button opens
        assertEquals("http://www.bloomshop.example/lianmeng", StarClientTest.find(ShopChatFrame.getShopChatFrame(),
                ShopChatPanel.class).get(0).getModel().getOrgBean().getAlliance_web());
        // and lists an order 花语花店 sent to it also after the order list changes
        OrderBean sentTo = new OrderBean();
        // 1001 is the client's own org and 1002 is the pkOrg the partner's messages carry, so this
        // order belongs in the chat with the partner.
        sentTo.setOrg_owner("1001");
        sentTo.setOrg_to("1002");
        sentTo.setSerial_num("DD0001");
        // Order-list changes run on the event thread, so the panel's listeners have finished
        // before the button lookup.
        SwingUtilities.invokeAndWait(() -> OrderListVO.getOrderListVO().addOrder(sentTo, null));
        assertTrue(button(ShopChatFrame.getShopChatFrame(), "DD0001") != null);
        // Removing the order puts the list back as it was for later tests.
        SwingUtilities.invokeAndWait(() -> OrderListVO.getOrderListVO().removeOrder(sentTo));
        // and the note saved last time is back
        assertEquals("周五前给玫瑰人生鲜花回电话", waitFor(() -> showing(NotesWindow.class)).getText());
        // the login told the partner shops that 张三 is online
        next(toWangwu, MsgType.US_ONLINE);
    }

    @Test
    @Order(2)
    void chatArrivesWithItsStyleAndIsAnsweredAndShaken() throws Exception {
        // The style travels as message properties: family, size as text, colour as 'r,g,b', and
        // isCurd, which is read back below as bold.
        wangwu.sendPacket(message("今天的玫瑰到了", "黑体", "18", "255,0,0"));
        AttributeSet style = waitFor(() -> chatText("今天的玫瑰到了"));
        assertEquals("黑体", StyleConstants.getFontFamily(style));
        assertEquals(18, StyleConstants.getFontSize(style));
        assertEquals(new Color(255, 0, 0), StyleConstants.getForeground(style));
        assertTrue(StyleConstants.isBold(style));

        // The first ChatSendTextComponent belongs to the only open chat, the one with the partner.
        ChatSendTextComponent send = StarClientTest.find(ShopChatFrame.getShopChatFrame(), ChatSendTextComponent.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            send.text.setText("收到，谢谢");
            // A synthetic Enter press goes straight to the field's key listeners, inside
            // invokeAndWait, so the send has happened before next() reads the partner's queue.
            KeyEvent enter = new KeyEvent(send.text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : send.text.getKeyListeners()) {
                l.keyPressed(enter);
            }
        });
        Message answer = next(toWangwu, MsgType.COMM);
        assertEquals("收到，谢谢", answer.getBody());
        // The reply carries the client's saved chat colour and its own pkOrg.
        assertEquals(LocalPreferences.getLocalPreferences().getString("CHAT_COLOR"), answer.getProperty("chatColor"));
        assertEquals("1001", answer.getProperty("pkOrg"));

        // the shake button sits just before the send-file button
        Container bar = send.getSendFileButton().getParent();
        // Locates the shake button by position: it is the component one index before the send-file
        // button in their shared parent.
        JButton shake = (JButton) bar.getComponent(List.of(bar.getComponents()).indexOf(send.getSendFileButton()) - 1);
        SwingUtilities.invokeAndWait(shake::doClick);
        next(toWangwu, MsgType.SHAN);
    }

    @Test
    @Order(3)
    void fileIsReceivedWithTheSendersBytesOrRefused() throws Exception {
        // The client stores the file under this same name in the account's FileRecv folder.
        File sent = File.createTempFile("price", ".txt");
        Files.write(sent.toPath(), "玫瑰 12元/枝\n百合 8元/枝\n".getBytes("UTF-8"));
        FileTransferManager files = new FileTransferManager(wangwu);
        OutgoingFileTransfer transfer = files.createOutgoingFileTransfer(ME);
        // The second argument is the transfer description, here the partner's pkOrg.
        transfer.sendFile(sent, "1002");
        ReceiveFileFrame frame = waitFor(() -> showing(ReceiveFileFrame.class));
        SwingUtilities.invokeAndWait(() -> button(frame, "接收").doClick());
        // The test first waits for the sender to finish, then for the received file to reach full
        // length, since the sender can report done before the receiver has written everything.
        waitFor(() -> transfer.isDone() ? transfer : null);
        File received = new File("flower/change/user/zhangsan@huayu.example/FileRecv/" + sent.getName());
        waitFor(() -> received.length() == sent.length() ? received : null);
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(received.toPath()));
        received.delete();
        frame.dispose();

        // a file whose stream ends a moment after its last byte is kept, not reported failed
        byte[] bytes = Files.readAllBytes(sent.toPath());
        // Each read at the end of data sleeps 1.5 s before returning -1, so the stream ends late.
        // The client must still keep the file.
        files.createOutgoingFileTransfer(ME).sendStream(new ByteArrayInputStream(bytes) {
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, len);
                if (n == -1) {
                    try { Thread.sleep(1500); } catch (InterruptedException e) { }
                }
                return n;
            }
        }, "late.txt", bytes.length, "1002");
        ReceiveFileFrame late = waitFor(() -> showing(ReceiveFileFrame.class));
        SwingUtilities.invokeAndWait(() -> button(late, "接收").doClick());
        // The close button becoming visible marks the end of the receive, and the visible
        // open-folder button marks it as a success.
        waitFor(() -> button(late, "关闭").isVisible() ? late : null);
        assertTrue(button(late, "打开文件目录").isVisible());
        File lateFile = new File(received.getParentFile(), "late.txt");
        assertArrayEquals(bytes, Files.readAllBytes(lateFile.toPath()));
        lateFile.delete();
        late.dispose();

        // A third offer, refused from the client's dialog, which Smack then reports as refused on
        // the sending side.
        OutgoingFileTransfer refused = files.createOutgoingFileTransfer(ME);
        refused.sendFile(sent, "1002");
        ReceiveFileFrame second = waitFor(() -> showing(ReceiveFileFrame.class));
        SwingUtilities.invokeAndWait(() -> button(second, "拒绝").doClick());
        waitFor(() -> refused.isDone() ? refused : null);
        // the sender learns it was refused (SendFileFrame's 文件传送被对方拒绝)
        assertEquals(FileTransfer.Status.refused, refused.getStatus());
        sent.delete();
    }

    @Test
    @Order(4)
    void memberListAndStatusChange() throws Exception {
        // The listener queues each MSG_QUERYUSER_BYORG callback's arguments. The reply's second
        // argument is the UserBean list.
        BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();
        MsgHandler.MsgListener listener = new MsgHandler.MsgListener() {
            public void handler(short type, Object... obj) {
                replies.add(obj);
            }
        };
        listener.setType(MsgHandler.MSG_QUERYUSER_BYORG);
        MsgHandler.addMsgListener(listener);
        UserAction.queryUserByPkorg("1003");
        // Waits up to 20 s, and the listener is removed right after so it collects no later
        // replies.
        Object[] reply = replies.poll(20, TimeUnit.SECONDS);
        MsgHandler.removeMsgListener(listener);
        assertEquals("赵六", ((List<?>) reply[1]).stream().map(u -> ((UserBean) u).getReal_name()).findFirst().get());

        // A change of the client's own status must reach the partner as a US_BUSY message.
        UserAction.modifyUserStatus(Common.userinfor.getUsername(), MsgType.US_BUSY);
        next(toWangwu, MsgType.US_BUSY);
    }

    @Test
    @Order(5)
    void visitorTalksWithTheServiceWindowAndFilteredIpsStayOut() throws Exception {
        BlockingQueue<Message> toGuest = new LinkedBlockingQueue<Message>();
        XMPPConnection guest = connect("guest%web.example", toGuest);
        BlockingQueue<Message> toSecond = new LinkedBlockingQueue<Message>();
        // A second session of the same visitor account. connect() gives each session the resource
        // "web" plus its queue's hash, so the two stay distinct.
        XMPPConnection second = connect("guest%web.example", toSecond);
        guest.sendPacket(visitor("≯v1"));
        guest.sendPacket(visitor("请问有红玫瑰吗〒v1"));
        KeFuTongFrame frame = KeFuTongFrame.getFrame();
        // The visitor counts as listed once a node's text pane holds the question.
        waitFor(() -> StarClientTest.find(frame, TempUserNodeComponent.class).stream()
                .anyMatch(n -> n.getTextPane().getText().contains("请问有红玫瑰吗")) ? frame : null);
        // a second window of the same visitor joins and gets the talk so far
        second.sendPacket(visitor("≮v1"));
        // The joining session receives the talk so far, formatted as the client sends it.
        assertEquals("0∧请问有红玫瑰吗", next(toSecond).getBody());
        // what the visitor writes in one window reaches the other one marked as forwarded
        guest.sendPacket(visitor("要十一枝〒v1"));
        assertEquals("∑要十一枝", next(toSecond).getBody());
        // the shop picks the visitor and answers with a canned reply: both windows get it
        SwingUtilities.invokeAndWait(() -> {
            // Selects the first visitor node, picks a canned reply and sends it, all in one
            // event-thread task.
            StarClientTest.find(frame, TempUserNodeComponent.class).get(0).doClick();
            button(frame, "订花流程").doClick();
            button(frame, "发送").doClick();
        });
        assertEquals("订货流程：选花－下单－付款－送花－回复<br/>", next(toGuest).getBody());
        assertEquals("订货流程：选花－下单－付款－送花－回复<br/>", next(toSecond).getBody());
        // closing the talk window ends the talk
        guest.sendPacket(visitor("x〨v1"));
        waitFor(() -> StarClientTest.find(frame, TempUserNodeComponent.class).get(0).getTextPane().getText()
                .contains("对话已经结束") ? frame : null);

        // the web side's visit notices (order messages of the customer-service kind): a filtered IP is left out
        LocalPreferences.getLocalPreferences().setString("FILTER_IP", "10.0.0.9");
        assertFalse(KeFuTongIPFilterComponent.acceptIP("10.0.0.9"));
        // Visit notices reuse message(), with the visitor id and IP leading a ',,'-separated body,
        // and with msgType ADMINMSG and type 0 replacing COMM.
        wangwu.sendPacket(visit("v2,,10.0.0.9"));
        wangwu.sendPacket(visit("v3,,10.0.0.8"));
        // v2 went out before v3 on the same connection, so once v3 is listed, v2 would be listed
        // too had it been accepted.
        waitFor(() -> nodes(frame).contains("v3") ? frame : null);
        assertFalse(nodes(frame).contains("v2"));
        guest.disconnect();
        second.disconnect();
    }

    @Test
    @Order(6)
    void noteWrittenBeforeQuittingIsBackAtTheNextLogin() throws Exception {
        // 李四's client, a process of its own, writes a note and quits
        client("write");
        // the partner shop sees the shop go offline
        next(toWangwu, MsgType.MYUSEREXITOUT);
        // and the next login gets the note back
        client();
    }

    /** 李四's client: logs in, then writes the note and quits, or checks that the note is back. */
    public static void main(String[] args) throws Exception {
        // Runs in the JVM that client() starts, logging in the lisi account and waiting for its
        // notes window.
        loginToMain("lisi@huayu.example");
        NotesWindow notes = waitFor(() -> showing(NotesWindow.class));
        if (args.length == 0) {
            // With no arguments, the exit code is the result: 0 when the note equals NOTE, 1
            // otherwise.
            System.exit(NOTE.equals(notes.getText()) ? 0 : 1);
        }
        // With any argument, the note is written on the event thread and the JVM exits, which runs
        // the client's exit handling.
        SwingUtilities.invokeAndWait(() -> notes.setText(NOTE));
        // as the tray's 退出 does
        System.exit(0);
    }

    /** Runs 李四's client to its end. */
    private static void client(String... write) throws Exception {
        // The child JVM reuses this JVM's java binary and class path, exports sun.awt and
        // sun.print to unnamed modules, and runs this class's main with the given arguments.
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.print=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), PartnerJobsTest.class.getName()));
        command.addAll(List.of(write));
        // Child output is discarded, while its errors appear in this test's output.
        Process client = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Waits at most two minutes, then destroys the process in any case before the exit value
        // is checked.
        boolean ended = client.waitFor(2, TimeUnit.MINUTES);
        client.destroy();
        assertTrue(ended && client.exitValue() == 0, "李四's client ends well");
    }

    private static XMPPConnection connect(String user, BlockingQueue<Message> inbox) throws Exception {
        XMPPConnection c = new XMPPConnection("localhost");
        c.connect();
        // The listener is added before login, so messages delivered at login, such as offline
        // ones, land in the queue.
        c.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
        // Visitor accounts get the resource "web" plus the queue's hash, so two sessions of one
        // visitor differ. All others use Smack, as in ME.
        c.login(user, "abc123", user.startsWith("guest") ? "web" + inbox.hashCode() : "Smack");
        return c;
    }

    private static Message message(String text, String font, String size, String color) {
        // A chat message to the client carrying the properties the client reads for the sender,
        // the org and the style.
        Message m = new Message(ME, Message.Type.chat);
        m.setProperty("msgFrom", "USER");
        m.setProperty("msgType", "COMM");
        m.setProperty("realName", "王五");
        m.setProperty("pkOrg", "1002");
        m.setProperty("date", "2026-12-14 10:00:00");
        m.setProperty("chatFont", font);
        m.setProperty("chatSize", size);
        m.setProperty("isCurd", "true");
        m.setProperty("isTilt", "false");
        m.setProperty("isUnderscore", "false");
        m.setProperty("chatColor", color);
        m.setBody(text);
        return m;
    }

    private static Message visitor(String body) {
        // A normal-type message with only a body, the form the visitor exchange uses.
        Message m = new Message(ME, Message.Type.normal);
        m.setBody(body);
        return m;
    }

    private static Message visit(String who) {
        // The ',,'-separated body begins with the visitor fields passed in.
        Message m = message(who + ",,no,,no,,http://shop.example/,,2026-12-14 10:00:00,,1,,1", "宋体", "12", "0,0,0");
        m.setProperty("msgType", "ADMINMSG");
        m.setProperty("type", "0");
        return m;
    }

    private static List<String> nodes(Container frame) {
        // The user ids of every visitor node in the service window.
        return StarClientTest.find(frame, TempUserNodeComponent.class).stream().map(TempUserNodeComponent::getUserID).toList();
    }

    private static Message next(BlockingQueue<Message> inbox) throws InterruptedException {
        // Waits up to 20 s and fails the test on timeout instead of returning null.
        Message m = inbox.poll(20, TimeUnit.SECONDS);
        assertTrue(m != null, "no message");
        return m;
    }

    /** The next message of a type, passing over the others (status notices). */
    private static Message next(BlockingQueue<Message> inbox, MsgType type) throws InterruptedException {
        Message m = next(inbox);
        // Messages of other types are discarded during the search, so later reads cannot see them.
        return type.toString().equals(m.getProperty("msgType")) ? m : next(inbox, type);
    }

    /** The style of a text in 花语花店's chat with 玫瑰人生鲜花, or null while it is not there. */
    private static AttributeSet chatText(String text) {
        for (ShopChatPanel panel : StarClientTest.find(ShopChatFrame.getShopChatFrame(), ShopChatPanel.class)) {
            // A panel with no user tab is skipped; otherwise every chat pane in its map is
            // searched.
            for (JTextPane pane : panel.getUserTab() == null ? List.<JTextPane>of() : panel.getUserTab().getChatTextAreaMap().values()) {
                StyledDocument doc = pane.getStyledDocument();
                // Carriage returns are removed so that the offset matches the document, which
                // counts a line end as one character.
                int at = pane.getText().replace("\r", "").indexOf(text);
                if (at >= 0) {
                    // The attributes of the text's first character stand for the whole run.
                    return doc.getCharacterElement(at).getAttributes();
                }
            }
        }
        // null tells waitFor to keep polling.
        return null;
    }
}

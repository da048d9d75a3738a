package org.renleza.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renleza.start.Ui.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.GroupAction;
import org.renleza.smack.config.ReadConfig;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.smack.packet.SendIQ;
import org.renleza.ui.ChannelChatFrame;
import org.renleza.ui.GroupChatFrame;
import org.renleza.ui.GroupSetFrame;
import org.renleza.ui.MyGroupChatFrame;
import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.compon.ShopChannelComponent;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.user.UserSetFrame;
import org.renleza.util.UserConfingUtil;

import stubs.backend.BackEnd;
import stubs.xmpp.ChatServer;

/**
 * The group jobs of 张三 (花语花店, Beijing, chairman) from the main window, against the chat-server
 * replacement; 李四 (same shop) and 王五 (玫瑰人生鲜花, Shanghai) are plain XMPP sessions.
 */
class GroupJobsTest {

    private static ChatServer server;
    private static final XMPPConnection[] others = new XMPPConnection[2];
    private static PacketCollector lisi;
    private static PacketCollector wangwu;
    /** The messages the client hands to its windows. */
    private static final List<MessageVO> shown = new CopyOnWriteArrayList<MessageVO>();

    @BeforeAll
    static void start() throws Exception {
        keepFiles();
        server = new ChatServer(ReadConfig.getPort(), "localhost", new BackEnd());
        loginToMain("zhangsan@huayu.example");
        waitFor(() -> Common.local.get("1002"));
        lisi = member("lisi%huayu.example", others, 0);
        wangwu = member("wangwu%meigui.example", others, 1);
        MyouChatMessageListener.addUserInformationListen(shown::add);
    }

    @AfterAll
    static void stop() throws Exception {
        for (XMPPConnection c : others) {
            c.disconnect();
        }
        server.stop();
        restoreFiles();
    }

    @Test
    void groupMessageReachesMembersOnly() throws Exception {
        // the Beijing hall: 李四's shop is in Beijing, 王五's is not; the keyword is masked on send
        GroupChatFrame hall = GroupChatFrame.getGroupChatFrame(ShopUserListData.getAddressGroup());
        say(hall, "今晚聚会，他妈的别迟到");
        assertEquals("今晚聚会，***别迟到", receive(lisi, "PROVINCE", 5000).getBody());
        assertNull(receive(wangwu, "PROVINCE", 1000));
        // 李四's team message, come before 张三 ever opened 我们的团队, is there when it opens
        others[0].sendPacket(send("OURS", "花篮已经送到"));
        waitFor(() -> lastShown("花篮已经送到"));
        MyGroupChatFrame team = MyGroupChatFrame.getMyGroupChatFrame();
        waitFor(() -> texts(team).contains("花篮已经送到") ? team : null);
        // the broadcast to one's own staff
        say(team, "下午盘点");
        assertEquals("下午盘点", receive(lisi, "OURS", 5000).getBody());
        assertNull(receive(wangwu, "OURS", 1000));
    }

    @Test
    void shoutIsAccepted() throws Exception {
        SendIQ shout = new SendIQ("SPECIFIC");
        shout.addPropertiry("msgType", "SHOUT");
        shout.addPropertiry("pkOrg", "1002");
        shout.addPropertiry("spectEmail", "zhangsan%huayu.example");
        shout.addPropertiry("msg", "玫瑰人生鲜花-王五");
        others[1].sendPacket(shout);
        AbstractButton accept = waitFor(() -> buttonShowing("接受"));
        click(accept);
        assertEquals("ACCEPT", receive(wangwu, "SPECIFIC", 5000).getProperty("msgType"));
        waitFor(() -> showing(ShopChatFrame.class));
    }

    @Test
    void roomMessageReachesTheOtherMember() throws Exception {
        MultiUserChat room = new MultiUserChat(others[1], "flowerlovers@" + ReadConfig.getChanelId());
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        room.join("1002#wangwu%meigui.example#王五#玫瑰人生鲜花", "", none, 5000);
        // the room list of the main window; a double-click joins
        ShopChannelComponent entry = waitFor(() -> ShopChannelComponent.getShopChannelComponentByChannelName("flowerlovers"));
        SwingUtilities.invokeAndWait(() -> entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
        ChannelChatFrame frame = waitFor(() -> showing(ChannelChatFrame.class));
        waitFor(() -> texts(frame).contains("成员列表( 2 )") && texts(frame).contains("玫瑰人生鲜花  王五")
                && texts(frame).contains("花友交流频道") ? frame : null);
        // the body: type,,pk_org,,shop〢〣real name〢〣text〢〣date〢〣user〢〣font〢〣size〢〣b〢〣i〢〣s〢〣r,g,b
        say(frame, "有人要郁金香吗");
        Message m;
        do {
            m = room.nextMessage(5000);
        } while (m != null && !m.getBody().startsWith("homemsg"));
        String[] body = m.getBody().split(",,");
        assertEquals("1001", body[1]);
        String[] fields = body[2].split("\u3022\u3023");
        assertEquals("花语花店 张三 有人要郁金香吗 zhangsan%huayu.example",
                fields[0] + " " + fields[1] + " " + fields[2] + " " + fields[4]);
        assertEquals(11, fields.length);
        room.sendMessage("homemsg,,1002,,玫瑰人生鲜花\u3022\u3023王五\u3022\u3023有的\u3022\u30232026-12-14 10:00:00"
                + "\u3022\u3023wangwu%meigui.example\u3022\u3023宋体\u3022\u302312\u3022\u3023false\u3022\u3023false"
                + "\u3022\u3023false\u3022\u30230,0,0");
        waitFor(() -> texts(frame).contains("有的") ? frame : null);
        // a member says it leaves, then leaves
        room.sendMessage("levemsg,,1002,,玫瑰人生鲜花\u3022\u3023王五\u3022\u3023leve\u3022\u30232026-12-14 10:01:00"
                + "\u3022\u3023wangwu%meigui.example");
        room.leave();
        waitFor(() -> texts(frame).contains("成员列表( 1 )") ? frame : null);
    }

    @Test
    void banStopsTheShopsSends() throws Exception {
        GroupAction.queryBanedOrg(UserOrgArgs.WANTYPE);
        GroupSetFrame set = waitFor(() -> showing(GroupSetFrame.class));
        JTable table = StarClientTest.find(set, JTable.class).get(0);
        for (int row = 0; row < table.getRowCount(); row++) {
            if ("玫瑰人生鲜花".equals(table.getValueAt(row, 0))) {
                table.setRowSelectionInterval(row, row);
            }
        }
        click(button(set, "禁言"));
        assertEquals("BANED", receive(wangwu, "OURS", 5000).getProperty("msgType"));
        assertNull(groupSend(), "a banned shop's message is refused");
        click(button(set, "解封"));
        assertEquals("0", receive(wangwu, "OURS", 5000).getBody());
        assertEquals("要玫瑰", groupSend().getBody());
    }

    @Test
    void shieldedProvinceIsSavedAndNoLongerShown() throws Exception {
        File saved = new File(UserConfingUtil.getUserConfigPath() + "preferences.properties");
        String before = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        try {
            provinceSend("一");
            waitFor(() -> lastShown("一"));
            UserSetFrame set = UserSetFrame.getInstance();
            SwingUtilities.invokeAndWait(() -> {
                set.setVisible(true);
                ((AbstractButton) fieldOf(set, "checkProvince")).setSelected(true);
            });
            AbstractButton ok = null;
            for (AbstractButton b : StarClientTest.find(set, AbstractButton.class)) {
                if (b.getIcon() instanceof ImageIcon && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith("main/59.png")) {
                    ok = b;
                }
            }
            AbstractButton press = ok;
            SwingUtilities.invokeLater(() -> press.dispatchEvent(new MouseEvent(press, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
            click(waitFor(() -> dialogSaying("修改成功!")), AbstractButton.class);
            assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").contains("PRO_IS_SHIELD=true"));
            // the 花讯通 sounds, set in 花讯通's own settings, stay on
            assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").contains("KEFU_VITOR_IS_PLAY_SOUND=true"));
            provinceSend("二");
            provinceSend("三");
            Thread.sleep(1500);
            assertNull(lastShown("二"), "a shielded hall's messages are not shown");
        } finally {
            Files.write(saved.toPath(), before.getBytes("ISO-8859-1"));
        }
    }

    /** Types into a window's send box and presses send. */
    private static void say(Window frame, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        ChatSendTextComponent box = StarClientTest.find(frame, ChatSendTextComponent.class).get(0);
        SwingUtilities.invokeAndWait(() -> box.text.setText(text));
        click(field(box, ChatSendTextComponent.class, "send"));
    }

    /** 王五 says something in the whole-network hall; what 李四 gets of it. */
    private static Message groupSend() throws Exception {
        others[1].sendPacket(send("GROUP", "要玫瑰"));
        return receive(lisi, "GROUP", 1500);
    }

    /** 李四 says something in the Beijing hall. */
    private static void provinceSend(String text) {
        others[0].sendPacket(send("PROVINCE", text));
    }

    private static SendIQ send(String from, String text) {
        SendIQ iq = new SendIQ(from);
        iq.addPropertiry("msgType", "COMM");
        iq.addPropertiry("msg", text);
        return iq;
    }

    private static MessageVO lastShown(String text) {
        for (MessageVO m : shown) {
            if (text.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }

    /** The next message of a hall a member gets, or null. */
    private static Message receive(PacketCollector c, String msgFrom, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Message m = next(c, Math.max(1, end - System.currentTimeMillis()));
            if (m != null && msgFrom.equals(m.getProperty("msgFrom"))) {
                return m;
            }
        }
        return null;
    }

    private static AbstractButton buttonShowing(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && button(w, text) != null) {
                return button(w, text);
            }
        }
        return null;
    }

    private static Object fieldOf(Container c, String name) {
        try {
            return field(c, c.getClass(), name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * A single shared team chat window. It holds a read-only styled transcript, a message entry
 * component below it, and a right-hand card panel that switches between the current shop's member
 * list and a chat history panel. Incoming messages reach it through a listener that the
 * constructor registers on MyGroupData. Outgoing text and images come from the entry component's
 * listener, are shown locally and are then passed to SendOursMessageOrFile. Both paths append to
 * the transcript through the addChatMessage overloads, which do their document edits on the Swing
 * event thread.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.UserBean;
import org.renleza.bean.UserVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SendOursMessageOrFile;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.ShopUserListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.MyGroupChatHistoryPanel;
import org.renleza.ui.compon.ShopUserGroupComponent;
import org.renleza.ui.data.MyGroupData;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.UserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

public class MyGroupChatFrame extends AHZFrame {

    private static final long serialVersionUID = 2709652999403089694L;

    private JComponent mainPanel = null;

    private ExpressionTextPane text = null;

    private CardLayout cardLayout = new CardLayout();

    private AbstractGroupChatHistoryPanel achp = null;

    private JComponent rightPane = null;

    /**
     * Shared instance, null until the first getMyGroupChatFrame call; the receive listener flashes
     * this instance rather than the frame that registered it.
     */
    private static MyGroupChatFrame mgf = null;

    /**
     * Creates the frame on the first call, so the constructor and its MyGroupData listener
     * registration run only once per created instance.
     */
    public static MyGroupChatFrame getMyGroupChatFrame() {
        if (mgf == null) {
            mgf = new MyGroupChatFrame(MyGroupData.getMyGroupData());
        }
        return mgf;
    }

    /**
     * Does nothing before the frame has been created by getMyGroupChatFrame.
     */
    public static void disposeMyGroupChatFrame() {
        if (mgf != null) {
            mgf.dispose();
        }
    }

    /**
     * Each call adds another listener to the component, so binding the same component twice opens
     * the frame twice per double click.
     */
    public static void bindShowMyGroupChatFrame(final ShopUserGroupComponent c) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Reacts only when the click count is exactly 2; a third rapid click reports count
                // 3 and is ignored.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    // Restoring the NORMAL state first brings back a minimized frame before it is
                    // shown and raised.
                    MyGroupChatFrame.getMyGroupChatFrame().setState(Frame.NORMAL);
                    MyGroupChatFrame.getMyGroupChatFrame().setVisible(true);
                    MyGroupChatFrame.getMyGroupChatFrame().toFront();
                }
            }
        });
    }

    /**
     * Lays out a 657x526 centred frame: the chat panel fills the centre, the 167-pixel right card
     * panel sits east, and 7-pixel struts pad both sides.
     */
    protected MyGroupChatFrame(MyGroupData data) {
        this.setLayoutComponent(new BorderLayout());
        this.setFrameBGImage(UIUtil.getStaticBGImage());
        this.setFrameBorder(UIUtil.getStaticBorder());
        this.setIcon(SwingUtil.getImage(new File("flower/info/image/chat/27.png")));
        this.setTitle("我们的团队");
        this.setSize(657, 526);
        SwingUtil.setWindowCenter(this);
        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
        mainPanel.add(createChatPanel());
        // The card names "info" and "history" must match the strings passed to cardLayout.show in
        // the toggle listener.
        rightPane = new JPanel(cardLayout);
        rightPane.setOpaque(false);
        rightPane.add(createInfoPanel(), "info");
        JComponent rc = new JPanel(new BorderLayout());
        rc.setOpaque(false);
        rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        achp = new MyGroupChatHistoryPanel();
        rc.add(achp);
        rightPane.add(rc, "history");
        // 167 is the collapsed width; the toggle listener widens this to 367 and grows the window
        // by the 200-pixel difference.
        rightPane.setPreferredSize(new Dimension(167, 100));
        mainPanel.add(rightPane, BorderLayout.EAST);
        this.addComponent(mainPanel);
        this.addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
        this.addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
        // Only COMM and JIETU message types are displayed; any other type is ignored and does not
        // flash the window.
        data.addMyGroupMsgListener(new MyGroupData.MyGroupMsgListener() {
            @Override
            public void receiveMsg(MyGroupData.MyGroupReceiveMsgEvent e) {
                if (MsgType.COMM.toString().equals(e.getMsg().getMsgType())) {
                    SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
                    // The header is the sender's shop name, looked up in Common.local by the
                    // message's pkorg, then the real name and date, joined by two spaces; false
                    // selects the other-party header style.
                    addChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() + "  " + e.getMsg().getRealname()
                            + "  " + e.getMsg().getDate(), e.getMsg().getContent(), false, simSet);
                    UIUtil.startFlashWindow(mgf);
                } else if (MsgType.JIETU.toString().equals(e.getMsg().getMsgType())) {
                    // Screenshot messages pass their content to a DownLoadImageComponent, which is
                    // embedded in the transcript as a component.
                    DownLoadImageComponent downPane = new DownLoadImageComponent(e.getMsg().getContent());
                    addChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() + "  " + e.getMsg().getRealname()
                            + "  " + e.getMsg().getDate(), downPane, false);
                    UIUtil.startFlashWindow(mgf);
                }
            }
        });
    }

    protected JComponent createChatPanel() {
        JComponent c = new JPanel();
        c.setOpaque(false);
        c.setLayout(new BorderLayout());
        this.text = new ExpressionTextPane() {
            private static final long serialVersionUID = -362606291137706913L;

            @Override
            protected void paintComponent(Graphics g) {
                // The graphics are prepared through SwingUtil before the default text painting
                // runs.
                SwingUtil.getTextGraphics2D(g);
                super.paintComponent(g);
            }
        };
        this.text.setUrlRegex(true);
        this.text.setOpaque(false);
        // Users cannot type into the transcript; text changes only through the addChatMessage
        // methods.
        this.text.setEditable(false);
        JComponent textc = UIUtil.getWhiteRoundRectPanel();
        textc.setLayout(new BorderLayout());
        textc.add(new AHZScrollPane(text));
        c.add(textc);
        ChatSendTextComponent cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_MYGROUP);
        cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {
            @Override
            public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
                // Only the "string" and "image" event types are handled. Each one is echoed
                // locally with the user's own header style before it is sent.
                if ("string".equals(e.getType())) {
                    // A single date string is used for both the local echo and the send call, so
                    // the shown and sent timestamps match.
                    String date = DateUtil.getDateStr();
                    SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
                    addChatMessage(Common.orginfor.getShop_name() + "  " + Common.userinfor.getReal_name() + "  " + date,
                            e.getMsg(), true, simSet);
                    SendOursMessageOrFile.sendOursMessage(e.getMsg(), date);
                } else if ("image".equals(e.getType())) {
                    String date = DateUtil.getDateStr();
                    addChatMessage(Common.orginfor.getShop_name() + "  " + Common.userinfor.getReal_name() + "  " + date,
                            e.getImage(), true);
                    SendOursMessageOrFile.sendOursImage(e.getImage(), date);
                }
            }
        });
        // 切换右侧的成员列表与聊天记录，并相应调整窗口宽度
        cstc.getChatsButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Selecting shows history and grows the window by 200 (367 - 167); deselecting
                // shrinks it by the same 200. For example, width 657 becomes 857 and then returns
                // to 657. Both widths and the 200 must be kept consistent if either width changes.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    cardLayout.show(rightPane, "history");
                    rightPane.setPreferredSize(new Dimension(367, 300));
                    // The frame is found from rightPane. doLayout and repaint apply the new
                    // preferred size at once instead of waiting for the next layout pass.
                    Window window = SwingUtilities.windowForComponent(rightPane);
                    window.setSize(window.getWidth() + 367 - 167, window.getHeight());
                    window.doLayout();
                    window.repaint();
                    // History is reloaded every time the history card is shown.
                    achp.initLoadHistoryMsg(false);
                } else {
                    cardLayout.show(rightPane, "info");
                    rightPane.setPreferredSize(new Dimension(167, 300));
                    Window window = SwingUtilities.windowForComponent(rightPane);
                    window.setSize(window.getWidth() - 200, window.getHeight());
                    window.doLayout();
                    window.repaint();
                }
            }
        });
        c.add(cstc, BorderLayout.SOUTH);
        return c;
    }

    /**
     * 联系人信息
     */
    protected JComponent createInfoPanel() {
        // Builds the member list once, at construction, from the shop of the logged-in
        // organisation.
        JComponent c = new JPanel();
        c.setOpaque(false);
        c.setLayout(new BorderLayout());
        JComponent sc = new JPanel();
        sc.setOpaque(false);
        sc.setLayout(new BorderLayout());
        JComponent p = UIUtil.getWhiteRoundRectPanel();
        p.setLayout(new BorderLayout());
        p.setOpaque(false);
        UserListData userList = new UserListData();
        ShopData shopData = ShopListData.getShopData(Common.orginfor.getPk_org());
        // Every UserVO takes its pkorg and shop name from the same shop data, so all entries share
        // one organisation; only the real name and username vary per UserBean.
        for (UserBean bean : shopData.getUserBeanList()) {
            UserVO vo = new UserVO();
            vo.setPkorg(shopData.getOrgPK());
            vo.setRealname(bean.getReal_name());
            vo.setShopname(shopData.getOrgBean().getShop_name());
            vo.setUsername(bean.getUsername());
            userList.addUser(vo);
        }
        p.add(new ShopUserListPanel(userList));
        sc.add(p);
        c.add(sc);
        JComponent rc = new JPanel();
        rc.setOpaque(false);
        rc.setLayout(new BorderLayout());
        rc.add(c);
        // Adds an 8-pixel gap on the left and a 7-pixel gap at the bottom around the member list.
        rc.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        rc.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
        return rc;
    }

    /**
     * Returns a newline separator except when the transcript is empty, so the first message does
     * not start with a blank line.
     */
    private String headString() {
        return "".equals(text.getText()) ? "" : "\n";
    }

    /**
     * The edit is queued with invokeLater. It appends the header in the own or other style, then a
     * newline and the message in the given attributes. For example, an empty transcript becomes
     * "Shop  Name  date\nhello" and the next message starts with "\n".
     */
    public void addChatMessage(final String data, final String msg, final boolean ismy, final SimpleAttributeSet simSet) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "" + headString() + data,
                            ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msg, simSet);
                    // Moving the caret to the end scrolls the transcript to the newest message.
                    text.setCaretPosition(text.getDocument().getLength());
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses UIUtil.swingRun and inserts a single space styled MSG_CONTENT_IMAGE as a placeholder,
     * which the icon then replaces.
     */
    public void addChatMessage(final String data, final Image msg, final boolean ismy) {
        UIUtil.swingRun(new Runnable() {
            @Override
            public void run() {
                try {
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "" + headString() + data,
                            ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + " ",
                            UIUtil.MSG_CONTENT_IMAGE);
                    // The selection covers only that last space (length-1 to length). insertIcon
                    // replaces the selection, so the icon takes the placeholder's place instead of
                    // landing at the old caret.
                    text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
                    text.insertIcon(new ImageIcon(msg));
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like the image overload but styles the placeholder MSG_CONTENT and embeds a live
     * component, such as the screenshot download component for incoming messages.
     */
    public void addChatMessage(final String data, final Component msg, final boolean ismy) {
        UIUtil.swingRun(new Runnable() {
            @Override
            public void run() {
                try {
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "" + headString() + data,
                            ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
                    text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + " ",
                            UIUtil.MSG_CONTENT);
                    text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
                    // insertComponent replaces the selected placeholder space, keeping one
                    // document position per embedded component.
                    text.insertComponent(msg);
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

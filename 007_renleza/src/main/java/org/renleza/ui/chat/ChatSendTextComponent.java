/*
 * Builds the message-entry area of a chat window: a row of tool buttons, a hidden font-settings
 * panel, a styled text pane and a bottom bar with close, send and send-mode controls. The frame
 * type given to a constructor decides, inside createToolButton, the pane's painting and
 * sendChatMsg, which tools are shown and which send rules apply. Text, an expression mark or a
 * screenshot goes into the pane; the send key or send button runs sendChatMsg, which either
 * rejects the input with a popup above the send button or wraps it in a SendChatMessageEvent for
 * every registered SendChatMessageListener. Shared LocalPreferences values drive the chat font,
 * the send-key mode and the per-type sound toggles, and listeners keep the controls in step with
 * those values.
 */
package org.renleza.ui.chat;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.compon.AHZScrollPane;
import renravan.compon.AHZShadowButton;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.itf.GroupSignListen;
import org.renleza.ui.scalpingOrder.ScalpingOrderFrame;
import org.renleza.ui.user.ChatTextSetJPanel;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;

/**
 * 组件分四部分：工具按钮，ChatTextSetJPanel，消息编辑框，发送按钮。
 */
public class ChatSendTextComponent extends JComponent {

    private static final long serialVersionUID = 523791853288866126L;

    /**
     * When true, Ctrl+Enter sends and plain Enter does not; when false, plain Enter sends. The
     * initial true is replaced by the stored SEND_MSG_PREFERENCES value in createBottomButton, and
     * both the mode menu items and later preference changes rewrite it.
     */
    private boolean sendCtrlAndEnter = true;

    /**
     * Editing pane read by sendChatMsg; it holds either text with expression marks or a single
     * screenshot icon.
     */
    public ExpressionTextPane text = null;
    private JButton send = null;
    private JButton sendfile = null;
    private JButton shout = null;
    /**
     * Time in milliseconds of the last flash event sent by the hj button; starting at 0 means the
     * first click always passes the 5000 ms check.
     */
    private long lastShakeTime = 0;
    private JToggleButton chats = null;
    private JButton sign = null;
    private JButton shuadan = null;
    /**
     * Wrapper around the ChatTextSetJPanel; hidden at start and shown only while the font toggle
     * button is selected.
     */
    private JPanel fontPane = null;

    /**
     * Font used only to draw the meeting-mode hint over an empty pane.
     */
    private final Font wryh = new Font("微软雅黑", Font.PLAIN, 14);

    /**
     * Every constructed component appends itself here at the end of its constructor.
     */
    public static List<ChatSendTextComponent> resList = new ArrayList<ChatSendTextComponent>();

    /**
     * Receivers of send events, in registration order; filled through addSendChatMsgListener.
     */
    private List<SendChatMessageListener> sendchatListeners = new ArrayList<SendChatMessageListener>();

    // 个人聊天
    public static final int FRAME_TYPE_USER = 1;
    // 私密群聊
    public static final int FRAME_TYPE_GROUP = 2;
    // 公开群聊
    public static final int FRAME_TYPE_CHANNEL = 3;
    // 我的群
    public static final int FRAME_TYPE_MYGROUP = 4;
    // 交易群
    public static final int FRAME_TYPE_TRADE = 5;
    // 营业部群
    public static final int FRAME_TYPE_MANAGER = 6;
    // 临时用户
    public static final int FRAME_TYPE_TEMPUSER = 7;
    // 联盟群
    public static final int FRAME_TYPE_LIANMENG = 8;
    // 核心群
    public static final int FRAME_TYPE_CORE = 9;
    // 排名群
    public static final int FRAME_TYPE_HUAPU = 10;
    // 代理群
    public static final int FRAME_TYPE_PROXY = 11;

    /**
     * 发送聊天信息事件
     */
    public static class SendChatMessageEvent {
        /**
         * 字符串类型
         */
        public static final String MSG_TYPE_STRING = "string";
        /**
         * 图型类型
         */
        public static final String MSG_TYPE_IMAGE = "image";
        /**
         * 窗口抖动类型
         */
        public static final String MSG_TYPE_FLASH = "flash";
        /**
         * Only the field matching type is set by a constructor and the other stays null, so getMsg
         * is null for image and flash events and getImage is null for string and flash events.
         */
        private String msg;
        private String type;
        private BufferedImage image;

        /**
         * Text event; the message is stored as given, with no trimming or null check.
         */
        public SendChatMessageEvent(String msg) {
            type = MSG_TYPE_STRING;
            this.msg = msg;
        }

        public SendChatMessageEvent(BufferedImage image) {
            type = MSG_TYPE_IMAGE;
            this.image = image;
        }

        /**
         * A flash event carries no payload; its type alone identifies it to listeners.
         */
        public SendChatMessageEvent() {
            type = MSG_TYPE_FLASH;
        }

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public BufferedImage getImage() {
            return image;
        }
    }

    /**
     * Called once per event by fireSendChatMsg, on the thread that ran the send; for key, button
     * and menu actions that is the Swing event thread.
     */
    public static interface SendChatMessageListener {

        public void sendChatMsg(SendChatMessageEvent e);
    }

    /**
     * Frame type, one of the FRAME_TYPE_ constants; the constructors set it before init runs
     * because createToolButton, the pane's painting and sendChatMsg all branch on it.
     */
    private int type = FRAME_TYPE_USER;

    private String channelName;

    /**
     * Builds a component for the given frame type and adds it to resList only after the whole UI
     * has been built.
     */
    public ChatSendTextComponent(int type) {
        this.type = type;
        init();
        resList.add(this);
    }

    /**
     * Channel variant: the type is fixed to FRAME_TYPE_CHANNEL and the channel name is kept in a
     * field.
     */
    public ChatSendTextComponent(String channelName) {
        this.type = FRAME_TYPE_CHANNEL;
        this.channelName = channelName;
        init();
        resList.add(this);
    }

    /**
     * Assembles the layout top to bottom and wires the listeners. The tool bar is built before the
     * bottom bar, and createBottomButton is where the stored send-key mode is loaded, so the key
     * listener added here reads sendCtrlAndEnter at each key press rather than capturing a value
     * now.
     */
    private void init() {
        Box topBar = Box.createHorizontalBox();
        topBar.add(createToolButton());

        JComponent textPanel = UIUtil.getWhiteRoundRectPanel();
        textPanel.setLayout(new BorderLayout());
        text = new ExpressionTextPane() {

            private static final long serialVersionUID = -3872380882340914388L;

            // Paints the normal text first, then, for trade frames only, overlays a grey hint at
            // (7, 20) while the pane is empty and the trade group mode flag is off.
            protected void paintComponent(Graphics g) {
                SwingUtil.getTextGraphics2D(g);
                super.paintComponent(g);
                if (type == FRAME_TYPE_TRADE) {
                    if ("".equals(text.getText()) && !ClientXmppChat.GROUP_MODE_TRAD) {
                        String drawMsg = "当前群处于开会模式，请输入你的提问？";
                        // The speak map entry for the trade type is read as a pair: with exactly
                        // two codes, a match of the user's org code with the first picks the host
                        // hint and a match with the second picks the speaker hint; any other size,
                        // or no match, keeps the default question hint.
                        List<String> codeList = Common.getSpeakMap().get(
                            String.valueOf(UserOrgArgs.TRADTYPE));
                        if (codeList != null && codeList.size() == 2) {
                            if (Common.orginfor.getOrg_code().equals(codeList.get(0))) {// 主持人
                                drawMsg = "当前群处于开会模式，你是主持人请发言-";
                            } else if (Common.orginfor.getOrg_code().equals(codeList.get(1))) {// 演讲嘉宾
                                drawMsg = "当前群处于开会模式，你是演讲嘉宾请发言-";
                            }
                        }
                        Graphics2D g2d = SwingUtil.getGraphics2D(g);
                        // Composite and font are saved and restored so the 70 percent alpha and
                        // the hint font do not carry over into later painting with the same
                        // Graphics.
                        Composite oldcomposite = g2d.getComposite();
                        Font oldfont = g2d.getFont();
                        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                        g2d.setColor(Color.GRAY);
                        g2d.setFont(wryh);
                        g2d.drawString(drawMsg, 7, 20);
                        g2d.setFont(oldfont);
                        g2d.setComposite(oldcomposite);
                    }
                }
            }

        };

        // Repaints on every document change, because the hint is drawn in paintComponent and has
        // to appear or vanish as the pane becomes empty or gets text.
        text.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent event) {
                text.repaint();
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                text.repaint();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                text.repaint();
            }
        });

        // Applies the stored chat font attributes to the paragraph, replacing any earlier
        // attributes.
        text.setParagraphAttributes(LocalPreferences.getLocalPreferences().getSimpleAttributeSet(), true);
        // Transparent so the white rounded panel behind the pane shows through.
        text.setOpaque(false);
        AHZScrollPane scroll = new AHZScrollPane(text);
        // Fixes the preferred edit height at 83 pixels; the width of 100 is stretched by the
        // surrounding BorderLayouts.
        scroll.setPreferredSize(new Dimension(100, 83));
        textPanel.add(scroll);

        text.addKeyListener(new KeyAdapter() {

            // Key code 10 is Enter. In Ctrl+Enter mode only Enter with Ctrl held sends; in Enter
            // mode only Enter without Ctrl sends. The event is not consumed, so the pane still
            // handles the key after sendChatMsg returns, which is why the clearing in sendChatMsg
            // is queued to run afterwards.
            public void keyPressed(KeyEvent e) {
                if (sendCtrlAndEnter) {
                    if (e.isControlDown() && 10 == e.getKeyCode()) {
                        sendChatMsg();
                    }
                } else {
                    if (10 == e.getKeyCode() && (!e.isControlDown())) {
                        sendChatMsg();
                    }
                }
            }
        });

        // Font settings panel; the preference listener below syncs its controls from the stored
        // values.
        final ChatTextSetJPanel chatJpanel = new ChatTextSetJPanel();

        JPanel northPane = new JPanel(new BorderLayout());
        northPane.setOpaque(false);
        fontPane = new JPanel(new BorderLayout());
        fontPane.setOpaque(false);
        fontPane.setVisible(false);
        fontPane.add(chatJpanel);

        // The font panel sits above the tool bar in the north area, so showing it grows that area
        // and pushes the tool bar down instead of covering the editor.
        northPane.add(fontPane, BorderLayout.NORTH);
        northPane.add(topBar, BorderLayout.SOUTH);

        Box bottomBar = Box.createHorizontalBox();
        // The bottom bar's send button uses the same sendChatMsg path as the send key.
        bottomBar.add(createBottomButton(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                sendChatMsg();
            }

        }), BorderLayout.WEST);
        setLayout(new BorderLayout());
        add(northPane, BorderLayout.NORTH);
        add(textPanel);
        add(bottomBar, BorderLayout.SOUTH);

        // 字体相关监听
        LocalPreferences.getLocalPreferences().addPropertyChangeListener(new PropertyChangeListener() {

            // Any of the six font keys re-applies the full attribute set to the pane. Then at most
            // one branch of the else-if chain syncs the matching ChatTextSetJPanel control, and
            // only when that control differs from the stored value; CHAT_COLOR has no control
            // branch. For the three style toggles the icon for the state being set is loaded
            // again.
            public void propertyChange(PropertyChangeEvent e) {
                String key = e.getPropertyName();
                if (key.equals("CHAT_FONT") || key.equals("CHAT_SIZE")
                    || key.equals("IS_CURD") || key.equals("IS_TILT")
                    || key.equals("IS_UNDERSCORE") || key.equals("CHAT_COLOR")) {
                    text.setParagraphAttributes(LocalPreferences.getLocalPreferences().getSimpleAttributeSet(), true);
                }
                if (!chatJpanel.fontBox.getSelectedItem()
                    .equals(LocalPreferences.getLocalPreferences().getString("CHAT_FONT"))
                    && key.equals("CHAT_FONT")) {
                    chatJpanel.fontBox.setSelectedItem(LocalPreferences.getLocalPreferences()
                        .getString("CHAT_FONT"));
                } else if (!chatJpanel.sizeBox.getSelectedItem()
                    .equals(LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"))
                    && key.equals("CHAT_SIZE")) {
                    chatJpanel.sizeBox.setSelectedItem(LocalPreferences.getLocalPreferences()
                        .getString("CHAT_SIZE"));
                } else if (key.equals("IS_CURD")) {
                    if (chatJpanel.crudeButton.isSelected()
                        && !LocalPreferences.getLocalPreferences().getBoolean("IS_CURD")) {
                        chatJpanel.crudeButton.setSelected(false);
                        chatJpanel.crudeButton.setIcon(new ImageIcon("flower/info/image/set/curd.png"));
                    } else if (!chatJpanel.crudeButton.isSelected()
                        && LocalPreferences.getLocalPreferences().getBoolean("IS_CURD")) {
                        chatJpanel.crudeButton.setSelected(true);
                        chatJpanel.crudeButton.setSelectedIcon(new ImageIcon("flower/info/image/set/curd1.png"));
                    }
                } else if (key.equals("IS_TILT")) {
                    if (chatJpanel.tiltButton.isSelected()
                        && !LocalPreferences.getLocalPreferences().getBoolean("IS_TILT")) {
                        chatJpanel.tiltButton.setSelected(false);
                        chatJpanel.tiltButton.setIcon(new ImageIcon("flower/info/image/set/tilt.png"));
                    } else if (!chatJpanel.tiltButton.isSelected()
                        && LocalPreferences.getLocalPreferences().getBoolean("IS_TILT")) {
                        chatJpanel.tiltButton.setSelected(true);
                        chatJpanel.tiltButton.setSelectedIcon(new ImageIcon("flower/info/image/set/tilt1.png"));
                    }
                } else if (key.equals("IS_UNDERSCORE")) {
                    if (chatJpanel.uderscoreButton.isSelected()
                        && !LocalPreferences.getLocalPreferences().getBoolean("IS_UNDERSCORE")) {
                        chatJpanel.uderscoreButton.setSelected(false);
                        chatJpanel.uderscoreButton.setIcon(new ImageIcon("flower/info/image/set/line.png"));
                    } else if (!chatJpanel.uderscoreButton.isSelected()
                        && LocalPreferences.getLocalPreferences().getBoolean("IS_UNDERSCORE")) {
                        chatJpanel.uderscoreButton.setSelected(true);
                        chatJpanel.uderscoreButton.setSelectedIcon(new ImageIcon("flower/info/image/set/line1.png"));
                    }
                }

            }
        });

        // Keeps a screenshot message alone in the pane: once the first paragraph holds an icon,
        // any further insertion is undone and an image popup is shown above the send button.
        text.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
                // The listener keeps a reference to itself so the deferred tasks below can
                // unregister and re-register it.
                final DocumentListener l = this;
                if (hasIcon()) {
                    // A document length of 1 is the icon's own insertion, which is allowed; the
                    // screenshot button inserts only into an empty pane, so the icon always
                    // arrives as that single character.
                    if (text.getDocument().getLength() != 1) {
                        String temp = null;
                        try {
                            temp = text.getDocument().getText(e.getOffset(), e.getLength());
                        } catch (BadLocationException e1) {
                            e1.printStackTrace();
                        }
                        // An icon followed by a single newline, document length 2, is also let
                        // through, such as the newline added by an unconsumed Enter key after a
                        // screenshot.
                        if (text.getDocument().getLength() == 2 && "\n".equals(temp)) {
                            return;
                        }
                        // Swing does not allow a document to be changed from inside its own
                        // notification, so unregistering, the undoing remove and re-registering
                        // are queued with invokeLater. They run in that order on the event thread,
                        // so the remove does not call this listener again.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                text.getDocument().removeDocumentListener(l);
                            }
                        });

                        final JPopupMenu popup = new JPopupMenu();
                        popup.setOpaque(false);
                        final BufferedImage image = SwingUtil.getImage(new File(
                            "flower/info/image/chat/47.png"));
                        popup.setLayout(new BorderLayout());
                        popup.add(new JLabel(new ImageIcon(image)));
                        popup.setBorder(BorderFactory.createEmptyBorder());
                        popup.pack();

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    text.getStyledDocument().remove(e.getOffset(), e.getLength());
                                    // x = 30 - image width puts the popup's right edge 30 pixels
                                    // right of the send button's left edge, and y = -height puts
                                    // it just above the button; for a 200-pixel-wide image x is
                                    // -170.
                                    popup.show(send, -(image.getWidth() - 30), -image.getHeight());
                                } catch (BadLocationException e2) {
                                    e2.printStackTrace();
                                }
                            }

                        });

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                text.getDocument().addDocumentListener(l);
                            }
                        });
                    }
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

    }

    /**
     * Scans only the leaf elements of the first paragraph (root element 0, child 0) and reports
     * whether any carries an icon attribute; icons in later paragraphs are not counted.
     */
    protected boolean hasIcon() {
        for (int i = 0; i < text.getStyledDocument().getRootElements()[0].getElement(0).getElementCount(); i++) {
            final Icon icon = StyleConstants.getIcon(text.getStyledDocument().getRootElements()[0].getElement(0)
                .getElement(i).getAttributes());
            if (icon != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasIcon, returning the first icon's image; sendChatMsg calls it only after
     * hasIcon returned true, and the cast expects an ImageIcon backed by a BufferedImage, as
     * inserted by the screenshot button.
     */
    protected BufferedImage getImage() {
        for (int i = 0; i < text.getStyledDocument().getRootElements()[0].getElement(0).getElementCount(); i++) {
            final Icon icon = StyleConstants.getIcon(text.getStyledDocument().getRootElements()[0].getElement(0)
                .getElement(i).getAttributes());
            if (icon != null) {
                return (BufferedImage) ((ImageIcon) icon).getImage();
            }
        }
        return null;
    }

    /**
     * Builds the tool row: buttons in a left-aligned flow panel on the west and the chats toggle
     * on the east. Button visibility is decided from type in several passes, and later passes
     * override earlier ones.
     */
    protected JComponent createToolButton() {
        JComponent c = new JPanel();
        c.setOpaque(false);
        c.setLayout(new BorderLayout());

        final JToggleButton font = new JToggleButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/font.png"))));
        SwingUtil.handlrButton(font);
        font.setSelectedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/font1.png"))));

        final JButton bq = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/88.png"))));
        final JButton jt = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/39.png"))));

        final JButton hj = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/43.png"))));
        sendfile = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/61.png"))));

        chats = new JToggleButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/44.png"))));
        SwingUtil.handlrButton(chats);
        chats.setBorder(BorderFactory.createEmptyBorder());
        chats.setSelectedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/45.png"))));

        shout = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/shout.png"))));
        shuadan = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/shua/shua2.png"))));

        sign = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File(
            "flower/info/image/chat/sign.png"))));
        sign.setVisible(false);

        JPanel fontp = new JPanel();
        fontp.setOpaque(false);
        fontp.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        fontp.add(font);
        fontp.add(jt);
        fontp.add(bq);
        fontp.add(hj);
        fontp.add(sendfile);
        fontp.add(shout);

        // sendfile and shout start hidden and are shown further down only for one-to-one user
        // frames.
        sendfile.setVisible(false);
        shout.setVisible(false);

        // hj is hidden here for the group-like types and further down for channel and
        // temporary-user frames, so among the defined types it stays visible only for
        // FRAME_TYPE_USER.
        if (type == FRAME_TYPE_GROUP || type == FRAME_TYPE_MYGROUP || type == FRAME_TYPE_TRADE
            || type == FRAME_TYPE_MANAGER || type == FRAME_TYPE_LIANMENG || type == FRAME_TYPE_HUAPU
            || type == FRAME_TYPE_CORE || type == FRAME_TYPE_PROXY) {
            hj.setVisible(false);
        }
        // shuadan stays visible only for core, proxy and trade frames, the same three types its
        // action handles.
        if (type != FRAME_TYPE_CORE && type != FRAME_TYPE_PROXY && type != FRAME_TYPE_TRADE) {
            shuadan.setVisible(false);
        }

        if (type == FRAME_TYPE_CHANNEL) {
            hj.setVisible(false);
            chats.setVisible(true);
        }

        if (type == FRAME_TYPE_USER) {
            sendfile.setVisible(true);
            shout.setVisible(true);
        }

        // Temporary-user frames hide every tool button; the 25-pixel strut keeps the tool row from
        // collapsing to zero height.
        if (type == FRAME_TYPE_TEMPUSER) {
            font.setVisible(false);
            chats.setVisible(false);
            sendfile.setVisible(false);
            shout.setVisible(false);
            bq.setVisible(false);
            jt.setVisible(false);
            hj.setVisible(false);

            fontp.add(Box.createVerticalStrut(25));
        }

        // Picks the sound preference key for the frame type; user, my-group and temporary-user
        // frames get none and therefore no sound toggle.
        String localprefKey = null;
        if (type == ChatSendTextComponent.FRAME_TYPE_CHANNEL) {
            localprefKey = "CHANNEL_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_GROUP) {
            localprefKey = "ADDRESS_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_TRADE) {
            localprefKey = "TRADE_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_MANAGER) {
            localprefKey = "MANAGER_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_LIANMENG) {
            localprefKey = "LIANMENG_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_HUAPU) {// 排名群
            localprefKey = "HUAPU_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_CORE) {// 核心群
            localprefKey = "CORE_IS_PLAY_SOUND";
        } else if (type == ChatSendTextComponent.FRAME_TYPE_PROXY) {// 代理群
            localprefKey = "PROXY_IS_PLAY_SOUND";
        }

        final String localprefKeyFinal = localprefKey;
        if (localprefKey != null) {
            final LocalPreferences localpref = LocalPreferences.getLocalPreferences();
            // A missing key is created as true and saved, so sound starts on for a frame type that
            // has no stored setting.
            if (localpref.containsKey(localprefKey) == false) {
                localpref.setBoolean(localprefKey, true);
                localpref.save();
            }
            boolean isplay = localpref.getBoolean(localprefKey);
            final JToggleButton playsoundButton = new JToggleButton(new ImageIcon(SwingUtil.getImage(new File(
                "flower/info/image/chat/78.png"))));
            playsoundButton.setSelectedIcon(new ImageIcon(SwingUtil.getImage(new File(
                "flower/info/image/chat/79.png"))));
            playsoundButton.setMargin(new Insets(0, 0, 0, 0));
            SwingUtil.handlrButton(playsoundButton);
            playsoundButton.setSelected(isplay);
            // The button writes its new state to the shared preference and saves at once.
            playsoundButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (playsoundButton.isSelected()) {
                        localpref.setBoolean(localprefKeyFinal, true);
                        localpref.save();
                    } else {
                        localpref.setBoolean(localprefKeyFinal, false);
                        localpref.save();
                    }
                }
            });
            // Mirrors any Boolean value reported for this key onto the button, so the toggle
            // follows changes made elsewhere, such as from another component of the same type.
            localpref.addPropertyChangeListener(localprefKeyFinal, new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getNewValue() instanceof Boolean) {
                        playsoundButton.setSelected((Boolean) evt.getNewValue());
                    }

                }
            });
            fontp.add(playsoundButton);

        }
        // Opens ScalpingOrderFrame with a fixed code per type; any other type does nothing, and
        // the button is hidden for those types.
        shuadan.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (type == ChatSendTextComponent.FRAME_TYPE_PROXY) {// 代理群
                    ScalpingOrderFrame.scalpingOrderShow("002");
                } else if (type == ChatSendTextComponent.FRAME_TYPE_CORE) {// 核心群
                    ScalpingOrderFrame.scalpingOrderShow("003");
                } else if (type == ChatSendTextComponent.FRAME_TYPE_TRADE) {// 交易群
                    ScalpingOrderFrame.scalpingOrderShow("001");
                }
            }
        });
        fontp.add(shuadan);
        fontp.add(sign);
        // The sign button starts visible only for LIANMENG or HUAPU frames whose entry in the sign
        // map is true; a missing entry counts as closed.
        Boolean isOpen = Common.getSignMap().get(MsgFrom.LIANMENG.toString());
        if (type == ChatSendTextComponent.FRAME_TYPE_LIANMENG && (isOpen != null && isOpen)) {// 联盟
            sign.setVisible(true);
        }
        isOpen = Common.getSignMap().get(MsgFrom.HUAPU.toString());
        if (type == ChatSendTextComponent.FRAME_TYPE_HUAPU && (isOpen != null && isOpen)) {// 排名
            sign.setVisible(true);
        }
        // One adapter instance is shared so that it can be removed and added again; SignMouseAdapt
        // removes itself after a click.
        final SignMouseAdapt signMouse = new SignMouseAdapt();
        sign.addMouseListener(signMouse);
        // Sign open and close notices are applied only when their source matches this frame's
        // type. On open, the adapter is removed before it is added, so it is registered once
        // whether or not a click had already removed it.
        MyouChatMessageListener.addGroupSignListen(new GroupSignListen() {

            @Override
            public void hander(MsgFrom msgFrom, Boolean isOpen) {
                if (type == FRAME_TYPE_LIANMENG) {
                    if (msgFrom.equals(MsgFrom.LIANMENG)) {
                        if (isOpen) {
                            sign.setVisible(true);
                            sign.setEnabled(true);
                            sign.removeMouseListener(signMouse);
                            sign.addMouseListener(signMouse);
                        } else {
                            sign.setVisible(false);
                            sign.setEnabled(false);
                        }
                    }
                } else if (type == FRAME_TYPE_HUAPU) {
                    if (msgFrom.equals(MsgFrom.HUAPU)) {
                        if (isOpen) {
                            sign.setVisible(true);
                            sign.setEnabled(true);
                            sign.removeMouseListener(signMouse);
                            sign.addMouseListener(signMouse);
                        } else {
                            sign.setVisible(false);
                            sign.setEnabled(false);
                        }
                    }
                }
            }
        });

        font.setMargin(new Insets(0, 0, 0, 0));

        c.add(fontp, BorderLayout.WEST);
        c.add(chats, BorderLayout.EAST);

        // The font toggle only shows or hides the font settings panel.
        font.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fontPane.setVisible(true);
                } else {
                    fontPane.setVisible(false);
                }
            }
        });

        final ExpressionPane exPane = new ExpressionPane();
        // A chosen expression's mark text is appended at the end of the document, not at the
        // caret, on a later event-thread turn.
        exPane.addExpressionListener(new ExpressionPane.ExpressionListener() {

            @Override
            public void handler(final ExpressionModel model) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        StyledDocument styleDoc = text.getStyledDocument();
                        try {
                            styleDoc.insertString(styleDoc.getLength(), model.getMark(), null);
                        } catch (BadLocationException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        bq.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exPane.show(bq, 0, 0);
            }
        });

        jt.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A screenshot is inserted only into an empty pane, which lets hasIcon and the
                // second document listener treat an icon as a message on its own; a null image
                // inserts nothing.
                BufferedImage image = UIUtil.windowScreenshot(null);
                if (image != null) {
                    int length = text.getStyledDocument().getLength();
                    if (length == 0) {
                        text.insertIcon(new ImageIcon(image));
                    }
                }
            }
        });

        hj.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Rate limit for flash events: a send needs more than 5000 ms since the last one.
                // For example, after a send at 10000 a click at 13000 only shows a popup above hj,
                // and a click at 15001 sends and becomes the new reference; blocked clicks leave
                // the reference unchanged.
                long currShakeTime = System.currentTimeMillis();
                if ((currShakeTime - lastShakeTime) > 5000) {
                    fireSendChatMsg(new SendChatMessageEvent());
                    lastShakeTime = currShakeTime;
                } else {
                    final JPopupMenu popup = new JPopupMenu();
                    popup.setOpaque(false);
                    BufferedImage image = SwingUtil.getImage(new File("flower/info/image/chat/56.png"));
                    popup.setLayout(new BorderLayout());
                    popup.add(new JLabel(new ImageIcon(image)));
                    popup.setBorder(BorderFactory.createEmptyBorder());
                    popup.pack();
                    popup.show(hj, -(image.getWidth() - 50), -image.getHeight());
                }
            }
        });
        return c;
    }

    /**
     * Sends a one-time sign message for this frame's source, then disables the button and detaches
     * itself until a sign-open notice attaches it again.
     */
    private class SignMouseAdapt extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Types with no mapping below fall back to LIANMENG.
            MsgFrom msgFrom = MsgFrom.LIANMENG;
            if (type == FRAME_TYPE_LIANMENG) {// 联盟
                msgFrom = MsgFrom.LIANMENG;
            } else if (type == FRAME_TYPE_HUAPU) {
                msgFrom = MsgFrom.HUAPU;
            } else if (type == FRAME_TYPE_PROXY) {
                msgFrom = MsgFrom.PROXY;
            } else if (type == FRAME_TYPE_CORE) {
                msgFrom = MsgFrom.CORE;
            } else if (type == FRAME_TYPE_TRADE) {
                msgFrom = MsgFrom.TRADGROUP;
            } else if (type == FRAME_TYPE_MANAGER) {
                msgFrom = MsgFrom.MANGER;
            }

            SpecificMessageAction.sendSignMsg(msgFrom, MsgType.RECEIVESIGNMSG, Common.orginfor.getPk_org(),
                Common.userinfor.getReal_name(), "1");
            sign.setEnabled(false);
            sign.removeMouseListener(this);
        }

    }

    /**
     * Exposes the chats toggle, send-file and shout buttons so the owning window can attach
     * actions; this class adds no listeners to them.
     */
    public JToggleButton getChatsButton() {
        return chats;
    }

    public JButton getSendFileButton() {
        return sendfile;
    }

    public JButton getShoutButton() {
        return shout;
    }

    /**
     * Builds the bottom row: a right-aligned hint label and close, send and mode-select buttons,
     * with l attached to the send button. The send-key mode is loaded from preferences here and
     * kept in step in three places: the label text, which menu item carries the marker icon, and
     * sendCtrlAndEnter.
     */
    protected JComponent createBottomButton(final ActionListener l) {

        final JPopupMenu popup = new AHZPopupMenu();

        final ImageIcon gg = new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/41.png")));
        // Blank icon of the same size as the marker, so both menu items reserve equal icon space
        // whichever one is marked.
        final ImageIcon normal = new ImageIcon(SwingUtil.createImage(gg.getIconWidth(), gg.getIconHeight()));

        final AHZMenuItem ceitem = new AHZMenuItem(gg, "  按Ctrl+Enter键发送消息");
        ceitem.setIconTextGap(4);
        final AHZMenuItem eitem = new AHZMenuItem(normal, "  按Enter键发送消息");
        eitem.setIconTextGap(4);
        popup.add(ceitem);
        popup.add(eitem);

        JComponent c = new JPanel();
        c.setOpaque(false);
        c.setPreferredSize(new Dimension(200, 35));
        c.setLayout(new BorderLayout());

        Box box = Box.createHorizontalBox();
        JButton close = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/48.png"))));
        close.setPressedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/49.png"))));
        close.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
        SwingUtil.handlrButton(close);

        send = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/51.png"))));
        send.setPressedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/50.png"))));
        send.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        SwingUtil.handlrButton(send);

        final JButton select = new JButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/52.png"))));
        select.setPressedIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/53.png"))));
        select.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        SwingUtil.handlrButton(select);

        box.add(close);
        box.add(send);
        box.add(select);

        final LocalPreferences localpref = LocalPreferences.getLocalPreferences();
        // Replaces the field's true default with the stored mode before the label and the menu
        // icons are set from it.
        sendCtrlAndEnter = localpref.getBoolean("SEND_MSG_PREFERENCES");

        final JLabel label = new JLabel(sendCtrlAndEnter ? "按Ctrl+Enter键发送消息" : "按Enter键发送消息");
        label.setHorizontalAlignment(JLabel.RIGHT);

        label.setFont(new Font("微软雅黑", Font.PLAIN, 12));

        if (sendCtrlAndEnter) {
            ceitem.setIcon(gg);
            eitem.setIcon(normal);
        } else {
            ceitem.setIcon(normal);
            eitem.setIcon(gg);
        }

        // Follows mode changes made through the preference store, including the save done by the
        // menu items below; the new value must be a non-null Boolean for the cast to work.
        localpref.addPropertyChangeListener("SEND_MSG_PREFERENCES", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ((Boolean) evt.getNewValue()) {
                    label.setText("按Ctrl+Enter键发送消息");
                    ceitem.setIcon(gg);
                    eitem.setIcon(normal);
                    sendCtrlAndEnter = true;
                } else {
                    label.setText("按Enter键发送消息");
                    ceitem.setIcon(normal);
                    eitem.setIcon(gg);
                    sendCtrlAndEnter = false;
                }
            }
        });

        c.add(label);
        c.add(box, BorderLayout.EAST);

        // Closes the enclosing window; getWindowAncestor gives null when the component is not
        // inside a window, and the instanceof test then skips the dispose.
        close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Component parent = ChatSendTextComponent.this;
                parent = SwingUtilities.getWindowAncestor(parent);
                if (parent instanceof Window) {
                    ((Window) parent).dispose();
                }
            }
        });

        send.addActionListener(l);

        select.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows the mode menu just below the select button.
                popup.show(select, 0, select.getHeight());
            }
        });

        // Shared by both menu items: the event source picks the mode, the label and icons are
        // updated, and the choice is stored and saved.
        ActionListener itemListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == ceitem) {
                    label.setText("按Ctrl+Enter键发送消息");
                    ceitem.setIcon(gg);
                    eitem.setIcon(normal);
                    sendCtrlAndEnter = true;
                } else {
                    label.setText("按Enter键发送消息");
                    ceitem.setIcon(normal);
                    eitem.setIcon(gg);
                    sendCtrlAndEnter = false;
                }
                localpref.setBoolean("SEND_MSG_PREFERENCES", sendCtrlAndEnter);
                localpref.save();
            }
        };

        ceitem.addActionListener(itemListener);
        eitem.addActionListener(itemListener);

        return c;
    }

    // 显示不能发送的原因
    private void
        sendButtonshowPopup(String imagePath) {
        // Loads the image at imagePath into a borderless popup and places it above the send button
        // with the same offsets as the icon warning, its right edge 30 pixels right of the
        // button's left edge.
        final JPopupMenu popup = new JPopupMenu();
        popup.setOpaque(false);
        BufferedImage image = SwingUtil.getImage(new File(imagePath));
        popup.setLayout(new BorderLayout());
        popup.add(new JLabel(new ImageIcon(image)));
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.pack();

        popup.show(send, -(image.getWidth() - 30), -image.getHeight());
    }

    // 在发送按钮上方显示两行提示信息
    private void
        sendMessageShowPopup(String ask1, String ask2) {
        // Draws its own white rounded box with a green outline at a fixed 170 by 60 size; the
        // popup is placed 60 pixels left of and above the send button's top-left corner, so the
        // box's bottom edge meets the button's top edge.
        Font font = new Font("微软雅黑", Font.PLAIN, 12);
        final JPopupMenu popup = new JPopupMenu();
        popup.setOpaque(false);
        popup.setLayout(new BorderLayout());
        JComponent compent = new JComponent() {

            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = SwingUtil.getGraphics2D(g);
                g2d.setColor(Color.WHITE);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
                g2d.setColor(Color.green);
                g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
                SwingUtil.getTextGraphics2D(g2d);
                super.paintComponent(g);
            }

        };
        compent.setLayout(new FlowLayout(FlowLayout.CENTER));
        Box.createHorizontalBox();
        JLabel lable1 = new JLabel(ask1);
        lable1.setFont(font);
        Box vBox = Box.createVerticalBox();
        vBox.add(Box.createVerticalStrut(5));
        vBox.add(lable1);
        vBox.add(Box.createVerticalStrut(5));
        JLabel lable2 = new JLabel(ask2);
        lable2.setFont(font);
        vBox.add(lable2);
        compent.add(vBox);
        compent.setPreferredSize(new Dimension(170, 60));
        popup.add(compent);
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.pack();

        popup.show(send, -60, -60);

    }

    /**
     * True only for private group frames when the province group mode is off and the user's org is
     * not a key in the admin map for its province; sendChatMsg then refuses to send.
     */
    private boolean isSendByGroup() {
        Map<String, String> adminMap = Common.adminMap.get(Common.orginfor.getPkProvince());
        boolean isSendByGroup = type == FRAME_TYPE_GROUP && (!ClientXmppChat.GROUP_MODE_PROVINCE)
            && (!adminMap.containsKey(Common.orginfor.getPk_org()));
        return isSendByGroup;
    }

    /**
     * True only for private group frames whose banned type is "2" or "3"; any other value,
     * including null, allows sending.
     */
    private boolean isSendByUser() {
        String baned = Common.orginfor.getBanedType();
        boolean isSendByUser = false;
        if (type == FRAME_TYPE_GROUP) {
            isSendByUser = "2".equals(baned) || "3".equals(baned);
        }
        return isSendByUser;
    }

    /**
     * Decides in order: trade meeting-mode rules, the group restriction, the user restriction,
     * then the normal send. setEmpty records whether the pane is cleared afterwards; it stays
     * false when a restriction or a too-short question rejects the input, so the user keeps the
     * text.
     */
    protected void sendChatMsg() {
        boolean setEmpty = false;
        // In trade frames with the trade mode flag off, only users whose org code is in the speak
        // list skip these rules and reach the normal send; everyone else can only submit a
        // question.
        List<String> codeList = Common.getSpeakMap().get(String.valueOf(UserOrgArgs.TRADTYPE));
        if (type == FRAME_TYPE_TRADE && (!ClientXmppChat.GROUP_MODE_TRAD)
            && (codeList == null || !codeList.contains(Common.orginfor.getOrg_code()))) {
            setEmpty = true;
            String msg = text.getText();
            if (hasIcon()) {
                sendMessageShowPopup("开会模式不能发送图片！", "请重新输入！");
            } else {
                // Length is measured after trimming: "  abc  " counts 3 and is rejected but kept
                // in the pane, while an all-blank entry is rejected and cleared.
                if ("".equals(msg.trim())) {
                    sendMessageShowPopup("你的提问不能为空！", "请重新输入！");
                } else {
                    if (msg.trim().length() < 7) {
                        setEmpty = false;
                        sendMessageShowPopup("你的提问不能小于7字！", "请重新输入！");
                    } else {
                        // An accepted question is sent with the untrimmed text and then cleared.
                        SpecificMessageAction.sendAskMessage(String.valueOf(UserOrgArgs.TRADTYPE), MsgType.ASK,
                            Common.orginfor.getPk_org(), Common.userinfor.getReal_name(), text.getText());
                        sendMessageShowPopup("你的提问我们已经发送...", "请你耐心等待...");
                    }
                }
            }
        } else if (isSendByGroup()) {
            sendButtonshowPopup("flower/info/image/chat/57.png");
        } else if (isSendByUser()) {
            sendButtonshowPopup("flower/info/image/chat/58.png");
        } else {
            // An icon takes precedence: when the first paragraph holds one, only its image is
            // sent, otherwise the text from getAnalyzeText. An empty pane shows a popup and is
            // still cleared.
            if (text.getStyledDocument().getLength() != 0) {
                if (hasIcon()) {
                    fireSendChatMsg(new SendChatMessageEvent(getImage()));
                } else {
                    fireSendChatMsg(new SendChatMessageEvent(text.getAnalyzeText()));
                }
                setEmpty = true;
            } else {
                sendButtonshowPopup("flower/info/image/chat/46.png");
                setEmpty = true;
            }
        }
        if (setEmpty) {
            // Clearing is queued to a later event-thread turn, so it runs after the current key or
            // button event has been fully handled.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    text.setText("");
                }
            });
        }
    }

    /**
     * Calls every registered listener in order on the calling thread; an exception from one stops
     * the rest.
     */
    protected void fireSendChatMsg(SendChatMessageEvent e) {
        Iterator<SendChatMessageListener> ie = sendchatListeners.iterator();
        while (ie.hasNext()) {
            ie.next().sendChatMsg(e);
        }
    }

    /**
     * Null and already registered listeners (by equals) are ignored, so each listener receives
     * each event once.
     */
    public void addSendChatMsgListener(SendChatMessageListener l) {
        if (l != null && !sendchatListeners.contains(l)) {
            sendchatListeners.add(l);
        }
    }
}

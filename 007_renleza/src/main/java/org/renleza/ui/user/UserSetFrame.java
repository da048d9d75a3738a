/*
 * Builds one settings dialog where the current user edits startup, auto-login, close behaviour,
 * message sound alerts, message blocking, the order-grab notice scope and two global hotkeys. The
 * constructor lays out three stacked option sections, then loads each control from
 * LocalPreferences, the XmlUtil account list and OrderCenterFrame's notice level. The hotkey
 * fields record key presses into per-slot lists in hotKeyMap, and splitKeys must create those
 * lists before any key arrives. The confirm button writes everything back, re-registers valid
 * hotkeys through HotKeyUtils and saves the preferences. A preference listener keeps the check
 * boxes in step with changes that LocalPreferences reports.
 */
package org.renleza.ui.user;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZDialog;
import renravan.compon.AHZScrollPane;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.renleza.bean.LoginAccountBean;
import org.renleza.bean.comm.Common;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.orderCenter.OrderCenterFrame;
import org.renleza.ui.util.HotKeyUtils;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.Address;
import org.renleza.util.AddressUtil;
import org.renleza.util.HuaxunUtils;
import org.renleza.util.XmlUtil;

/**
 * @Desc 个人设置界面
 */
public class UserSetFrame extends AHZDialog {

    private static Dimension frameDimen = new Dimension(650, 540);
    
    private AHZCheckBox check1 = null;
    private AHZCheckBox check2 = null;
    private AHZCheckBox check3 = null;
    private AHZCheckBox check4 = null;
    private AHZCheckBox check5 = null;
    private AHZCheckBox check6 = null;
    private AHZCheckBox check7 = null;
    private AHZCheckBox check8 = null;
    private AHZCheckBox check9 = null;
    private AHZCheckBox check10 = null;
    private JRadioButton radio1 = null;
    private JRadioButton radio2 = null;
    private AHZCheckBox checkAuto = null;
    /**
     * Holds the startup flag as loaded, or as last reported by the preference listener, so that
     * saving calls HuaxunUtils.startHuaxun or deleteStart only when the check box differs from it.
     */
    private boolean is_start = false; //是否在开机组自动启动花讯
    
    private AHZCheckBox checkOrder = null; // 是否屏蔽花讯万人转单群
    private AHZCheckBox checkTan = null; // 是否屏蔽花讯大讲堂
    private AHZCheckBox checkProvince = null;// 是否屏蔽省花友会消息
    
    private JRadioButton radioJobOrder = null;//全国所以下的抢单内容提示
    private JRadioButton radioProvinceJobOrder = null;//省份下的所以下的抢单内容提示
    private JRadioButton radioCityJobOrder = null;//市县下的所以下的抢单内容提示
    private JRadioButton radioRegionJobOrder = null;//本县下的所以下的抢单内容提示
    private JRadioButton radioNotJobOrder = null;//不提示
    
    private JComponent box1 = null;
    private JComponent box2 = null;
    private JComponent box3 = null;
    
    /**
     * Maps a hotkey slot to the keys pressed for it: slot 1 is the open-message field and slot 2
     * the screenshot field. splitKeys puts an empty list in each slot during construction, the key
     * listeners fill it and the confirm handler reads it, so both listeners rely on the slot
     * already existing.
     */
    private Map<Integer, List<Integer>> hotKeyMap = new HashMap<Integer, List<Integer>>();
    
    private static UserSetFrame instance = null;
    
    /**
     * Creates the dialog on the first call and returns that same object afterwards; cancelling
     * only disposes it, so a later call returns the same dialog and its fields as they were left.
     */
    public static UserSetFrame getInstance() {
        if (instance == null) {
            instance = new UserSetFrame();
        }
        return instance;
    }
    
    /**
     * Builds every control first and then loads their values; Common.orginfor and Common.userinfor
     * are dereferenced here, so both must be set before the first getInstance call.
     */
    private UserSetFrame() {
        super();
        /** 窗体的宽和高 **/
        this.setSize(frameDimen);
        /** 背景虚化图片 **/
        this.setFrameBGImage(UIUtil.getStaticBGImage());
        /** 边框图片 **/
        this.setFrameBorder(UIUtil.getStaticBorder());
        
        // 设置窗体的位置
        SwingUtil.setWindowCenter(this);
        
        final BorderLayout border = new BorderLayout();
        
        AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
        // 为窗体设置布局
        this.setLayoutComponent(border);
        
        final Font font = new Font("宋体", Font.PLAIN, 12);
        // 创建顶部面板，设置背景
        final JComponent topCompent = new JComponent() {
            private static final long serialVersionUID = -5104316335166141862L;
            
            // 画背景色
            @Override
            protected void paintComponent(Graphics g) {
                // 获取graphics2D对象
                final Graphics2D g2d = SwingUtil.getGraphics2D(g);
                g2d.setColor(Color.WHITE);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // Paints a white rounded panel inset from the edges: for a 600 by 500 component
                // the rectangle starts at (10, 7) and spans 580 by 490 with 10-pixel corner arcs,
                // leaving 3 pixels clear below it.
                g2d.fillRoundRect(10, 7, this.getWidth() - 20, this.getHeight() - 10, 10, 10);
                SwingUtil.getTextGraphics2D(g2d);
                super.paintComponent(g);
            }
        };
        
        // Non-opaque, so the dialog's background image shows around the rounded rectangle painted
        // above.
        topCompent.setOpaque(false);
        // 设置布局
        topCompent.setLayout(new BorderLayout(15, 5));
        
        // 创建左侧按钮面板
        final JComponent leftCompent = new JPanel(new FlowLayout());
        
        leftCompent.setOpaque(false);
        
        // The four side buttons are stacked with fixed gaps of 65, 200 and 75 pixels between them;
        // these gaps do not follow the heights of the sections in the center column.
        final Box leftBox = Box.createVerticalBox();
        JButton buttonBase = new JButton(new ImageIcon("flower/info/image/set/10.png"));
        buttonBase.setName("box1");
        SwingUtil.buttonHandler(buttonBase);
        leftBox.add(buttonBase);
        leftBox.add(Box.createVerticalStrut(65));
        JButton buttonSound = new JButton(new ImageIcon("flower/info/image/set/9.png"));
        buttonSound.setName("box2");
        SwingUtil.buttonHandler(buttonSound);
        leftBox.add(buttonSound);
        leftBox.add(Box.createVerticalStrut(200));
        JButton buttonGroup = new JButton(new ImageIcon("flower/info/image/set/msg.png"));
        buttonGroup.setName("box3");
        SwingUtil.buttonHandler(buttonGroup);
        leftBox.add(buttonGroup);
        //添加热键按钮模块
        JButton buttonKey = new JButton(new ImageIcon("flower/info/image/set/hotkey.png"));
        buttonKey.setName("box4");
        SwingUtil.buttonHandler(buttonKey);
        leftBox.add(Box.createVerticalStrut(75));
        leftBox.add(buttonKey);
        
        leftCompent.add(Box.createHorizontalStrut(25));
        leftCompent.add(leftBox);
        
        ButtonMouseListener buttonListen = new ButtonMouseListener();
        buttonBase.addMouseListener(buttonListen);
        buttonSound.addMouseListener(buttonListen);
        buttonGroup.addMouseListener(buttonListen);
        
        // 创建右侧选择组件板
        final JComponent centerCompent = new JPanel(new VerticalLayout());
        centerCompent.setOpaque(false);
        
        final Dimension dimenBox = new Dimension(550, 21);
        final Dimension dimenLine = new Dimension(550, 2);
        
        // Empty box with a preferred height of 10, used as padding above the first section.
        Box nullBox = Box.createVerticalBox();
        nullBox.setPreferredSize(new Dimension(550, 10));
        centerCompent.add(nullBox);
        
        //box1
        this.box1 = new JPanel(new VerticalLayout());
        this.box1.setOpaque(false);
        JPanel line1 = new LineJpanel();
        line1.setOpaque(false);
        line1.setPreferredSize(dimenLine);
        box1.add(line1);
        check1 = new AHZCheckBox();
        check1.setOpaque(false);
        JLabel label = new JLabel("开机自动启动花讯");
        label.setFont(font);
        Box startBox = Box.createHorizontalBox();
        startBox.setPreferredSize(dimenBox);
        startBox.add(check1);
        startBox.add(label);
        box1.add(startBox);
        
        //自动登陆
        checkAuto = new AHZCheckBox();
        checkAuto.setOpaque(false);
        JLabel labelAuto = new JLabel("自动登录花讯");
        labelAuto.setFont(font);
        Box autoBox = Box.createHorizontalBox();
        autoBox.setPreferredSize(dimenBox);
        autoBox.add(checkAuto);
        autoBox.add(labelAuto);
        box1.add(autoBox);
        
        check2 = new AHZCheckBox();
        check2.setOpaque(false);
        JLabel label2 = new JLabel("每次关闭时不再提醒我，按照如下操作：");
        label2.setFont(font);
        Box tsBox = Box.createHorizontalBox();
        tsBox.setPreferredSize(dimenBox);
        tsBox.add(check2);
        tsBox.add(label2);
        box1.add(tsBox);
        radio1 = new JRadioButton();
        radio1.setOpaque(false);
        JLabel label3 = new JLabel("最小化到系统托盘，不退出程序");
        label3.setFont(font);
        Box xiaoBox = Box.createHorizontalBox();
        xiaoBox.setPreferredSize(dimenBox);
        xiaoBox.add(Box.createHorizontalStrut(30));
        xiaoBox.add(radio1);
        xiaoBox.add(label3);
        box1.add(xiaoBox);
        radio2 = new JRadioButton();
        radio2.setOpaque(false);
        JLabel label4 = new JLabel("退出程序");
        label4.setFont(font);
        Box exitBox = Box.createHorizontalBox();
        exitBox.setPreferredSize(dimenBox);
        exitBox.add(Box.createHorizontalStrut(30));
        exitBox.add(radio2);
        exitBox.add(label4);
        box1.add(exitBox);
        centerCompent.add(box1);
        
        // Groups the two close-action radios so selecting one clears the other; the load code
        // further down always selects one of them from IS_SMALL.
        ButtonGroup radioButon = new ButtonGroup();
        radioButon.add(radio1);
        radioButon.add(radio2);
        
        //box2
        this.box2 = new JPanel(new VerticalLayout());
        this.box2.setOpaque(false);
        JPanel line2 = new LineJpanel();
        line2.setOpaque(false);
        line2.setPreferredSize(dimenLine);
        box2.add(line2);
        // Enables the close-action radios only while the "don't remind me" box is checked. This
        // listener runs on user clicks only: setSelected does not fire action events, so the load
        // code and the preference listener set the radios' enabled state themselves.
        check2.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (check2.isSelected()) {
                    radio1.setEnabled(true);
                    radio2.setEnabled(true);
                } else {
                    radio1.setEnabled(false);
                    radio2.setEnabled(false);
                }
            }
        });
        
        check3 = new AHZCheckBox();
        check3.setOpaque(false);
        JLabel label5 = new JLabel("聊天消息到达时");
        label5.setFont(font);
        Box comBox = Box.createHorizontalBox();
        comBox.setPreferredSize(dimenBox);
        comBox.add(check3);
        comBox.add(label5);
        box2.add(comBox);
        
        check4 = new AHZCheckBox();
        check4.setOpaque(false);
        JLabel label6 = new JLabel("系统消息到达时");
        label6.setFont(font);
        Box sysBox = Box.createHorizontalBox();
        sysBox.setPreferredSize(dimenBox);
        sysBox.add(check4);
        sysBox.add(label6);
        box2.add(sysBox);
        
        check5 = new AHZCheckBox();
        check5.setOpaque(false);
        JLabel label7 = new JLabel("窗口闪屏时");
        label7.setFont(font);
        Box shanBox = Box.createHorizontalBox();
        shanBox.setPreferredSize(dimenBox);
        shanBox.add(check5);
        shanBox.add(label7);
        box2.add(shanBox);
        
        check6 = new AHZCheckBox();
        check6.setOpaque(false);
        JLabel label8 = new JLabel("万人群转单群");
        label8.setFont(font);
        Box wanBox = Box.createHorizontalBox();
        wanBox.setPreferredSize(dimenBox);
        wanBox.add(check6);
        wanBox.add(label8);
        box2.add(wanBox);
        
        check7 = new AHZCheckBox();
        check7.setOpaque(false);
        JLabel label9 = new JLabel("花讯大讲堂");
        label9.setFont(font);
        Box daBox = Box.createHorizontalBox();
        daBox.setPreferredSize(dimenBox);
        daBox.add(check7);
        daBox.add(label9);
        box2.add(daBox);
        
        check8 = new AHZCheckBox();
        check8.setOpaque(false);
        JLabel label10 = new JLabel("全国花友会");
        label10.setFont(font);
        Box quanBox = Box.createHorizontalBox();
        quanBox.setPreferredSize(dimenBox);
        quanBox.add(check8);
        quanBox.add(label10);
        box2.add(quanBox);
        
        check9 = new AHZCheckBox();
        check9.setOpaque(false);
        JLabel label11 = new JLabel("花讯频道");
        label11.setFont(font);
        Box channelBox = Box.createHorizontalBox();
        channelBox.setPreferredSize(dimenBox);
        channelBox.add(check9);
        channelBox.add(label11);
        box2.add(channelBox);
        
        check10 = new AHZCheckBox();
        check10.setOpaque(false);
        JLabel label12 = new JLabel("我们的团队");
        label12.setFont(font);
        Box ourBox = Box.createHorizontalBox();
        ourBox.setPreferredSize(dimenBox);
        ourBox.add(check10);
        ourBox.add(label12);
        box2.add(ourBox);
        
        centerCompent.add(box2);
        
        // box3
        this.box3 = new JPanel(new VerticalLayout());
        this.box3.setOpaque(false);
        JPanel line3 = new LineJpanel();
        line3.setOpaque(false);
        line3.setPreferredSize(dimenLine);
        box3.add(line3);
        
        checkOrder = new AHZCheckBox();
        checkOrder.setOpaque(false);
        JLabel labelOrder = new JLabel("屏蔽花讯万人转单群消息");
        labelOrder.setFont(font);
        Box wOrderBox = Box.createHorizontalBox();
        wOrderBox.setPreferredSize(dimenBox);
        wOrderBox.add(checkOrder);
        wOrderBox.add(labelOrder);
        box3.add(wOrderBox);
        
        checkTan = new AHZCheckBox();
        checkTan.setOpaque(false);
        JLabel labelTan = new JLabel("屏蔽花讯万人大讲堂消息");
        labelTan.setFont(font);
        Box daOrderBox = Box.createHorizontalBox();
        daOrderBox.setPreferredSize(dimenBox);
        daOrderBox.add(checkTan);
        daOrderBox.add(labelTan);
        box3.add(daOrderBox);
        
        checkProvince = new AHZCheckBox();
        checkProvince.setOpaque(false);
        // The block-province, province, city and county labels take their names from the current
        // organisation's address IDs through AddressUtil, so the text is fixed when the single
        // dialog is built and does not follow later changes to the organisation.
        Address address = AddressUtil.getAddressByID(Common.orginfor.getPkProvince());
        
        JLabel labelProvince = new JLabel("屏蔽" + address.getName() + "花友会消息");
        labelProvince.setFont(font);
        Box proOrderBox = Box.createHorizontalBox();
        proOrderBox.setPreferredSize(dimenBox);
        proOrderBox.add(checkProvince);
        proOrderBox.add(labelProvince);
        box3.add(proOrderBox);
        
        JPanel line4 = new LineJpanel();
        line4.setOpaque(false);
        line4.setPreferredSize(dimenLine);
        box3.add(line4);
        radioJobOrder = new JRadioButton();
        radioJobOrder.setOpaque(false);
        JLabel labelRobOrder = new JLabel("显示全国抢单信息");
        labelRobOrder.setFont(font);
        Box quanGrapOrderBox = Box.createHorizontalBox();
        quanGrapOrderBox.setPreferredSize(dimenBox);
        quanGrapOrderBox.add(radioJobOrder);
        quanGrapOrderBox.add(labelRobOrder);
        box3.add(quanGrapOrderBox);
        
        radioProvinceJobOrder = new JRadioButton();
        radioProvinceJobOrder.setOpaque(false);
        
        JLabel labelProvinceRobOrder = new JLabel("显示" + address.getName() + "下面抢单信息");
        labelProvinceRobOrder.setFont(font);
        Box proGrapOrderBox = Box.createHorizontalBox();
        proGrapOrderBox.setPreferredSize(dimenBox);
        proGrapOrderBox.add(radioProvinceJobOrder);
        proGrapOrderBox.add(labelProvinceRobOrder);
        box3.add(proGrapOrderBox);
        
        //地市地址
        Address adCity = AddressUtil.getAddressByID(Common.orginfor.getPkCity());
        radioCityJobOrder = new JRadioButton();
        radioCityJobOrder.setOpaque(false);
        
        JLabel labelCityRobOrder = new JLabel("显示" + adCity.getName() + "下面抢单信息");
        labelCityRobOrder.setFont(font);
        Box cityGrapOrderBox = Box.createHorizontalBox();
        cityGrapOrderBox.setPreferredSize(dimenBox);
        cityGrapOrderBox.add(radioCityJobOrder);
        cityGrapOrderBox.add(labelCityRobOrder);
        box3.add(cityGrapOrderBox);
        
        //区县地址
        Address adRegion = AddressUtil.getAddressByID(Common.orginfor.getPkArea());
        radioRegionJobOrder = new JRadioButton();
        radioRegionJobOrder.setOpaque(false);
        
        JLabel labelRegionRobOrder = new JLabel("显示" + adRegion.getName() + "下面抢单信息");
        labelRegionRobOrder.setFont(font);
        Box regionGrapOrderBox = Box.createHorizontalBox();
        regionGrapOrderBox.setPreferredSize(dimenBox);
        regionGrapOrderBox.add(radioRegionJobOrder);
        regionGrapOrderBox.add(labelRegionRobOrder);
        box3.add(regionGrapOrderBox);
        
        radioNotJobOrder = new JRadioButton();
        radioNotJobOrder.setOpaque(false);
        
        JLabel labelNotRobOrder = new JLabel("不再显示抢单信息");
        labelNotRobOrder.setFont(font);
        Box notGrapOrderBox = Box.createHorizontalBox();
        notGrapOrderBox.setPreferredSize(dimenBox);
        notGrapOrderBox.add(radioNotJobOrder);
        notGrapOrderBox.add(labelNotRobOrder);
        box3.add(notGrapOrderBox);
        
        // One group for the five order-grab notice radios; their positions match OrderCenterFrame
        // notice levels 0 to 4, as the load and save code map them.
        ButtonGroup buttonOrder = new ButtonGroup();
        buttonOrder.add(radioJobOrder);
        buttonOrder.add(radioProvinceJobOrder);
        buttonOrder.add(radioCityJobOrder);
        buttonOrder.add(radioRegionJobOrder);
        buttonOrder.add(radioNotJobOrder);
        
        JPanel line5 = new LineJpanel();
        line5.setOpaque(false);
        line5.setPreferredSize(dimenLine);
        box3.add(Box.createVerticalStrut(5));
        box3.add(line5);
        
        //热键设置
        /****** 打开消息热键设置  ******/
        Box key1Box = Box.createHorizontalBox();
        JLabel l1 = new JLabel("打开消息：");
        l1.setFont(font);
        key1Box.add(l1);
        
        // The field is not editable, so typed characters never enter it; its text is set only by
        // the key listener below and by the load code from the stored hotkey.
        final JTextField keyText1 = new JTextField();
        keyText1.setMaximumSize(new Dimension(160, 24));
        keyText1.setBorder(null);
        keyText1.setEditable(false);
        keyText1.setBackground(Color.WHITE);
        key1Box.add(keyText1);
        
        box3.add(Box.createVerticalStrut(5));
        box3.add(key1Box);
        
        // Captures a hotkey combination for slot 1: keys pressed one after another build up the
        // list, the field shows a combination once it is complete, and isKey then makes the next
        // press start a fresh list. For example, a key S from HotKeyUtils.specificKeyList followed
        // by a key K outside it gives [S, K], shows "S+K" using the keyMap names, and sets isKey.
        keyText1.addKeyListener(new KeyAdapter() {
        	private boolean isKey = false;
			@Override
        	public void keyPressed(KeyEvent e) {
        		Integer keyCode = e.getKeyCode();
        		List<Integer> list =  hotKeyMap.get(1);
        		// A key without a keyMap name wipes the partial combination, so the user has to
        		// start over.
        		if (!HotKeyUtils.keyMap.containsKey(keyCode)) {
        			list.clear();
        		} else {
        			// The previous combination was complete, so this press begins a new list
        			// instead of extending the old one.
        			if (isKey) {
        				list.clear();
        				isKey = false;
        			}
        			// A key already in the list, for example one held down so that it repeats, is
        			// not added a second time.
        			if (!list.contains(keyCode)) {
        				list.add(keyCode);
        			}
        			if (HotKeyUtils.specificKeyList.contains(list.get(0))) {
        				String str = "";
        				// If the second key is also in specificKeyList, the list stays at two
        				// entries and waits for a third key.
        				if (list.size() == 2) {
							if (!HotKeyUtils.specificKeyList.contains(list.get(1))) {
								str = HotKeyUtils.keyMap.get(list.get(0)) 
										+ "+" + HotKeyUtils.keyMap.get(list.get(1));
								isKey = true;
							}
						} else if (list.size() == 3) {
							// Three keys are accepted only as two specificKeyList keys followed by
							// one outside it; otherwise, for example three specificKeyList keys in
							// a row, the list is cleared and the field keeps its old text.
							if (list.get(0) == list.get(1) || list.get(1) == list.get(2) 
									|| !HotKeyUtils.specificKeyList.contains(list.get(1))
									|| HotKeyUtils.specificKeyList.contains(list.get(2))) {
								list.clear();
							} else {
								str = HotKeyUtils.keyMap.get(list.get(0)) 
										+ "+" + HotKeyUtils.keyMap.get(list.get(1))
										+ "+" + HotKeyUtils.keyMap.get(list.get(2));
								isKey = true;
							}
						}
        				// str stays empty while a list is incomplete or was rejected, so the field
        				// changes only once a full combination has formed.
        				if (!"".equals(str)) {
        					keyText1.setText("");
        					keyText1.setText(str);
        				}
        			} else if (list.size() == 1) {
        				if (!HotKeyUtils.specificKeyList.contains(list.get(0))) {
        					isKey = true;
        					list.clear();
        					list.add(KeyEvent.VK_CONTROL);list.add(KeyEvent.VK_ALT);list.add(keyCode);
        					keyText1.setText("");
        					keyText1.setText(HotKeyUtils.keyMap.get(KeyEvent.VK_CONTROL) 
        							+ "+" + HotKeyUtils.keyMap.get(KeyEvent.VK_ALT)
        							+ "+" + HotKeyUtils.keyMap.get(list.get(2)));
        				} 
        			} 
        		}
			}
        });
        
        // While the field has focus it gets a blue border and a light blue background, showing
        // that key presses are being captured; losing focus restores the plain white look.
        keyText1.addFocusListener(new FocusListener() {
 			@Override
			public void focusLost(FocusEvent e) {
 				keyText1.setBorder(null);
 				keyText1.setBackground(Color.WHITE);
			}
			@Override
			public void focusGained(FocusEvent e) {
				keyText1.setBorder(BorderFactory.createLineBorder(Color.BLUE));
				keyText1.setBackground(new Color(211,231,242));
			}
        });
        
        /****** 屏幕截图热键设置  ******/
        Box key2Box = Box.createHorizontalBox();
        JLabel l2 = new JLabel("屏幕截图：");
        l2.setFont(font);
        key2Box.add(l2);
        
        final JTextField keyText2 = new JTextField();
        keyText2.setMaximumSize(new Dimension(160, 24));
        keyText2.setBorder(null);
        keyText2.setEditable(false);
        keyText2.setBackground(Color.WHITE);
        key2Box.add(keyText2);
        box3.add(Box.createVerticalStrut(5));
        box3.add(key2Box);
        box3.add(Box.createVerticalStrut(10));
        // Same capture rules as the open-message field, but it writes into slot 2 and updates
        // keyText2; each listener has its own isKey flag, so the two fields track completion
        // separately.
        keyText2.addKeyListener(new KeyAdapter() {
        	private boolean isKey = false;
			@Override
        	public void keyPressed(KeyEvent e) {
        		Integer keyCode = e.getKeyCode();
        		List<Integer> list =  hotKeyMap.get(2);
        		if (!HotKeyUtils.keyMap.containsKey(keyCode) ) {
        			list.clear();
        		} else {
        			if (isKey) {
        				list.clear();
        				isKey = false;
        			}
        			if (!list.contains(keyCode)) {
        				list.add(keyCode);
        			}
        			if (HotKeyUtils.specificKeyList.contains(list.get(0))) {
        				String str = "";
        				if (list.size() == 2) {
        					if (!HotKeyUtils.specificKeyList.contains(list.get(1))) {
        						str = HotKeyUtils.keyMap.get(list.get(0)) + "+" + HotKeyUtils.keyMap.get(list.get(1));
        						isKey = true;
        					}
        				} else if (list.size() == 3) {
							if (list.get(0) == list.get(1) || list.get(1) == list.get(2) 
									|| !HotKeyUtils.specificKeyList.contains(list.get(1))
									|| HotKeyUtils.specificKeyList.contains(list.get(2))) {
								list.clear();
							} else {
								str = HotKeyUtils.keyMap.get(list.get(0)) 
										+ "+" + HotKeyUtils.keyMap.get(list.get(1)) + "+" + HotKeyUtils.keyMap.get(list.get(2));
								isKey = true;
							}
        				}
        				if (!"".equals(str)) {
        					keyText2.setText("");
        					keyText2.setText(str);
        				}
        			} else if (list.size() == 1) {
        				if (!HotKeyUtils.specificKeyList.contains(list.get(0))) {
        					isKey = true;
        					list.clear();
        					list.add(KeyEvent.VK_CONTROL);list.add(KeyEvent.VK_ALT);list.add(keyCode);
        					keyText2.setText("");
        					keyText2.setText(HotKeyUtils.keyMap.get(KeyEvent.VK_CONTROL)+"+"+HotKeyUtils.keyMap.get(KeyEvent.VK_ALT)+"+"+HotKeyUtils.keyMap.get(list.get(2)));
        				} 
        			} 
        		}
			}
        });
        
        keyText2.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				keyText2.setBorder(null);
				keyText2.setBackground(Color.WHITE);
			}
			@Override
			public void focusGained(FocusEvent e) {
				keyText2.setBorder(BorderFactory.createLineBorder(Color.BLUE));
				keyText2.setBackground(new Color(211,231,242));
			}
		});
        
        // 把box3加入Center
        centerCompent.add(box3);
        
        // Top strut, side buttons on the west and the option column in the center; the whole top
        // panel is wrapped in an AHZScrollPane when it is added to the dialog.
        topCompent.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
        topCompent.add(leftCompent, BorderLayout.WEST);
        topCompent.add(centerCompent, BorderLayout.CENTER);
        
        // Auto-login is taken from the first XmlUtil account whose name equals the current
        // username; if no account matches, the box stays unchecked.
        boolean autoLogin = false;
    	//读取自动登陆信息
    	List<LoginAccountBean> list = XmlUtil.getInstance().readUser();
    	for (LoginAccountBean loginBean : list) {
    		if (loginBean.getAccount().equals(Common.userinfor.getUsername())) {
    			if (loginBean.isIs_autoLogin()) {
    				autoLogin = true;
    			}
    			break;
    		}
    	}
        
    	//根据当前用户，开机自动启动花迅和自动登陆是否开启
        if(autoLogin){
        	checkAuto.setSelected(true);
        }
        // Check boxes start unselected, so each load step only needs to select a box when its
        // stored flag is true.
        if (LocalPreferences.getLocalPreferences().getBoolean("START_HUAXUN")) {
           	check1.setSelected(true);
           	is_start = true;
        }
        
        //当前用户关闭花讯的方式
        if (LocalPreferences.getLocalPreferences().getBoolean("EVERY_CLOSE")) {
            check2.setSelected(true);
            radio1.setEnabled(true);
            radio2.setEnabled(true);
        } else {
            radio1.setEnabled(false);
            radio2.setEnabled(false);
        }
        
        // Exactly one radio ends up selected: a true IS_SMALL picks the tray option, and any other
        // value picks exit.
        if (LocalPreferences.getLocalPreferences().getBoolean("IS_SMALL")) {
            radio1.setSelected(true);
        } else {
            radio2.setSelected(true);
        }
        
        //设置在收到消息时，是否需要声音提醒
        if (LocalPreferences.getLocalPreferences().getBoolean("COMMMSG_IS_PLAY_SOUND")) {
            check3.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("SYSTEM_IS_PLAY_SOUND")) {
            check4.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("SHAN_IS_PLAY_SOUND")) {
            check5.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("ORDER_IS_PLAY_SOUND")) {
            check6.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("TRADE_IS_PLAY_SOUND")) {
            check7.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("ADDRESS_IS_PLAY_SOUND")) {
            check8.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("CHANNEL_IS_PLAY_SOUND")) {
            check9.setSelected(true);
        }
        if (LocalPreferences.getLocalPreferences().getBoolean("OURS_IS_PLAY_SOUND")) {
            check10.setSelected(true);
        }
        
        //判断是否屏蔽抢单群消息
        if (LocalPreferences.getLocalPreferences().getBoolean("ORDER_IS_SHIELD")) {
            checkOrder.setSelected(true);
        }
        
        //判断是否屏蔽花讯大讲堂
        if (LocalPreferences.getLocalPreferences().getBoolean("TRAD_IS_SHIELD")) {
            checkTan.setSelected(true);
        }
        
        //判断是否屏蔽省级花友会消息
        if (LocalPreferences.getLocalPreferences().getBoolean("PRO_IS_SHIELD")) {
            checkProvince.setSelected(true);
        }
        
        //判断哪种抢单信息列列表提示
        if (OrderCenterFrame.getIsTishi() == 0) {
            radioJobOrder.setSelected(true);
        } else if (OrderCenterFrame.getIsTishi() == 1) {
            radioProvinceJobOrder.setSelected(true);
        } else if (OrderCenterFrame.getIsTishi() == 2) {
            radioCityJobOrder.setSelected(true);
        }
        
        if (OrderCenterFrame.getIsTishi() == 3) {
            radioRegionJobOrder.setSelected(true);
        }
        
        if (OrderCenterFrame.getIsTishi() == 4) {
            radioNotJobOrder.setSelected(true);
        }   
        
        //热键设置
        String key1Str = LocalPreferences.getLocalPreferences().getString("OPEN_MESSAGE");
        if (key1Str == null) {
        	key1Str = KeyEvent.VK_CONTROL+","+KeyEvent.VK_ALT+","+KeyEvent.VK_M;
        	LocalPreferences.getLocalPreferences().setString("OPEN_MESSAGE", 
        			key1Str);	
        }
        // splitKeys turns the stored comma list into the displayed "name+name" text and creates
        // slot 1's list empty, so pressing confirm without new key presses in this field leaves
        // OPEN_MESSAGE as stored.
        keyText1.setText(splitKeys(1, key1Str));
        
        String key2Str = LocalPreferences.getLocalPreferences().getString("OPEN_JIETU");
        if (key2Str == null) {
        	key2Str = KeyEvent.VK_CONTROL+","+KeyEvent.VK_ALT+","+KeyEvent.VK_J;
        	LocalPreferences.getLocalPreferences().setString("OPEN_JIETU", 
        			key2Str);
        }
        keyText2.setText(splitKeys(2, key2Str));
        
        final JComponent bottomCompent = new JComponent() {
            private static final long serialVersionUID = -5104316335166141862L;
            
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
            }
        };
        
        bottomCompent.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 10));
        // 设置透明背景
        bottomCompent.setOpaque(false);
        // The very large preferred width does no harm under BorderLayout.SOUTH, which uses only
        // the 45-pixel height and stretches the width to fit the dialog.
        bottomCompent.setPreferredSize(new Dimension(Integer.MAX_VALUE, 45));
        
        final JButton enterButton = new JButton();
        SwingUtil.buttonHandler(enterButton);
        enterButton.setIcon(new ImageIcon("flower/info/image/main/59.png"));
        final JButton qxButton = new JButton();
        SwingUtil.buttonHandler(qxButton);
        qxButton.setIcon(new ImageIcon("flower/info/image/main/62.png"));
        
        //取消按钮
        qxButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                qxButton.setIcon(new ImageIcon("flower/info/image/main/62.png"));
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                qxButton.setIcon(new ImageIcon("flower/info/image/main/63.png"));
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                UserSetFrame.this.dispose();
            }
            
        });
        
        bottomCompent.add(enterButton);
        bottomCompent.add(qxButton);
        
        //按钮事件
        enterButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                enterButton.setIcon(new ImageIcon("flower/info/image/main/59.png"));
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                enterButton.setIcon(new ImageIcon("flower/info/image/main/60.png"));
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
            	// Every key with a control starts as false, so an unchecked box is written back as
            	// false rather than left at its old value. The KEFU_* and VISTOR_PLAY_SOUND keys have
            	// no control in this dialog, so each save writes back their stored values.
            	Map<String, Boolean> map = new HashMap<String,Boolean>();
            	map.put("START_HUAXUN", false); //开机自动启动花讯
            	map.put("EVERY_CLOSE", false);
            	map.put("IS_SMALL", false);
            	
            	//设置在收到消息时，是否需要声音提醒
            	map.put("COMMMSG_IS_PLAY_SOUND", false);
            	map.put("SYSTEM_IS_PLAY_SOUND", false);
            	map.put("SHAN_IS_PLAY_SOUND", false);
            	map.put("ORDER_IS_PLAY_SOUND", false);
            	map.put("TRADE_IS_PLAY_SOUND", false);
            	map.put("ADDRESS_IS_PLAY_SOUND", false);
            	map.put("CHANNEL_IS_PLAY_SOUND", false);
            	map.put("OURS_IS_PLAY_SOUND", false);
            	
            	//界面抢单群是否屏蔽，本地 花讯大讲堂是否提示
            	map.put("ORDER_IS_SHIELD", false);
            	map.put("TRAD_IS_SHIELD", false);
            	map.put("PRO_IS_SHIELD", false);
            	
            	map.put("KEFU_VITOR_IS_PLAY_SOUND", LocalPreferences.getLocalPreferences().getBoolean("KEFU_VITOR_IS_PLAY_SOUND"));
            	map.put("KEFU_CHAT_IS_PLAY_SOUND", LocalPreferences.getLocalPreferences().getBoolean("KEFU_CHAT_IS_PLAY_SOUND"));
            	
            	//添加访客聊天消息与声音开关
            	map.put("VISTOR_PLAY_SOUND", LocalPreferences.getLocalPreferences().getBoolean("VISTOR_PLAY_SOUND"));
            	
                // Startup registration is called only when the box differs from is_start: checking
                // a box that was already on, or unchecking one that was already off, writes the
                // flag but calls neither HuaxunUtils method.
                if (check1.isSelected()) {
                    map.put("START_HUAXUN", true);
                    if(!is_start){
                    	HuaxunUtils.startHuaxun();//设置开机自动启动
                    }
                }else{
                	if(is_start){
                		HuaxunUtils.deleteStart();
                	}
                }
                
                if (check2.isSelected()) {
                    map.put("EVERY_CLOSE", true);
                }
                // IS_SMALL records the tray choice even when check2 is off and both radios are
                // disabled.
                if (radio1.isSelected()) {
                    map.put("IS_SMALL", true);
                }

                if (check3.isSelected()) {
                    map.put("COMMMSG_IS_PLAY_SOUND", true);
                }
                if (check4.isSelected()) {
                    map.put("SYSTEM_IS_PLAY_SOUND", true);
                }
                if (check5.isSelected()) {
                    map.put("SHAN_IS_PLAY_SOUND", true);
                }
                if (check6.isSelected()) {
                    map.put("ORDER_IS_PLAY_SOUND", true);
                }
                if (check7.isSelected()) {
                    map.put("TRADE_IS_PLAY_SOUND", true);
                }
                if (check8.isSelected()) {
                    map.put("ADDRESS_IS_PLAY_SOUND", true);
                }
                if (check9.isSelected()) {
                    map.put("CHANNEL_IS_PLAY_SOUND", true);
                }
                if (check10.isSelected()) {
                    map.put("OURS_IS_PLAY_SOUND", true);
                }

                if (checkOrder.isSelected()) {
                    map.put("ORDER_IS_SHIELD", true);
                }
                if (checkTan.isSelected()) {
                    map.put("TRAD_IS_SHIELD", true);
                }
                if (checkProvince.isSelected()) {
                    map.put("PRO_IS_SHIELD", true);
                }

                // Writes every collected flag into LocalPreferences, including the copied KEFU_*
                // and VISTOR_PLAY_SOUND values; the single save() call at the end of this handler
                // persists them.
                Iterator<Map.Entry<String, Boolean>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                	Map.Entry<String, Boolean> entry = iter.next();
                	LocalPreferences.getLocalPreferences().setBoolean(entry.getKey(), entry.getValue().booleanValue());
                }
                
                //添加保存自动登陆信息功能
                if (checkAuto.isSelected()) {
                	XmlUtil.getInstance().updateUserAccount(Common.userinfor.getUsername(), "1");
                } else {
                	XmlUtil.getInstance().updateUserAccount(Common.userinfor.getUsername(), "2");
                }        
                
                // Maps the selected radio back to OrderCenterFrame levels 0 to 4; when no radio is
                // selected, the level is left as it was.
                if (radioJobOrder.isSelected()) {
                    OrderCenterFrame.setIsTishi(0);
                } else if (radioProvinceJobOrder.isSelected()) {
                    OrderCenterFrame.setIsTishi(1);
                } else if (radioCityJobOrder.isSelected()) {
                    OrderCenterFrame.setIsTishi(2);
                }
                
                if (radioRegionJobOrder.isSelected()) {
                    OrderCenterFrame.setIsTishi(3);
                }
                
                if (radioNotJobOrder.isSelected()) {
                    OrderCenterFrame.setIsTishi(4);
                }
                
                //热键信息
                List<Integer> listMessage = hotKeyMap.get(1);
                if (listMessage.size() == 2 && HotKeyUtils.specificKeyList.contains(listMessage.get(0)) 
                		&& !HotKeyUtils.specificKeyList.contains(listMessage.get(1))) {
                	LocalPreferences.getLocalPreferences().setString("OPEN_MESSAGE", 
                			listMessage.get(0)+","+listMessage.get(1));
                	// For two keys, 1 is passed as the middle key argument and the final flag is
                	// true; for three keys, all three codes are passed with false.
                	HotKeyUtils.getHotKeyUtils().repateRegisterKey(1, listMessage.get(0), 1, listMessage.get(1),true);
                } else if (listMessage.size() == 3 && HotKeyUtils.specificKeyList.contains(listMessage.get(0)) 
                		&& HotKeyUtils.specificKeyList.contains(listMessage.get(1))
                		&& !HotKeyUtils.specificKeyList.contains(listMessage.get(2)) 
                		&& (listMessage.get(0) != listMessage.get(1))) {
                	LocalPreferences.getLocalPreferences().setString("OPEN_MESSAGE", 
                			listMessage.get(0)+","+listMessage.get(1)+","+listMessage.get(2));
                	
                	HotKeyUtils.getHotKeyUtils().repateRegisterKey(1, listMessage.get(0), listMessage.get(1), listMessage.get(2),false);
                }
                
                // Same validation, storage and registration for the screenshot slot under
                // OPEN_JIETU.
                List<Integer> listJietu = hotKeyMap.get(2);
                if (listJietu.size() == 2 && HotKeyUtils.specificKeyList.contains(listJietu.get(0)) 
                		&& !HotKeyUtils.specificKeyList.contains(listJietu.get(1))) {
                	LocalPreferences.getLocalPreferences().setString("OPEN_JIETU", 
                			listJietu.get(0)+","+listJietu.get(1));
                	HotKeyUtils.getHotKeyUtils().repateRegisterKey(2, listJietu.get(0), 1, listJietu.get(1),true);
                } else if (listJietu.size() == 3 && HotKeyUtils.specificKeyList.contains(listJietu.get(0)) 
                		&& HotKeyUtils.specificKeyList.contains(listJietu.get(1))
                		&& !HotKeyUtils.specificKeyList.contains(listJietu.get(2)) 
                		&& (listJietu.get(0) != listJietu.get(1))) {
                	LocalPreferences.getLocalPreferences().setString("OPEN_JIETU", 
                			listJietu.get(0)+","+listJietu.get(1)+","+listJietu.get(2));
                	HotKeyUtils.getHotKeyUtils().repateRegisterKey(2, listJietu.get(0), listJietu.get(1), listJietu.get(2),false);
                }
                
                // Saves the preferences once, after every value above has been set, then shows the
                // success message with no parent component.
                LocalPreferences.getLocalPreferences().save();
                MsgFramePane.showMessageDialog(null, "修改成功!");
            }
        });
        
        // Keeps the check boxes, the close-action radios and is_start in step when
        // LocalPreferences reports a change to one of the watched keys; the hotkeys and the order
        // notice level are not watched.
        LocalPreferences.getLocalPreferences().addPropertyChangeListener(new PropertyChangeListener() {
            
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // Updating is_start here means a later save compares the box against the latest
                // reported startup state, not the one read during construction.
                if (e.getPropertyName().equals("START_HUAXUN")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("START_HUAXUN")) {
                    	UserSetFrame.this.check1.setSelected(true);
                        is_start = true;
                    } else {
                    	UserSetFrame.this.check1.setSelected(false);
                        is_start = false;
                    }
                } else if (e.getPropertyName().equals("EVERY_CLOSE")) {
                    // As in the load code, sets the radios' enabled state directly, because
                    // setSelected on check2 does not run its action listener.
                    if (LocalPreferences.getLocalPreferences().getBoolean("EVERY_CLOSE")) {
                    	UserSetFrame.this.check2.setSelected(true);
                        radio1.setEnabled(true);
                        radio2.setEnabled(true);
                    } else {
                    	UserSetFrame.this.check2.setSelected(false);
                        radio1.setEnabled(false);
                        radio2.setEnabled(false);
                    }
                } else if (e.getPropertyName().equals("IS_SMALL")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("IS_SMALL")) {
                    	UserSetFrame.this.radio1.setSelected(true);
                    } else {
                    	UserSetFrame.this.radio2.setSelected(true);
                    }
                    //消息是否播放声音设置，消息到达时是否闪屏设置
                } else if (e.getPropertyName().equals("COMMMSG_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("COMMMSG_IS_PLAY_SOUND")) {
                        check3.setSelected(true);
                    } else {
                        check3.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("SYSTEM_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("SYSTEM_IS_PLAY_SOUND")) {
                        check4.setSelected(true);
                    } else {
                        check4.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("SHAN_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("SHAN_IS_PLAY_SOUND")) {
                        check5.setSelected(true);
                    } else {
                        check5.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("ORDER_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("ORDER_IS_PLAY_SOUND")) {
                        check6.setSelected(true);
                    } else {
                        check6.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("TRADE_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("TRADE_IS_PLAY_SOUND")) {
                        check7.setSelected(true);
                    } else {
                        check7.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("ADDRESS_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("ADDRESS_IS_PLAY_SOUND")) {
                        check8.setSelected(true);
                    } else {
                        check8.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("CHANNEL_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("CHANNEL_IS_PLAY_SOUND")) {
                        check9.setSelected(true);
                    } else {
                        check9.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("OURS_IS_PLAY_SOUND")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("OURS_IS_PLAY_SOUND")) {
                        check10.setSelected(true);
                    } else {
                        check10.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("ORDER_IS_SHIELD")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("ORDER_IS_SHIELD")) {
                        checkOrder.setSelected(true);
                    } else {
                        checkOrder.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("TRAD_IS_SHIELD")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("TRAD_IS_SHIELD")) {
                        checkTan.setSelected(true);
                    } else {
                        checkTan.setSelected(false);
                    }
                } else if (e.getPropertyName().equals("PRO_IS_SHIELD")) {
                    if (LocalPreferences.getLocalPreferences().getBoolean("PRO_IS_SHIELD")) {
                        checkProvince.setSelected(true);
                    } else {
                        checkProvince.setSelected(false);
                    }
                }
            }
        });
        // Turns off the platform window decorations; the scroll-wrapped options go in the center
        // and the button bar goes south.
        this.setTitle("系统设置");
        this.addComponent(new AHZScrollPane(topCompent), BorderLayout.CENTER);
        this.addComponent(bottomCompent, BorderLayout.SOUTH);
        this.setUndecorated(true);
    }
    
    /**
     * Separator row that paints a 440-pixel-wide line image from SwingUtil at its top-left corner.
     */
    private class LineJpanel extends JPanel {
        private static final long serialVersionUID = 2005018326492695908L;
        
        @Override
        protected void paintComponent(Graphics g) {
            g.drawImage(SwingUtil.getWBLineImageW(440), 0, 0, UserSetFrame.this);
            // Every LineJpanel is made non-opaque, so super.paintComponent does not fill its
            // background and the line drawn just before stays visible.
            super.paintComponent(g);
        }
    }
    
    private class ButtonMouseListener extends MouseAdapter {
        
        @Override
        public void mouseClicked(MouseEvent e) {
        }
    }
    
    /**
     * Converts a stored comma-separated list of key codes into display text and, as a side effect,
     * puts a new empty list under specificKey in hotKeyMap. For example, slot 1's default, built
     * from VK_CONTROL, VK_ALT and VK_M, splits into three codes; each code is looked up in
     * HotKeyUtils.keyMap and the names are joined as "name+name+name". The parsed codes are not
     * added to the list. Integer.parseInt throws NumberFormatException on a non-numeric part, and
     * a code missing from keyMap shows as "null".
     */
    private String splitKeys(int specificKey, String keyStr) {
    	List<Integer> list = new ArrayList<Integer>();
    	String[] key = keyStr.split(",");
    	String keyStrs = "";
    	for (int i = 0; i < key.length; i++) {
    		keyStrs += HotKeyUtils.keyMap.get(Integer.parseInt(key[i]));
    		// "+" goes only between names, never after the last one.
    		if (i != key.length -1) {
    			keyStrs += "+";
    		}
    	}
    	hotKeyMap.put(specificKey, list);
    	return keyStrs;
    }
}

package org.renleza.ui;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.util.SwingUtil;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.renleza.bean.MessageVO;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.SoundUtil;

public class ChatTray {

    // 初始化
    private static volatile boolean init = false;
    private static ChatTray chatTray = null;

    public static ChatTray getChatTray(){
        return chatTray;
    }

    public static void initTray(){
        if (!init) {
            try {
                chatTray = new ChatTray();
      } catch (AWTException e) {
        e.printStackTrace();
      }
      init = true;
        }

    }


	public static void destroyTray() {
		if (init) {

			MyouChatMessageListener.removeUserInformationListen(chatTray.ilistener);
			chatTray.timer.stop();
			TrayIcon[] icons = chatTray.system.getTrayIcons();
			if (icons != null) {
				for (TrayIcon temp : icons) {
					chatTray.system.remove(temp);
				}
			}

			for (Iterator<Image> iterator = chatTray.iconQueue.iterator(); iterator
					.hasNext();) {
				iterator.next();
				iterator.remove();
			}
			chatTray.system = null;
			// 回收
			chatTray = null;
			init = false;

		}
	}


    /**队列*/
    private List<Image> iconQueue = Collections.synchronizedList(new ArrayList<Image>());

    private class FlashTrayTimer extends Timer {
        private static final long serialVersionUID = 8329802168811191303L;

        public FlashTrayTimer() {
            super(300, null);
            ActionListener l = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!iconQueue.isEmpty()) {
                        if (trayicon.getImage() == iconQueue.get(0)) {
                            trayicon.setImage(nullImage);
                        } else {
                            trayicon.setImage(iconQueue.get(0));
                        }
                    } else {
                        FlashTrayTimer.this.stop();
                        trayicon.setImage(birdImage);
                    }
                }
            };
            this.addActionListener(l);
        }
    }


    private Timer timer = new FlashTrayTimer();

    // 消息事件的监听者
    private UserInformationListen ilistener = null;

    private Image nullImage = SwingUtil.createImage(10, 10);
    private Image birdImage = SwingUtil.getImage(new File("flower/info/image/system/15.png"));

    private Image mygroupImage = SwingUtil.getImage(new File("flower/info/image/main/ours.png"));
    private Image addressgroupImage = SwingUtil.getImage(new File("flower/info/image/main/province.png"));
    private Image allgroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image tradegroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image managergroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image lianMenggroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image huapuGroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image coreGroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));
    private Image proxyGroupImage = SwingUtil.getImage(new File("flower/info/image/main/group.png"));

    private SystemTray system = SystemTray.getSystemTray();

    public TrayIcon trayicon = new TrayIcon(birdImage, "2012官网正式版花讯") ;

    private AHZPopupMenu popup = new AHZPopupMenu();
    private JDialog window = new JDialog(new JFrame());


    private ChatTray() throws AWTException {
        //建立 PopMenu;
        JMenuItem exitItem = new AHZMenuItem(new ImageIcon(nullImage), "    退出");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        popup.add(exitItem);

        window.setAlwaysOnTop(true);
        window.setLayout(new BorderLayout());
        window.setUndecorated(true);
        window.setContentPane(popup);
        window.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                popup.setVisible(false);
                window.setVisible(false);
            }
            public void focusGained(FocusEvent e) {
            }
        });
        popup.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (Boolean.FALSE.equals(evt.getNewValue())) {
                    window.setVisible(false);
                }
            }
        });



        system.add(trayicon);//加入到tray裡.
        trayicon.setImageAutoSize(true);
        trayicon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                showMessage(e);
            }
        });

        ilistener = new UserInformationListen() {
            public void hander(MessageVO e) {

                LocalPreferences localpref = LocalPreferences.getLocalPreferences();

                boolean isChatMsg = MsgType.COMM.toString().equals(e.getMsgType()) || MsgType.JIETU.toString().equals(e.getMsgType());

                // 播放声音
                if(isChatMsg && MsgFrom.USER.toString().equals(e.getMsgFrom())){
                    if(LocalPreferences.getLocalPreferences().getBoolean("COMMMSG_IS_PLAY_SOUND")){
                        SoundUtil.playSound("msg.mp3");
                    }

                }else if(isChatMsg && MsgFrom.GROUP.toString().equals(e.getMsgFrom())){
                    String localprefKey = "ORDER_IS_PLAY_SOUND";
                    if (!localpref.containsKey(localprefKey)) {
                        localpref.setBoolean(localprefKey, true);
                        localpref.save();
                    }
                    if (localpref.getBoolean(localprefKey)) {
                        SoundUtil.playSound("huaqun.mp3");
                    }

                }else if(isChatMsg && MsgFrom.PROVINCE.toString().equals(e.getMsgFrom())){
                    String localprefKey = "ADDRESS_IS_PLAY_SOUND";
                    if (!localpref.containsKey(localprefKey)) {
                        localpref.setBoolean(localprefKey, true);
                        localpref.save();
                    }
                    if (localpref.getBoolean(localprefKey)) {
                        SoundUtil.playSound("other.mp3");
                    }

                }else if(isChatMsg && MsgFrom.TRADGROUP.toString().equals(e.getMsgFrom())){
                    String localprefKey = "TRADE_IS_PLAY_SOUND";
                    if (!localpref.containsKey(localprefKey)) {
                        localpref.setBoolean(localprefKey, true);
                        localpref.save();
                    }
                    if (localpref.getBoolean(localprefKey)) {
                        SoundUtil.playSound("other.mp3");
                    }

                }else if(isChatMsg && MsgFrom.MANGER.toString().equals(e.getMsgFrom())){
                    String localprefKey = "MANAGER_IS_PLAY_SOUND";
                    if (!localpref.containsKey(localprefKey)) {
                        localpref.setBoolean(localprefKey, true);
                        localpref.save();
                    }
                    if (localpref.getBoolean(localprefKey)) {
                        SoundUtil.playSound("other.mp3");
                    }

                } else if (isChatMsg && MsgFrom.OURS.toString().equals(e.getMsgFrom())) {
                    if (LocalPreferences.getLocalPreferences().getBoolean(
                            "OURS_IS_PLAY_SOUND")) {
                        SoundUtil.playSound("other.mp3");
                    }

                } else if (isChatMsg && MsgFrom.LIANMENG.toString().equals(e.getMsgFrom())) {
                    if (LocalPreferences.getLocalPreferences().getBoolean(
                            "LIANMENG_IS_PLAY_SOUND")) {
                        SoundUtil.playSound("other.mp3");
                    }

                } else if (isChatMsg && MsgFrom.HUAPU.toString().equals(e.getMsgFrom())) {
                    if (LocalPreferences.getLocalPreferences().getBoolean(
                            "HUAPU_IS_PLAY_SOUND")) {
                        SoundUtil.playSound("other.mp3");
                    }

                } else if (isChatMsg && MsgFrom.CORE.toString().equals(e.getMsgFrom())) {
                    if (LocalPreferences.getLocalPreferences().getBoolean(
                            "CORE_IS_PLAY_SOUND")) {
                        SoundUtil.playSound("other.mp3");
                    }

                } else if (isChatMsg && MsgFrom.PROXY.toString().equals(e.getMsgFrom())) {
                    if (LocalPreferences.getLocalPreferences().getBoolean(
                            "PROXY_IS_PLAY_SOUND")) {
                        SoundUtil.playSound("other.mp3");
                    }
                }

                // 抖动 音效
                if(MsgType.SHAN.toString().equals(e.getMsgType())){
                    if(LocalPreferences.getLocalPreferences().getBoolean("SHAN_IS_PLAY_SOUND")){
                        SoundUtil.playSound("doudong.mp3");
                    }
                }

                // 非聊天消息不闪烁托盘
                if (!isChatMsg) {
                    return;
                }

                // 聊天消息
                if(MsgFrom.USER.toString().equals(e.getMsgFrom())){
                    // 闪烁事件
                    // 当前聊天窗口为显示状态 , 不闪烁
                    Runnable work = new Runnable() {
                        public void run() {
                            if (!ShopChatFrame.getShopChatFrame().isVisible()) {
                                if(!iconQueue.contains(birdImage)){
                                    iconQueue.add(0, birdImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                } //群聊消息
                else if(MsgFrom.GROUP.toString().equals(e.getMsgFrom())){
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getCommonGroup());
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(allgroupImage)){
                                    iconQueue.add(0, allgroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }//贸易组消息
                else if(MsgFrom.TRADGROUP.toString().equals(e.getMsgFrom())){
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getTradeGroup());
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(tradegroupImage)){
                                    iconQueue.add(0, tradegroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }//经理组消息
                else if(MsgFrom.MANGER.toString().equals(e.getMsgFrom())){
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getManagerGroup());
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(managergroupImage)){
                                    iconQueue.add(0, managergroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }// 省会消息
                else if(MsgFrom.PROVINCE.toString().equals(e.getMsgFrom())){

                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getAddressGroup());
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(addressgroupImage)){
                                    iconQueue.add(0, addressgroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }// 我的消息
                else if(MsgFrom.OURS.toString().equals(e.getMsgFrom())){

                    Runnable work = new Runnable() {
                        public void run() {
                            MyGroupChatFrame frame = MyGroupChatFrame.getMyGroupChatFrame();
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(mygroupImage)){
                                    iconQueue.add(0, mygroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }// 联盟消息
                else if(MsgFrom.LIANMENG.toString().equals(e.getMsgFrom())){
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getLianMengGroup());
                            if (!frame.isVisible()) {
                                if(!iconQueue.contains(lianMenggroupImage)){
                                    iconQueue.add(0, lianMenggroupImage);
                                }
                                if(!timer.isRunning()){
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                } //花谱聊天
                else if (MsgFrom.HUAPU.toString().equals(e.getMsgFrom())) {
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getHuapuGroup());
                            if (!frame.isVisible()) {
                                if (!iconQueue.contains(huapuGroupImage)) {
                                    iconQueue.add(0, huapuGroupImage);
                                }
                                if (!timer.isRunning()) {
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                } //核心聊天
                else if (MsgFrom.CORE.toString().equals(e.getMsgFrom())) {
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getCoreGroup());
                            if (!frame.isVisible()) {
                                if (!iconQueue.contains(coreGroupImage)) {
                                    iconQueue.add(0, coreGroupImage);
                                }
                                if (!timer.isRunning()) {
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }//代理商聊天
                else if (MsgFrom.PROXY.toString().equals(e.getMsgFrom())) {
                    Runnable work = new Runnable() {
                        public void run() {
                            GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getProxyGroup());
                            if (!frame.isVisible()) {
                                if (!iconQueue.contains(proxyGroupImage)) {
                                    iconQueue.add(0, proxyGroupImage);
                                }
                                if (!timer.isRunning()) {
                                    timer.restart();
                                }
                            }
                        }
                    };

                    SwingUtilities.invokeLater(work);

                }

            }


        };
        MyouChatMessageListener.addUserInformationListen(ilistener);

    }

    protected void putMsg(MessageVO vo){
        synchronized(msgOrgMap){
            if(!msgOrgMap.containsKey(vo.getPkorg())){
                List<MessageVO> list = new ArrayList<MessageVO>();
                list.add(vo);
                msgOrgMap.put(vo.getPkorg(), list);
            }else{
                msgOrgMap.get(vo.getPkorg()).add(vo);
            }
        }
    }
    protected Map<String, List<MessageVO>> getClearMsg(){
        synchronized (msgOrgMap) {
            Map<String, List<MessageVO>> map = new LinkedHashMap<String, List<MessageVO>>(msgOrgMap);
            msgOrgMap.clear();
            return map;
        }
    }
    private Map<String, List<MessageVO>> msgOrgMap = new LinkedHashMap<String, List<MessageVO>>();



    @SuppressWarnings("deprecation")
    public void showMessage(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if(timer.isRunning()){
                if( !iconQueue.isEmpty() && iconQueue.get(0)==birdImage){
                    ShopChatFrame.getShopChatFrame().initMsgPanel(
                            getClearMsg());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    ShopChatFrame.getShopChatFrame().setVisible(true);
                    ShopChatFrame.getShopChatFrame().toFront();
                    iconQueue.remove(0);
                }// 群组
                else if(!iconQueue.isEmpty() && iconQueue.get(0)==allgroupImage){
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getCommonGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }// 贸易组
                else if(!iconQueue.isEmpty() && iconQueue.get(0)==tradegroupImage){
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getTradeGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }// 经理组
                else if(!iconQueue.isEmpty() && iconQueue.get(0)==managergroupImage){
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getManagerGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }// 省会
                else if(!iconQueue.isEmpty() && iconQueue.get(0)==addressgroupImage){
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getAddressGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }// 我的组
                else if(!iconQueue.isEmpty() && iconQueue.get(0)== mygroupImage){
                    MyGroupChatFrame frame = MyGroupChatFrame.getMyGroupChatFrame();
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }
                //联盟
                else if(!iconQueue.isEmpty() && iconQueue.get(0)==lianMenggroupImage){
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getLianMengGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                } else if (!iconQueue.isEmpty() && iconQueue.get(0) == huapuGroupImage) {
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getHuapuGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                } //核心聊天
                else if (!iconQueue.isEmpty() && iconQueue.get(0) == coreGroupImage) {
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getCoreGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }//代理商聊天
                else if (!iconQueue.isEmpty() && iconQueue.get(0) == proxyGroupImage) {
                    GroupChatFrame frame = GroupChatFrame.getGroupChatFrame(ShopUserListData.getProxyGroup());
                    ShopChatFrame.getShopChatFrame().setState(Frame.NORMAL);
                    frame.setVisible(true);
                    frame.toFront();
                    iconQueue.remove(0);
                }
            }else{
                MainFrame.getMainFrame().dialogShow();
                MainFrame.getMainFrame().setVisible(true);
                MainFrame.getMainFrame().toFront();
            }
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());

            //getPoint()取出Event被發生的地點及位置
            window.setSize(popup.getPreferredSize());       //popup出來的pane的大小
            window.setLocation(e.getPoint().x, e.getPoint().y - (insets.top != 0 ? -popup.getPreferredSize().height : popup.getPreferredSize().height));
            window.doLayout();
            window.setVisible(true);
            popup.show(window, 0, 0);
            window.requestFocus();
        }
    }

}

/*
 * Keeps one XMPP connection for the client in a lazily created singleton, along with static maps
 * of chats and outgoing file transfers keyed by string. Callers get the instance from
 * getClientXmppChat, give it a connection through setXmpConnection, and read it back through
 * getXmpConnection. That getter first runs checkConnection. When the connection is missing or
 * closed, checkConnection clears communication state, handles the disconnect and logs in again.
 */
package org.renleza.bean.comm;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.renleza.smack.listener.MyouConnectionListen;
import org.renleza.start.LoginListenerImpl;
import org.renleza.ui.util.MsgHandler;

public class ClientXmppChat {
    public static boolean GROUP_MODE_ORDER = true;

    public static boolean GROUP_MODE_PROVINCE = true;

    public static boolean GROUP_MODE_TRAD = true;

    public static Chat chat = null;

    public static String passWords = "";

    public static Map<String, Chat> mapchat = new HashMap<String, Chat>();

    public static Map<String, OutgoingFileTransfer> mapout = new HashMap<String, OutgoingFileTransfer>();

    public XMPPConnection xmpConnection = null;

    private static ClientXmppChat clientXmppChat = null;

    private static boolean isCheck = false;

    private ClientXmppChat() {
    }

    public static ClientXmppChat getClientXmppChat() {
        if (clientXmppChat == null) {
            clientXmppChat = new ClientXmppChat();
        }
        return clientXmppChat;
    }

    public XMPPConnection getXmpConnection() {
        // isCheck is true while checkConnection runs, so a call made during the re-login skips a
        // second check and just returns the current field.
        if (!isCheck) {
            this.checkConnection();
        }
        return this.xmpConnection;
    }

    /**
     * 赋值， 在调用 getClientXmppChat() 然后 getXmpConnection()的时候 使用
     * 
     * @param xmpConnection
     */
    public void setXmpConnection(XMPPConnection xmpConnection) {
        this.xmpConnection = xmpConnection;
    }

    /**
     * 验证连接是否连通
     * 
     * @return
     */
    public boolean isValid() {
        if (xmpConnection == null || !xmpConnection.isConnected()) {
            return false;
        }

        return true;
    }

    /**
     * 验证连接是否连通，断开时重新登录
     */
    public void checkConnection() {
        if (xmpConnection == null || !xmpConnection.isConnected()) {
            try {
                // Set before the re-login steps and reset in finally, so it goes back to false
                // whether the steps return normally or throw; exceptions are only printed.
                isCheck = true;
                MyouConnectionListen.clearnComms();
                MsgHandler.processDisconnect();
                LoginListenerImpl.huaxunLogin();
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                isCheck = false;
            }
        }
    }

}

/*
 * Reacts to the XMPP connection closing on an error. It first tears down the client's listeners,
 * shared collections and connection. Then it either restarts the client with a notice, when the
 * server reports a stream conflict, or logs in again. getInstance builds a new listener on every
 * call and keeps it in the public static field. clearnComms calls disconnect on the client's
 * connection before setting it to null, so it needs that connection to be non-null when called.
 */
package org.renleza.smack.listener;

import org.jivesoftware.smack.ConnectionListener;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.control.get.UserControl;
import org.renleza.start.LoginListenerImpl;
import org.renleza.start.StarClient;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.MsgHandler;

/**
 * smack连接监听。主要负责客户端非法离线信息监听
 * 
 */
public class MyouConnectionListen implements ConnectionListener
{
    public static ConnectionListener connectionListen = null;
    
    private MyouConnectionListen()
    {
        super();
    }
    
    public static ConnectionListener getInstance()
    {
        // A fresh instance is created on each call and replaces whatever connectionListen held
        // before.
        connectionListen = new MyouConnectionListen();
        return connectionListen;
    }
    
    @Override
    public void connectionClosed()
    {
        
    }
    
    @Override
    public void connectionClosedOnError(Exception exception)
    {
        // Cleanup runs before either branch, so both the restart path and the re-login path start
        // with no chat or file listeners and no connection object.
        clearnComms();
        MsgHandler.processDisconnect();
        // The conflict text is matched exactly. Any other message, including a null one, takes the
        // re-login branch, since equals on the literal returns false for null.
        if ("stream:error (conflict)".equals(exception.getMessage()))
        {
            String errMsg = "你的帐号在另一地点登录,你已被迫下线!";
            StarClient.main(null);
            MsgFramePane.showMessageDialog(null, errMsg);
        }
        else
        {
            // 重连服务器并登录
           LoginListenerImpl.huaxunLogin();
        }
    }
    
    @Override
    public void reconnectingIn(int seconds)
    {
        
    }
    
    @Override
    public void reconnectionSuccessful()
    {
        
    }
    
    @Override
    public void reconnectionFailed(Exception exception)
    {
        
    }
    
    /**
     * 清理全局变量。
     * <p>
     * 1. 删除所有监听<br>
     * 2. 断开smack连接
     * </p>
     */
    public static void clearnComms()
    {
        ClientXmppChat client = ClientXmppChat.getClientXmppChat();
        // 删除所有SMACK监听
        removeAllListener(client);
        // 清理聊天map
        ClientXmppChat.mapchat.clear();
        // 清楚登录联系人类
        Common.loginalluser.clear();
        
        Common.userorgmap.clear();
        Common.chatorglist.clear();
        Common.tradorglist.clear();
        // 注销登录
        client.xmpConnection.disconnect();
        // Clearing the reference after disconnect leaves the client with no connection until a new
        // login sets one.
        client.setXmpConnection(null);
    }
    
    /**
     * 删除所有客户端监听。
     */
    public static void removeAllListener(ClientXmppChat client)
    {
        // All four removals share one try block, so an exception in an earlier step skips the
        // later removals and is only printed.
        try
        {
            // 删除用户聊天监听
            MyouChatMessageListener.removeAllWebMessageListen();
            // 删除发送文件监听
            MyouFileListener.removeAllReceiveFileLinten();
            // 文件接收者删除smack监控
            UserControl.transferManager.removeFileTransferListener(MyouFileListener.getInstance());
            // 删除消息接收者的监听
            UserControl.manger.removeChatListener(MyouChatMessageListener.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}

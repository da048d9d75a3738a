/*
 * Receives incoming file transfer requests from Smack and passes each one to every
 * ReceiveFileLinten handler held in a static list. Along with the request it passes the sender's
 * bare user name and the request description. getInstance lazily creates one shared listener
 * instance. Handlers are added and removed through the static methods, and
 * removeAllReceiveFileLinten empties the list through its iterator.
 */
package org.renleza.smack.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.renleza.ui.itf.ReceiveFileLinten;

/**
 * 文件监听
 */
public class MyouFileListener implements FileTransferListener
{
    private static FileTransferListener fileTransferListener = null;
    
    private MyouFileListener()
    {
        super();
    }
    
    public static FileTransferListener getInstance()
    {
        if (fileTransferListener == null)
        {
            fileTransferListener = new MyouFileListener();
        }
        return fileTransferListener;
    }
    
    @Override
    public void fileTransferRequest(FileTransferRequest request)
    {
        // Drops the resource and then the domain from the requestor address, e.g. "bob@host/res"
        // becomes "bob@host" and then "bob".
        String fromUser = request.getRequestor().split("/")[0].split("@")[0];
        // The request's description text is passed on to handlers as pkOrg.
        String pkOrg = request.getDescription();
        fire(request, pkOrg, fromUser);
    }
    
    /**
     * Shared by every caller, and not tied to any one listener instance.
     */
    public static List<ReceiveFileLinten> listrecive = new ArrayList<ReceiveFileLinten>();
    
    /**
     * 添加监听事件。
     */
    public static void addReceiveFileLinten(ReceiveFileLinten receiveFileLinten)
    {
        listrecive.add(receiveFileLinten);
    }
    
    /**
     * 删除监听
     */
    public static void removeReceiveFileLinten(ReceiveFileLinten receiveFileLinten)
    {
        listrecive.remove(receiveFileLinten);
    }
    
    /**
     * 删除所有监听
     */
    public static void removeAllReceiveFileLinten()
    {
        for (Iterator<ReceiveFileLinten> actionIt = listrecive.iterator(); actionIt.hasNext();)
        {
            actionIt.next();
            actionIt.remove();
        }
    }
    
    public static void fire(FileTransferRequest request, String pkOrg, String fromUser)
    {
        for (Iterator<ReceiveFileLinten> actionIt = listrecive.iterator(); actionIt.hasNext();)
        {
            // Handlers run in the order they were added. A handler must not add or remove handlers
            // during this loop, because the ArrayList iterator rejects such changes.
            actionIt.next().handler(request, pkOrg, fromUser);
        }
    }
}

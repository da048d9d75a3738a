/*
 * Runs send actions at once while the client connection is valid and otherwise queues them until
 * handlerFailMessage replays them. Queued actions run under the same lock, in the order added, and
 * the queue is then cleared.
 */
package org.renleza.control.send;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.comm.ClientXmppChat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandlerUtil {

	private static Logger logger = LoggerFactory.getLogger(MessageHandlerUtil.class);

	private static List<Runnable> handlerList = new ArrayList<Runnable>();

	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();
	
	private static final Object LOCK = new Object();
	
	public static void handlerMessage(Runnable runnable) {
		if (runnable == null){
			return;
		}
		if (client.isValid()) {
			runnable.run();
		} else {
			synchronized(LOCK){
				handlerList.add(runnable);
			}
		}
	}

	public static void handlerFailMessage() {
		synchronized(LOCK){
			// An action that throws is logged and the loop goes on to the rest; all of them are
			// dropped afterwards.
			for(Runnable runnable:handlerList){
				try{
					runnable.run();
				}catch(Exception e){
					logger.error("处理再登录信息失败",e);
				}
			}
			handlerList.clear();
		}
	}

}

/*
 * Sends a line-organisation query for one region key on the shared connection, deferred through
 * MessageHandlerUtil when the client is not valid.
 */
package org.renleza.control.send;

import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.smack.packet.QueryLineIQ;

public class RegionAction {

	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	public static void queryLineOrgByPkArea(String pkArea) {
		final QueryLineIQ queryLineIQ = new QueryLineIQ("QUERY_LINE");
		// The area key goes out under the property name "region".
		queryLineIQ.addPropertiry("region",pkArea);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(queryLineIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}
	
}

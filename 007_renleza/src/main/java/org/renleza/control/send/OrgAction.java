/*
 * Static entry points that build organisation query and update IQ packets and send them on the
 * shared connection. Most sends go through MessageHandlerUtil, which defers them while the client
 * is not valid. Replies are not read here. Lookups answered from the cached org map or the cached
 * sign data skip the network, and a sign-data reply comes back through a MsgHandler listener.
 */
package org.renleza.control.send;

import java.util.List;
import java.util.Map;

import org.renleza.bean.OrgBean;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.smack.packet.QueryOrgBypkIQ;
import org.renleza.smack.packet.QuerySignOrgIQ;
import org.renleza.smack.packet.QuerySynchOrgIQ;
import org.renleza.smack.packet.UpdateIQ;
import org.renleza.ui.user.SignMangerFrame;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.DataUtil;
import org.renleza.util.SoundUtil;

public class OrgAction {

	private static ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	public static void queryOrgByPkorg(final String pkorg) {
		// A cached bean is passed straight to MsgHandler, so no query is sent for orgs already in
		// Common.orgmap.
		OrgBean obean = Common.orgmap.get(pkorg);
		if (obean!= null) {
			MsgHandler.queryOrgByPkorg(pkorg,obean);
		} else {
			final QueryOrgBypkIQ queryOrgBypkIQ = new QueryOrgBypkIQ("QUERY_ORG_BYPKORG");
			queryOrgBypkIQ.addPropertiry("pkorg", pkorg);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					client.getXmpConnection().sendPacket(queryOrgBypkIQ);
				}
			};
			MessageHandlerUtil.handlerMessage(runnable);
		}
	}

	public static void querySynchOrg() {
		final QuerySynchOrgIQ queryOrgLocalIQ = new QuerySynchOrgIQ("QUERY_ORG_LOCAL");
		// The request carries the date read by DataUtil.readDate.
		queryOrgLocalIQ.addPropertiry("date", DataUtil.readDate());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(queryOrgLocalIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}

	public static void modifyOrgByPkorg(OrgBean ob) {
		final UpdateIQ updateIQ =  new UpdateIQ("MODIFYFLOWER");
		updateIQ.addProperty("pk_org", ob.getPk_org());
		String shop_signature = ob.getShop_signature();
		// The signature must be non-null. Every '〒' is removed, and the cleaned value is written
		// back into ob so the local bean matches what is sent.
		shop_signature = shop_signature.replaceAll("〒",""); 
		ob.setShop_signature(shop_signature);
		updateIQ.addProperty("shop_signature", shop_signature);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				client.getXmpConnection().sendPacket(updateIQ);
			}
		};
		MessageHandlerUtil.handlerMessage(runnable);
	}

	public static void querySignOrg(final String pkOrg, final String msgFrom) {
		// With cached sign data, the frame is resorted and shown at once without any server
		// request.
		if (Common.getSignOrg() != null) {
			SignMangerFrame signFrame = SignMangerFrame.getSignMangerFrame();
			signFrame.sortCompent(msgFrom, pkOrg, true);
			if (!signFrame.isVisible()) {
				signFrame.setVisible(true);
			}
		} else {
			SoundUtil.playSound("sign.mp3");
			// The listener is registered for type 15 before the query is sent. It stores the
			// returned map in Common and shows the frame, so later calls take the cached branch.
			MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void handler(short type, Object[] obj) {
					Map<String, List<String>> signOrg = (Map<String, List<String>>) obj[0];
					Common.setSignOrg(signOrg);
					SignMangerFrame signFrame = SignMangerFrame.getSignMangerFrame();
					signFrame.sortNewCompent(msgFrom, signOrg);
					if (!signFrame.isVisible()) {
						signFrame.setVisible(true);
					}
				}
				@Override
				public short getType() {
					return 15;
				}
			});
			QuerySignOrgIQ querySignOrgIQ = new QuerySignOrgIQ(QueryType.QUERY_SIGNORG.toString());
			// This packet is sent directly rather than through MessageHandlerUtil, so it is not
			// queued when the client is invalid.
			client.getXmpConnection().sendPacket(querySignOrgIQ);
		}
	}

}

/*
 * Joins a multi-user chat room over the shared XMPP connection and sends plain, join, leave and
 * image messages into it as delimited strings. It also turns incoming room messages back into
 * MessageVO objects for the registered listeners. The constructor joins, installs the receive
 * listener and announces the join, so an instance is live once built; levelHome announces leaving
 * and drops the room. Sending and parsing share one layout: type, org key and a field list, joined
 * by double commas, with the fields split on a two-character separator.
 */
package org.renleza.control.send;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.renleza.bean.MessageVO;
import org.renleza.bean.UserVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.itf.ChanelMsgListen;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.DateUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.KeyWordFilter;
import org.renleza.util.UpFileUtils;

public class JoinChannel {

	/**
	 * Type tags written as the first comma-separated part of every room message; the receiver
	 * compares against the same constants.
	 */
	public static String HOMEMSG = "homemsg";
	
	public static String JIETUMSG = "jietumsg";
	
	public static String JOINMSG = "joinmsg";
	
	public static String LEVEMSG = "levemsg";

	/**
	 * Holds the shared client singleton; its connection is used both to join and to query room
	 * info.
	 */
	private  ClientXmppChat client = ClientXmppChat.getClientXmppChat();

	private static Log log = LogFactory.getLog(JoinChannel.class);

	private MultiUserChat muc = null;
	
	/**
	 * Each MessageVO parsed from another user's message is handed to every listener here, in the
	 * order they were added.
	 */
	private List<ChanelMsgListen> listeners = new ArrayList<ChanelMsgListen>();
	
	public void addChanelMsgListen(ChanelMsgListen chanelMsgListen) {
		listeners.add(chanelMsgListen);
	}

	public void removeChanelMsgListen(ChanelMsgListen chanelMsgListen) {
		listeners.remove(chanelMsgListen);
	}

	/**
	 * Removes the entries one by one through the iterator, which leaves the list empty.
	 */
	public void removeAllChanelMsgListen() {
		for(Iterator<ChanelMsgListen> iterator = listeners.iterator(); iterator.hasNext();) {
			@SuppressWarnings("unused")
			ChanelMsgListen l = iterator.next();
			iterator.remove();
		}
	}

	private String channelid = null;
	   
	/**
	 * Joins the room at construction time; if join throws, the error is only printed and the
	 * listener is not installed.
	 */
	public JoinChannel(String roomid) {
		this.channelid = roomid;
		muc = new MultiUserChat(client.getXmpConnection(), roomid);
		DiscussionHistory history =new DiscussionHistory();
		// Zero stanzas asks the server for no backlog, so only messages sent after joining reach
		// the listener.
		history.setMaxStanzas(0);
		// The nickname packs org key, username, real name and shop name with '#'; queryUser splits
		// occupant nicknames on '#' in this same order.
		String param = Common.orginfor.getPk_org()
				+ "#" + Common.userinfor.getUsername() + "#" + Common.userinfor.getReal_name() + "#" + Common.orginfor.getShop_name();
		try {
			muc.join(param, "", history,SmackConfiguration.getPacketReplyTimeout());
			msgListen();
			sendHomeMessage("in", JOINMSG, DateUtil.getDateStr());
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
    
	//发送大厅消息（含进入、离开大厅）
	public void sendHomeMessage(String msg, String type, String date) {
		// The keyword filter is applied before the text is framed, so the separators added below
		// are never filtered.
		msg = KeyWordFilter.getInstance().doFilter(msg);
		String str = "";
		// Only the three known tags are written; any other type leaves the prefix empty and the
		// message starts with the double comma.
		if (HOMEMSG.equals(type)) {
			str += type;
		}else if(JOINMSG.equals(type)){
			str += type;
		}else if(LEVEMSG.equals(type)){
			str += type;
		}
		str += ",," + Common.orginfor.getPk_org();
		// Field order here fixes the receiver's indexes: 0 shop, 1 real name, 2 text, 3 date, 4
		// username.
		str += ",," + Common.orginfor.getShop_name() + "\u3022\u3023" + Common.userinfor.getReal_name() + "\u3022\u3023" + msg + "\u3022\u3023" +date +"\u3022\u3023" +Common.userinfor.getUsername();
		// Plain messages also carry six style preferences as fields 5 to 10, which the receiver
		// reads for font, size, flags and colour.
		if (HOMEMSG.equals(type)) {
			str +=  "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("CHAT_FONT")
					+ "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("CHAT_SIZE")
					+ "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("IS_CURD")
					+ "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("IS_TILT")
					+ "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("IS_UNDERSCORE")
					+ "\u3022\u3023" + LocalPreferences.getLocalPreferences().getString("CHAT_COLOR") ;
		}
		try {
			muc.sendMessage(str);
		} catch (XMPPException e) {
			e.printStackTrace();	
		}
	}

	//发送大厅图片
	public void sendHomeFile(final BufferedImage image,final String date) {
		try {
			// Encoding, upload and sending run on a new thread so the caller returns before the
			// upload finishes.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					String format = "jpg";
					// Every '%' in the username becomes '@' when building the local folder path.
					String username = Common.userinfor.getUsername().replace("%", "@");
					String fileName = DateUtil.getRandomStr() + "."+format;
					File file = new File(ImagePath.CHATINFO+username+"/"+"images/"+fileName);
					try {
						ImageIO.write(image, format, file);
						// The room message is sent only when the upload returns a non-null result;
						// otherwise nothing is posted.
						String rs = UpFileUtils.httpUploadJietu(file.getAbsolutePath(), "/huaxun/jietu/" + fileName);
						if (rs != null) {
							String str = JIETUMSG;
							str += ",," + Common.orginfor.getPk_org();
							// The file name is prefixed with a marker inside field 2; the receiver
							// splits on that marker and keeps the part after it.
							str += ",," + Common.orginfor.getShop_name() + "\u3022\u3023" + Common.userinfor.getReal_name() + "\u3022\u3023" +"╪╫"+file.getName()+"\u3022\u3023" +date +"\u3022\u3023" + Common.userinfor.getUsername();
							muc.sendMessage(str);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						log.info(e1.getMessage());
					} catch (XMPPException e) {
						e.printStackTrace();
						log.info(e.getMessage());
					}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	//大厅消息监听
	public void msgListen() {
		muc.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Message message = (Message) packet;
				String body = message.getBody();
				// Bodies without a double comma are ignored; for example, "homemsg,,P1,,rest"
				// splits into type "homemsg", org "P1" and field list "rest".
				if (body != null && body.contains(",,")) {
					String msgtype = "";
					String ffmsg = "";

					String[] typeStrs = body.split(",,");
					if (typeStrs.length < 3) {
						return;
					}
					// At least five fields are needed because index 4, the sender's username, is
					// always read.
					String[] flower = typeStrs[2].split("\u3022\u3023");
					if (flower.length < 5) {
						return;
					}
					msgtype = typeStrs[0];
					ffmsg = typeStrs[1];
					// Messages whose username field matches the local user are dropped, so the
					// sender does not get its own messages back.
					if(!Common.userinfor.getUsername().equals(flower[4])){
						MessageVO mvo = new MessageVO();
						if (HOMEMSG.equals(msgtype)) {
							// Style fields run up to index 10, so a plain message with fewer than
							// eleven fields is discarded.
							if (flower.length < 11) {
								return;
							}
							mvo.setContent(flower[2]);
							SimpleAttributeSet simSet = new SimpleAttributeSet();
							// The colour field must hold at least three comma-separated integers,
							// read as red, green and blue.
							String[] colorInt = flower[10].split(",");
							if (colorInt.length < 3) {
								return;
							}
							try {
								StyleConstants.setFontFamily(simSet, flower[5]);
								StyleConstants.setFontSize(simSet, Integer.parseInt(flower[6]));
								StyleConstants.setBold(simSet, Boolean.parseBoolean(flower[7]));
								StyleConstants.setItalic(simSet, Boolean.parseBoolean(flower[8]));
								StyleConstants.setStrikeThrough(simSet, Boolean.parseBoolean(flower[9]));
								StyleConstants.setForeground(simSet, new Color(Integer.parseInt(colorInt[0]),Integer.parseInt(colorInt[1]),Integer.parseInt(colorInt[2])));
							} catch (IllegalArgumentException e) {
								log.info(e.getMessage());
								return;
							}
							mvo.setSimpleAttributeSet(simSet);
						}else if (JIETUMSG.equals(msgtype)) {
							String[] fileName = flower[2].split("╪╫");
							if (fileName.length < 2) {
								return;
							}
							mvo.setContent(fileName[1]);
						}
						mvo.setMsgType(msgtype);
						mvo.setPkorg(ffmsg);
						mvo.setShopname(flower[0]);
						mvo.setRealname(flower[1]);
						mvo.setDate(flower[3]);
						mvo.setUsername(flower[4]);
						fire(mvo);
					}
				}
			}
		});
	}

	/**
	 * Builds one UserVO per occupant whose nickname follows the constructor's '#' layout.
	 */
	public List<UserVO> queryUser(){
		List<UserVO> list = new ArrayList<UserVO>();
		Iterator<String> it = muc.getOccupants();
		UserVO cvo = null;
		while (it.hasNext()) {
			// Occupant addresses are room/nickname; the part after the slash is the nickname.
			String[] uid = it.next().split("/");
			if (uid.length < 2) {
				continue;
			}
			String[] info = uid[1].split("#");
			// Needs four parts and a '%' in the username part; other occupants are skipped.
			if(info.length >= 4 && info[1].contains("%"))
			{
				cvo = new UserVO();
				cvo.setPkorg(info[0]);
				cvo.setUsername(info[1]);
				cvo.setRealname(info[2]);
				cvo.setShopname(info[3]);
				list.add(cvo);
			}
		}
		return list;
	}

	/**
	 * Maps each hosted room's JID to its name for the service named by ReadConfig; on failure the
	 * map is returned empty.
	 */
	public static Map<String, String> getChanel() {
		Map<String, String> map=new HashMap<String, String>();
		Collection<HostedRoom> list = null;
		try {
			list = MultiUserChat.getHostedRooms(ClientXmppChat.getClientXmppChat().getXmpConnection(), ReadConfig.getChanelId());
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				HostedRoom hostedRoom = (HostedRoom) iterator.next();
				map.put(hostedRoom.getJid(), hostedRoom.getName());
			}
			return map;
		} catch (XMPPException e) {
			e.printStackTrace();
			log.info("获取频道信息失败!");
		}
		return map;
	}

	/**
	 * Returns the joined room's description, or null when the room-info query fails.
	 */
	public String getAnnounce() {
		RoomInfo m=null;
		try {
			m = MultiUserChat.getRoomInfo(client.getXmpConnection(), muc.getRoom());
		} catch (XMPPException e) {
			e.printStackTrace();
			log.info("获取频道公告信息失败!");
		}
		return m == null ? null : m.getDescription();
	}
	
	
	public void fire(MessageVO mvo) {
		for (final ChanelMsgListen l : listeners) {
			l.handler(mvo);
		}
	}

	/**
	 * Sends the leave notice before leaving, because muc is nulled afterwards and this instance
	 * can no longer send or leave.
	 */
	public void levelHome(){
		sendHomeMessage("leve",LEVEMSG,DateUtil.getDateStr());
		muc.leave();
		muc = null;
	}
	
}

/*
 * Dispatches each incoming packet by its concrete IQ type to a static routine on UserControl,
 * OrgControl, PublicControl, RegionControl or ErrorControl. Login replies, the query replies and
 * ErrorIQ each reach their own routine. A packet of any other type passes through with only the
 * two log lines. Any exception from a routine is printed and logged, not rethrown, so later
 * packets are still handled. getInstance creates a new listener on every call and keeps the latest
 * one in a static field.
 */
package org.renleza.smack.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.renleza.control.get.ErrorControl;
import org.renleza.control.get.OrgControl;
import org.renleza.control.get.PublicControl;
import org.renleza.control.get.RegionControl;
import org.renleza.control.get.UserControl;
import org.renleza.smack.packet.ErrorIQ;
import org.renleza.smack.packet.LoginIQ;
import org.renleza.smack.packet.QueryAnnounceIQ;
import org.renleza.smack.packet.QueryBanedOrgIQ;
import org.renleza.smack.packet.QueryCountIQ;
import org.renleza.smack.packet.QueryDateIQ;
import org.renleza.smack.packet.QueryLineIQ;
import org.renleza.smack.packet.QueryNotesIQ;
import org.renleza.smack.packet.QueryOrgBypkIQ;
import org.renleza.smack.packet.QuerySignOrgIQ;
import org.renleza.smack.packet.QuerySynchOrgIQ;
import org.renleza.smack.packet.QueryUserByorgIQ;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端包处理
 */
public class MyouPacketLintener implements PacketListener
{
    private Logger logger = LoggerFactory.getLogger(MyouPacketLintener.class);
    
    private static PacketListener packetListener = null;
    
    private MyouPacketLintener()
    {
        super();
    }
    
    public static PacketListener getInstance()
    {
        packetListener = new MyouPacketLintener();
        return packetListener;
    }
    
    @Override
    public void processPacket(Packet packet)
    {
        // The start and end lines both log the packet, so a handler's output can be bracketed in
        // the log.
        logger.info("MyouPacketLintener开始信息回调{}", packet);
        try
        {
            // 登录返回，返回登录用户信息。
            if (packet instanceof LoginIQ)
            {
                // The login reply carries the logged-in user's data, which UserControl uses to set
                // up its state.
                UserControl.initData((LoginIQ)packet);
            }
//            协议查询场景
            else if (packet instanceof QueryOrgBypkIQ)
            {
                OrgControl.queryOrgByPk((QueryOrgBypkIQ)packet);
            }
            else if (packet instanceof QueryAnnounceIQ)
            {
                PublicControl.queryAnnounce((QueryAnnounceIQ)packet);
            }
            else if (packet instanceof QueryUserByorgIQ)
            {
                UserControl.queryUserByorg((QueryUserByorgIQ)packet);
            }
            else if (packet instanceof QuerySynchOrgIQ)
            {
                OrgControl.queryOrgLocal((QuerySynchOrgIQ)packet);
            }
            else if (packet instanceof QueryCountIQ)
            {
                RegionControl.queryRegionCount((QueryCountIQ)packet);
            }
            else if (packet instanceof QueryLineIQ)
            {
                RegionControl.queryLineArea((QueryLineIQ)packet);
            }
            else if (packet instanceof QueryDateIQ)
            {
                UserControl.querySystemDate((QueryDateIQ)packet);
            }
            else if (packet instanceof ErrorIQ)
            {
                // An ErrorIQ arrives as an ordinary parsed packet and is handed to ErrorControl
                // rather than raised as an exception.
                ErrorControl.ErrorMsg((ErrorIQ)packet);
            }
            else if (packet instanceof QueryBanedOrgIQ)
            {
                OrgControl.queryBanedOrg((QueryBanedOrgIQ)packet);
            }
            else if (packet instanceof QuerySignOrgIQ)
            {
                OrgControl.querySignOrgIQ((QuerySignOrgIQ)packet);
            }
            else if (packet instanceof QueryNotesIQ)
            {
                // The last branch, so any packet type not listed above ends here with no action.
                UserControl.queryNotes((QueryNotesIQ)packet);
            }
        }
        catch (Exception e)
        {
            // Catching Exception keeps a failing routine from propagating into Smack's packet
            // delivery, and the end log line below still runs.
            e.printStackTrace();
            logger.info("MyouPacketLintener:出现异常" + e.getMessage(), e);
        }
        logger.info("信息回调结束{}MyouPacketLintener", packet);
    }
    
}

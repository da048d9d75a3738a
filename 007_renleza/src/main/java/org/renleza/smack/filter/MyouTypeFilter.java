/*
 * Accepts a packet only when it is a QueryIQ or an UpdateIQ, so a listener using this filter sees
 * just those two packet kinds.
 */
package org.renleza.smack.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.renleza.smack.packet.QueryIQ;
import org.renleza.smack.packet.UpdateIQ;

/**
 * Smack包监听类型过滤器
 * 
 */
public class MyouTypeFilter implements PacketFilter
{
    @Override
    public boolean accept(Packet packet)
    {
        boolean flag = false;
        if (packet instanceof QueryIQ || packet instanceof UpdateIQ)
        {
            flag = true;
        }
        return flag;
    }
}

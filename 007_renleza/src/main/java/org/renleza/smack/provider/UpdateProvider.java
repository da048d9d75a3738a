/*
 * Implements Smack's IQProvider interface but builds no packet: parseIQ returns null without
 * reading from the parser.
 */
package org.renleza.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器返回。解析Packet.
 * 
 */
public class UpdateProvider implements IQProvider
{
    @Override
    public IQ parseIQ(XmlPullParser parser)
        throws Exception
    {
        return null;
    }
    
}

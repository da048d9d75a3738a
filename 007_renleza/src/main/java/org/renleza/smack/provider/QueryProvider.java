/*
 * Parses a server IQ reply into a QueryIQ subclass, chosen by the text of its type element and
 * looked up in a fixed table built when the class loads. The parser then walks events until it
 * meets an end tag whose name equals that type string. Child elements whose names are fields of
 * the chosen class are copied in by calling the matching one-String setter through reflection. The
 * chosen class's field names are kept in the static fieldsSet and read by the later child
 * elements.
 */
package org.renleza.smack.provider;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.renleza.bean.enumtype.QueryType;
import org.renleza.smack.packet.ErrorIQ;
import org.renleza.smack.packet.LoginIQ;
import org.renleza.smack.packet.QueryAnnounceIQ;
import org.renleza.smack.packet.QueryBanedOrgIQ;
import org.renleza.smack.packet.QueryCountIQ;
import org.renleza.smack.packet.QueryDateIQ;
import org.renleza.smack.packet.QueryIQ;
import org.renleza.smack.packet.QueryLineIQ;
import org.renleza.smack.packet.QueryNotesIQ;
import org.renleza.smack.packet.QueryOrgBypkIQ;
import org.renleza.smack.packet.QuerySignOrgIQ;
import org.renleza.smack.packet.QuerySynchOrgIQ;
import org.renleza.smack.packet.QueryUserByorgIQ;
import org.renleza.util.FiledUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器返回。解析Packet请求：根据type进行解析.
 */
public class QueryProvider implements IQProvider
{
    private static QueryProvider queryProvider = null;
    
    private QueryProvider()
    {
        
    }
    
    public static QueryProvider getInstance()
    {
        // Creates the single provider lazily on first call and returns the same object afterwards.
        if (queryProvider == null)
        {
            queryProvider = new QueryProvider();
        }
        return queryProvider;
    }
    
    private static Logger logger = LoggerFactory.getLogger(QueryProvider.class);
    
    /**
     * Set each time a packet class is chosen; it holds the field names that may be filled from
     * child elements.
     */
    private static Set<String> fieldsSet = null;
    
    /**
     * Maps each QueryType's string form to the class built for it. A type string missing from this
     * table makes parseIQ return null.
     */
    private static Map<String, Class<? extends QueryIQ>> clazzMap = new HashMap<String, Class<? extends QueryIQ>>();
    static
    {
        clazzMap.put(QueryType.LOGIN.toString(), LoginIQ.class);
        clazzMap.put(QueryType.QUERY_ORG_BYPKORG.toString(), QueryOrgBypkIQ.class);
        clazzMap.put(QueryType.QUERY_ORG_LOCAL.toString(), QuerySynchOrgIQ.class);
        clazzMap.put(QueryType.QUERY_ANNOUN.toString(), QueryAnnounceIQ.class);
        clazzMap.put(QueryType.QUERY_USER_BYPKORG.toString(), QueryUserByorgIQ.class);
        clazzMap.put(QueryType.QUERY_COUNT.toString(), QueryCountIQ.class);
        clazzMap.put(QueryType.QUERY_LINE.toString(), QueryLineIQ.class);
        clazzMap.put(QueryType.QUERY_DATE.toString(), QueryDateIQ.class);
        clazzMap.put(QueryType.ERROR.toString(), ErrorIQ.class);
        clazzMap.put(QueryType.QUERY_BANED.toString(), QueryBanedOrgIQ.class);
        clazzMap.put(QueryType.QUERY_SIGNORG.toString(), QuerySignOrgIQ.class);
        clazzMap.put(QueryType.QUERY_NOTES.toString(), QueryNotesIQ.class);
    }
    
    @Override
    public QueryIQ parseIQ(XmlPullParser parser)
        throws Exception
    {
        // The timestamp only tags the start and end log lines so they can be paired.
        Long ts = System.currentTimeMillis();
        logger.info("QueryProvider收到服务器请求.{}", ts);
        QueryIQ queryIQ = null;
        XMPPError error = null;
        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                // type标签或尚未创建查询对象时，按类型创建对象
                if (name.equals("type") || queryIQ == null)
                {
                    // nextText reads the element's text and leaves the parser on its end tag.
                    String value = parser.nextText();
                    // 未配置的类型直接返回null
                    Class<? extends QueryIQ> clazz = clazzMap.get(value);
                    if (clazz != null)
                    {
                        queryIQ = clazz.newInstance();
                        queryIQ.setTypes(value);
                        fieldsSet = FiledUtils.getFields(clazz);
                    }
                    else
                    {
                        // For an unknown type the method returns at once, and the rest of the
                        // reply is left unread.
                        return null;
                    }
                }
                else
                {
                    // 通过反射调用对应的set方法赋值
                    if (fieldsSet.contains(parser.getName()))
                    {
                        // An empty element such as <count/> yields END_TAG here, so its field
                        // stays unset.
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT)
                        {
                            String text = parser.getText();
                            // Builds the setter name from the element name, e.g. "count" gives
                            // "setCount". That setter must take one String, or getMethod throws
                            // and the exception leaves parseIQ.
                            String fieldName = "set".concat(String.valueOf(Character.toUpperCase(name.charAt(0)))).concat(name.substring(1));
                            Method method = queryIQ.getClass().getMethod(fieldName, String.class);
                            method.invoke(queryIQ, text);
                        }
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // Parsing stops only at an end tag named exactly like the type string, so the
                // reply's wrapping element must carry that name.
                if (parser.getName().equals(queryIQ.getTypes()))
                {
                    done = true;
                }
            }
        }
        logger.info("QueryProvider请求处理完成{}", ts);
        return queryIQ;
    }
    
}

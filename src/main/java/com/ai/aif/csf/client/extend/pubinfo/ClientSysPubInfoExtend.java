/*
 * Turns a PUBINFO XML header into a user map and keeps it per thread, so client calls and trace
 * collection on that thread can use it. The class is both the client extension and the SAX
 * handler. transUserInfo parses with a fresh instance: characters gathers trimmed text into buf,
 * and endElement files it under a top-level key (ID, OrgId, Code, IP) or in the nested Attrs map,
 * then clears buf. The thread-local must be set before the call on the same thread;
 * CollectionMapExtend removes it after collecting.
 */
package com.ai.aif.csf.client.extend.pubinfo;

import com.ai.aif.csf.api.client.extend.IClientExtend;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClientSysPubInfoExtend extends DefaultHandler implements IClientExtend
{
    
    private static transient Log LOG = LogFactory.getLog(ClientSysPubInfoExtend.class);
    
    /**
     * Holds text since the last end tag; it is cleared only in endElement, never on start tags.
     */
    private StringBuffer buf = new StringBuffer();
    
    // 以下为解析结果的存储结构
    public Map<String, Object> pubMap = new HashMap<String, Object>();
    
    /**
     * Upper-case constants are XML element names; the matching camel-case ones are the keys their
     * values get inside Attrs.
     */
    private static final String TRANSACTIONID = "TRANSACTIONID";
    
    public static final String transactionId = "transactionId";
    
    public static final String OSBSERIALNO = "OSBSERIALNO";
    
    public static final String osbSerialNo = "osbSerialNo";
    
    private static final String TRANSACTIONTIME = "TRANSACTIONTIME";
    
    private static final String transactionTime = "transactionTime";
    
    private static final String INTERFACEID = "INTERFACEID";
    
    private static final String interfaceId = "interfaceId";
    
    private static final String INTERFACETYPE = "INTERFACETYPE";
    
    private static final String interfaceType = "interfaceType";
    
    public static final String CHNLTYPE = "CHNLTYPE";
    
    public static final String actChannelSystem = "actChannelSystem";
    
    private static final String ACTCHNLTYPE = "ACTCHNLTYPE";
    
    private static final String actchnltype = "actchnltype";
    
    private static final String CLIENTIP = "CLIENTIP";
    
    private static final String clientIp = "clientIp";
    
    private static final String MACADDR = "MACADDR";
    
    private static final String macAddr = "macAddr";
    
    public static final String SYSOPID = "SYSOPID";
    
    public static final String sysOpId = "sysOpId";
    
    public static final String billId = "billId";
    
    public static final String BILLID = "BILLID";
    
    private static final String SYSPWD = "SYSPWD";
    
    private static final String sysPwd = "sysPwd";
    
    private static final String MENUID = "MENUID";
    
    private static final String menuId = "menuId";
    
    private static final String OPID = "OPID";
    
    private static final String opId = "opId";
    
    private static final String ORGID = "ORGID";
    
    private static final String orgId = "orgId";
    
    private static final String OPCODE = "OPCODE";
    
    private static final String opCode = "opCode";
    
    public static final String REGIONCODE = "REGIONCODE";
    
    public static final String opRegionCode = "opRegionCode";
    
    private static final String COUNTYCODE = "COUNTYCODE";
    
    private static final String countyCode = "countyCode";
    
    private static final String PROVINCECODE = "PROVINCECODE";
    
    private static final String provinceCode = "provinceCode";
    
    private static final String PUBINFO = "PUBINFO";
    
    /**
     * One map per thread. It stays until replaced by a setter or removed by CollectionMapExtend.
     */
    public static ThreadLocal<Map> pubInfoLocal = new ThreadLocal<Map>();
    
    /**
     * Null input is ignored. Parse errors propagate to the caller, and nothing is stored then.
     */
    public static void setPubInfoXmlToCsfContext(String pubInfo)
        throws Exception
    {
        if (pubInfo != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("request pubInfoXml is:" + maskPubInfoXml(pubInfo));
            }
            Map<String, String> userInfoMap = transUserInfo(pubInfo);
            
            if (userInfoMap != null)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("after trans pubInfoMap is:" + maskPubInfoMap(userInfoMap));
                }
                pubInfoLocal.set(userInfoMap);
            }
        }
    }
    
    /**
     * 将用户信息，设置到上下文中
     */
    public static void setPubInfoMapToCsfContext(Map userInfoMap)
        throws Exception
    {
        if (userInfoMap != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("after trans pubInfoMap is:" + maskPubInfoMap(userInfoMap));
            }
            pubInfoLocal.remove();
            // The remove before set makes no difference to the result; the new map replaces any
            // earlier one.
            pubInfoLocal.set(userInfoMap);
        }
    }
    
    // 日志输出时隐藏报文中的密码
    private static String maskPubInfoXml(String pubInfo)
    {
        // Matches an opening SYSPWD tag with any attributes, text without "<", and the closing
        // tag. For example, <SYSPWD a="1">abc</SYSPWD> becomes <SYSPWD>******</SYSPWD>.
        return pubInfo.replaceAll("<SYSPWD[^>]*>[^<]*</SYSPWD>", "<SYSPWD>******</SYSPWD>");
    }
    
    // 日志输出时隐藏用户信息中的密码，不修改原Map
    private static Map maskPubInfoMap(Map userInfoMap)
    {
        // Shallow copies of the outer map and of Attrs let the masked value be logged while the
        // stored map keeps the real one.
        Map copy = new HashMap(userInfoMap);
        Object attrs = copy.get("Attrs");
        if (attrs instanceof Map && ((Map)attrs).containsKey(sysPwd))
        {
            Map attrsCopy = new HashMap((Map)attrs);
            attrsCopy.put(sysPwd, "******");
            copy.put("Attrs", attrsCopy);
        }
        return copy;
    }
    
    public Map customSystemParams()
    {
        Map sysMap = new HashMap();
        // 将用户信息放入系统参数
        Object info = pubInfoLocal.get();
        if (info != null)
        {
            sysMap.put("userInfo", info);
        }
        // A new id is added on every call, whatever thread makes it, unlike ClientAppframeExtend.
        sysMap.put("firstRequest",
                StringUtils.replace(UUID.randomUUID().toString(), "-", ""));
        return sysMap;
    }
    
    public String routeByRegion()
    {
        // No region is derived from pub info; this always returns null.
        return null;
    }
    
    public boolean isCross()
    {
        Map userMap = pubInfoLocal.get();
        if (userMap != null)
        {
            Map attrMap = (Map)userMap.get("Attrs");
            if (attrMap != null)
            {
                // The "cross" key exists only when the XML had a <cross> element, stored by the
                // default branch. For example, <cross>TRUE</cross> gives true.
                return Boolean.valueOf((String)attrMap.get("cross"));
            }
        }
        return false;
    }
    
    public static Map transUserInfo(String pubInfo)
        throws Exception
    {
        InputStream input = new ByteArrayInputStream(pubInfo.getBytes("UTF-8"));
        
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // 禁止解析外部实体，防止XXE
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        SAXParser parser = parserFactory.newSAXParser();
        
        // buf and pubMap are instance state, so each parse needs its own handler.
        ClientSysPubInfoExtend handler = new ClientSysPubInfoExtend();
        
        parser.parse(input, handler);
        
        return handler.pubMap;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        // SAX may deliver one text node in several chunks, and each chunk is trimmed on its own.
        // For example, "a " followed by " b" yields "ab".
        String value = new String(ch, start, length);
        if (value != null)
        {
            buf.append(value.trim());
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // The PUBINFO root end tag stores nothing; it only resets buf below.
        if (!PUBINFO.equals(qName))
        {
            // Empty or whitespace-only elements add no key at all, rather than "".
            if (buf.length() > 0)
            {
                String value = buf.toString();
                // Attrs is created on the first element with text, even when that element goes to
                // a top-level key such as OPID.
                Map attrsMap = (Map)pubMap.get("Attrs");
                if (null == attrsMap)
                {
                    attrsMap = new HashMap();
                    pubMap.put("Attrs", attrsMap);
                }
                if (TRANSACTIONID.equals(qName))
                {
                    attrsMap.put(transactionId, value);
                }
                else if (OSBSERIALNO.equals(qName))
                {
                    attrsMap.put(osbSerialNo, value);
                }
                else if (TRANSACTIONTIME.equals(qName))
                {
                    attrsMap.put(transactionTime, value);
                }
                else if (INTERFACEID.equals(qName))
                {
                    attrsMap.put(interfaceId, value);
                }
                else if (INTERFACETYPE.equals(qName))
                {
                    attrsMap.put(interfaceType, value);
                }
                else if (CHNLTYPE.equals(qName))
                {
                    attrsMap.put(actChannelSystem, value);
                }
                else if (ACTCHNLTYPE.equals(qName))
                {
                    attrsMap.put(actchnltype, value);
                }
                else if (CLIENTIP.equals(qName))
                {
                    pubMap.put("IP", value);
                }
                else if (BILLID.equals(qName))
                {
                    attrsMap.put(billId, value);
                }
                else if (MACADDR.equals(qName))
                {
                    attrsMap.put(macAddr, value);
                }
                else if (SYSOPID.equals(qName))
                {
                    attrsMap.put(sysOpId, value);
                }
                else if (SYSPWD.equals(qName))
                {
                    attrsMap.put(sysPwd, value);
                }
                else if (MENUID.equals(qName))
                {
                    attrsMap.put(menuId, value);
                }
                else if (OPID.equals(qName))
                {
                    // OPID, ORGID and OPCODE go to the top-level ID, OrgId and Code keys that
                    // CollectionMapExtend reads.
                    pubMap.put("ID", value);
                }
                else if (ORGID.equals(qName))
                {
                    pubMap.put("OrgId", value);
                }
                else if (OPCODE.equals(qName))
                {
                    pubMap.put("Code", value);
                }
                else if (REGIONCODE.equals(qName))
                {
                    attrsMap.put(opRegionCode, value);
                }
                else if (COUNTYCODE.equals(qName))
                {
                    attrsMap.put(countyCode, value);
                }
                else if (PROVINCECODE.equals(qName))
                {
                    attrsMap.put(provinceCode, value);
                }
                else
                {
                    // Unlisted elements are kept in Attrs under their own tag name, case
                    // preserved.
                    attrsMap.put(qName, value);
                }
            }
        }
        // Runs after every end tag, so text never carries over into the next element.
        buf.setLength(0);
    }
    
    /** 
     *  {@inheritDoc}
     */
    public void handleReturnedUserInfo(Object userInfo)
    {
        // Returned user info is discarded.
        ;
    }
}

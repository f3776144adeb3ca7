/*
 * Checks both log collection extensions by reading the current thread's Trace from the Log4xClient
 * stub after collectLog. traceOn turns tracing on and takes the thread's trace before each test.
 * restore brings back the tracing property as it was, and also clears the session user and the
 * thread's PUBINFO map.
 */
package com.ai.aif.csf.client.extend.log;

import static org.junit.Assert.*;

import com.ai.aif.csf.client.extend.pubinfo.ClientSysPubInfoExtend;
import com.ai.aif.csf.servicerouter.config.HostUtils;
import com.ai.aif.csf.zookeeper.client.URL;
import com.ai.aif.log4x.Log4xClient;
import com.ai.aif.log4x.config.TraceConfig;
import com.ai.aif.log4x.message.format.Trace;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.secframe.CenterUserInfoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CollectionExtendTest
{
    /**
     * Read when the instance is built, before traceOn changes the property, so restore can bring
     * back the value the run started with.
     */
    private final String tracing = System.getProperty(TraceConfig.TRACE_ENABLED);
    
    private final URL server = new URL("server1", 8080);
    
    private Trace trace;
    
    @Before
    public void traceOn()
    {
        System.setProperty(TraceConfig.TRACE_ENABLED, "true");
        // Taken before the call, so the test holds the very trace object the extension fills in.
        trace = Log4xClient.getInstance().getCurrentTrace();
    }
    
    @After
    public void restore()
    {
        if (tracing == null)
        {
            System.clearProperty(TraceConfig.TRACE_ENABLED);
        }
        else
        {
            System.setProperty(TraceConfig.TRACE_ENABLED, tracing);
        }
        SessionManager.setUser(null);
        ClientSysPubInfoExtend.pubInfoLocal.remove();
    }
    
    @Test
    public void appframeTraceComesFromTheSessionUser()
    {
        CenterUserInfoImpl user = new CenterUserInfoImpl();
        user.setCode("op1");
        user.setID(11);
        user.setOrgId(7);
        user.set("USER_ID", "x");
        user.set("SYSOPID", "sys1");
        user.set("REGIONCODE", "571");
        user.set("sample", "0.5");
        SessionManager.setUser(user);
        // With tracing off, collectLog is expected to record neither data nor a host.
        System.clearProperty(TraceConfig.TRACE_ENABLED);
        new CollectionAppframeExtend().collectLog(server);
        assertTrue(trace.getData().isEmpty());
        assertNull(trace.getHostIp());
        
        System.setProperty(TraceConfig.TRACE_ENABLED, "true");
        new CollectionAppframeExtend().collectLog(server);
        assertEquals(HostUtils.getCsfHostIp(), trace.getHostIp());
        // The stub's data map keeps insertion order, so this string also fixes the key order. opId
        // comes from getID (11), not from the USER_ID attribute "x". orgId stays empty although
        // setOrgId(7) was called. serverIp is the URL's host without its port. sampleRatio,
        // sysOpCode and regionCode come from the sample, SYSOPID and REGIONCODE attributes.
        assertEquals("{opId=11, opCode=op1, orgId=, sampleRatio=0.5, serverIp=server1, sysOpCode=sys1, regionCode=571}",
            trace.getData().toString());
        
        SessionManager.setUser(null);
        // A fresh trace is fetched so that the values from the previous call cannot show up here.
        trace = Log4xClient.getInstance().getCurrentTrace();
        new CollectionAppframeExtend().collectLog(server);
        // Without a session user every key is still present, each with an empty value.
        assertEquals("{opId=, opCode=, orgId=, sampleRatio=, serverIp=, sysOpCode=, regionCode=}", trace.getData().toString());
    }
    
    @Test
    public void mapTraceComesFromTheThreadPubInfoWhichItConsumes()
        throws Exception
    {
        ClientSysPubInfoExtend.setPubInfoXmlToCsfContext("<PUBINFO><OPID>11</OPID><OPCODE>op1</OPCODE><ORGID>7</ORGID>"
            + "<CHNLTYPE>web</CHNLTYPE><protocolName>http</protocolName><BILLID>b1</BILLID><SYSOPID>sys1</SYSOPID>"
            + "<REGIONCODE>571</REGIONCODE><OSBSERIALNO>s-1</OSBSERIALNO></PUBINFO>");
        // A null host leaves no serverIp key. sampleRatio is expected to be "1", sn to come from
        // BILLID and bizid from OSBSERIALNO, and the thread's PUBINFO map to be removed
        // afterwards.
        new CollectionMapExtend().collectLog(null);
        assertEquals(HostUtils.getCsfHostIp(), trace.getHostIp());
        assertEquals("{opId=11, opCode=op1, orgId=7, channelCode=web, protocolName=http, sn=b1, sampleRatio=1, "
            + "sysOpCode=sys1, regionCode=571}", trace.getData().toString());
        assertEquals("s-1", trace.getBizid());
        assertNull(ClientSysPubInfoExtend.pubInfoLocal.get());
    }
}

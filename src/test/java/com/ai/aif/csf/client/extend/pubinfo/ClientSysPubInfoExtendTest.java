/*
 * Checks how PUBINFO XML becomes the per-thread map and how the pub-info extension sends and reads
 * that map. Tests fill the map either from XML or directly, then inspect pubInfoLocal or the
 * extension's answers. restore removes the thread's map after each test so none carries over.
 */
package com.ai.aif.csf.client.extend.pubinfo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class ClientSysPubInfoExtendTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    @After
    public void restore()
    {
        ClientSysPubInfoExtend.pubInfoLocal.remove();
    }
    
    @Test
    public void xmlTagsGoToTopLevelKeysOrRenamedAttrs()
        throws Exception
    {
        // Each entry is TAG=attribute name: the loop writes <TAG>vTAG</TAG>, so
        // <BILLID>vBILLID</BILLID> must show up in Attrs as billId -> "vBILLID"; UNKNOWN=UNKNOWN
        // shows that a tag with no mapping keeps its own name.
        String[] renamed = {"TRANSACTIONID=transactionId", "OSBSERIALNO=osbSerialNo", "TRANSACTIONTIME=transactionTime",
            "INTERFACEID=interfaceId", "INTERFACETYPE=interfaceType", "CHNLTYPE=actChannelSystem", "ACTCHNLTYPE=actchnltype",
            "BILLID=billId", "MACADDR=macAddr", "SYSOPID=sysOpId", "SYSPWD=sysPwd", "MENUID=menuId",
            "REGIONCODE=opRegionCode", "COUNTYCODE=countyCode", "PROVINCECODE=provinceCode", "UNKNOWN=UNKNOWN"};
        // The blank EMPTY tag and the empty NONE tag are expected to leave no entry, which the
        // size checks below confirm.
        StringBuilder xml = new StringBuilder("<PUBINFO><OPID>1</OPID><ORGID>2</ORGID><OPCODE>op</OPCODE>"
            + "<CLIENTIP>ip</CLIENTIP><EMPTY> </EMPTY><NONE/>");
        for (String pair : renamed)
        {
            String tag = pair.split("=")[0];
            xml.append("<" + tag + ">v" + tag + "</" + tag + ">");
        }
        ClientSysPubInfoExtend.setPubInfoXmlToCsfContext(xml + "</PUBINFO>");
        
        Map map = ClientSysPubInfoExtend.pubInfoLocal.get();
        assertEquals("1", map.get("ID"));
        assertEquals("2", map.get("OrgId"));
        assertEquals("op", map.get("Code"));
        assertEquals("ip", map.get("IP"));
        // Five means the four top-level keys ID, OrgId, Code and IP plus the Attrs map, so OPID,
        // ORGID, OPCODE and CLIENTIP do not also land in Attrs.
        assertEquals(5, map.size());
        Map attrs = (Map)map.get("Attrs");
        for (String pair : renamed)
        {
            assertEquals("v" + pair.split("=")[0], attrs.get(pair.split("=")[1]));
        }
        assertEquals(renamed.length, attrs.size());
    }
    
    @Test
    public void nullOrBrokenXmlKeepsTheEarlierMapAndExternalEntitiesAreNotRead()
        throws Exception
    {
        Map earlier = new HashMap();
        ClientSysPubInfoExtend.setPubInfoMapToCsfContext(earlier);
        // A null XML string leaves the map that was set before in place.
        ClientSysPubInfoExtend.setPubInfoXmlToCsfContext(null);
        assertSame(earlier, ClientSysPubInfoExtend.pubInfoLocal.get());
        try
        {
            // OPID is never closed, so parsing throws SAXException and the earlier map stays in
            // place.
            ClientSysPubInfoExtend.setPubInfoXmlToCsfContext("<PUBINFO><OPID>1</PUBINFO>");
            fail();
        }
        catch (SAXException expected)
        {
            assertSame(earlier, ClientSysPubInfoExtend.pubInfoLocal.get());
        }
        
        File secret = folder.newFile();
        Files.write(secret.toPath(), "secret".getBytes("UTF-8"));
        // The DOCTYPE declares an entity that names the temporary file; the test expects the
        // file's text never to reach the ID entry.
        ClientSysPubInfoExtend.setPubInfoXmlToCsfContext("<!DOCTYPE PUBINFO [<!ENTITY e SYSTEM \"" + secret.toURI()
            + "\">]><PUBINFO><OPID>&e;</OPID></PUBINFO>");
        assertNull(ClientSysPubInfoExtend.pubInfoLocal.get().get("ID"));
    }
    
    @Test
    public void extensionSendsTheLatestThreadMapAndReadsItsCross()
        throws Exception
    {
        ClientSysPubInfoExtend extend = new ClientSysPubInfoExtend();
        // With no thread map there is no userInfo, but a fresh 32-hex firstRequest is still sent
        // and isCross is false.
        Map params = extend.customSystemParams();
        assertFalse(params.containsKey("userInfo"));
        assertTrue(((String)params.get("firstRequest")).matches("[0-9a-f]{32}"));
        assertFalse(extend.isCross());
        
        ClientSysPubInfoExtend.setPubInfoMapToCsfContext(new HashMap());
        Map attrs = new HashMap();
        attrs.put("cross", "True");
        Map map = new HashMap();
        map.put("Attrs", attrs);
        // Setting a second map replaces the first, and customSystemParams sends the latest one as
        // userInfo.
        ClientSysPubInfoExtend.setPubInfoMapToCsfContext(map);
        assertSame(map, extend.customSystemParams().get("userInfo"));
        assertNotNull(extend.customSystemParams().get("firstRequest"));
        // The cross attribute inside Attrs is read regardless of case, so "True" counts.
        assertTrue(extend.isCross());
        // This extension gives null for the region, unlike ClientAppframeExtend, which gives ""
        // when it finds none.
        assertNull(extend.routeByRegion());
    }
}

/*
 * When log4x tracing is enabled, it fills the current trace from the thread-local map that
 * ClientSysPubInfoExtend builds from PUBINFO XML, then saves it. The map is consumed: it is
 * removed from the thread after reading, so a later call on the same thread does not reuse it.
 * Top-level keys (ID, Code, OrgId) and the nested Attrs map follow the layout endElement writes.
 */
package com.ai.aif.csf.client.extend.log;

import com.ai.aif.csf.client.extend.pubinfo.ClientSysPubInfoExtend;
import com.ai.aif.csf.common.log.AbsClientCollectionExtend;
import com.ai.aif.csf.servicerouter.config.HostUtils;
import com.ai.aif.csf.zookeeper.client.URL;
import com.ai.aif.log4x.Log4xClient;
import com.ai.aif.log4x.config.ConfigManager;
import com.ai.aif.log4x.message.format.Trace;

import java.util.HashMap;
import java.util.Map;

public class CollectionMapExtend extends AbsClientCollectionExtend
{
    private static String EMPTY = "";
    
    /**
     * 调用log4x提供的日志收集组件进行trace收集
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public void collectLog(URL choseHost)
    {
        if (ConfigManager.getInstance().getTraceConfig().isTraceEnabled())
        {
            Map userMap = ClientSysPubInfoExtend.pubInfoLocal.get();
            // If no map was set on this thread, an empty one is used, so every field below falls
            // back to "".
            if (userMap == null)
            {
                userMap = new HashMap();
            }
            else
            {
                // Clearing here means the pub info serves exactly one collected call per
                // setPubInfo* call.
                ClientSysPubInfoExtend.pubInfoLocal.remove();
            }
            Trace trace = Log4xClient.getInstance().getCurrentTrace();
            trace.setHostIp(HostUtils.getCsfHostIp());
            Object value = userMap.get("ID");
            // A null value becomes "", and any other value its String form, so a stored 12 becomes
            // "12".
            trace.addData("opId", String.valueOf(value == null ? EMPTY : value));
            value = userMap.get("Code");
            trace.addData("opCode", String.valueOf(value == null ? EMPTY : value));
            value = userMap.get("ID");
            trace.addData("opId", String.valueOf(value == null ? EMPTY : value));
            value = userMap.get("OrgId");
            trace.addData("orgId", String.valueOf(value == null ? EMPTY : value));
            // Attrs must be a Map or absent; any other type fails this cast.
            Map attrs = (Map)userMap.get("Attrs");
            if (null == attrs)
            {
                attrs = new HashMap();
            }
            value = attrs.get(ClientSysPubInfoExtend.actChannelSystem);
            trace.addData("channelCode", String.valueOf(value == null ? EMPTY : value));
            value = attrs.get("protocolName");
            trace.addData("protocolName", String.valueOf(value == null ? EMPTY : value));
            value = attrs.get(ClientSysPubInfoExtend.billId);
            trace.addData("sn", String.valueOf(value == null ? EMPTY : value));
            // The sample ratio is fixed at "1" here instead of being read from the user data.
            trace.addData("sampleRatio", "1");
            // With no host, the serverIp key is left out entirely rather than set to "".
            if (null != choseHost)
            {
                trace.addData("serverIp", choseHost.getHost());
            }
            
            value = attrs.get(ClientSysPubInfoExtend.sysOpId);
            trace.addData("sysOpCode", String.valueOf(value == null ? EMPTY : value));
            value = attrs.get(ClientSysPubInfoExtend.opRegionCode);
            trace.addData("regionCode", String.valueOf(value == null ? EMPTY : value));
            value = attrs.get(ClientSysPubInfoExtend.osbSerialNo);
            // The OSBSERIALNO value from the XML becomes the trace's business id.
            trace.setBizid(String.valueOf(value == null ? EMPTY : value));
            
            Log4xClient.getInstance()._saveTrace(trace);
        }
    }
    
}

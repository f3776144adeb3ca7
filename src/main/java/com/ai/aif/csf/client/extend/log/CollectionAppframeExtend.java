/*
 * When log4x tracing is enabled, it fills the current trace with operator fields from the session
 * user and the chosen server host, then saves the trace. Every field starts as "" and is always
 * written, so the trace gets the same seven data keys and the host IP whether or not a user is
 * logged in.
 */
package com.ai.aif.csf.client.extend.log;

import com.ai.aif.csf.common.log.AbsClientCollectionExtend;
import com.ai.aif.csf.servicerouter.config.HostUtils;
import com.ai.aif.csf.zookeeper.client.URL;
import com.ai.aif.log4x.Log4xClient;
import com.ai.aif.log4x.config.ConfigManager;
import com.ai.aif.log4x.message.format.Trace;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端日志收集扩展实现类
 */
public class CollectionAppframeExtend extends AbsClientCollectionExtend
{
    private static final transient Log LOGGER = LogFactory.getLog(CollectionAppframeExtend.class);
    
    /**
     * Default for every trace field that has no source value.
     */
    private static String EMPTY = "";
    
    /**
     * 调用log4x提供的日志收集组件进行trace收集
     */
    public void collectLog(URL choseHost)
    {
        if (ConfigManager.getInstance().getTraceConfig().isTraceEnabled())
        {
            UserInfoInterface userInfo = SessionManager.getUser();
            Trace trace = Log4xClient.getInstance().getCurrentTrace();
            
            String hostIp = HostUtils.getCsfHostIp();
            String opId = EMPTY;
            String opCode = EMPTY;
            String orgId = EMPTY;
            String sample = EMPTY;
            String serverIp = EMPTY;
            String sysOpCode = EMPTY;
            String regionCode = EMPTY;
            Object value = null;
            
            // With no logged-in user, all operator fields stay "", and so does serverIp, even when
            // choseHost is given.
            if (userInfo != null)
            {
                Map attrs = userInfo.getAttrs();
                // getAttrs must not return null here, since attrs is dereferenced right below
                // without a check.
                opCode = userInfo.getCode();
                
                value = attrs.get("sample");
                if (null != value)
                {
                    sample = String.valueOf(value);
                }
                if (null != choseHost)
                {
                    serverIp = choseHost.getHost();
                }
                value = attrs.get("SYSOPID");
                if (null != value)
                {
                    sysOpCode = String.valueOf(value);
                }
                value = attrs.get("REGIONCODE");
                if (null != value)
                {
                    regionCode = String.valueOf(value);
                }
                // The USER_ID attribute only gates the field; the value comes from getID(). For
                // example, a user whose attrs hold USER_ID and whose getID() is 1001 gives opId
                // "1001".
                if (null != attrs.get("USER_ID"))
                {
                    opId = String.valueOf(userInfo.getID());
                }
                // The same pattern applies: ORG_ID must be present in attrs, but the value is
                // taken from getOrgId().
                if (null != attrs.get("ORG_ID"))
                {
                    orgId = String.valueOf(userInfo.getOrgId());
                }
            }
            
            trace.setHostIp(hostIp);
            trace.addData("opId", opId);
            trace.addData("opCode", opCode);
            trace.addData("orgId", orgId);
            trace.addData("sampleRatio", sample);
            trace.addData("serverIp", serverIp);
            trace.addData("sysOpCode", sysOpCode);
            trace.addData("regionCode", regionCode);
            // The trace is saved only when tracing is enabled; otherwise this method does nothing.
            Log4xClient.getInstance()._saveTrace(trace);
        }
    }
    
}

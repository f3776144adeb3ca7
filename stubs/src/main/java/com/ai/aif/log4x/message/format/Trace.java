package com.ai.aif.log4x.message.format;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a log4x trace: the host, a business id and the data of one call.
 */
public class Trace
{
    private String hostIp;
    
    private String bizid;
    
    private final Map<String, String> data = new LinkedHashMap<String, String>();
    
    public String getHostIp()
    {
        return hostIp;
    }
    
    public void setHostIp(String hostIp)
    {
        this.hostIp = hostIp;
    }
    
    public String getBizid()
    {
        return bizid;
    }
    
    public void setBizid(String bizid)
    {
        this.bizid = bizid;
    }
    
    public Map<String, String> getData()
    {
        return data;
    }
    
    public void addData(String key, String value)
    {
        data.put(key, value);
    }
    
    @Override
    public String toString()
    {
        return "TRACE hostIp=" + hostIp + " bizid=" + bizid + " data=" + data;
    }
}

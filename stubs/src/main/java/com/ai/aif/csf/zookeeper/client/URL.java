package com.ai.aif.csf.zookeeper.client;

/**
 * Stand-in for the framework's address of the server chosen for a call.
 */
public class URL
{
    private final String host;
    
    private final int port;
    
    public URL(String host, int port)
    {
        this.host = host;
        this.port = port;
    }
    
    public String getHost()
    {
        return host;
    }
    
    @Override
    public String toString()
    {
        return host + ":" + port;
    }
}

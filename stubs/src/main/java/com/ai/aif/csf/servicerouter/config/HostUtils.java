package com.ai.aif.csf.servicerouter.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the framework's host helper.
 */
public class HostUtils
{
    /** This machine's own address, or the loopback address when its name does not resolve. */
    public static String getCsfHostIp()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}

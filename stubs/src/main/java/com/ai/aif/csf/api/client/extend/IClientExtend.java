package com.ai.aif.csf.api.client.extend;

import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

/**
 * Stand-in for the framework's client extension interface, which its client calls on every
 * service call.
 */
public interface IClientExtend
{
    /** System parameters sent with the call. */
    Map customSystemParams();
    
    /** Region to route the call by. */
    String routeByRegion();
    
    boolean isCross();
    
    /** Receives the user that the server sends back. */
    void handleReturnedUserInfo(Object userInfo) throws CsfException;
}

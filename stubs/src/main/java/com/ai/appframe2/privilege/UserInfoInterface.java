package com.ai.appframe2.privilege;

import java.util.Map;

/**
 * Stand-in for the logged-in user.
 */
public interface UserInfoInterface
{
    /** One attribute, or null. */
    Object get(String key);
    
    Map getAttrs();
    
    String getCode();
    
    long getID();
    
    long getOrgId();
}

package com.ai.appframe2.complex.secframe;

import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the user of a center-aware login.
 */
public class CenterUserInfoImpl implements UserInfoInterface
{
    private final Map attrs = new HashMap();
    
    private String code;
    
    private long id;
    
    private long orgId;
    
    public Object get(String key)
    {
        return attrs.get(key);
    }
    
    public void set(String key, Object value)
    {
        attrs.put(key, value);
    }
    
    public Map getAttrs()
    {
        return attrs;
    }
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    public long getID()
    {
        return id;
    }
    
    public void setID(long id)
    {
        this.id = id;
    }
    
    public long getOrgId()
    {
        return orgId;
    }
    
    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }
    
    @Override
    public String toString()
    {
        return "User[code=" + code + ", id=" + id + ", orgId=" + orgId + ", attrs=" + attrs + "]";
    }
}

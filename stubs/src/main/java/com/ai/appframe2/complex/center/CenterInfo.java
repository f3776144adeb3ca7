package com.ai.appframe2.complex.center;

/**
 * Stand-in for the center info of a call: the region it belongs to.
 */
public class CenterInfo
{
    private final String region;
    
    public CenterInfo(String region)
    {
        this.region = region;
    }
    
    public String getRegion()
    {
        return region;
    }
}

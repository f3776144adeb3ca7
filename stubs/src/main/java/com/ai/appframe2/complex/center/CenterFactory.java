package com.ai.appframe2.complex.center;

/**
 * Stand-in for the center info of the current thread.
 */
public class CenterFactory
{
    private static final ThreadLocal<CenterInfo> CENTER = new ThreadLocal<CenterInfo>();
    
    public static boolean isSetCenterInfo()
    {
        return CENTER.get() != null;
    }
    
    public static CenterInfo getCenterInfo()
    {
        return CENTER.get();
    }
    
    /** null clears it. */
    public static void setCenterInfo(CenterInfo info)
    {
        CENTER.set(info);
    }
}

package com.ai.aif.log4x.config;

/**
 * Stand-in for the log4x configuration.
 */
public class ConfigManager
{
    private static final ConfigManager INSTANCE = new ConfigManager();
    
    private final TraceConfig traceConfig = new TraceConfig();
    
    public static ConfigManager getInstance()
    {
        return INSTANCE;
    }
    
    public TraceConfig getTraceConfig()
    {
        return traceConfig;
    }
}

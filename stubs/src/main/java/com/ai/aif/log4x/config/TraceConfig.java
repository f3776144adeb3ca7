package com.ai.aif.log4x.config;

/**
 * Stand-in for the log4x trace settings.
 */
public class TraceConfig
{
    /** The system property that turns tracing on. */
    public static final String TRACE_ENABLED = "log4x.trace.enabled";
    
    /** Read on every call: on only when the property is "true". */
    public boolean isTraceEnabled()
    {
        return Boolean.getBoolean(TRACE_ENABLED);
    }
}

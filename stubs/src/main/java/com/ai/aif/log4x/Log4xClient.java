package com.ai.aif.log4x;

import com.ai.aif.log4x.message.format.Trace;

/**
 * Stand-in for the log4x client: one current trace per thread, saved to standard output.
 */
public class Log4xClient
{
    private static final Log4xClient INSTANCE = new Log4xClient();
    
    private final ThreadLocal<Trace> current = new ThreadLocal<Trace>();
    
    public static Log4xClient getInstance()
    {
        return INSTANCE;
    }
    
    /** The current thread's trace, begun on first use. */
    public Trace getCurrentTrace()
    {
        Trace trace = current.get();
        if (trace == null)
        {
            trace = new Trace();
            current.set(trace);
        }
        return trace;
    }
    
    /** Writes the trace as one line and ends the thread's current trace. */
    public void _saveTrace(Trace trace)
    {
        System.out.println(trace);
        current.remove();
    }
}

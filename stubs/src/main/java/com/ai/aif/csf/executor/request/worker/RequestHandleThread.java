package com.ai.aif.csf.executor.request.worker;

/**
 * Stand-in for the server's request handling thread.
 */
public class RequestHandleThread extends Thread
{
    public RequestHandleThread(Runnable task)
    {
        super(task);
    }
}

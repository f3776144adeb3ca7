package com.ai.aif.csf.common.log;

import com.ai.aif.csf.zookeeper.client.URL;

/**
 * Stand-in for the framework's log-collection extension, called once per service call.
 */
public abstract class AbsClientCollectionExtend
{
    public abstract void collectLog(URL choseHost);
}

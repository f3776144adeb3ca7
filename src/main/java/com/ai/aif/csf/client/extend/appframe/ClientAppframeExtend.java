/*
 * Builds the per-call system parameters and routing answers for a client call from the Appframe
 * session user. customSystemParams puts the SessionManager user under "userInfo" and a fresh
 * request id under "firstRequest". routeByRegion picks the region, preferring the center info over
 * the user's own regionId. isCross reads the user's "cross" attribute. Any user info the server
 * sends back is ignored.
 */
package com.ai.aif.csf.client.extend.appframe;

import com.ai.aif.csf.api.client.extend.IClientExtend;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.secframe.CenterUserInfoImpl;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * @sense 将Appframe的用户信息按照约定格式封装后传递到服务端
 */
public class ClientAppframeExtend implements IClientExtend
{

    public Map customSystemParams()
    {
        Map sysMap = new HashMap();
        // 将用户信息放入系统参数
        if (SessionManager.getUser() != null)
        {
            sysMap.put("userInfo", SessionManager.getUser());
        }
        // 服务端请求处理线程不存入firstRequest标识
        Thread curThread = Thread.currentThread();
        // The thread is matched by class-name string, so a call made from inside a server
        // request-handling thread gets no new firstRequest id, while every other thread gets one.
        if (!"com.ai.aif.csf.executor.request.worker.RequestHandleThread".equals(curThread.getClass().getName()))
        {
            // The 36-character UUID text loses its four hyphens, leaving a 32-character hex id.
            sysMap.put("firstRequest", StringUtils.replace(UUID.randomUUID().toString(), "-", ""));
        }
        return sysMap;
    }

    /**
     * 根据地域用户信息判断地域路由使用的regionId
     * 1.如果用户设置了地域信息,使用用户设置地域信息用于地域路由
     * 2.如果用户未设置地域信息且sessionManager中已存地域信息,取sesionManager中已有的地域信息作为默认
     * 3.如果用户没有设置，且没有登录用户，那么返回空，表示不需要使用地域
     */
    public String routeByRegion()
    {
        String regionId = "";
        UserInfoInterface user = SessionManager.getUser();
        // Center info wins even when a user is logged in. If neither branch applies, the result
        // stays "", and it is null when the user has no "regionId" value.
        if (CenterFactory.isSetCenterInfo())
        {
            regionId = CenterFactory.getCenterInfo().getRegion();
        }
        else if (user != null && user instanceof CenterUserInfoImpl)
        {
        	regionId = (String)user.get("regionId");
        }
        return regionId;
    }

    public boolean isCross()
    {
        UserInfoInterface user = SessionManager.getUser();
        if (user != null)
        {
            // The attribute must be a String or absent; Boolean.valueOf gives true only for "true"
            // in any case, and false for null or any other text.
            return Boolean.valueOf((String)user.get("cross"));
        }
        return false;
    }

    /** {@inheritDoc}  */
    public void handleReturnedUserInfo(Object userInfo) throws CsfException
    {
        ;
    }
}

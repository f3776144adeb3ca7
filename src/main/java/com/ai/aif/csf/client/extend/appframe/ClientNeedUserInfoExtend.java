/*
 * Sends the session user with each call and asks the server to return user info, which is then
 * written back into the session. Unlike the parent class, customSystemParams sets no firstRequest
 * id.
 */
package com.ai.aif.csf.client.extend.appframe;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientNeedUserInfoExtend extends ClientAppframeExtend
{
    private static final transient Log LOGGER = LogFactory.getLog(ClientNeedUserInfoExtend.class);

    /** {@inheritDoc}  */
    @Override
    public Map customSystemParams()
    {
        Map sysMap = new HashMap();
        if (SessionManager.getUser() != null)
        {
            sysMap.put("userInfo", SessionManager.getUser());
        }
        // This flag asks the server to return user info, which then arrives in
        // handleReturnedUserInfo.
        sysMap.put("userInfoReturn", true);
        return sysMap;
    }

    /** {@inheritDoc}  */
    @Override
    public void handleReturnedUserInfo(Object userInfo) throws CsfException
    {
        // Only null or a UserInfoInterface is accepted; any other type raises
        // INVALID_RETURNED_USERINFO with its class. A null value is also passed to setUser.
        if (userInfo != null && !(userInfo instanceof UserInfoInterface))
        {
            throw new CsfException(CsfError.INVALID_RETURNED_USERINFO, new Object[] {userInfo.getClass()});
        }
        else
        {
            SessionManager.setUser((UserInfoInterface)userInfo);
        }
    }

}

/*
 * Checks the appframe client extensions against the per-thread session user and center info. Each
 * test sets state through SessionManager or CenterFactory and then reads the extension's answers.
 * restore clears both after every test, because the values are thread-local and JUnit runs the
 * tests on one thread, so leftovers would carry into the next test.
 */
package com.ai.aif.csf.client.extend.appframe;

import static org.junit.Assert.*;

import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.executor.request.worker.RequestHandleThread;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.secframe.CenterUserInfoImpl;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ClientAppframeExtendTest
{
    /**
     * JUnit creates a new test instance per test method, so every test starts with an empty user.
     */
    private final CenterUserInfoImpl user = new CenterUserInfoImpl();
    
    @After
    public void restore()
    {
        SessionManager.setUser(null);
        CenterFactory.setCenterInfo(null);
    }
    
    @Test
    public void customSystemParamsSendsUserAndFreshFirstRequestButNotOnServerThread()
        throws Exception
    {
        SessionManager.setUser(user);
        Map first = new ClientAppframeExtend().customSystemParams();
        assertSame(user, first.get("userInfo"));
        // firstRequest is expected to be 32 lowercase hex characters and to differ on every call.
        assertTrue(((String)first.get("firstRequest")).matches("[0-9a-f]{32}"));
        assertNotEquals(first.get("firstRequest"), new ClientAppframeExtend().customSystemParams().get("firstRequest"));
        
        // A one-element array lets the lambda hand its result out, and join() makes sure the value
        // is written before it is read.
        final Map[] onServer = new Map[1];
        // On the server's request-handling thread the extension is expected to send nothing at
        // all, not even a firstRequest.
        Thread thread = new RequestHandleThread(() -> onServer[0] = new ClientAppframeExtend().customSystemParams());
        thread.start();
        thread.join();
        assertTrue(onServer[0].isEmpty());
    }
    
    @Test
    public void routeByRegionPrefersCenterInfoThenCenterUserRegionId()
    {
        ClientAppframeExtend extend = new ClientAppframeExtend();
        // With neither a user nor a center info the region is the empty string, not null.
        assertEquals("", extend.routeByRegion());
        user.set("regionId", "r1");
        SessionManager.setUser(user);
        assertEquals("r1", extend.routeByRegion());
        CenterFactory.setCenterInfo(new CenterInfo("c1"));
        assertEquals("c1", extend.routeByRegion());
        
        CenterFactory.setCenterInfo(null);
        // A proxy user whose every method returns "r2" is not a CenterUserInfoImpl, and the
        // expected "" shows its regionId is ignored.
        SessionManager.setUser((UserInfoInterface)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {UserInfoInterface.class}, (proxy, method, args) -> "r2"));
        assertEquals("", extend.routeByRegion());
    }
    
    @Test
    public void isCrossOnlyForTrueText()
    {
        ClientAppframeExtend extend = new ClientAppframeExtend();
        assertFalse(extend.isCross());
        SessionManager.setUser(user);
        // "TRUE" counts as true whatever its case, while any other text such as "yes" counts as
        // false.
        user.set("cross", "TRUE");
        assertTrue(extend.isCross());
        user.set("cross", "yes");
        assertFalse(extend.isCross());
    }
    
    @Test
    public void needUserInfoAsksForUserAndAdoptsTheReturnedOne()
        throws Exception
    {
        ClientNeedUserInfoExtend extend = new ClientNeedUserInfoExtend();
        SessionManager.setUser(user);
        Map params = extend.customSystemParams();
        assertSame(user, params.get("userInfo"));
        assertEquals(Boolean.TRUE, params.get("userInfoReturn"));
        // Unlike ClientAppframeExtend, this extension adds userInfoReturn and sends no
        // firstRequest.
        assertFalse(params.containsKey("firstRequest"));
        
        CenterUserInfoImpl returned = new CenterUserInfoImpl();
        extend.handleReturnedUserInfo(returned);
        assertSame(returned, SessionManager.getUser());
        // A null returned user clears the session user.
        extend.handleReturnedUserInfo(null);
        assertNull(SessionManager.getUser());
        try
        {
            extend.handleReturnedUserInfo("not a user");
            fail();
        }
        catch (CsfException e)
        {
            // Any object that is not a user is rejected, and the message names its class.
            assertTrue(e.getMessage(), e.getMessage().contains("java.lang.String"));
        }
    }
}

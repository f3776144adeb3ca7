/*
 * Runs the client extensions for one service call by hand and prints what each one returns. The
 * server address comes from the second argument and the PUBINFO XML from the file named in the
 * first. That XML goes into the thread context, and the pub-info extension and the map log
 * collection are run on it. Next a session user is built from the remaining key=value arguments
 * and the appframe extensions are run. That user is then handed back as the returned user, and the
 * appframe log is collected. The order matters: the tests expect the map log collection to use up
 * the thread's PUBINFO, so the pub-info extension is printed before it.
 */
package com.ai.aif.csf.client.extend;

import com.ai.aif.csf.api.client.extend.IClientExtend;
import com.ai.aif.csf.client.extend.appframe.ClientAppframeExtend;
import com.ai.aif.csf.client.extend.appframe.ClientNeedUserInfoExtend;
import com.ai.aif.csf.client.extend.log.CollectionAppframeExtend;
import com.ai.aif.csf.client.extend.log.CollectionMapExtend;
import com.ai.aif.csf.client.extend.pubinfo.ClientSysPubInfoExtend;
import com.ai.aif.csf.zookeeper.client.URL;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.secframe.CenterUserInfoImpl;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example: does the framework client's part for one service call.
 * Arguments: PUBINFO-file host:port [key=value ...], where code, id and orgId fill the user's
 * fields, region sets the center info and any other key becomes a user attribute.
 */
public class ServiceCallExample
{
    public static void main(String[] args)
        throws Exception
    {
        // An argument such as server1:8080 gives host server1 and port 8080; with no colon
        // hostPort[1] does not exist and the example stops with an exception.
        String[] hostPort = args[1].split(":");
        URL server = new URL(hostPort[0], Integer.parseInt(hostPort[1]));
        
        // The whole file is read as UTF-8 text and parsed into the current thread's PUBINFO map.
        ClientSysPubInfoExtend.setPubInfoXmlToCsfContext(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
        print("ClientSysPubInfoExtend", new ClientSysPubInfoExtend());
        System.out.println("CollectionMapExtend.collectLog(" + server + "):");
        new CollectionMapExtend().collectLog(server);
        
        CenterUserInfoImpl user = new CenterUserInfoImpl();
        for (int i = 2; i < args.length; i++)
        {
            // The limit of 2 keeps any further '=' in the value, so note=a=b stores "a=b" under
            // note; an argument with no '=' has no pair[1] and throws.
            String[] pair = args[i].split("=", 2);
            if ("code".equals(pair[0]))
            {
                user.setCode(pair[1]);
            }
            else if ("id".equals(pair[0]))
            {
                // id and orgId must be whole numbers, otherwise parseLong throws
                // NumberFormatException.
                user.setID(Long.parseLong(pair[1]));
            }
            else if ("orgId".equals(pair[0]))
            {
                user.setOrgId(Long.parseLong(pair[1]));
            }
            else if ("region".equals(pair[0]))
            {
                // Per the routing test, a center info's region wins over the user's regionId
                // attribute.
                CenterFactory.setCenterInfo(new CenterInfo(pair[1]));
            }
            else
            {
                user.set(pair[0], pair[1]);
            }
        }
        // The user has to be in the session before the appframe extensions run, since they read it
        // from SessionManager on this thread.
        SessionManager.setUser(user);
        print("ClientAppframeExtend", new ClientAppframeExtend());
        ClientNeedUserInfoExtend needUserInfo = new ClientNeedUserInfoExtend();
        print("ClientNeedUserInfoExtend", needUserInfo);
        // Per the tests, the returned user becomes the session user, so the next line prints the
        // user set here.
        needUserInfo.handleReturnedUserInfo(user);
        System.out.println("session user after handleReturnedUserInfo: " + SessionManager.getUser());
        System.out.println("CollectionAppframeExtend.collectLog(" + server + "):");
        new CollectionAppframeExtend().collectLog(server);
    }
    
    /**
     * Calls the three parameterless extension methods in turn and prints each result under the
     * given name.
     */
    private static void print(String name, IClientExtend extend)
    {
        System.out.println(name + ".customSystemParams: " + extend.customSystemParams());
        System.out.println(name + ".routeByRegion: " + extend.routeByRegion());
        System.out.println(name + ".isCross: " + extend.isCross());
    }
}

/*
 * Stand-in for the network SDK (anetwork): the properties that go with a reported network
 * error.
 */
package anetwork.channel.statist;

import java.util.HashMap;
import java.util.Map;

import anetwork.channel.entity.RequestContext;

public class StatisticsUtil {
    public static Map<String, String> buildExtProperties(String message, Throwable error, RequestContext request) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", message);
        if (error != null) {
            map.put("error", error.toString());
        }
        if (request != null) {
            map.put("url", String.valueOf(request.getUrl()));
            map.put("seq", String.valueOf(request.getSeqNo()));
            map.put("connType", request.getConnType());
        }
        return map;
    }
}

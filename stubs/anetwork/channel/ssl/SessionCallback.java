/*
 * Stand-in for the network SDK (anetwork): what a SPDY session tells the requests on it (connected,
 * failed, ping answered).
 */
package anetwork.channel.ssl;

import anetwork.channel.anet.ASessionCallbackParam;

public interface SessionCallback {
    void onSessionCallback(ASessionCallbackParam param);
}

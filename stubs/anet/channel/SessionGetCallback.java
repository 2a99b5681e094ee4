/*
 * Stand-in for the network channel SDK (anet): told whether a session could be had.
 */
package anet.channel;

public interface SessionGetCallback {
    void onSessionGetSuccess(Session session);

    void onSessionGetFail();
}

/*
 * Stand-in for the network SDK (anetwork): one event of a SPDY session, with the values that go
 * with it.
 */
package anetwork.channel.anet;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

public class ASessionCallbackParam {
    public enum MethodID {
        SPDYPINGRECVCALLBACK,
        SPDYSESSIONCONNECTCB,
        SPDYSESSIONFAILEDERROR
    }

    public MethodID methodId;
    public SpdySession session;
    public long pingTime;
    public Object customInfo;
    public SuperviseConnectInfo connectInfo;
    public int errorCode;
}

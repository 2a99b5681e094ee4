/*
 * Integer codes for IM connection states, used by the connection listener as the status argument
 * of LoginStatusUtils.changeLoginStatus.
 */
package android.alibaba.im.common.login;

public class ConnectionStatus {
    public static final int UNKNOWN = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int FORCELOGOUT = 3;
    public static final int MANUALLOGOUT = 4;
    public static final int DISCONNECTED = 5;
    public static final int NOTINITIALIZE = 6;
}

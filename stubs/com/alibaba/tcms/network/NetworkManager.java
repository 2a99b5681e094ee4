// Stand-in for the TCMS push-channel SDK: NetworkManager, written from what the program's callers use.
package com.alibaba.tcms.network;

public class NetworkManager {
    public Object addNetworkChangedListener(com.alibaba.tcms.network.NetworkChangedListener arg0) { return null; }
    public static com.alibaba.tcms.network.NetworkManager getInstance() { return NetworkManagerHolder.INSTANCE; }
    public com.alibaba.tcms.network.CommuType getLastCommuType() { return null; }
    public String getLocationId() { return null; }
    public void init(Object arg0) {}
    public void recycle() {}

    private static final class NetworkManagerHolder {
        static final NetworkManager INSTANCE = new NetworkManager();
    }
}

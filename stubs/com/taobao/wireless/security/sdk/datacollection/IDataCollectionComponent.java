// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.datacollection;

public class IDataCollectionComponent {
    private String nick;

    public Object getEncryptedDevAndEnvInfo(int arg0, String arg1) {
        return null;
    }
    public void setNick(String arg0) { this.nick = arg0; }
}

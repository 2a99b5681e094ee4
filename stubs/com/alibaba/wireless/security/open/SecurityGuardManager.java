// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open;

import android.content.Context;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    public static SecurityGuardManager getInstance(Context arg0) {
        return INSTANCE;
    }
    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }
    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return null;
    }
    public IUMIDComponent getUMIDComp() {
        return null;
    }
}

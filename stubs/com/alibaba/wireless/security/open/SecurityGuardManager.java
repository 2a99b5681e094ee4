// Stand-in for the outside library com.alibaba.wireless.security.open (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open;

import android.content.Context;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    public static SecurityGuardManager getInstance(Context arg0) {
        return INSTANCE;
    }
    public void getSecureSignatureComp() {}
    public void getStaticDataStoreComp() {}
    public IUMIDComponent getUMIDComp() {
        return null;
    }
}

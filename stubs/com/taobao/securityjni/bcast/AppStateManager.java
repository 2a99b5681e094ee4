// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni.bcast;

import android.content.Intent;
import java.util.ArrayList;

public class AppStateManager {
    public static ArrayList<AppStateManager.DoaminIP> parserDomainIP(Intent arg0) {
        return null;
    }

    public static class DoaminIP {
        public byte[][] ip;
        public String name;
    }
}

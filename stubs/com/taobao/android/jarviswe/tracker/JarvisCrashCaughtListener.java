// Stand-in for the outside library com.taobao.android.jarviswe.tracker (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.tracker;

import java.util.ArrayList;

public interface JarvisCrashCaughtListener {
    void setBetaList(ArrayList<String> arg0);
}

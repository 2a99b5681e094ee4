// Stand-in for the outside library com.tmall.oreo.pool (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.pool;

import android.content.Context;
import com.tmall.oreo.OreoCallback;
import java.util.Map;

public class OreoAgent {
    public OreoAgent(Context arg0) {}

    public void asyncCreateView(String arg0, Map<String, Object> arg1, OreoCallback arg2) {}
    public void onActivityDestroy() {}
    public void onActivityPause() {}
    public void onActivityResume() {}
}

// Stand-in for the outside library com.taobao.android.behavix.datacollector (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.datacollector;

import com.taobao.android.behavix.utcollect.MatchModel;

public class NodeFilter {
    /** True when the event must not be collected; without filter rules only an event with no scene is dropped. */
    public static boolean shouldFilter(MatchModel model) {
        return model == null || model.scene == null || model.scene.isEmpty();
    }
}

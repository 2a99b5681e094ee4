// Stand-in for the diva player's extractor (com.taobao.android.diva.player.extractor, not served by a registry):
// runs extractor tasks one after another on a background thread.
package com.taobao.android.diva.player.extractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExtractTaskManager {
    private static final ExtractTaskManager INSTANCE = new ExtractTaskManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ExtractTaskManager getInstance() {
        return INSTANCE;
    }

    public void commitTask(ExtractorTask task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }

    /** A cancelled task reports nothing more; one still waiting doesn't unpack at all. */
    public void cancelTask(ExtractorTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}

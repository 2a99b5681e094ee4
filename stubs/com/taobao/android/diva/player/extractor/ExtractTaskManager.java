// Stand-in for the outside library com.taobao.android.diva.player.extractor (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.player.extractor;

public class ExtractTaskManager {
    private static final ExtractTaskManager INSTANCE = new ExtractTaskManager();
    public void cancelTask(ExtractorTask arg0) {}
    public void commitTask(ExtractorTask arg0) {}
    public static ExtractTaskManager getInstance() {
        return INSTANCE;
    }
}

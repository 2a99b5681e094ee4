/*
 * Keeps a process-wide set of registered biz names in a static list behind a lazily created
 * singleton. register skips names already present, so each name appears once, and contains is what
 * the template index manager checks before queueing a download.
 */
package android.alibaba.support.dinamicpreload.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class DinamicBizList {
    private static final String TAG = "DxBizList";

    private static DinamicBizList mInstance = null;

    private static CopyOnWriteArrayList<String> bizList = new CopyOnWriteArrayList<>();

    public static DinamicBizList getInstance() {
        if (mInstance == null) {
            synchronized (DinamicBizList.class) {
                if (mInstance == null) {
                    mInstance = new DinamicBizList();
                }
            }
        }
        return mInstance;
    }

    public void register(String bizName) {
        if (!bizList.contains(bizName)) {
            bizList.add(bizName);
        }
    }

    private DinamicBizList() {
    }

    public boolean contains(String bizName) {
        return bizList.contains(bizName);
    }
}

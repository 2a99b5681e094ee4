/*
 * Pairs a PreloadInfo with the storage key its data was last saved under, so needUpdate can tell
 * whether the saved copy is stale.
 */
package android.alibaba.support.dinamicpreload.pojo;

import android.text.TextUtils;

public class PreloadTemplateIndex {

    public PreloadInfo preloadInfo;

    public String storageKey;

    /**
     * True when no key is recorded yet or the recorded key differs from the current preloadInfo
     * key. preloadInfo must be non-null here.
     */
    public boolean needUpdate() {
        if (TextUtils.isEmpty(storageKey) || !storageKey.equals(preloadInfo.getStorageKey())) {
        	return true;
        }
        return false;
    }

    /**
     * Copies the key from the target's preloadInfo, not from its storageKey field. A null target,
     * or a target without a preloadInfo, leaves the key unchanged.
     */
    public void update(PreloadTemplateIndex targetIndex) {
        if (targetIndex != null && targetIndex.preloadInfo != null) {
        	storageKey = targetIndex.preloadInfo.getStorageKey();
        }
    }

    public void updateBaseSSRPageConfig(PreloadInfo preloadInfo) {
        this.preloadInfo = preloadInfo;
    }

    public PreloadTemplateIndex() {

    }

    public PreloadTemplateIndex(PreloadInfo ssrPageConfig) {
        preloadInfo = ssrPageConfig;
    }
}

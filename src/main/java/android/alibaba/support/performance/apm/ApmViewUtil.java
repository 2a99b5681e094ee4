/*
 * Tags a view whose page has finished loading and keeps a set of objects, usually fragments, that
 * page-load statistics should leave out. Both methods ignore null.
 */
package android.alibaba.support.performance.apm;

import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面加载性能统计的视图标记：标出页面已加载完成的视图，以及不参与统计的 Fragment 等对象。
 */
public final class ApmViewUtil {

    /**
     * 视图上的标记键（应用资源 id 段内的固定值），值为 true 表示所在页面已加载完成
     */
    private static final int TAG_PAGE_FINISHED = 0x7f0affff;

    /**
     * Weak keys, so listing an object here does not keep it alive; the wrapper makes puts from
     * several threads safe.
     */
    private static final Map<Object, Boolean> IGNORED = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    private ApmViewUtil() {
    }

    /**
     * 标记视图所在页面已加载完成
     */
    public static void notifyPageFinishesLoading(View view) {
        if (view == null) {
            return;
        }
        view.setTag(TAG_PAGE_FINISHED, Boolean.TRUE);
    }

    /**
     * 该对象（通常是 Fragment）不参与页面加载统计
     */
    public static void ignoreFragmentForApmData(Object fragment) {
        if (fragment != null) {
            IGNORED.put(fragment, Boolean.TRUE);
        }
    }
}

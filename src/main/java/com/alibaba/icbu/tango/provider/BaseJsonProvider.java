package com.alibaba.icbu.tango.provider;

import java.util.List;
import java.util.Map;

/**
 * Subclasses release resources in onDestroy and report data changes through fireChangedEvent to at
 * most one listener.
 */
public abstract class BaseJsonProvider {
    private ChangedListener mChangedListener;

    /**
     * provider数据变更的监听器。
     *
     */
    public interface ChangedListener {
        /**
         * provider数据发生变化。
         *
         * @param patches 数据变更
         */
        void onChanged(List<JsonPatchItem> patches);
    }

    /**
     * 构造方法，需要参数的可以定义新的重载。
     */
    protected BaseJsonProvider(Map<String, String> params) {

    }

    /**
     * 负责释放资源。
     */
    public void destroy() {
        // onDestroy runs while the listener is still set, so teardown can still fire events.
        onDestroy();
        mChangedListener = null;
    }

    protected abstract void onDestroy();

    /**
     * 设置 {@link ChangedListener ChangedListener}, 一个provider仅能设置一个变更监听器。
     *
     * @param changedListener {@link ChangedListener ChangedListener}
     */
    public void setChangedListener(ChangedListener changedListener) {
        // Replaces any earlier listener. Null detaches it.
        mChangedListener = changedListener;
    }

    /**
     * 触发 {@link ChangedListener#onChanged(List) onChanged} 监听函数。
     *
     * @param patches 数据变更
     */
    protected void fireChangedEvent(List<JsonPatchItem> patches) {
        // Reading the field once means a concurrent destroy cannot null it between the check and
        // the call.
        ChangedListener changedListener = mChangedListener;
        if (changedListener != null) {
            changedListener.onChanged(patches);
        }
    }
}

/*
 * Base for providers that answer a fetch once through a three-way Callback and then push changes
 * as lists of JSON patch items tagged with a version string. Subclasses implement both fetch forms
 * and onDestroy. destroy runs onDestroy and then drops the listener, so fireChangedEvent delivers
 * nothing after it. The type field starts as TYPE_SINGLE and is plain state that callers set and
 * subclasses read.
 */
package com.alibaba.im.tango.provider;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

import com.alibaba.icbu.tango.provider.JsonPatchItem;

import java.util.List;
import java.util.Map;

/**
 * JS数据流Provider基类
 *
 */
public abstract class BaseJsonProvider {
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_TRIBE = 2;
    public static final int TYPE_BOTH = 0;
    private int type = TYPE_SINGLE;

    private ChangedListener mChangedListener;
    public BaseJsonProvider() {
    }

    public void destroy() {
        this.onDestroy();
        mChangedListener = null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelfAliId() {
        return "";
    }

    /**
     * Answers through cb only; trackFrom may be null and the subclass decides how to trace the
     * call.
     */
    public abstract void fetch(Map<String, Object> parameter, Callback<Object> cb, @Nullable TrackFrom trackFrom);

    public abstract void fetchBriefData(Map<String, Object> parameter, Callback<Object> cb, @Nullable TrackFrom trackFrom);

    public abstract void onDestroy();

    public void fireChangedEvent(List<JsonPatchItem> patches, String version) {
        // Reads the listener into a local once, so a setChangedListener(null) or destroy running
        // between the null check and the call cannot cause a null dereference.
        ChangedListener changedListener = mChangedListener;
        if (changedListener != null) {
            changedListener.onChanged(patches, version);
        }
    }

    public void setChangedListener(ChangedListener changedListener) {
        mChangedListener = changedListener;
    }

    public interface Callback<T> {
        void onException(String errorCode, String errorMsg);

        void onProgress(Object progress, int percent);

        void onSuccess(T data, Map<String, String> statistics);
    }


    public interface ChangedListener {
        void onChanged(List<JsonPatchItem> patchList, String version);
    }


}

package com.alibaba.icbu.alisupplier.api.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks selected items by string id and mirrors each select and remove to an optional Callback.
 * It also answers, separately, whether an id is in an exclusion map. getSelectionResult returns
 * the internal map itself, so callers see and can change live state.
 */
public class SelectionResultHolder<T> {
    private HashMap<String, T> resultMap = new HashMap<>();
    private Callback callback;
    private Map<String, Object> exceptIds;

    public boolean isExcepted(String idKey) {
        // A null exclusion map means nothing is excluded; only the keys are checked.
        return exceptIds != null && exceptIds.containsKey(idKey);
    }

    public void remove(String idKey) {
        resultMap.remove(idKey);
        if (callback != null) {
            callback.removeSelection(idKey);
        }
    }

    public void select(String idKey, T detailInfo) {
        // A repeated id replaces the stored value and still notifies the callback.
        resultMap.put(idKey, detailInfo);
        if (callback != null) {
            callback.select(idKey, detailInfo);
        }
    }

    /**
     * Clears every selection without notifying the callback, unlike remove.
     */
    public void clear() {
        resultMap.clear();
    }

    public Map<String, T> getSelectionResult() {
        return resultMap;
    }

    public boolean isSelected(String idKey) {
        return resultMap.containsKey(idKey);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public void setExceptIds(Map<String, Object> exceptIds) {
        this.exceptIds = exceptIds;
    }

    public interface Callback<T> {
        void select(String idKey, T detailInfo);

        void removeSelection(String idKey);
    }

}

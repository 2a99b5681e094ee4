/*
 * Tracks which contact ids are selected in a multi-select list and enforces an upper bound on how
 * many may be chosen, keeping insertion order so the earliest picks win. setSelected silently
 * refuses new ids once the cap is reached. setMaxSelectable can lower the cap, and it immediately
 * trims the surplus through trimIfNeeded. Callers read the state through a copy and simple
 * counters, so they never hold the live set.
 */
package com.alibaba.hermes.im.tribe.common;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 通讯录多选结果与上限（纯逻辑，无 Android UI）。
 */
public final class TribeAddSelectionState {

    /**
     * Insertion order matters because trimIfNeeded drops from the tail, so the ids picked last are
     * the first removed.
     */
    private final LinkedHashSet<String> mSelectedAliIds = new LinkedHashSet<>();
    private int mMaxSelectable = Integer.MAX_VALUE;

    public void setMaxSelectable(int max) {
        // Negative limits are clamped to 0, and the following trim then empties the selection; for
        // example max -3 becomes 0 and every selected id is cleared.
        mMaxSelectable = Math.max(0, max);
        trimIfNeeded();
    }

    public void setSelected(@NonNull String aliId, boolean selected) {
        if (selected) {
            // An id that is already present passes even at the cap, so re-selecting it is a
            // harmless no-op; only new ids are rejected, and the caller gets no signal.
            if (mSelectedAliIds.size() >= mMaxSelectable && !mSelectedAliIds.contains(aliId)) {
                return;
            }
            mSelectedAliIds.add(aliId);
        } else {
            mSelectedAliIds.remove(aliId);
        }
    }

    /** 裁剪到当前上限，保留先选中的项。 */
    public void trimIfNeeded() {
        if (mSelectedAliIds.size() <= mMaxSelectable) {
            return;
        }
        List<String> keep = new ArrayList<>(mSelectedAliIds);
        // Example: five ids with a cap of 3 drop the fourth and fifth, keeping the first three in
        // their original order.
        while (keep.size() > mMaxSelectable) {
            keep.remove(keep.size() - 1);
        }
        mSelectedAliIds.clear();
        mSelectedAliIds.addAll(keep);
    }

    /**
     * Uses the same admission rule as setSelected, so a UI can disable a row exactly when a click
     * on it would be ignored.
     */
    public boolean canAddMore(@NonNull String aliId) {
        return mSelectedAliIds.size() < mMaxSelectable || mSelectedAliIds.contains(aliId);
    }

    @NonNull
    public LinkedHashSet<String> copySelectedAliIds() {
        // Returns a copy, so callers that mutate the result cannot bypass the cap or reorder the
        // selection.
        return new LinkedHashSet<>(mSelectedAliIds);
    }

    public int getMaxSelectable() {
        return mMaxSelectable;
    }

    public int getSelectedCount() {
        return mSelectedAliIds.size();
    }

    public boolean isSelected(@NonNull String aliId) {
        return mSelectedAliIds.contains(aliId);
    }
}

/*
 * Splits a list of friends into runs of adjacent candidates that share a contact group id, and
 * turns each run into a titled group. The title comes from the first candidate of the run. The
 * input must already be ordered by group, because matching ids that are not adjacent start new
 * groups: ids A, A, B, A yield three groups of sizes 2, 1 and 1. A null id or title counts as an
 * empty string, so null and "" fall into the same run.
 */
package com.alibaba.hermes.im.tribe.add;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.hermes.im.tribe.model.TribeAddFriendGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 将已排序好的好友联系人列表裁剪为 {@link TribeAddFriendGroup}。
 */
public final class TribeAddFriendGrouper {
    private TribeAddFriendGrouper() {
    }

    @NonNull
    public static List<TribeAddFriendGroup> buildDataGroups(@NonNull List<TribeAddCandidate> sorted) {
        List<TribeAddFriendGroup> result = new ArrayList<>();
        if (sorted.isEmpty()) {
            return result;
        }
        List<TribeAddCandidate> bucket = new ArrayList<>();
        String prevId = null;
        String prevTitle = "";
        for (TribeAddCandidate candidate : sorted) {
            String gid = candidate.getContactGroupId() != null ? candidate.getContactGroupId() : "";
            // prevId is still null here only while the bucket is empty, so the first candidate
            // never triggers a flush.
            if (!bucket.isEmpty() && !gid.equals(prevId)) {
                // The bucket is copied because it is cleared and reused for the next run.
                result.add(new TribeAddFriendGroup(prevTitle, new ArrayList<>(bucket)));
                bucket.clear();
            }
            if (bucket.isEmpty()) {
                prevId = gid;
                prevTitle = candidate.getContactGroupTitle() != null ? candidate.getContactGroupTitle() : "";
            }
            bucket.add(candidate);
        }
        // Flushes the last run, which no following id change closes.
        if (!bucket.isEmpty()) {
            result.add(new TribeAddFriendGroup(prevTitle, new ArrayList<>(bucket)));
        }
        return result;
    }
}

package com.alibaba.hermes.im.tribe.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A contact group of friends (title and its candidates) on the tribe add screens.
 */
public class TribeAddFriendGroup {
    @NonNull
    private final String mTitle;
    @NonNull
    private final List<TribeAddCandidate> mCandidates;

    public TribeAddFriendGroup(@NonNull String title, @NonNull List<TribeAddCandidate> candidates) {
        mTitle = title;
        mCandidates = candidates;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public List<TribeAddCandidate> getCandidates() {
        return mCandidates;
    }
}

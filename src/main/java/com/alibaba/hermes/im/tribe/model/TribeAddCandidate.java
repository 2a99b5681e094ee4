/*
 * Holds the data for one candidate member as values fixed when the object is built, with only
 * getters to read them. The aliId is the one required value. The rest are optional: display name,
 * company, avatar, a flag for whether the candidate is already in the group, and an optional
 * contact group id and title. The shorter constructor leaves the contact group fields null.
 */
package com.alibaba.hermes.im.tribe.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TribeAddCandidate {
    @NonNull
    private final String mAliId;
    @Nullable
    private final String mDisplayName;
    @Nullable
    private final String mCompanyName;
    @Nullable
    private final String mAvatarUrl;
    /**
     * Read through isInGroup; the presenter shown here never sets or reads this flag.
     */
    private final boolean mInGroup;
    @Nullable
    private final String mContactGroupId;
    @Nullable
    private final String mContactGroupTitle;

    public TribeAddCandidate(
            @NonNull String aliId,
            @Nullable String displayName,
            @Nullable String companyName,
            @Nullable String avatarUrl,
            boolean inGroup) {
        // Passes null for both contact group fields, so their getters return null for candidates
        // built this way.
        this(aliId, displayName, companyName, avatarUrl, inGroup, null, null);
    }

    public TribeAddCandidate(
            @NonNull String aliId,
            @Nullable String displayName,
            @Nullable String companyName,
            @Nullable String avatarUrl,
            boolean inGroup,
            @Nullable String contactGroupId,
            @Nullable String contactGroupTitle) {
        mAliId = aliId;
        mDisplayName = displayName;
        mCompanyName = companyName;
        mAvatarUrl = avatarUrl;
        mInGroup = inGroup;
        mContactGroupId = contactGroupId;
        mContactGroupTitle = contactGroupTitle;
    }

    @NonNull
    public String getAliId() {
        return mAliId;
    }

    @Nullable
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    @Nullable
    public String getCompanyName() {
        return mCompanyName;
    }

    @Nullable
    public String getContactGroupId() {
        return mContactGroupId;
    }

    @Nullable
    public String getContactGroupTitle() {
        return mContactGroupTitle;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isInGroup() {
        return mInGroup;
    }
}

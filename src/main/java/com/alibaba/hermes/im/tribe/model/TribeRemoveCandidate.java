/*
 * Immutable record of one member as the remove screen lists it, fixed once by the constructor. The
 * block reason alone decides removability: isRemovable is true only for NONE, so callers can
 * enable or filter rows from that single check instead of comparing reasons themselves.
 */
package com.alibaba.hermes.im.tribe.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tribe member on the remove screen; a member with a block reason other than NONE can't be removed.
 */
public class TribeRemoveCandidate {

    /**
     * NONE means removable; SELF is the only reason that blocks removal.
     */
    public enum BlockReason {
        NONE,
        SELF
    }

    @NonNull
    private final String mAliId;
    @Nullable
    private final String mDisplayName;
    @Nullable
    private final String mCompanyName;
    @Nullable
    private final String mAvatarUrl;
    @NonNull
    private final BlockReason mBlockReason;

    public TribeRemoveCandidate(
            @NonNull String aliId,
            @Nullable String displayName,
            @Nullable String companyName,
            @Nullable String avatarUrl,
            @Nullable BlockReason blockReason) {
        mAliId = aliId;
        mDisplayName = displayName;
        mCompanyName = companyName;
        mAvatarUrl = avatarUrl;
        // A null reason becomes NONE, so getBlockReason never returns null and a candidate built
        // without a reason is removable.
        mBlockReason = blockReason == null ? BlockReason.NONE : blockReason;
    }

    @NonNull
    public String getAliId() {
        return mAliId;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    @Nullable
    public String getCompanyName() {
        return mCompanyName;
    }

    @Nullable
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    @NonNull
    public BlockReason getBlockReason() {
        return mBlockReason;
    }

    public boolean isRemovable() {
        return mBlockReason == BlockReason.NONE;
    }
}

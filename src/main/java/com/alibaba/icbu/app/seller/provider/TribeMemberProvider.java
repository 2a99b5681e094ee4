package com.alibaba.icbu.app.seller.provider;

import android.net.Uri;

/**
 * The tribe member table: one row per member of a tribe (_id, uid, nickName, role, tribeId).
 * Its rows are kept by {@link TribeProvider}, in the same database as the tribes.
 */
public final class TribeMemberProvider {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(TribeProvider.AUTHORITY_URI, TribeProvider.TABLE_TRIBE_MEMBER);

    private TribeMemberProvider() {
    }
}

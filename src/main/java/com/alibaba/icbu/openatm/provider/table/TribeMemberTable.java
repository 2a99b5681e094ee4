package com.alibaba.icbu.openatm.provider.table;

import android.net.Uri;

import com.alibaba.icbu.app.seller.provider.TribeProvider;

/**
 * The openatm tribe member table: _id, uid, nickName, role, tribeId. Its rows are kept by the
 * app's {@link TribeProvider}.
 */
public final class TribeMemberTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(TribeProvider.AUTHORITY_URI, TribeProvider.TABLE_ATM_TRIBE_MEMBER);

    private TribeMemberTable() {
    }
}

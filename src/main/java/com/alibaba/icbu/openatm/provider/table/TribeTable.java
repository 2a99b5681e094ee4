package com.alibaba.icbu.openatm.provider.table;

import android.net.Uri;

import com.alibaba.icbu.app.seller.provider.TribeProvider;

/**
 * The openatm tribe table: _id, id, name, signature, icon, bulletin, bulletinTimestamp,
 * messageTimestamp, messageFlag, masterId, membersTimestamp, status, recommender, validCode,
 * vibration, memberCount. Its rows are kept by the app's {@link TribeProvider}.
 */
public final class TribeTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(TribeProvider.AUTHORITY_URI, TribeProvider.TABLE_ATM_TRIBE);

    private TribeTable() {
    }
}

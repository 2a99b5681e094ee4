package com.alibaba.icbu.app.seller.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Shared constants for the seller content provider; every table URI is built on AUTHORITY_URI.
 */
public interface BaseProviderContract {

    String AUTHORITY = "com.alibaba.icbu.app.seller.provider";

    Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    interface WXBaseColumns extends BaseColumns {
        String SQL_REPLACE = "_sqlReplace";
    }
}

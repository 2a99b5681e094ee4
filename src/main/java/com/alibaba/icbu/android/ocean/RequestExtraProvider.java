package com.alibaba.icbu.android.ocean;

import android.content.Context;

/**
 * Supplies the values an Ocean request carries besides its own parameters: device id, language,
 * channel and the access token, either of the current account or of a named one.
 */
public interface RequestExtraProvider {

    String getDeviceId(Context context);

    String getLanguage(Context context);

    String getChannel(Context context);

    String getAccessToken(Context context);

    String getAccessToken(Context context, String accountName);
}

package com.alibaba.android.intl.imbase.login;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

/**
 * Account work the IM base hands to the app: signing an account out of IM.
 */
public interface ImAccountService {

    void syncLogout(String aliId, int biz, @Nullable TrackFrom from);
}

package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.Provides;

/**
 * Provider methods for the objects that a taopai activity holds.
 */
public class BaseActivityModule {

    @Provides
    public static TaopaiParams getParams(BaseActivity activity) {
        return activity.mTaopaiParams;
    }
}

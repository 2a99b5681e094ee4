/*
 * Supplies a BaseActivity's TaopaiParams to Dagger. Each get takes the activity from its provider
 * and returns, through BaseActivityModule.getParams, the mTaopaiParams field as it is at that
 * moment. A field that is null or has been reassigned shows up directly in what get returns.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for BaseActivityModule.getParams.
 */
public final class BaseActivityModule_GetParamsFactory implements Factory<TaopaiParams> {

    private final Provider<BaseActivity> activityProvider;

    public BaseActivityModule_GetParamsFactory(Provider<BaseActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public TaopaiParams get() {
        return getParams(activityProvider.get());
    }

    public static BaseActivityModule_GetParamsFactory create(Provider<BaseActivity> activityProvider) {
        return new BaseActivityModule_GetParamsFactory(activityProvider);
    }

    public static TaopaiParams getParams(BaseActivity activity) {
        return BaseActivityModule.getParams(activity);
    }
}

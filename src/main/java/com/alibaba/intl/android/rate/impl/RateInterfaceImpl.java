/*
 * Implements RateInterface by handing the selected-currency settings lookup to the BizRate
 * singleton; init does nothing with the Application it gets.
 */
package com.alibaba.intl.android.rate.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.rate.base.RateInterface;
import com.alibaba.intl.android.rate.sdk.biz.BizRate;

public class RateInterfaceImpl extends RateInterface {

    @Override
    protected void init(Application application) {
    }

    @Override
    public String getSelectCurrencySettings(Context context) {
        return BizRate.getInstance().getSelectCurrencySettings(context);
    }

}

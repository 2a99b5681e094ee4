/*
 * Supplies a RateInterface whose init does nothing and whose getSelectCurrencySettings returns an
 * empty string for every context.
 */
package com.daldafen.launcher.business.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.rate.base.RateInterface;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RateInterfaceImpl extends RateInterface {
    static {
        ReportUtil.recordClassLoad(1452047442);
    }

    @Override
    protected void init(Application context) {

    }

    @Override
    public String getSelectCurrencySettings(Context context) {
        return "";
    }
}

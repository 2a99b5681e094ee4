/*
 * Holds one shared ApiInvestment worker and a helper that finds the logged-in account. getInstance
 * returns the instance held by the nested Inner class. The JVM creates that instance when Inner is
 * first used, and class initialization makes this thread-safe.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.icbu.app.seller.activity.merchant.sdk.api.ApiInvestment;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.api.ApiInvestment_ApiWorker;

public class BizInvestment {

    private ApiInvestment mApiInvestment = new ApiInvestment_ApiWorker();

    private BizInvestment() {
    }

    static class Inner {
        private static final BizInvestment sInstance = new BizInvestment();

        private Inner() {
        }
    }

    public static BizInvestment getInstance() {
        return Inner.sInstance;
    }

    /**
     * When no account is cached, initLoginAccount is called and its result returned as is.
     */
    private AccountInfo checkLoginAccount() {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        if (account == null) {
            account = BizMember.getInstance().initLoginAccount();
        }
        return account;
    }
}

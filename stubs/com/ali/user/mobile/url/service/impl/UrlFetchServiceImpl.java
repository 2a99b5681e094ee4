// Stand-in for the account sign-in SDK (com.ali.user): no account-center service is reachable, so no
// URL is fetched and the answer carries no h5Url. Only the members the program calls, written from its callers.
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.url.model.AccountCenterParam;

public class UrlFetchServiceImpl {
    private static final UrlFetchServiceImpl INSTANCE = new UrlFetchServiceImpl();

    public static UrlFetchServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopAccountCenterUrlResponseData foundHavanaUrls(AccountCenterParam param) {
        MtopAccountCenterUrlResponseData data = new MtopAccountCenterUrlResponseData();
        data.errorMessage = "account service unavailable";
        return data;
    }

    /** No account-center service is reachable: the answer carries no URL. */
    public com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData foundPassword(AccountCenterParam param) {
        com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData data = new com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData();
        data.message = "account service unavailable";
        return data;
    }

    /** No account-center service is reachable: the answer carries no URL. */
    public MtopAccountCenterUrlResponseData foundH5urls(AccountCenterParam param) {
        return foundHavanaUrls(param);
    }
}

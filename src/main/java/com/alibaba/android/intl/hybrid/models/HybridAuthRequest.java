package com.alibaba.android.intl.hybrid.models;

/**
 * A hybrid page that needs the signed-in account: the page's web log-in is brought up to date for
 * the account's access token before the page opens.
 */
public class HybridAuthRequest extends HybridRequest {

    public String mAccessToken;

    public HybridAuthRequest(String url, String accessToken, String title, String pageTrackName, String pageTrackId) {
        super(url, title);
        mAccessToken = accessToken;
        mPageTrackName = pageTrackName;
        mPageTrackId = pageTrackId;
    }
}

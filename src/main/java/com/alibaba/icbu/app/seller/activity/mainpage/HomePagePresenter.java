/*
 * Keeps one process-wide presenter that returns home page data. It prefers the copy last fetched
 * from the server over the stored cache. getHomePageInfoFromServer keeps each non-null result, so
 * later getHomePageInfoFromCache calls return it without asking BizHomePage.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.content.Context;

import com.alibaba.icbu.app.seller.activity.mainpage.sdk.biz.BizHomePage;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeDataInfo;

public class HomePagePresenter {

    private static HomePagePresenter          sHomePagePresenter;
    private        Context                    mContext;

    private        HomeDataInfo mHomePageInfo;
    private        Object                     mPreLoadingLock;


    public static synchronized HomePagePresenter getInstance(Context context) {
        if(sHomePagePresenter == null) {
            // Keeps the application context, so the singleton holds no activity.
            sHomePagePresenter = new HomePagePresenter(context.getApplicationContext());
        }
        return sHomePagePresenter;
    }

    public void destroy(){
        // The next getInstance call builds a fresh presenter.
        sHomePagePresenter = null;
        mContext = null;
    }
    private HomePagePresenter(Context context) {
        mContext = context;
        mPreLoadingLock = new Object();
    }

    public HomeDataInfo getHomePageInfoFromCache() throws Exception {

        if(mHomePageInfo != null){
            return mHomePageInfo;
        }
        return BizHomePage.getInstance().getHomeDataInfoFromCache(mContext);
    }

    public HomeDataInfo getHomePageInfoFromServer() throws Exception {

        HomeDataInfo info = BizHomePage.getInstance().getSellerHomeDataInfo(mContext);
        // A null reply leaves the earlier server copy in place.
        if(info != null) {
            mHomePageInfo = info;
        }
        return info;
    }
}

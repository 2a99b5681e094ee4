/*
 * Turns a page URL into an auto-login URL through the Ocean API and passes the result to a
 * TrainingHomeFragment. A successful reply with a non-empty passport URL calls the fragment's
 * onTransformAutoLogin2H5Url with both the original and the new URL. A null body or empty URL is
 * dropped silently, and an error is only logged, so in those cases the page receives nothing to
 * load. onDestroy clears the fragment reference, so replies arriving afterwards are ignored.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.traininghome;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.business.PassAuthAPPWebEntity;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

/**
 * Description: 培训首页 presenter
 */

public class TrainingHomePresenter {
    private static final String TAG = TrainingHomePresenter.class.getSimpleName();

    private TrainingHomeFragment viewer;

    public TrainingHomePresenter(TrainingHomeFragment viewer){
        this.viewer = viewer;
    }

    /**
     * h5登录换成并跳转 html
     * @param orginalUrl 原始访问 url，包括scheme(http/https) 和 domain
     */
    public void transformAutoLogin2H5Url (final String orginalUrl){
        // Uses type "4" when the caller gives no type.
        transformAutoLogin2H5Url(String.valueOf(4), orginalUrl);
    }

    /**
     * h5登录换成并跳转 html
     * @param orginalUrl 原始访问 url，包括scheme(http/https) 和 domain
     */
    public void transformAutoLogin2H5Url (String type, final String orginalUrl) {
        OceanAPIClient.getInstance().passAuthApp2Web(orginalUrl, type,
                new ResponseDelivery<OceanServerResponse>() {
            @Override
            public void deliveryResult(OceanServerResponse response) {
                PassAuthAPPWebEntity entity = OceanAPIClient.getObjectBody(response, PassAuthAPPWebEntity.class);
                if(entity != null) {
                    String url = entity.getPassportUrl();
                    // viewer is null once onDestroy has run, so a reply that arrives after the
                    // fragment is gone does nothing.
                    if (!TextUtils.isEmpty(url) && viewer != null) {
                        viewer.onTransformAutoLogin2H5Url(orginalUrl, url);
                    }
                }
            }

            @Override
            public void deliveryError(int errorCode, String errorMessage) {
                // Only logged; no callback reaches the fragment on failure.
                Log.e(TAG, "transformAutoLogin2H5Url() failed! errorCode: " + errorCode + ", errMsg: " + errorMessage);
            }
        });
    }

    public void onDestroy() {
        viewer = null;
    }
}

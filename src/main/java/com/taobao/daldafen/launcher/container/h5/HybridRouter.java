/*
 * Routes web URLs into the app's common web view. canRoute accepts any URL starting with "http"
 * except those on one excluded host. The three-argument open delegates to RouterDefaults, while
 * the two-argument open does the work: it reports the route, sends one recording page to Nav, and
 * otherwise opens a HybridRequest titled from resources, then tracks the click and a commit event.
 * Any exception inside that open is swallowed and printed only in testing apps.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.base.IRouter;
import com.alibaba.intl.android.container.base.RouterDefaults;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.android.nav.Nav;

import java.util.HashMap;

public class HybridRouter implements IRouter {

    public static final String TAG = "Container_" + "WeexRouter";

    /**
     * hybrid路由可以处理http url，m.duanqu.com 除外
     */
    @Override
    public boolean canRoute(String targetUrl) {
        // "http" also matches "https". Only a URL on the mini-app host itself is left out. A null
        // targetUrl throws.
        return targetUrl.startsWith("http")
                && !"m.duanqu.com".equalsIgnoreCase(Uri.parse(targetUrl).getHost());
    }

    /**
     * A missing variation, or any value other than exactly "true", gives false. The value's own
     * default is "false".
     */
    public boolean isUseOldH5Container() {
        Variation variation = UTABTest.activate("ALISUPPLIER_AB_TECH_BASE", "ALISUPPLIER_AB_H5_CONTAINER_SWITCH")
                .getVariation("userOldH5");
        return variation != null && "true".equals(variation.getValueAsString("false"));
    }

    @Override
    public void open(Context context, String url, HashMap params) {
        RouterDefaults.open(this, context, url, params);
    }

    @Override
    public void open(Context context, String targetUrl) {
        try {
            MtopFly.INSTANCE.onRoute(targetUrl, "[HybridRouter]");

            if (targetUrl.startsWith("http://h5.m.taobao.com/taopai/record.html")) {
                Nav.from(AppContext.getInstance().getContext().getApplicationContext()).toUri(targetUrl);
                return;
            }

            HybridRequest hybridRequest = new HybridRequest(targetUrl);
            // If the title lookup fails, the request opens without a custom title instead of
            // aborting the route.
            try {
                hybridRequest.mTitle = context.getString(R.string.icbu_global_title);
            } catch (Exception e) {
                // ignore
            }
            HybridInterface.getInstance().navToCommonWebView(context, hybridRequest);

            TrackPageInfo pageInfo = new TrackPageInfo() {
                @Override
                public String getPageName() {
                    return "AliSupplierContainer";
                }
            };

            // Both events record isUseOldH5 as the fixed value false, not the result of
            // isUseOldH5Container.
            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "Container_Click", new TrackMap("isUseOldH5", String.valueOf(false)));
            BusinessTrackInterface.getInstance().onCustomEvent("icbu_monitor_track", "businessCommitEvent",
                    new TrackMap("isUseOldH5", String.valueOf(false))
                            .addMap("businessName", "AliSupplierContainer")
                            .addMap("url", targetUrl));
        }catch (Exception e) {
            // ignore
            if (SourcingBase.getInstance().getRuntimeContext().isTestingApp()) {
                e.printStackTrace();
            }
        }
    }
}

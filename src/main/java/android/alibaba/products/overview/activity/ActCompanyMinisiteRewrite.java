/*
 * A routed activity with no visible screen of its own: it hides the toolbar, makes the window
 * transparent and opens a company minisite in the shared hybrid web view, waiting for a result.
 * onCreate reads the company, product, RFQ, quote, anchor and action values from intent extras or
 * deep-link query parameters, logs an open event, and builds the page URL. When control comes
 * back, a favorite-change JSON arrives either as the activity result or through a
 * shared-preference cache key read in onResume. If that JSON reports the company as no longer
 * favorited, the company is removed from the local favorites and the activity finishes.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizFavorite;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@RouteScheme(scheme_host = "minisite")
public class ActCompanyMinisiteRewrite extends ActivityParentSecondary {
    private static final String sSchema = "https";
    private static final String sHost = "alisite-mobile.alibaba.com";
    private static final String sPath = "minisite";
    private static final String sJs = ".js";
    private static final String sHtml = ".htm";

    private static final String sIndex = "index";
    private static final String sProfile = "companyProfile";
    private static final String sProduct = "products";
    private static final String sParamWeexJs = "_wx_tpl";
    private static final String sParamProductId = "productId";
    private static final String sParamRfqIdt = "rfqId";
    private static final String sParamQuoId = "quoId";
    private static final String sParamWeexNoNavBar = "wx_navbar_transparent";
    private static final String sParamWeexScreenDirect = "wx_screen_direc";
    private static final String sParamAnchor = "anchor";
    private static final String sParamAction = "action";

    /**
     * Set true at the end of onCreate so the onResume that follows creation skips the finish
     * branch. Later resumes, after returning from the web view, read the cache and finish.
     */
    private boolean mFirstCreate = false;

    private static String buildWeexMiniSiteUrl(String companyId, String productId, String rfqId, String quoId, String anchor, String action) {
        if (TextUtils.isEmpty(productId)) {
            productId = "";
        }
        if (TextUtils.isEmpty(rfqId)) {
            rfqId = "";
        }
        if (TextUtils.isEmpty(quoId)) {
            quoId = "";
        }
        if (TextUtils.isEmpty(anchor)) {
            anchor = "";
        }
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        String weexJs = new Uri.Builder()
                .scheme(sSchema)
                .authority(sHost)
                .path(sPath)
                .appendPath(companyId)
                .appendPath(sIndex + sJs)
                .appendQueryParameter(sParamProductId, productId)
                .appendQueryParameter(sParamRfqIdt, rfqId)
                .appendQueryParameter(sParamQuoId, quoId)
                .appendQueryParameter(sParamAnchor, anchor)
                .appendQueryParameter(sParamAction, action)
                .build().toString();
        // Uri.Builder encodes the inner URL as a query value, so its own ? and & do not split the
        // outer query.
        Uri weexH5Uri = new Uri.Builder()
                .scheme(sSchema)
                .authority(sHost)
                .path(sPath)
                .appendPath(companyId)
                .appendPath(sIndex + sHtml)
                .appendQueryParameter(sParamWeexJs, weexJs)
                .appendQueryParameter(sParamProductId, productId)
                .appendQueryParameter(sParamRfqIdt, rfqId)
                .appendQueryParameter(sParamQuoId, quoId)
                .appendQueryParameter(sParamAnchor, anchor)
                .appendQueryParameter(sParamWeexNoNavBar, "true")
                .appendQueryParameter(sParamWeexScreenDirect, "portrait")
                .appendQueryParameter(sParamAction, action)
                .build();
        return weexH5Uri.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        String companyId = "";
        String productId = "";
        String rfqId = "";
        String quoId = "";
        String anchor = "";
        String action = "";
        try {
            // The _company_id extra takes priority. When it is present, the deep-link data is not
            // read at all, so the other values stay "" except productId, which can still come from
            // _product_id.
            if (getIntent().hasExtra("_company_id")) {
                long companyId2 = getIntent().getLongExtra("_company_id", 0);
                companyId = String.valueOf(companyId2);
            } else {
                Uri data = getIntent().getData();
                if (data != null) {
                    companyId = data.getQueryParameter("companyId");
                    productId = data.getQueryParameter("productId");
                    anchor = data.getQueryParameter("anchor");
                    action = data.getQueryParameter("action");
                    rfqId = data.getQueryParameter("rfqId");
                    quoId = data.getQueryParameter("quoId");
                }
            }

            // The _product_id extra overrides a productId taken from the deep link.
            if (getIntent().hasExtra("_product_id")) {
                productId = getIntent().getStringExtra("_product_id");
            }

            // This runs inside the try so a failure in tracking or parsing is only printed.
            // Navigation still proceeds with whatever values were read before the failure.
            trackOpen(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HybridRequest request = new HybridRequest();
        request.mUrl = buildWeexMiniSiteUrl(companyId, productId, rfqId, quoId, anchor, action);
        // The result comes back through onActivityResult, which does not check the request code.
        HybridInterface.getInstance().navToCommonWebViewForResult(this, request, 1);
        mFirstCreate = true;

        // Clears any value left over from an earlier visit, so the onResume check only sees
        // changes made during this session.
        AppCacheSharedPreferences.removeByKey(this, "minisite_favorite_change");
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mFirstCreate) {
            // The value is removed right after it is read, so a cached change is applied at most
            // once.
            String s = AppCacheSharedPreferences.getCacheString(this, "minisite_favorite_change");
            AppCacheSharedPreferences.removeByKey(this, "minisite_favorite_change");
            onBizFavoriteChanged(s);
            finishActivity();
        }
        mFirstCreate = false;
    }

    /**
     * Parses JSON such as {"companyId":123,"favorite":false} and deletes "123" from the local
     * "company" favorites. A favorite of true, an empty or null string, or unparseable JSON leaves
     * local data unchanged; parse errors are only printed.
     */
    public void onBizFavoriteChanged(String data) {
        if (!TextUtils.isEmpty(data)) {
            LikeResult result = null;
            try {
                result = JsonMapper.json2pojo(data, LikeResult.class);

                if (result != null && !result.favorite) {
                    ArrayList<String> deleteFavoriteId = new ArrayList<String>();
                    deleteFavoriteId.add(String.valueOf(result.companyId));
                    BizFavorite.getInstance().favoriteDeleteFromLocal(this, "company", deleteFavoriteId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 carrying a resultData extra is applied. Every other result still
        // reaches finishActivity below.
        if (resultCode == 200 && data != null && data.hasExtra("resultData")) {
            try {
                String likeResult = data.getStringExtra("resultData");
                onBizFavoriteChanged(likeResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishActivity();
    }

    /**
     * Target type for JsonMapper; the public fields and no-arg constructor let the JSON keys
     * companyId and favorite map onto it.
     */
    public static class LikeResult {
        public long companyId;
        public boolean favorite;

        public LikeResult() {
        }

    }

    /**
     * Resolves the source for the OPEN event in this order: the channel extra, then the channel
     * query parameter. Otherwise a from value of google or google_www, in any case, maps to its
     * lowercase form. Anything else, or no data URI, gives "app".
     */
    private void trackOpen(Intent intent) {
        String from = null;
        if (getIntent().hasExtra("channel")) {
            from = getIntent().getStringExtra("channel");
        } else {
            Uri data = getIntent().getData();
            if (data != null) {
                from = data.getQueryParameter("channel");
                if (TextUtils.isEmpty(from)) {
                    if ("google".equalsIgnoreCase(data.getQueryParameter("from"))) {
                        from = "google";
                    } else if ("google_www".equalsIgnoreCase(data.getQueryParameter("from"))) {
                        from = "google_www";
                    } else {
                        from = "app";
                    }
                }
            } else {
                from = "app";
            }
        }
        HashMap<String, String> paramMap = new HashMap<>();
        trackH5Params(intent, paramMap);
        // This is put after trackH5Params, so it overwrites any "from" key supplied in the query
        // JSON.
        paramMap.put("from", from);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OPEN", paramMap, 0);
    }

    /**
     * Takes a JSON object string from the query extra, or else from the query parameter, and
     * copies each key into the map with its value's toString. For example, {"a":1,"b":"x"} adds
     * a="1" and b="x". Invalid JSON, or JSON that is not an object, is only printed and adds
     * nothing.
     */
    private void trackH5Params(Intent intent, HashMap<String, String> map) {
        String query = null;
        if (intent.hasExtra("query")) {
            query = intent.getStringExtra("query");
        } else {
            Uri data = intent.getData();
            if (data != null) {
                query = data.getQueryParameter("query");
                if (TextUtils.isEmpty(query)) {
                    query = null;
                }
            }
        }
        if (!TextUtils.isEmpty(query)) {
            try {
                JSONObject json = new JSONObject(query);
                Iterator<String> iterator = json.keys();
                String key = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    map.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

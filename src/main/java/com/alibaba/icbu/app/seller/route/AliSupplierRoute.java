/*
 * Routes a RouteInfo or a bare URL to a screen. Every H5 overload funnels into the seven-argument
 * jump2HybridH5, which fills in defaults, adds extras to an intent and hands off to the Hermes
 * route singleton. jump picks a path by route type. HTML5 and HYBRID URLs go to that H5 method,
 * and the two scheme types go to the Hermes or RouteBus scheme jumpers. NATIVE URLs are split into
 * an action name and query parameters, which NativeActionRoute.doAction receives in a Bundle.
 */
package com.alibaba.icbu.app.seller.route;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AliSupplierRoute {
    /**
     * Extra key under which jump2HybridH5 stores a page id, and only when that id is non-empty.
     */
    public static final String H5_PAGE_ID = "h5_page_id";
    static final boolean DEFAULT_H5_IS_BACK_FINISH = false;
    static final boolean DEFAULT_H5_NO_NEED_FILTER = false;
    static final String HTML5_RUNTIME_DIRECTORY = "file:///android_asset/www/";

    /**
     * 跳转到阿里云端H5页面
     *
     * @param mContext
     * @param url
     */
    public static void jump2HybridH5(Context mContext, String url){
        jump2HybridH5(mContext, url, null, DEFAULT_H5_IS_BACK_FINISH, null, DEFAULT_H5_NO_NEED_FILTER, null);
    }

    /**
     * 跳转到阿里云端H5页面
     *
     * @param mContext
     * @param url
     * @param intent
     */
    public static void jump2HybridH5(Context mContext, String url, Intent intent){
        jump2HybridH5(mContext, url, null, DEFAULT_H5_IS_BACK_FINISH, intent, DEFAULT_H5_NO_NEED_FILTER, null);
    }

    /**
     * 跳转到阿里云端H5页面
     *
     * @param mContext
     * @param url
     * @param intent
     * @param h5_page_id
     */
    public static void jump2HybridH5(Context mContext, String url, Intent intent, String h5_page_id){
        jump2HybridH5(mContext, url, null, DEFAULT_H5_IS_BACK_FINISH, intent, DEFAULT_H5_NO_NEED_FILTER, h5_page_id);
    }

    /**
     * 跳转到阿里云端H5页面
     *
     * @param mContext
     * @param url
     * @param pageTitle
     *
     */
    public static void jump2HybridH5(Context mContext, String url, String pageTitle){
        jump2HybridH5(mContext, url, pageTitle, DEFAULT_H5_IS_BACK_FINISH, null, DEFAULT_H5_NO_NEED_FILTER, null);
    }

    /**
     * 跳转到阿里云端H5页面，不需要过滤scheme
     *
     * @param mContext
     * @param url
     *
     */
    public static void jump2HybridH5NoNeedFilter(Context mContext, String url){
        jump2HybridH5(mContext, url, null, DEFAULT_H5_IS_BACK_FINISH, null, true, null);
    }

    /**
     * 跳转到阿里云端H5页面
     *
     * @param mContext
     * @param url
     * @param pageTitle
     * @param isBackFinish
     * @param iextra
     * @param noNeedFilter
     * @param h5_page_id
     *
     */
    public static void jump2HybridH5(Context mContext, String url, String pageTitle, boolean isBackFinish, Intent iextra, boolean noNeedFilter, String h5_page_id){
        // A caller's intent is reused rather than copied, so the flag and extras added below land
        // on the caller's own object. NEW_TASK is always added, which lets a non-activity context
        // start the page.
        Intent intent = iextra == null ? new Intent() : iextra;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The filter extra is written only when it is true; a page that finds no such extra sees
        // the default false.
        if (noNeedFilter){
            intent.putExtra("_extra_no_need_filter", noNeedFilter);
        }
        if (!TextUtils.isEmpty(h5_page_id)){
            intent.putExtra(H5_PAGE_ID, h5_page_id);
        }
        AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(mContext, pageTitle, url, isBackFinish, intent);
    }

    /**
     * Does nothing for a null info, an empty URL or a type outside the five handled here. The
     * bundle is used only for NATIVE routes, and a null bundle is replaced by an empty one.
     */
    public static void jump(Context mContext, RouteInfo iRouteInfo, Bundle iBundle){
        if (iRouteInfo == null || TextUtils.isEmpty(iRouteInfo.routeUrl)){
            return;
        }
        if (iRouteInfo.type == RouteInfo.RouteType.HTML5){
            jump2HybridH5(mContext, iRouteInfo.routeUrl.replace("html5://", "file:///android_asset/www/"));
        } else if (iRouteInfo.type == RouteInfo.RouteType.HYBRID) {
            jump2HybridH5(mContext, iRouteInfo.routeUrl);
        } else if (iRouteInfo.type == RouteInfo.RouteType.NATIVE){
            Bundle bundle = iBundle == null ? new Bundle() : iBundle;
            jumpNativeScheme(mContext, iRouteInfo.routeUrl, bundle);
        } else if (iRouteInfo.type == RouteInfo.RouteType.SCHEME_ALIBABA){
            AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(mContext, iRouteInfo.routeUrl);
        } else if (iRouteInfo.type == RouteInfo.RouteType.SCHEME_ALISUPPILER){
            RouteBus.getInstance().jumpToAndroidSchemeUrl(mContext, iRouteInfo.routeUrl);
        }
    }

    private static void jumpNativeScheme(Context mContext, String iUrl, Bundle outBundle){
        if (mContext == null || TextUtils.isEmpty(iUrl)){
            return;
        }

        URI uri = null;
        try {
            // A malformed URL leaves uri null, and the method then returns without routing
            // anywhere.
            uri = new URI(iUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri == null){
            return;
        }
        String action = uri.getAuthority() + uri.getPath();
        if (TextUtils.isEmpty(action)){
            return;
        }
        String rawQuery = uri.getRawQuery();

        Map<String, String[]> params = new HashMap<String, String[]>();
        if (!StringUtil.isBlank(rawQuery)) {
            try {
                // Values are percent-decoded as UTF-8, and repeated keys are collected into one
                // array per key.
                NativeActionParseUtil.parseParameters(params, rawQuery, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        outBundle = outBundle == null ? new Bundle() : outBundle;
        mixMapToBundle(outBundle, params);

        NativeActionRoute.doAction(mContext, action, outBundle);
    }

    /**
     * Copies only the first value of each key, so a=1&a=2 yields a=1. Every array built by the
     * parser holds at least one element, so index 0 exists. An existing Bundle entry with the same
     * key is overwritten.
     */
    private static void mixMapToBundle(Bundle outBundle, Map<String, String[]> params){
        if (params != null){
            for (Map.Entry<String, String[]> entry : params.entrySet()){
                outBundle.putString(entry.getKey(), entry.getValue()[0]);
            }
        }
    }
}

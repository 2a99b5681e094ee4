/*
 * Holds a route target (URL, page id, auto-login flag) and sorts the URL into a RouteType by the
 * text before its first colon. The constructor that takes a URL classifies it at once. The
 * no-argument constructor leaves type null until setType is called. All fields are public, so type
 * is not kept in step with routeUrl after construction.
 */
package com.alibaba.icbu.app.seller.route.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * function: 路由的数据模型
 */
public class RouteInfo implements Serializable {
    public String routeUrl;

    // 页面对应的id
    public String pageId;

    public boolean autoLogin;
    public RouteType type;

    public RouteInfo() {
    }

    public RouteInfo(String routeUrl) {
        this.routeUrl = routeUrl;
        // The type is computed only here, so later assignments to routeUrl do not update it.
        type = analyticalType(routeUrl);
    }

    public RouteType getType() {
        return type;
    }

    /**
     * 协议的分割线
     */
    private static String ROUTE_SEPARATOR = ":";

    /**
     * 支持的协议
     */
    public static final String HOST_SCHEME_ENALIBABA = "enalibaba";
    public static final String HOST_SCHEME_ALISUPPLIER = "alisupplier";
    public static final String HOST_NATIVE = "native";
    public static final String HOST_HTTP = "http";
    public static final String HOST_HTTPS = "https";
    public static final String HOST_HTML5 = "html5";

    public enum RouteType {
        /**
         * H5和Native混合协议判断
         */
        NATIVE,
        HTML5,
        HYBRID,

        SCHEME_ALIBABA,
        SCHEME_ALISUPPILER;

    }

    private RouteType analyticalType(String routeUrl) {

        RouteType routeType = RouteType.NATIVE;
        if (TextUtils.isEmpty(routeUrl)) {
            //默认native
            routeType = RouteType.NATIVE;
        } else {
            int separatorIndex = routeUrl.indexOf(ROUTE_SEPARATOR);
            // An index of -1 (no colon, such as "page/list") or 0 (leading colon, such as ":x")
            // means there is no scheme, and both are treated as HYBRID.
            if (separatorIndex <= 0) {
                //hybrid协议
                routeType = RouteType.HYBRID;
            } else {
                String scheme = routeUrl.substring(0, separatorIndex);
                if (HOST_NATIVE.equalsIgnoreCase(scheme)) {
                    // native协议
                    routeType = RouteType.NATIVE;
                } else if (HOST_HTTP.equalsIgnoreCase(scheme) || HOST_HTTPS.equalsIgnoreCase(scheme)) {
                    routeType = RouteType.HYBRID;
                } else if (HOST_SCHEME_ENALIBABA.equalsIgnoreCase(scheme)) {
                    routeType = RouteType.SCHEME_ALIBABA;
                } else if (HOST_SCHEME_ALISUPPLIER.equalsIgnoreCase(scheme)) {
                    routeType = RouteType.SCHEME_ALISUPPILER;
                } else if (HOST_HTML5.equalsIgnoreCase(scheme)) {
                    routeType = RouteType.HTML5;
                } else {
                    // 默认native
                    routeType = RouteType.NATIVE;
                }
            }

        }
        return routeType;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

}

/*
 * Supplies the host name check for TLS image connections, which hands the work to OkHttp's
 * built-in verifier. It also holds a static helper that tests a host against a fixed list of
 * domain suffixes.
 */
package com.alibaba.intl.android.picture.connection.httpclient;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class ImageHostnameVerifier implements HostnameVerifier {

    /**
     * Returns false for null. Each suffix starts with a dot, so "img.alicdn.com" matches while the
     * bare "alicdn.com" does not. endsWith is case-sensitive, so an upper-case host name fails.
     */
    public static boolean isSecurityHostname(String hostname) {
        return hostname != null
                && (hostname.endsWith(".alicdn.com")
                || hostname.endsWith(".taobaocdn.com")
                || hostname.endsWith(".tbcdn.cn")
                || hostname.endsWith(".aliimg.cn")
                || hostname.endsWith(".tbcache.com")
                || hostname.endsWith(".alibaba.com")
                || hostname.endsWith(".aliyuncs.com")
                || hostname.endsWith(".aliyun.com")
                || hostname.endsWith(".alikunlun.com")
                || hostname.endsWith(".taobao.com")
                || hostname.endsWith(".1688.com")
                || hostname.endsWith(".alitrip.com")
                || hostname.endsWith(".cainiao.com")
                || hostname.endsWith(".dingtalk.com")
                || hostname.endsWith(".tmall.com")
                || hostname.endsWith(".aliexpress.com")
                || hostname.endsWith(".lazada.com")
                || hostname.endsWith(".alimmdn.com")
                || hostname.endsWith(".aliapp.com")
                || hostname.endsWith(".mmstat.com")
                || hostname.endsWith(".alibaba-inc.com")
        );

    }

    /**
     * Host and session go unchanged to OkHttp's default verifier, which checks the name against
     * the peer certificate; the suffix list above plays no part in this result.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {

        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }


}

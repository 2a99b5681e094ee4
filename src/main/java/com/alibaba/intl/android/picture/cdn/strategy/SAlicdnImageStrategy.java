/*
 * Strategy for URLs already on s.alicdn.com. It builds on the sc strategy but refuses any
 * s.alicdn.com URL that contains one of the EXCLUDES patterns, then applies the parent's checks.
 * It never rewrites the host, so the parent's sc switches have no effect here. PNG from
 * s.alicdn.com is resized as JPG, and other hosts fall back to the parent's rule.
 */
package com.alibaba.intl.android.picture.cdn.strategy;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SAlicdnImageStrategy extends FSImageStrategy {

    /**
     * Hides the parent's list of the same name, so isSupportSiteHost here accepts only
     * s.alicdn.com.
     */
    static Set<String> ALIBABA_V2_DOMAIN_LIST = new HashSet<String>(Arrays
            .asList(
                    "s.alicdn.com"
            ));
    /**
     * Substrings matched against the whole URL; the set is static and shared, and addUrlExcludes
     * can grow it at runtime.
     */
    static final Set<String> EXCLUDES = new HashSet<String>();
    static {
        EXCLUDES.add("OSSAccessKeyId"); // OSS私有化url中包含了
        EXCLUDES.add("getAvatar");
        EXCLUDES.add("@banner/montage");
        EXCLUDES.add("common/flags");
        EXCLUDES.add("/@zres"); //阿里百川
        EXCLUDES.add("@ossgw"); //阿里云网关
        EXCLUDES.add("@icon/flag"); // 图标
        EXCLUDES.add("@chat-files");
        EXCLUDES.add("@u/mobile");

    }

    public static void addUrlExcludes(String pattern) {
        // Null and empty patterns are ignored; an empty pattern would match every URL.
        if (!TextUtils.isEmpty(pattern) && !EXCLUDES.contains(pattern)) {
            EXCLUDES.add(pattern);
        }
    }

    private static SAlicdnImageStrategy sInstance = new SAlicdnImageStrategy();

    @Override
    public boolean canImageUrlTransform(String fromUrl) {
        if (fromUrl == null) {
            return false;
        }
        // Exclusions apply only to URLs containing s.alicdn.com, so "sc01.alicdn.com/getAvatar" is
        // not excluded here.
        if (fromUrl.contains("s.alicdn.com")) {
            // 被排除的规则不进行缩放和图像优化
            for (String s : EXCLUDES) {
                if (fromUrl.contains(s)) {
                    return false;
                }
            }
        }
        return super.canImageUrlTransform(fromUrl);
    }

    @Override
    public String transformHost(String host) {
        // Keeps the host as it is and bypasses the parent's sc rewriting.
        return host;
    }

    @Override
    public String getResizeExtension(String host, String suffix) {
        if ("png".equals(suffix) && "s.alicdn.com".equals(host)) {
            return "jpg";
        }
        return super.getResizeExtension(host, suffix);
    }

    public static SAlicdnImageStrategy getInstance() {
        return sInstance;
    }

    public static boolean isSupportSiteHost(String host) {
        if (host == null) {
            return false;
        }
        return ALIBABA_V2_DOMAIN_LIST.contains(host);
    }

    /**
     * 是否支持cdn转成avif格式
     */
    @Override
    public boolean isCDNSupportAVIF() {
        return true;
    }
}

package com.alibaba.intl.android.picture.cdn.site;

import java.util.Arrays;
import java.util.List;

/**
 * A file server site: the domains that serve its images and other content. Each site spreads
 * its files over its domain lists by consistent hashing of the file name. The hosts here are
 * placeholders of this build (names under .example).
 */
public interface Site {

    List<String> ALIBABA_IMAGE_DOMAIN_LIST = Arrays.asList("img1.alibaba-site.example", "img2.alibaba-site.example");
    List<String> ALIBABA_CONTENT_DOMAIN_LIST = Arrays.asList("file1.alibaba-site.example", "file2.alibaba-site.example");
    List<String> ALIBABA_V2_DOMAIN_LIST = Arrays.asList("s1.alibaba-v2-site.example", "s2.alibaba-v2-site.example");
    List<String> ALIEXPRESS_IMAGE_DOMAIN_LIST = Arrays.asList("img1.aliexpress-site.example", "img2.aliexpress-site.example");
    List<String> ALIEXPRESS_CONTENT_DOMAIN_LIST = Arrays.asList("file1.aliexpress-site.example", "file2.aliexpress-site.example");
    List<String> ALIEXPRESS_V2_DOMAIN_LIST = Arrays.asList("s1.aliexpress-v2-site.example", "s2.aliexpress-v2-site.example");
    List<String> ITAO_IMAGE_DOMAIN_LIST = Arrays.asList("img1.itao-site.example", "img2.itao-site.example");
    List<String> ITAO_CONTENT_DOMAIN_LIST = Arrays.asList("file1.itao-site.example", "file2.itao-site.example");
    List<String> TAOBAO_IMAGE_DOMAIN_LIST = Arrays.asList("img1.taobao-site.example", "img2.taobao-site.example");
    List<String> TAOBAO_CONTENT_DOMAIN_LIST = Arrays.asList("file1.taobao-site.example", "file2.taobao-site.example");

    /**
     * The domain that serves files straight from the origin, around the CDN.
     */
    String getSkipCDNDomain();

    String getImageDomain(String key);

    String getContentDomain(String key);

    boolean supportHttps();
}

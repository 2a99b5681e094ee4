/*
 * Picks an image or content host for a key by consistent hashing over two fixed domain lists,
 * gives a fixed skip-CDN host, and reports no HTTPS support.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AlibabaSite implements Site {

    /**
     * Static, so both rings are built once at class load and shared by all instances.
     */
    private static ConsistentHash imageDomains = new ConsistentHash(ALIBABA_IMAGE_DOMAIN_LIST);
    private static ConsistentHash contentDomains = new ConsistentHash(ALIBABA_CONTENT_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        return "skip-one.example";
    }

    @Override
    public String getImageDomain(String key) {
        return imageDomains.get(key);
    }

    @Override
    public String getContentDomain(String key) {
        return contentDomains.get(key);
    }

    @Override
    public boolean supportHttps() {
        return false;
    }

}

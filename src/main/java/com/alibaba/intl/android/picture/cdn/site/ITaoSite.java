/*
 * Picks an image or content host for a key by consistent hashing over two fixed domain lists,
 * reports no HTTPS support, and throws on any skip-CDN request.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class ITaoSite implements Site {

    /**
     * Static, so both rings are built once at class load and shared by all instances.
     */
    private static ConsistentHash imageDomains = new ConsistentHash(ITAO_IMAGE_DOMAIN_LIST);
    private static ConsistentHash contentDomains = new ConsistentHash(ITAO_CONTENT_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        throw new UnsupportedOperationException();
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

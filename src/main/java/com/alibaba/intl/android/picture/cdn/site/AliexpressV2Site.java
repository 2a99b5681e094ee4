/*
 * Hashes keys onto one domain list for both image and content hosts, rejects every skip-CDN
 * request with an exception, and reports HTTPS support.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AliexpressV2Site implements Site {

    private static ConsistentHash imageDomains = new ConsistentHash(ALIEXPRESS_V2_DOMAIN_LIST);
    /**
     * Built from the same list as imageDomains, so a given key gets the same host for images and
     * for content.
     */
    private static ConsistentHash contentDomains = new ConsistentHash(ALIEXPRESS_V2_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        throw new UnsupportedOperationException("Skip CDN domain is no longer supported.");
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
        return true;
    }

}

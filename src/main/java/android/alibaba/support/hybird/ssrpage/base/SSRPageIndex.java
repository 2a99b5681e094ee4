/*
 * Ties one BaseSSRPageIndexConfig to its source type and tracks the page version, version
 * timestamp, hit count and a snapshot key derived from them. URL and rule matching delegate to the
 * config's urlMatch and return false while no config is set. update stores version data and
 * rebuilds the key, while updateBaseSSRPageConfig copies fields from a newer config into the held
 * one in place.
 */
package android.alibaba.support.hybird.ssrpage.base;

import android.text.TextUtils;

public class SSRPageIndex implements ISSRPageMatch{

    public SSRPageIndexType type;
    public BaseSSRPageIndexConfig baseSSRPageConfig;

    public String pageVersion;
    public long pageVersionTimeStamp;
    public String snapshotKey;
    public int hitCounts = 0;
    public String snapshotTargetUrl;


    public SSRPageIndex() {

    }

    public SSRPageIndex(BaseSSRPageIndexConfig baseSSRPageConfig, SSRPageIndexType type) {
        this.type = type;
        this.baseSSRPageConfig = baseSSRPageConfig;
    }

    @Override
    public boolean match(String url) {
        if(baseSSRPageConfig == null){
            return false;
        }
        return baseSSRPageConfig.urlMatch.match(url);
    }

    @Override
    public boolean match(UrlMatchRule inputRule) {
        if(baseSSRPageConfig == null){
            return false;
        }
        return baseSSRPageConfig.urlMatch.match(inputRule);
    }

    public void update(String pageVersion, long timeStamp) {
        this.pageVersion = pageVersion;
        this.pageVersionTimeStamp = timeStamp;

        if (baseSSRPageConfig != null && !TextUtils.isEmpty(baseSSRPageConfig.urlMatch.getId()) &&
                !TextUtils.isEmpty(pageVersion) &&
                timeStamp != 0) {
            // The key joins rule id, version and timestamp with underscores, e.g. id 123, version
            // v2 and timestamp 1700 give 123_v2_1700; a missing id or version, or a zero
            // timestamp, sets it to null.
            snapshotKey = baseSSRPageConfig.urlMatch.getId() + "_" + pageVersion + "_" + String.valueOf(timeStamp);
        } else {
            snapshotKey = null;
        }

        // targetUrl is copied at update time, so a later change through updateBaseSSRPageConfig
        // shows here only after update runs again.
        this.snapshotTargetUrl = getBaseSSRPageConfig().targetUrl;
    }

    public void updateBaseSSRPageConfig(BaseSSRPageIndexConfig config, SSRPageIndexType type) {
        // Mutates the held config object, which must be non-null for orange and api; orange copies
        // preload, targetUrl and both disable flags, api copies only targetUrl, and any other type
        // changes nothing.
        if (SSRPageIndexType.orange.equals(type)) {
            baseSSRPageConfig.isPreload = config.isPreload;
            baseSSRPageConfig.targetUrl = config.targetUrl;
            baseSSRPageConfig.disableAutoUpdate = config.disableAutoUpdate;
            baseSSRPageConfig.disableSnapshot = config.disableSnapshot;
        } else if (SSRPageIndexType.api.equals(type)) {
            baseSSRPageConfig.targetUrl = config.targetUrl;

        }
    }

    public BaseSSRPageIndexConfig getBaseSSRPageConfig() {
        return baseSSRPageConfig;
    }

    public int getHitCounts() {
        return hitCounts;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    public long getPageVersionTimeStamp() {
        return pageVersionTimeStamp;
    }

    public String getSnapshotKey() {
        return snapshotKey;
    }

    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }

    public void setPageVersion(String pageVersion) {
        this.pageVersion = pageVersion;
    }

    public void setPageVersionTimeStamp(long pageVersionTimeStamp) {
        this.pageVersionTimeStamp = pageVersionTimeStamp;
    }

}

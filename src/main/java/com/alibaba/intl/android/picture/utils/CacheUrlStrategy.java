/*
 * Maps a raw url to a cache path; the one built-in atmStrategy delegates to
 * FileUtil.urlToLocalPathAtm.
 */
package com.alibaba.intl.android.picture.utils;

public interface CacheUrlStrategy {
    CacheUrlStrategy atmStrategy = new CacheUrlStrategy() {
        @Override
        public String getCacheUrl(String url) {
            return FileUtil.urlToLocalPathAtm(url);
        }
    };

    String getCacheUrl(String rawUrl);
}

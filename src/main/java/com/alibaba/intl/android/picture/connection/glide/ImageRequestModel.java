/*
 * Carries the URL, extra request headers and the tracking record for one image load as a Glide
 * model that OkHttpStreamFetcher reads. equals and hashCode use only the URL and headers, so two
 * loads of the same URL and headers compare equal even with different tracking records. The
 * builder-style setters return this for chaining and copy non-null values into the shared
 * TrackInfo.
 */
package com.alibaba.intl.android.picture.connection.glide;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.intl.android.picture.track.TrackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description Glide 自定义数据 model：请求地址、请求头与埋点信息
 */
public class ImageRequestModel {
    public String requestUrl;
    public List<Pair<String, String>> headers;

    /**
     * Final and shared by reference with the listener and fetcher, which write into it while the
     * load runs.
     */
    public final TrackInfo trackInfo;

    public ImageRequestModel(@NonNull String requestUrl, @NonNull TrackInfo trackInfo) {
        this.requestUrl = requestUrl;
        this.trackInfo = trackInfo;
    }

    /**
     * Headers keep insertion order and duplicates are allowed; each call adds another pair and so
     * changes equals and hashCode.
     */
    public ImageRequestModel addRequestHeader(String key, String value) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        headers.add(new Pair<>(key, value));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageRequestModel that = (ImageRequestModel) o;

        if (!Objects.equals(requestUrl, that.requestUrl)) {
            return false;
        }
        return Objects.equals(headers, that.headers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestUrl, headers);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ImageRequestModel{");
        sb.append("requestUrl=").append(requestUrl);
        sb.append(", headers=").append(headers);
        sb.append('}');
        return sb.toString();
    }

    /**
     * @param bizModule businessName
     * @return this
     */
    public ImageRequestModel bizModule(String bizModule) {
        // Null values are ignored, so a value already on the record is kept.
        if (bizModule != null) {
            trackInfo.setBizModule(bizModule);
        }
        return this;
    }

    /**
     * @param module moduleName
     * @return this
     */
    public ImageRequestModel module(String module) {
        if (module != null) {
            trackInfo.setModule(module);
        }
        return this;
    }

    /**
     * @param pageName business pageName
     * @return this
     */
    public ImageRequestModel pageName(String pageName) {
        if (pageName != null) {
            trackInfo.setPageName(pageName);
        }
        return this;
    }
    /**
     * @param tag tag
     * @return this
     */
    public ImageRequestModel tag(String tag) {
        if (tag != null) {
            // The tag is written to the field directly instead of through a setter.
            trackInfo.tag = tag;
        }
        return this;
    }
}

/*
 * Static helpers for server-rendered page caching: header lookups in response and request maps,
 * turning a page URL into a cache key, and checks on whether an SSRPageIndex has a stored snapshot
 * and whether that snapshot is still fresh. Key building strips the fragment first and then
 * removes a fixed set of query parameters. Snapshot presence is asked of the
 * SSRPageSnapshotManager singleton. Freshness compares the index's page version timestamp with the
 * calibrated server time from ServerTimeUtil. No state is kept between calls.
 */
package android.alibaba.support.hybird.ssrpage.base.util;

import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshotStatus;
import android.alibaba.support.hybird.ssrpage.core.SSRPageSnapshotManager;
import android.alibaba.support.hybird.ssrpage.servertime.ServerTimeUtil;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SSRPageUtil {

    static final String TAG = "SSRPageUtil";

    /**
     * 从 response headers 中获取指定的key对应的第一个非空值（URL解码后）
     */
    public static String getHeaderFromKey(Map<String, List<String>> headerMap, String key) {
        if (headerMap == null) {
            return null;
        }
        String value = null;
        List<String> values = null;
        // Header names are matched case-insensitively and only the first matching entry is used. A
        // null key argument throws here, while an entry with a null key simply fails to match.
        Iterator<Map.Entry<String, List<String>>> iter = headerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            if (key.equalsIgnoreCase(entry.getKey())) {
                values = entry.getValue();
                break;
            }
        }
        if (values != null && !values.isEmpty()) {
            // Only the first non-null value is decoded, e.g. "a%20b" becomes "a b". If decoding
            // fails the loop still stops and null is returned, not the raw value.
            for (String curValue : values) {
                if (curValue != null) {
                    try {
                        value = URLDecoder.decode(curValue, "utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        SSRPageLogUtil.e(TAG, "decode header: " + e.toString());
                    }
                    break;
                }
            }
        }
        return value;
    }

    /**
     * 获取真实的key
     */
    public static String getRealKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: " p?spm=a&id=7#top" is trimmed, loses "#top", then loses spm, giving "p?id=7".
        return removeUrlQuery(removeHash(url.trim()),"spm", "ncms_spm", "ttid", "wx_popup","wx_popPercent","wh_prefetch");
    }


    /**
     * 从 requests headers 中获取指定的key对应的值
     */
    public static String getRequestHeaderFromKey(Map<String, String> headerMap, String key) {
        if (headerMap == null) {
            return null;
        }
        String value = null;
        // Same case-insensitive first-match rule as getHeaderFromKey, but the value is returned as
        // stored, without URL decoding, and null when no name matches.
        Iterator<Map.Entry<String, String>> iter = headerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (key.equalsIgnoreCase(entry.getKey())) {
                value = entry.getValue();
                break;
            }
        }
        return value;
    }

    /**
     * Checks run in order. A null index gives NONE. A missing snapshot key or no stored snapshot
     * gives HAVE_SSR_PAGE_INDEX. A stored snapshot is VALID only if its timestamp is later than
     * the calibrated server time; otherwise it is EXISTING_BUT_EXPIRED.
     */
    public static SSRPageSnapshotStatus getSnapshotStatus(SSRPageIndex index) {
        if (index == null) {
            return SSRPageSnapshotStatus.NONE;
        }
        SSRPageSnapshotStatus status = SSRPageSnapshotStatus.HAVE_SSR_PAGE_INDEX;
        if (TextUtils.isEmpty(index.getSnapshotKey())) {
            return status;
        }
        if (!SSRPageSnapshotManager.getInstance().hasSnapShot(index)) {
            return status;
        }
        status = SSRPageSnapshotStatus.EXISTING_BUT_EXPIRED;
        long indexExpiredTime = index.getPageVersionTimeStamp();
        long curServerTime = ServerTimeUtil.calibrateLastRequestServerTime();
        // The comparison is strict: a timestamp of 1000 against a server time of 1000 counts as
        // expired.
        boolean isValid = indexExpiredTime > curServerTime;
        if (isValid) {
            status = SSRPageSnapshotStatus.VALID;
        }
        return status;
    }

    /**
     * Uses the same three presence checks as getSnapshotStatus but ignores expiry.
     */
    public static boolean isHaveSnapshot(SSRPageIndex index) {
        if (index == null) {
            return false;
        }
        if (TextUtils.isEmpty(index.getSnapshotKey())) {
            return false;
        }
        if (!SSRPageSnapshotManager.getInstance().hasSnapShot(index)) {
            return false;
        }
        return true;
    }

    /**
     * True exactly when getSnapshotStatus would return VALID.
     */
    public static boolean isSnapshotValid(SSRPageIndex index) {
        if (index == null) {
            return false;
        }
        if (TextUtils.isEmpty(index.getSnapshotKey())) {
            return false;
        }
        if (!SSRPageSnapshotManager.getInstance().hasSnapShot(index)) {
            return false;
        }
        long indexExpiredTime = index.getPageVersionTimeStamp();
        long curServerTime = ServerTimeUtil.calibrateLastRequestServerTime();
        boolean isValid = indexExpiredTime > curServerTime;
        return isValid;
    }

    /**
     * 删除url中的hash部分（只保留前半部分）
     */
    private static String removeHash(String url) {
        // Keeps only the text before the first '#', e.g. "p?id=7#a#b" becomes "p?id=7".
        String[] split = url.split("#");
        return split[0];
    }

    /**
     * 去掉url中QueryParam
     */
    private static String removeUrlQuery(String url, String... keys) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, e.toString());
        }
        if (uri == null) {
            return url;
        }
        // Surviving names keep their original order through the LinkedHashSet. A name repeated in
        // the URL survives once, with its first value, because getQueryParameter returns the first
        // occurrence.
        Set<String> paraNameSet = uri.getQueryParameterNames();
        List<String> removeList = Arrays.asList(keys);
        if (removeList != null && removeList.size() > 0) {
            Set<String> resultSet = new LinkedHashSet<>();
            for (String do_name : paraNameSet) {
                if (!removeList.contains(do_name)) {
                    resultSet.add(do_name);
                }
            }
            paraNameSet = resultSet;
        }
        // clearQuery drops the whole query and the kept pairs are appended again, which re-encodes
        // the decoded values getQueryParameter returned.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String do_name : paraNameSet) {
            builder.appendQueryParameter(do_name, uri.getQueryParameter(do_name));
        }
        return builder.toString();
    }
}

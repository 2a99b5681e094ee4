/*
 * String helpers for the cache proxy, chiefly rewriting an M3U8 playlist so each media line points
 * at the local proxy address.
 */
package movie.taobao.com.videocache.utils;

import android.text.TextUtils;

import movie.taobao.com.videocache.ProxyCacheUtils;
import movie.taobao.com.videocache.manager.VideoCacheManager;

public class CacheStringUtils {


    /**
     * 获取url最后一个"/"之前的部分
     */
    public static String getPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            return url.substring(0, url.lastIndexOf("/"));
        }
    }

    //转换M3U8文件，替换链接为代理地址
    public static String resolveM3u8Content(String m3u8Content, String m3u8RealUrl) {
        if (isBlank(m3u8Content)) {
            return m3u8Content;
        }
        StringBuffer m3u8Buf = new StringBuffer();
        // Lines are split on the system line separator and blank lines are dropped from the
        // output.
        String lines[] = m3u8Content.split(System.getProperty("line.separator"));
        if (lines != null && lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                String tmp = lines[i];
                if (isBlank(tmp)) {
                    continue;
                }
                // Tag and comment lines are copied unchanged.
                if (tmp.startsWith("#")) {
                    m3u8Buf.append(tmp);
                    m3u8Buf.append(System.getProperty("line.separator"));
                } else if (tmp.startsWith("http")) {
                    // Absolute urls are encoded and appended after the proxy address.
                    m3u8Buf.append(VideoCacheManager.getInstance().getProxyAddress() + "/" + ProxyCacheUtils.encode(tmp));
                    m3u8Buf.append(System.getProperty("line.separator"));
                } else {
                    String prefix = m3u8RealUrl.substring(0, m3u8RealUrl.lastIndexOf("/"));
                    m3u8Buf.append(VideoCacheManager.getInstance().getProxyAddress() + "/" + prefix + "/" + tmp);
                    m3u8Buf.append(System.getProperty("line.separator"));
                }
            }
        }
        return m3u8Buf.toString();
    }

    /**
     * Whitespace-only strings also count as blank.
     */
    public static boolean isBlank(String str) {
        return (TextUtils.isEmpty(str) || (str.trim().length() <= 0));
    }
}

/*
 * Value holder for one download-request tracking event, filled by the static build factory and
 * read field by field when the monitor reports its download point.
 */
package android.alibaba.support.dinamicpreload.appmonitor;

import android.alibaba.support.dinamicpreload.util.DinamicPreloadUtil;

public class DinamicDownloadRequestTrackInfo {
    public String url;         // 下载的 url
    public boolean isSuccess;  // 是否成功
    public long totalTime;     // 总耗时
    public double size;        // 下载的大小
    public String biz;            // 业务名称
    public int status;

    public static DinamicDownloadRequestTrackInfo build(String url, boolean isSuccess, long totalTime, double size, String biz, int status) {
        DinamicDownloadRequestTrackInfo result = new DinamicDownloadRequestTrackInfo();
        // The url passes through DinamicPreloadUtil.getRealKey before it is stored; the other
        // fields are copied unchanged.
        result.url = DinamicPreloadUtil.getRealKey(url);
        result.isSuccess = isSuccess;
        result.totalTime = totalTime;
        result.size = size;
        result.biz = biz;
        result.status = status;
        return result;
    }
}

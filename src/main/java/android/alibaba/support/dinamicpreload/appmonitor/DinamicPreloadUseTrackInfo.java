/*
 * Value holder for one template-list use event, built by the manager after each index lookup and
 * reported by the monitor's use point.
 */
package android.alibaba.support.dinamicpreload.appmonitor;

import android.alibaba.support.dinamicpreload.util.DinamicPreloadUtil;

public class DinamicPreloadUseTrackInfo {
    public String url;   // 当前业务的 url
    public String biz;      // 当前业务的 bizName
    public int status;   // 1-本地已存在  2-下载成功  3-下载失败  0-模板索引不存在

    public static DinamicPreloadUseTrackInfo build(String url, String biz, int status) {
        DinamicPreloadUseTrackInfo result = new DinamicPreloadUseTrackInfo();
        // The url passes through getRealKey; the manager passes an empty url when no template
        // index matched.
        result.url = DinamicPreloadUtil.getRealKey(url);
        result.biz = biz;
        result.status = status;
        return result;
    }
}

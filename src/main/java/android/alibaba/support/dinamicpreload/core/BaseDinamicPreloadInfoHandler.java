/*
 * Turns a raw preload configuration string into a filtered list of PreloadInfo entries and reports
 * that list to the subclass. A subclass supplies the string through loadConfig and receives the
 * result in onChanged. init runs loadConfig and then handleConfig on the default async queue, and
 * handleConfig may also be called directly with fresh text. The clearing path and the rebuilding
 * path both hold the PreloadInfo.class lock, so one replacement of the shared list finishes before
 * another starts.
 */
package android.alibaba.support.dinamicpreload.core;

import android.alibaba.support.dinamicpreload.pojo.PreloadInfo;
import android.alibaba.support.dinamicpreload.pojo.PreloadInfoType;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseDinamicPreloadInfoHandler {
    public static final String TAG = "BaseDinamicPreloadInfoHandler";

    /**
     * 无效配置则不进行更新
     */
    public static final String INVALID_CONFIG = "default";

    /**
     * Holds the last accepted entries; onChanged receives this same list object, not a copy.
     */
    private List<PreloadInfo> mPreloadInfoMap = new CopyOnWriteArrayList<>();

    /**
     * 获取配置的配置信息类型
     */
    public abstract PreloadInfoType getPreloadInfoType();

    /**
     * 获取配置实体的类type
     */
    public abstract String getPageListConfigType();

    /**
     * 变化时回调监听
     */
    public abstract void onChanged(List<PreloadInfo> list);

    /**
     * 加载配置
     */
    public abstract String loadConfig();

    private void clearConfig() {
        synchronized (PreloadInfo.class) {
            mPreloadInfoMap.clear();
            onListChanged();
        }
    }

    private void updateConfig(JSONArray resultList) {
        synchronized (PreloadInfo.class) {
            mPreloadInfoMap.clear();
            // A null array leaves the list empty and returns without calling onChanged.
            if (resultList == null) {
                return;
            }

            for (int i = 0; i < resultList.size(); i++) {
                PreloadInfo preloadInfo = resultList.getObject(i, PreloadInfo.class);
                if (preloadInfo == null) {
                    continue;
                }

                // Entries lacking either a bizName or a bizTemplatesUrl are dropped, so each kept
                // entry has both.
                if (TextUtils.isEmpty(preloadInfo.bizName)) {
                    continue;
                }

                if (TextUtils.isEmpty(preloadInfo.bizTemplatesUrl)) {
                    continue;
                }
                mPreloadInfoMap.add(preloadInfo);
            }

            onListChanged();
        }
    }

    /**
     * 处理配置信息，并进行更新
     */
    public void handleConfig(String mapString) {
        // The literal "default" leaves the current list and its listener untouched, while null or
        // empty text clears the list and notifies.
        if (INVALID_CONFIG.equals(mapString)) {
            //无效配置，直接return
            return;
        }
        if (TextUtils.isEmpty(mapString)) {
            DinamicPreloadLogUtil.i(TAG, "Map is Null");
            clearConfig();
        } else {
            try {
                DinamicPreloadLogUtil.i(TAG, "update map from " + getPageListConfigType() + " json file: "
                        + mapString);

                // Each single backslash in the text becomes two before parsing; a parse failure is
                // only logged and leaves the list as it was.
                JSONArray resultMap = JSON.parseArray(mapString.replaceAll("\\\\", "\\\\\\\\"));
                updateConfig(resultMap);
            } catch (Exception e) {
                DinamicPreloadLogUtil.e(TAG, e.toString());
            }
        }
    }

    public void init() {
        //开启异步线程初始化SSR配置
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * 初始化处理配置信息
     */
    private void initConfig() {
        String mapString = loadConfig();
        handleConfig(mapString);
    }

    private void onListChanged() {
        onChanged(mPreloadInfoMap);
    }
}

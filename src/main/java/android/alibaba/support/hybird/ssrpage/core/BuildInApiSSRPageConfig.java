/*
 * Supplies the page index configuration bundled in the app's assets and decides whether its
 * preloaded files should be used. loadConfig first reads the last stored zip version into
 * mZipVersion, then returns the asset JSON text. onChanged compares the first parsed config
 * against that version, so loadConfig has to run first. The chosen config goes to
 * SSRPageIndexManager.buildIn as the only element of a new list, labelled "build-in".
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageIndexConfig;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageListConfig;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.util.LogUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BuildInApiSSRPageConfig extends BaseSSRPageListConfig {

    public static final String TAG = "InternalBuildApiSSRPageConfig";
    private static final String SP_KEY_ZIP = "BuildInApiSSRPageConfig_ZIP_VERSION";
    private static final String SP_FILE = "BuildInApiSSRPageConfig";
    private static BuildInApiSSRPageConfig mInstance;

    /**
     * Last persisted zip version. It is 0 until loadConfig reads it, and keeps its previous value
     * if that read throws.
     */
    private int mZipVersion = 0;

    public static BuildInApiSSRPageConfig getInstance() {
        if (mInstance == null) {
            synchronized (OrangeSSRPageConfig.class) {
                if (mInstance == null) {
                    mInstance = new BuildInApiSSRPageConfig();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String loadConfig() {
        try {
            mZipVersion = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),
                    SP_FILE, SP_KEY_ZIP, 0);
        } catch (Exception e) {
        }
        StringBuilder buildInApiJson = new StringBuilder();
        try {
            // Each line is appended back with a newline. If opening or reading fails, whatever was
            // read before the failure is returned, possibly an empty string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(SourcingBase.getInstance().getApplicationContext().getAssets().open("ssr_page/default/build_in_page_index.json")));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    buildInApiJson.append(line).append("\n");
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
        return buildInApiJson.toString();
    }

    @Override
    public void onChanged(List<BaseSSRPageIndexConfig> configList) {
        if(configList==null||configList.isEmpty()){
            return;
        }
        // Only the first parsed config is considered; any further entries are ignored.
        BaseSSRPageIndexConfig config = configList.get(0);
        // Example: stored 3 and bundled 4 selects the "default" preload directory and stores 4, so
        // the next launch compares 4 with 4 and clears preloadDir. With the debug flag on, a
        // version of -1 takes the preload path on every call and is itself stored.
        if (config.zipVersion > mZipVersion || (SourcingBase.getInstance().getRuntimeContext().isDebug()&&config.zipVersion==-1)) {
            SSRPageLogUtil.i(TAG, "zipVersion changed");
            config.preloadDir = "default";
            try {
                AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),
                        SP_FILE, SP_KEY_ZIP, config.zipVersion);
            } catch (Exception e) {
            }
        } else {
            SSRPageLogUtil.i(TAG, "zipVersion not changed");
            config.preloadDir = "";
        }
        List<BaseSSRPageIndexConfig> configs = new ArrayList<BaseSSRPageIndexConfig>();
        configs.add(config);
        SSRPageIndexManager.getInstance().buildIn(configs, getSSRPageIndexType(), "build-in");
    }

    @Override
    public String getPageListConfigType() {
        return "internal-build";
    }

    @Override
    public SSRPageIndexType getSSRPageIndexType() {
        return SSRPageIndexType.api;
    }

    @Override
    public boolean isAsyncInit() {
        return false;
    }

}

/*
 * Keeps the page index configuration in step with the Orange remote configuration service.
 * loadConfig restores the last known version string, registers a listener on the namespace and
 * returns the literal "default" rather than config text. The real content arrives later through
 * the listener, which hands it to handleConfig. The listener and onChanged share mVersionChanged:
 * the listener sets it from the incoming configVersion, and onChanged reads and clears it to
 * choose between pushing the list and calling update with null.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageIndexConfig;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageListConfig;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Map;

public class OrangeSSRPageConfig extends BaseSSRPageListConfig {

    private static final String NAME_SPACE = "SSRPageIndexConfig";
    public static final String TAG = "OrangeSSRPageConfig";

    private static final String SP_KEY = NAME_SPACE + "_VERSION";
    private static final String SP_FILE = NAME_SPACE;

    private static OrangeSSRPageConfig mInstance;
    private String mVersion = "";
    /**
     * True when the latest accepted update carried a new or empty version. onChanged clears it
     * once it has been read.
     */
    private boolean mVersionChanged = false;


    public static OrangeSSRPageConfig getInstance() {
        if (mInstance == null) {
            synchronized (OrangeSSRPageConfig.class) {
                if (mInstance == null) {
                    mInstance = new OrangeSSRPageConfig();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String loadConfig() {
        String defaultConfig = "default";
        try {
            mVersion = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),
                    SP_FILE, SP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OConfigListener ssrPageIndexListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // Callbacks for any other namespace are ignored, and they leave the flag
                // untouched.
                if (!TextUtils.equals(NAME_SPACE, namespace)) {
                    return;
                }
                String version = null;
                if (null != configs) {
                    version = configs.get("configVersion");
                    String isFromCache = configs.get("fromCache");
                }
                // Example: stored "12" with incoming "13" marks a change and stores "13", while a
                // later "13" marks no change. An empty or missing version always counts as a
                // change but is never stored.
                if (!TextUtils.isEmpty(version)) {
                    SSRPageLogUtil.d(TAG, "configVersion is " + version);

                    if (!version.equals(mVersion)) {
                        SSRPageLogUtil.d(TAG, "orange version changed");
                        mVersionChanged = true;
                        mVersion = version;

                        try {
                            AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),
                                    SP_FILE, SP_KEY, version);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SSRPageLogUtil.d(TAG, "orange version no changed");
                        mVersionChanged = false;
                    }
                } else {
                    SSRPageLogUtil.d(TAG, "orange version is empty");
                    mVersionChanged = true;
                }
                if (configs != null && "true".equals(configs.get("fromCache"))) {
                    SSRPageLogUtil.d(TAG, "from cache");
                } else {
                    SSRPageLogUtil.d(TAG, "from network");
                }
                // The namespace content is fetched with "default" as the fallback and handled on
                // every accepted callback, whether or not the version changed. The flag, already
                // settled above, is the only difference.
                String config = OrangeConfig.getInstance().getCustomConfig(namespace, "default");
                handleConfig(config);
            }
        };
        OrangeConfig.getInstance().registerListener(
                new String[]{NAME_SPACE}, ssrPageIndexListener, false);
        return defaultConfig;
    }

    @Override
    public void onChanged(List<BaseSSRPageIndexConfig> configList) {
        // The flag is reset before the push, so later calls do not push again unless the listener
        // marks a new change.
        if (mVersionChanged) {
            mVersionChanged = false;
            // update orange data
            SSRPageIndexManager.getInstance().update(configList, getSSRPageIndexType(), true, "orange");
        } else {
            // When nothing changed, the parsed list is not passed on and update receives null with
            // the flag false.
            SSRPageIndexManager.getInstance().update(null, getSSRPageIndexType(), false, "orange");
        }
    }

    @Override
    public String getPageListConfigType() {
        return "orange-server";
    }

    @Override
    public SSRPageIndexType getSSRPageIndexType() {
        return SSRPageIndexType.orange;
    }
}

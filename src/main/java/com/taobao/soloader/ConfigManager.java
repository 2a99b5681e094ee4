/*
 * Keeps the shared state that decides which native libraries are served from downloaded sources.
 * It reads either a remote config or a local properties file, builds a map from library name to
 * SoSource plus a list of enabled names, and lazily resolves working directories under the app
 * cache. init, processUpdateData and Post all queue work on one single-thread executor, so config
 * loading, later updates and posted tasks run one at a time in the order they were submitted.
 * use_remote_config decides which config is used both for the on/off switch and for building the
 * map.
 */
package com.taobao.soloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.impl.config.LocalConfig;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigManager {

    /**
     * These four strings are filled by their getters on first success and reused afterwards. An
     * empty value makes the getter try again.
     */
    private String cacheDir = null;
    private String appVersion = null;
    private String targetSoDir = null;
    private String zipDir = null;

    /**
     * Created on the executor thread in initConfig and null until then. The JSON update path
     * queues its work after init's task, so that work finds this set.
     */
    private RemoteConfig mRemoteConfig;

    private final ConcurrentHashMap<String, SoSource> soMap = new ConcurrentHashMap<>();
    /**
     * Can hold names that have no soMap entry yet, because initConfig seeds it from lastEnableSo.
     * In that case hasSo returns true while getSoSource returns null.
     */
    private final List<String> soNames = new ArrayList<>();
    /**
     * Names that were asked for while their source was missing, and patch versions refused because
     * of them. updateSoMap leaves both lists untouched, so a skip outlives later config updates.
     */
    private final List<String> skippedSo = new CopyOnWriteArrayList<>();
    private final List<String> skippedPatch = new CopyOnWriteArrayList<>();
    /**
     * One worker thread, so queued config tasks never overlap and run in the order they were
     * submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private Application mApp;
    private static ConfigManager mInstance;
    /**
     * Static and boxed, so null means not yet worked out. Once set, the value holds for the whole
     * process.
     */
    private static Boolean DEBUG;
    /**
     * Stays null when the remote config sets ignore_local_config to "true", or before initConfig
     * runs. use_remote_config then returns true.
     */
    private LocalConfig mLocalConfig;

    private ConfigManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    private void initConfig() {
        mRemoteConfig = new RemoteConfig(mApp);
        // Only the exact string "true" skips the local file. Returning here leaves mLocalConfig
        // null and adds no preloaded names.
        boolean ignoreLocalConfig = "true".equals(mRemoteConfig.get("ignore_local_config", "false"));
        if (ignoreLocalConfig) {
            return;
        }
        mLocalConfig = new LocalConfig(new File("/data/local/tmp/dir_soLoader/.so_loader_test_switch.properties"));

        // Seeding soNames lets hasSo answer before prepareSoSource fills soMap. A getSoSource call
        // in that window records the name in skippedSo.
        List<String> lastEnableSo = (use_remote_config() ? mRemoteConfig : mLocalConfig).lastEnableSo();
        if (lastEnableSo != null && !lastEnableSo.isEmpty()) {
            soNames.addAll(lastEnableSo);
        }
    }

    private void prepareSoSource() {
        Map<String, SoSource> sosMap = (use_remote_config() ? mRemoteConfig : mLocalConfig).prepareSoSourceMap();
        updateSoMap(sosMap);
    }

    /**
     * A null map keeps the current state. An empty map clears both collections, so every library
     * counts as unconfigured. Both collections are rebuilt under the same lock that hasSo and
     * getSoSource take, so they never see one updated without the other.
     */
    private synchronized void updateSoMap(Map<String, SoSource> map) {
        if (map != null) {
            soMap.clear();
            soNames.clear();
            if (!map.isEmpty()) {
                for (Map.Entry<String, SoSource> entry : map.entrySet()) {
                    String soName = entry.getKey();
                    soMap.put(soName, entry.getValue());
                    soNames.add(entry.getKey());
                }
            }
        }
    }


    /**
     * A failed lookup returns "1" without caching it, so the next call tries again. With no app
     * set, the method returns null.
     */
    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            PackageInfo pInfo = null;
            if (mApp != null) {
                try {
                    pInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (Exception e) {
                    return "1";
                }
            }

        }
        return appVersion;
    }

    /**
     * Returns null, not "", when there is no app or the platform gives no cache dir. "" comes back
     * only when something throws, so callers test with isEmpty.
     */
    public String getCacheDir() {
        try {
            if (TextUtils.isEmpty(cacheDir)) {
                if (mApp != null) {
                    final File cache = mApp.getCacheDir();
                    if (cache != null) {
                        cacheDir = cache.getAbsolutePath();
                    }
                }
            }
            return cacheDir;
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Builds <cache>/dir_soLoader/<appVersion>/<cpuType>; for example cache "/c" and version "2.0"
     * give "/c/dir_soLoader/2.0/<cpuType>". The path is cached only after the directory exists,
     * and null comes back if it can't be made.
     */
    public String getDefaultTargetSoDir() {
        try {
            String cacheDir = getCacheDir();
            if (TextUtils.isEmpty(cacheDir)) {
                return null;
            }

            if (TextUtils.isEmpty(targetSoDir) && !TextUtils.isEmpty(cacheDir)) {
                File targetDir = new File(cacheDir,
                        "dir_soLoader" + File.separator + getAppVersion() + File.separator + SoLoaderUtils.cpuType());

                if (!SoLoaderUtils.mkdirs(targetDir)) {
                    return null;
                }
                targetSoDir = targetDir.getAbsolutePath();
            }
            return targetSoDir;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * A library is handed out only if it is listed, has a source, and its patch version isn't
     * refused. Once a skipped name's source appears, its patch version is refused for every
     * library that shares it, the skipped library included.
     */
    public synchronized SoSource getSoSource(String soName) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return null;
        }

        // Unlisted names return null without being recorded as skipped.
        if (!hasSo(soName)) {
            return null;
        }

        SoSource soSource = soMap.get(soName);
        if (null == soSource) {
            skippedSo.add(soName);
            return null;
        }

        if (skippedPatch.contains(soSource.getPatchVersion())) {
            return null;
        }

        // A skipped name that still has no entry adds nothing here. Its patch version becomes
        // refused only once a later map update supplies its source.
        for (String notInstallSo : skippedSo) {
            SoSource so = soMap.get(notInstallSo);
            if (null != so) {
                skippedPatch.add(so.getPatchVersion());
            }
        }

        // Checked again because the loop above may have just added this source's own patch
        // version.
        if (skippedPatch.contains(soSource.getPatchVersion())) {
            return null;
        }

        return soSource;
    }


    /**
     * Makes <cache>/dir_soLoader/<version>/<md5OfUrl> on each call with no caching, and returns
     * null on any failure.
     */
    public String getTargetZipDownloadDir(String version, String md5OfUrl) {
        try {
            if (mApp == null)
                return null;
            final String cacheDir = getCacheDir();
            if (TextUtils.isEmpty(cacheDir)) {
                return null;
            }
            File targetZipDownloadDir = new File(cacheDir,
                    "dir_soLoader" + File.separator + version + File.separator + md5OfUrl);

            if (!SoLoaderUtils.mkdirs(targetZipDownloadDir)) {
                return null;
            }
            return targetZipDownloadDir.getAbsolutePath();
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * A fixed path that needs no app, so it works before init. Returns null when the directory
     * can't be created.
     */
    public String getTestSoDir() {
        final File testSoPath = new File("/data/local/tmp/dir_soLoader", SoLoaderUtils.cpuType());
        if (!SoLoaderUtils.mkdirs(testSoPath)) {
            return null;
        }
        return testSoPath.getAbsolutePath();
    }

    /**
     * Makes and caches <cache>/dir_soLoader/zip. Unlike the other getters it has no catch.
     */
    public String getZipDir() {
        String cacheDir = getCacheDir();
        if (TextUtils.isEmpty(zipDir) && !TextUtils.isEmpty(cacheDir)) {
            File zip = new File(cacheDir, "dir_soLoader/zip");
            if (!SoLoaderUtils.mkdirs(zip)) {
                return null;
            }
            zipDir = zip.getAbsolutePath();
        }
        return zipDir;
    }


    /**
     * mApp is set right away so other methods pass their null checks, but the configs load later.
     * Until they do, use_so_loader sees a null remote config and returns false, so loads fall back
     * to the system.
     */
    public void init(Application app) {
        mApp = app;
        LogUtils.d("soloader init");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initConfig();

                // With the switch off, soMap stays empty. Names seeded by initConfig remain, so
                // hasSo can still be true.
                if (!use_so_loader()) {
                    return;
                }

                prepareSoSource();

                LogUtils.log_test("init config ready :" + soMap.size());
            }
        });
    }

    /**
     * Without an app this returns false and doesn't cache it, so a later call can still work out
     * the real flag.
     */
    public boolean isDebug() {
        if (mApp == null) {
            return false;
        }

        if (DEBUG == null) {
            try {
                final int flags = this.mApp.getApplicationInfo().flags;
                DEBUG = ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Exception e) {
                DEBUG = false;
            }
        }
        return DEBUG;
    }

    /**
     * The map is always built by the remote config, even when the local config is in use. A null
     * result leaves the current map in place.
     */
    public void processUpdateData(final JSONObject jsonObject) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, SoSource> map = mRemoteConfig.prepareSoSourceMap(jsonObject);
                updateSoMap(map);
            }
        });
    }

    /**
     * Repeats the whole init sequence with the stored app. New config objects are created, and
     * lastEnableSo names are appended to the current list.
     */
    public void reInit() {
        final Application app = mApp;
        if (app == null) {
            return;
        }
        init(app);
    }

    /**
     * For example "libfoo" with version "2.0" gives "libfoo-2.0". With no version, the current
     * millisecond time is used, so the key changes from call to call.
     */
    public String soConfigKey(String soName) {
        String version = getAppVersion();
        if (TextUtils.isEmpty(version)) {
            version = String.valueOf(System.currentTimeMillis());
        }
        return soName + "-" + version;
    }

    public boolean use_so_loader() {
        Config usingConfig;
        if (use_remote_config()) {
            usingConfig = mRemoteConfig;
        } else {
            usingConfig = mLocalConfig;
        }
        if (usingConfig == null) {
            return false;
        }

        String value;

        // The config's own default for "switch" wins, and "false" is used when it has none.
        final Config.ConfigDefaultValue configDefaultValue = usingConfig.defaultValueMap.get("switch");
        String defaultValue = configDefaultValue == null ? "false" : configDefaultValue.defaultValue;

        value = usingConfig.get("switch", defaultValue);

        // Writes the value it just read back under the same key on every call.
        usingConfig.save("switch", value);

        // parseBoolean is true only for "true", in any letter case; anything else, null included,
        // means off.
        return Boolean.parseBoolean(value);
    }

    public void processUpdateData(String versionData) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return;
        }

        // Empty or null input is reported as an error and never parsed.
        if (TextUtils.isEmpty(versionData)) {
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_EMPTY, null);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(versionData);
            processUpdateData(jsonObject);
        } catch (Throwable e) {
            LogUtils.throwAble(e);
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_INVALID, e);
        }
    }

    /**
     * The runnable runs after any config work already queued. Null is ignored.
     */
    public void Post(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public Application app() {
        return mApp;
    }

    public RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    public synchronized boolean hasSo(String soName) {
        return soNames.contains(soName);
    }

    /**
     * Also true before initConfig runs, because mLocalConfig is still null then.
     */
    public boolean use_remote_config() {
        return mLocalConfig == null || !mLocalConfig.enabled();
    }
}

/*
 * Loads scene solutions from an Orange configuration and registers them with DAI as models. For
 * each scene it picks one solution using the app version rule, a user-ID gray rule, an auge group
 * or an A/B bucket. reCheckPkgInfo decodes the scene config and runs parseRemotePkg. That pass
 * reuses cached beans whose publishVersion is unchanged, and parses and registers the rest through
 * parseSceneObj and updatePythonEngine. It then unregisters models of scenes that dropped out and
 * replaces the scene map, trigger-id list and trigger-to-model map in one swap. Debug
 * registrations are kept in mDebugPkgs and registered again after every remote pass, while a crash
 * listener receives the "+"/"-" beta task list each time.
 */
package com.taobao.android.jarviswe.load;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.tracker.JarvisCrashCaughtListener;
import com.taobao.android.jarviswe.util.AugeUtil;
import com.taobao.android.jarviswe.util.BucketTestUtil;
import com.taobao.android.jarviswe.util.EncodeUtil;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIKVStoreage;
import com.tmall.android.dai.WalleSharedKVStore;
import com.tmall.android.dai.internal.behaviorcollect.trigger.TimingTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the per-scene state read by the getters below; every field is
 * replaced or refilled by the parse and debug methods.
 */
public class JarvisPkgLoadManagerV3 implements JarvisPkgLoad {
    private static final String LOG_TAG               = "JarvisPkgLoadManagerV3";
    private static JarvisPkgLoadManagerV3 instance;
    /**
     * Installed into MotuCrashReporter by the constructor, and handed a freshly built beta task
     * list at the end of every parseRemotePkg.
     */
    private JarvisCrashCaughtListener mCrashCaughtListener = new JarvisCrashCaughtListener();
    /**
     * Task names prefixed "+" when the bean runs its beta config, or "-" when a beta exists but is
     * not running; parseRemotePkg replaces this list with a new one on every pass.
     */
    private ArrayList<String> crashCaughtTaskNames = new ArrayList<String>();
    private List<String> mPythonJobList = new ArrayList<String>();
    /**
     * getTriggerIdList returns this same object, so callers see each later clear and refill.
     */
    private CopyOnWriteArrayList<String> mTriggerIdList = new CopyOnWriteArrayList<String>(); // 获取触发器name列表

    /**
     * Maps a bean's triggerId to its solutionName, only for beans where both are non-empty.
     */
    private ConcurrentHashMap<String, String> mTriggerToModelName = new ConcurrentHashMap<>();
    private Map<String, List<String>> mScenesToSolutions = new HashMap();

    /**
     * Scene name to the bean currently registered for it; parseRemotePkg compares publishVersion
     * against this map and rebuilds it from remote scenes only, so an entry added by a debug
     * registration is dropped on the next remote pass.
     */
    private ConcurrentHashMap<String, JarvisPkgBean> mSceneValidMap = new ConcurrentHashMap<>();
    /**
     * Debug beans by scene name; reCheckAllDebugSolution registers them again on every
     * reCheckPkgInfo, and nothing shown removes entries.
     */
    private ConcurrentHashMap<String, JarvisPkgBean> mDebugPkgs = new ConcurrentHashMap<>();

    /**
     * Runs once through getInstance, so the listener is installed a single time.
     */
    private JarvisPkgLoadManagerV3() {
        MotuCrashReporter.getInstance().setCrashCaughtListener(mCrashCaughtListener);
    }

    /**
     * A bean with neither flag adds nothing. parseJVSBean clears both flags and parseSceneObj only
     * sets isBeta, so for remotely parsed beans only the "+" branch can fire. Any exception, such
     * as a null bean, is swallowed.
     */
    private void addCrashCaughtRecordIfNeed(JarvisPkgBean bean) {
        try {
            if (bean.isBeta) {
                crashCaughtTaskNames.add("+" + bean.taskName);
            } else if (bean.hasBeta) {
                crashCaughtTaskNames.add("-" + bean.taskName);
            }
        }catch (Throwable e) {

        }
    }

    /**
     * With the Orange switch at its default "true", the descriptor keeps whatever deviceLevels it
     * already has. Only an explicit "false" sets all three levels. Read errors leave the JSON
     * unchanged.
     */
    private void applyLowDeviceState(com.alibaba.fastjson.JSONObject json){
        try {
            String lowDeviceState = OrangeConfig.getInstance().getConfig("EdgeComputingIsEnabled", "lowDeviceClosed", "true");
            if("false".equals(lowDeviceState)){
                json.put("deviceLevels" , Arrays.asList("low","medium","high"));
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns the first version entry whose conditionTree matches appVersion. In CDN mode the
     * entry points at a resource fetched by url and md5, and derviceName gets condition, url and
     * md5 (three entries). In local mode the entry itself is the config and derviceName gets only
     * the condition. The result is null when nothing matches, content is unavailable or parsing
     * fails.
     */
    private JSONObject getFullSceneConfigFromOrangeScene(JSONObject orangeScene, String appVersion, ArrayList<String> derviceName) {
        JSONObject sceneConfig = null;
        String isCData = orangeScene.optString("isCdnConfig");
        try {
            // The flag is a string, so only the exact text "true" selects CDN mode.
            if ("true".equals(isCData)) {//走互娱cdn数据配置
                JSONArray selectionArray = orangeScene.optJSONArray("appVersionsCdn");
                if (selectionArray != null && selectionArray.length() > 0) {
                    for (int i = 0; i < selectionArray.length(); i++) {
                        JSONObject item = selectionArray.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        String condition = item.optString("condition");
                        JSONObject rule = item.optJSONObject("conditionTree");
                        String md5 = item.optString("md5");
                        String url = item.optString("url");
                        if (BucketTestUtil.checkVersionRule(rule, appVersion)) {
                            String result = JarvisResourceManager.getInstance().getResourceContent(JarvisResourceManager.JarvisResourceType.RESOURCE_SCENE_CONFIG, url, md5);
                            // A matching entry whose content is unavailable still ends the loop
                            // through the break below, so later entries are never tried.
                            if (result == null) {
                                sceneConfig = null;
                            } else {
                                // If the content is not valid JSON, the constructor throws before
                                // sceneConfig or derviceName are touched, and the catch returns
                                // null.
                                sceneConfig = new JSONObject(result);
                                derviceName.add(condition);
                                derviceName.add(url);
                                derviceName.add(md5);
                            }
                            break;
                        }
                    }
                }
            } else {//走端上数据配置
                // When appVersionsLocal is absent the array is null, the length call throws, and
                // the catch below turns that into a null result.
                JSONArray selectionArray = orangeScene.optJSONArray("appVersionsLocal");
                for (int i = 0; i < selectionArray.length(); i++) {
                    JSONObject item = selectionArray.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String condition = item.optString("condition");
                    JSONObject rule = item.optJSONObject("conditionTree");
                    if (BucketTestUtil.checkVersionRule(rule, appVersion)) {
                        sceneConfig = item;
                        derviceName.add(condition);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return sceneConfig;

    }

    /**
     * 获取实例
     */
    public synchronized static JarvisPkgLoadManagerV3 getInstance() {
        if (instance == null) {
            instance = new JarvisPkgLoadManagerV3();
        }
        return instance;
    }

    /**
     * resource is either an inline object, accepted only if it has "furl", or a string name looked
     * up through the Orange config and parsed as JSON. An inline object without furl, an
     * unparsable lookup result or a missing key yields null.
     */
    private JSONObject getResourceObject(JSONObject solutionJO) {
        if (solutionJO.has("resource")) {
            Object o = solutionJO.opt("resource");
            if (o instanceof JSONObject && solutionJO.optJSONObject("resource") != null) {
                JSONObject resourceJO = solutionJO.optJSONObject("resource");
                if (resourceJO.has("furl")) {
                    return resourceJO;
                }
            } else if (o instanceof String && solutionJO.optString("resource") != null) {
                String resourceName = solutionJO.optString("resource");
                String resource = JarvisCoreManager.getInstance().getOrangeConfig().getResourceByName(resourceName);
                try {
                    JSONObject resourceJO = new JSONObject(resource);
                    return resourceJO;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * For "auge", only the first non-null solution decides: it wins if its augeGroup matches,
     * otherwise the result is null. For "auge+abtest", solutions whose augeGroup does not match
     * are skipped and the rest go through bucket matching. Any other hitType uses bucket matching
     * alone.
     */
    private JarvisPkgBean parsePkgBeanByHitType(JSONArray solutions, String hitType, String bucketId) {
        for (int index = 0; index < solutions.length(); index++) {
            JSONObject sol = solutions.optJSONObject(index);
            if (sol == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }
            /*
             * 若hitType为auge，则只看首个解决方案的augeGroup是否与滴灌返回值匹配，匹配则生效，否则返回空；
             * 若为auge+abtest，则跳过augeGroup不匹配的解决方案，其余按abtest分桶进行匹配。
             */
            if (hitType != null && hitType.equals("auge")) {
                String augeGroup = sol.optString("augeGroup", null);
                if (augeGroup != null && AugeUtil.getAugeMatch(augeGroup)) {
                    return parseJVSBean(sol, bucketId, false);
                } else {
                    return null;
                }
            } else if (hitType != null && hitType.equals("auge+abtest")) {
                String augeGroup = sol.optString("augeGroup", null);
                // The empty branch is the match case: it falls through to the bucket check below.
                if (augeGroup != null && AugeUtil.getAugeMatch(augeGroup)) {
                } else {
                    continue;
                }
            } else if (hitType != null && hitType.equals("abtest")) {

            }
            // An empty bucketId ends the whole search at the first solution that reaches this
            // point, not just the current one.
            if (TextUtils.isEmpty(bucketId)) {
                return null;
            }
            String abtest = sol.optString("abtest", null);
            if (TextUtils.isEmpty(abtest)) {
                JarvisLog.e(LOG_TAG, "Parse solution not have abtest field");
                continue;
            }
            // Entries are compared exactly after a plain comma split. For example, abtest "3,7,12"
            // with bucketId "7" matches, and "1" does not match "12"; but "3, 7" yields " 7",
            // which does not match "7".
            List<String> abtestList = Arrays.asList(abtest.split(","));
            if (abtestList.contains(bucketId)) {
                return parseJVSBean(sol, bucketId, false);
            }
        }
        return null;
    }

    /**
     * Returns the first solution whose tppUIDABGrayRule matches the current user. Solutions
     * without that rule are skipped rather than treated as matches.
     */
    private JarvisPkgBean parsePkgBeanByRule(JSONArray solutions, String bucketId) {
        for (int index = 0; index < solutions.length(); index++) {
            JSONObject sol = solutions.optJSONObject(index);
            if (sol == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }
            JSONObject rule = sol.optJSONObject("tppUIDABGrayRule");
            if (rule == null) {
                JarvisLog.e(LOG_TAG, "No rule to match.");
                continue;
            }
            boolean match = BucketTestUtil.isMatchTPPUserIdABGrayRule(rule);
            if (match) {
                return parseJVSBean(sol, bucketId, false);
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * Builds the new scene, trigger and CDN state in locals and swaps it into the fields only
     * after every scene is processed. Each scene is wrapped in its own try, so one bad scene is
     * skipped without aborting the rest. Returns false only for a null config.
     */
    private boolean parseRemotePkg(JSONObject allSolutions) {
        if (allSolutions == null) {
            JarvisLog.e(LOG_TAG, "remote config empty");
            return false;
        }

        // A scene is skipped only when its blacklist value is exactly "true"; a skipped scene is
        // absent from sceneMap, so a model it had before is unregistered below.
        Map<String, String> scenesBlacklist = JarvisCoreManager.getInstance().getOrangeConfig().getJarvisScenesBlacklist();
        ArrayList<String> internetEntertainmentCdnUrlList = new ArrayList<>();
        ArrayList<String> internetEntertainmentCdnMd5List = new ArrayList<>();
        ArrayList<String> triggerIdList = new ArrayList<>();
        Map<String, String> triggerToModelNamesList = new HashMap<>();
        // A new list, not a clear, so the listener's previous list object stays untouched while
        // this one is filled.
        crashCaughtTaskNames = new ArrayList<String>();
        Map<String, JarvisPkgBean> sceneMap = new HashMap<>();
        String appVersion = JarvisEngine.getInstance().getAppVersion();
        Iterator iterator = allSolutions.keys();
        while (iterator.hasNext()) {
            try {
                String sceneName = (String) iterator.next();
                if(scenesBlacklist != null && scenesBlacklist.containsKey(sceneName) && TextUtils.equals("true" , scenesBlacklist.get(sceneName))){
                    // 场景在黑名单中，跳过
                    continue;
                }
                JSONObject scene = allSolutions.optJSONObject(sceneName);
                if (scene == null) {
                    JarvisLog.e(LOG_TAG, "Parse scene config err, name:" + sceneName);
                    continue;
                }
                // Scenes without publishVersion are dropped like blacklisted ones.
                String publishVersion = scene.optString("publishVersion");
                if (TextUtils.isEmpty(publishVersion)) {
                    continue;
                } else {
                    JarvisPkgBean localPkg = mSceneValidMap.get(sceneName);
                    // An unchanged publishVersion reuses the stored bean without registering
                    // again, so its bucket and version choice are not recomputed. Only a changed
                    // publishVersion causes a new parse.
                    if (localPkg != null && localPkg.publishVersion.equals(publishVersion)) {
                        sceneMap.put(sceneName, localPkg);
                        if (!TextUtils.isEmpty(localPkg.triggerId)) {
                            triggerIdList.add(localPkg.triggerId);
                            if (!TextUtils.isEmpty(localPkg.solutionName)) {
                                triggerToModelNamesList.put(localPkg.triggerId, localPkg.solutionName);
                            }
                        }
                        addCrashCaughtRecordIfNeed(localPkg);
                        String isCData = localPkg.isCdnConfig;
                        if (isCData != null && isCData.equals("true")) {//走互娱cdn数据配置
                            internetEntertainmentCdnUrlList.add(localPkg.configCdnUrl);
                            internetEntertainmentCdnMd5List.add(localPkg.configCdnMd5);
                        }
                    } else {
                        // A new or changed scene is kept only if parsing produced a bean and DAI
                        // registration returned true. Otherwise the scene is missing from sceneMap
                        // and the model of its previous bean is unregistered below.
                        JarvisPkgBean pkgBean = parseSceneObj(sceneName, scene, appVersion);
                        if (pkgBean != null && registerToEngine(pkgBean)) {
                            addCrashCaughtRecordIfNeed(pkgBean);
                            sceneMap.put(sceneName, pkgBean);
                            String isCData = pkgBean.isCdnConfig;
                            if (isCData != null && isCData.equals("true")) {//走互娱cdn数据配置
                                internetEntertainmentCdnUrlList.add(pkgBean.configCdnUrl);
                                internetEntertainmentCdnMd5List.add(pkgBean.configCdnMd5);
                            }

                            if (!TextUtils.isEmpty(pkgBean.triggerId)) {
                                triggerIdList.add(pkgBean.triggerId);
                                if (!TextUtils.isEmpty(pkgBean.solutionName)) {
                                    triggerToModelNamesList.put(pkgBean.triggerId, pkgBean.solutionName);
                                }
                            }
                            writeModelVersionsToCache(pkgBean);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Passed after the loop so the listener gets every kept scene's beta record at once.
        mCrashCaughtListener.setBetaList(crashCaughtTaskNames);

        //移除多余的模型
        try {
            // Only scenes present before and missing now are unregistered. A scene that stays,
            // even with a re-parsed bean, is not unregistered here.
            Enumeration<String> enu = mSceneValidMap.keys();
            while (enu.hasMoreElements()) {
                String sceneName = enu.nextElement();
                if (sceneMap.get(sceneName) == null) {
                    String modelName = mSceneValidMap.get(sceneName).solutionName;
                    DAI.unregisterModel(modelName);
                }
            }
        } catch (Throwable e) {

        }

        // The maps and list are refilled only here, after all scenes are processed, so a failed
        // scene never leaves partial state in them.
        mSceneValidMap.clear();
        mSceneValidMap.putAll(sceneMap);

        mTriggerIdList.clear();
        mTriggerIdList.addAll(triggerIdList);

        mTriggerToModelName.clear();
        mTriggerToModelName.putAll(triggerToModelNamesList);

        // Passes the CDN url and md5 of every kept CDN scene, whether reused or newly parsed, to
        // the resource manager.
        JarvisResourceManager.getInstance().cleanResourceFile(
                JarvisResourceManager.JarvisResourceType.RESOURCE_SCENE_CONFIG,
                internetEntertainmentCdnUrlList,
                internetEntertainmentCdnMd5List

        );
        return true;
    }

    /**
     * Copies each model-name to version pair from resource.versions into WalleSharedKVStore under
     * the key "version"; a bean without resource or versions writes nothing.
     */
    private void writeModelVersionsToCache(JarvisPkgBean bean) {
        try {
            if (bean.resource != null && bean.resource.optJSONObject("versions") != null) {
                JSONObject versions = bean.resource.getJSONObject("versions");
                Iterator<String> iterator = versions.keys();
                while (iterator.hasNext()) {
                    String modelName = iterator.next();
                    WalleSharedKVStore.put(modelName, "version", versions.getString(modelName));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public JarvisPkgBean getRegisterBeanForTriggerId(String triggerId) {
        // Linear scan over all registered scenes that returns the first bean with that triggerId;
        // if two scenes share a triggerId, which one is returned follows the map's unspecified
        // iteration order.
        Iterator<Map.Entry<String, JarvisPkgBean>> iterator = mSceneValidMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JarvisPkgBean> entry = iterator.next();
            JarvisPkgBean bean = entry.getValue();
            if (bean.triggerId != null && bean.triggerId.equals(triggerId)) {
                return bean;
            }
        }
        return null;
    }
    /**
     * 从Orange读取jarvis_scenes_v3场景配置，并解码为JSON对象
     */
    public JSONObject getScenesConfigJsonObject() {
        // An absent key is read as an empty string; parseRemotePkg treats a null decode result as
        // an empty config and returns false.
        String orangeJarvisScenes = OrangeConfig.getInstance().getCustomConfig("jarvis_scenes_v3", "");
        JSONObject scenesJsonObject = EncodeUtil.decodeOrangeCompressConfigToJSON(orangeJarvisScenes);
        return scenesJsonObject;
    }

    @Nullable
    public JarvisPkgBean parseJVSBean(JSONObject solution, String abtestId, boolean isCrashCaught) {
        JarvisPkgBean jarvisPkgBean = new JarvisPkgBean();
        jarvisPkgBean.solutionName = solution.optString("solutionName");
        jarvisPkgBean.beta = solution.optJSONObject("beta");
        // isSelected keeps the bean's default when the key is absent, rather than being forced to
        // false.
        if (solution.has("selected")) {
            jarvisPkgBean.isSelected = solution.optBoolean("selected");
        }
        jarvisPkgBean.isBeta = false;
        jarvisPkgBean.hasBeta = false;
        try {
            jarvisPkgBean.ea1 = solution.optJSONObject("ea1");
        } catch (Exception e) {
        }
        jarvisPkgBean.url = solution.optString("url");

        jarvisPkgBean.taskName = solution.optString("taskName");
        jarvisPkgBean.mmd5 = solution.optString("mmd5");
        jarvisPkgBean.version = solution.optString("version");
        // The "" default is not a JSON array, so a solution without trigger reaches the catch
        // below and gets no triggerId.
        jarvisPkgBean.trigger = solution.optString("trigger", "");
        jarvisPkgBean.cln = solution.optString("cln", "");
        jarvisPkgBean.resource = getResourceObject(solution);
        jarvisPkgBean.solutionConfig = solution.optJSONObject("solutionConfig");
        jarvisPkgBean.mix = solution.optJSONObject("mix");
        jarvisPkgBean.augeGroup = solution.optString("augeGroup");
        jarvisPkgBean.abtest = solution.optString("abtest");
        jarvisPkgBean.forceGrayAppVersion = solution.optString("forceGrayAppVersion");

        try {
            JSONArray array = new JSONArray(jarvisPkgBean.trigger);
            JSONObject triggerObject = array.optJSONObject(0);
            String type = triggerObject.optString("t");
            if ("jt".equals(type)){
                JSONObject trigger_detail = triggerObject.optJSONObject("de");
                // A missing "de" or "pgin" throws here and is caught, again leaving triggerId
                // unset.
                String seloggerID = trigger_detail.optJSONArray("pgin").optString(0) + "#" + trigger_detail.optString("eid");
                jarvisPkgBean.triggerId = seloggerID;
            }
        } catch (Exception e) {
            Log.e("jarvis", "parse config e " + e.getMessage());
        }

        return jarvisPkgBean;
    }

    /**
     * Rejects the scene for an app version that does not parse to a positive number or a missing
     * sceneId. It chooses the beta or online config, resolves the version-specific config, filters
     * candidates, then tries the gray rule before hitType matching. The chosen bean is stamped
     * with scene-level fields and ea1 tags.
     */
    public JarvisPkgBean parseSceneObj(String sceneName, @NonNull JSONObject scene,String appVersion) {
        long appVersionL = ParseUtil.parseVersionToLong(appVersion, -1);
        if (appVersionL < 1) {
            JarvisLog.e(LOG_TAG, "invalid appVersion: " + appVersion);
            return null;
        }
        //获取线上解决方案
        String sceneId = scene.optString("sceneId");
        if (TextUtils.isEmpty(sceneId)) {
            return null;
        }
        String isBeta = scene.optString("isBeta");
        String ratio = scene.optString("ratio");

        JSONObject onlineConfig = scene.optJSONObject("online");
        boolean isBetaConfig = false;
        JSONObject betaConfig = scene.optJSONObject("beta");
        //***************beta********************************//
        if (isBeta != null && isBeta.equals("true")) {
            if (BucketTestUtil.isInBetaVersion(ratio, sceneId)) {
                isBetaConfig = true;
                onlineConfig = betaConfig;
            }
        }
        if (onlineConfig == null) {
            return null;
        }
        String publishVersion = scene.optString("publishVersion");
        String isCData = onlineConfig.optString("isCdnConfig");
        JSONArray appVersionsCdnArray = onlineConfig.optJSONArray("appVersionsCdn");
        JSONArray appVersionsLocalArray = onlineConfig.optJSONArray("appVersionsLocal");

        ArrayList<String> derviceName = new ArrayList<>();
        // derviceName comes back with one entry in local mode and three in CDN mode; the size
        // checks below depend on that.
        JSONObject sceneconfig = getFullSceneConfigFromOrangeScene(onlineConfig, appVersion, derviceName);
        if (sceneconfig == null) {
            return null;
        }
        JSONArray solutions = sceneconfig.optJSONArray("abConfigs");
        if (solutions == null) {
            return null;
        }
        String abtestName = sceneconfig.optString("abtestName");
        String hitType = sceneconfig.optString("hitType");
        String abtestType = sceneconfig.optString("abtestType");
        String hashSeed = sceneconfig.optString("hashSeed");
        String bucketMode = sceneconfig.optString("bucketMode");
        String totalBuckets = sceneconfig.optString("totalBuckets");
        JSONObject walleConfig = sceneconfig.optJSONObject("walleCongfig");

        // Solutions marked forceGrayAppVersion "true" are only candidates on a beta app build.
        boolean isAppBetaVersion = JarvisEngine.getInstance().isAppIsBetaVersion();
        // Null entries are dropped here as well, so the selection helpers only see objects.
        JSONArray candidateSolutions = new JSONArray();
        for (int i = 0; i < solutions.length(); i++) {
            JSONObject candidate = solutions.optJSONObject(i);
            if (candidate != null && (isAppBetaVersion || !"true".equals(candidate.optString("forceGrayAppVersion")))) {
                candidateSolutions.put(candidate);
            }
        }

        // 循环判断
        for (int index = 0; index < candidateSolutions.length(); index++) {
            /*
                * 若解决方案配置中存在tppUIDABGrayRule字段，则优先校验此规则是否匹配，否则查看hitType字段进行判断。
                */
            String bucketId = "" + BucketTestUtil.getBucketId(abtestName, abtestType,
                    hashSeed, bucketMode, BucketTestUtil.getUtdid(), totalBuckets);

            // The user-ID gray rule is tried first; only when no solution matches it does hitType
            // and bucket matching run.
            JarvisPkgBean jarvisPkgBean = parsePkgBeanByRule(candidateSolutions, bucketId);

            if (jarvisPkgBean == null) {
                jarvisPkgBean = parsePkgBeanByHitType(candidateSolutions, hitType, bucketId);
            }
            // Scene-level data is stored on the bean so that a reused bean in parseRemotePkg still
            // carries its CDN url, md5, trigger and beta state.
            if (jarvisPkgBean != null) {
                jarvisPkgBean.isBeta = isBetaConfig;
                jarvisPkgBean.ratio = ratio;
                jarvisPkgBean.publishVersion = publishVersion;
                jarvisPkgBean.isCdnConfig = isCData;
                jarvisPkgBean.appVersionsCdn = appVersionsCdnArray;
                // condition comes from the first entry in both modes; url and md5 are set only for
                // the three-entry CDN case.
                if(derviceName.size() >= 1){
                    jarvisPkgBean.condition = derviceName.get(0);
                }

                if(derviceName.size() == 3){
                    jarvisPkgBean.configCdnUrl = derviceName.get(1);
                    jarvisPkgBean.configCdnMd5 = derviceName.get(2);
                }
                jarvisPkgBean.appVersionsLocal = appVersionsLocalArray;
                jarvisPkgBean.sceneName = sceneName;
                jarvisPkgBean.abtestName = abtestName;
                jarvisPkgBean.abtestType = abtestType;
                jarvisPkgBean.hashSeed = hashSeed;
                jarvisPkgBean.bucketMode = bucketMode;
                jarvisPkgBean.totalBuckets = totalBuckets;
                jarvisPkgBean.walleConfig = walleConfig;

                // The ea1 tags travel to DAI through updatePythonEngine. If any put throws, this
                // bean is discarded and the loop goes on to the next pass.
                try {
                    if (jarvisPkgBean.ea1 == null) {
                        jarvisPkgBean.ea1 = new JSONObject();
                    }
                    jarvisPkgBean.ea1.put("jarvis_isBeta", jarvisPkgBean.isBeta + "");
                    jarvisPkgBean.ea1.put("jarvis_version", JarvisEngine.getInstance().getAppVersion());
                    jarvisPkgBean.ea1.put("jarvis_abtestId", bucketId);
                    jarvisPkgBean.ea1.put("jarvis_abtestType", abtestType);
                    jarvisPkgBean.ea1.put("jarvis_abtestName", abtestName);
                    jarvisPkgBean.ea1.put("jarvis_sceneName", sceneName);
                    if (sceneId != null && sceneId.length() > 0) {
                        jarvisPkgBean.ea1.put("jarvis_sceneId", sceneId);
                    }

                    // Also stored in DAI's memory store under the task name, so it is readable by
                    // task before registration completes.
                    DAIKVStoreage.putToMemory(jarvisPkgBean.taskName, "jarvis_solution_ea1", jarvisPkgBean.ea1.toString());
                    return jarvisPkgBean;
                } catch (Exception e) {
                }
            }

        }

        // No candidate matched under either rule, or tagging failed on every pass.
        return null;
    }

    /**
     * Registers every debug bean with DAI again and ignores the results. mDebugPkgs is initialized
     * at declaration, so the null check never fires.
     */
    public void reCheckAllDebugSolution() {
        if (mDebugPkgs == null || mDebugPkgs.size() <= 0) {
            return;
        }
        Iterator<Map.Entry<String, JarvisPkgBean>> iterator = mDebugPkgs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JarvisPkgBean> entry = iterator.next();
            JarvisPkgBean pkgBean = entry.getValue();
            updatePythonEngine(pkgBean);
        }
    }

    @Override
    public void reCheckPkgInfo() {
        JarvisLog.inf(LOG_TAG, "update configs");
        JSONObject scenesConfig = getScenesConfigJsonObject();
        parseRemotePkg(scenesConfig);
        try {
            reCheckAllDebugSolution();
            // Timing triggers are notified only when at least one remote or debug scene is in the
            // map.
            if( mSceneValidMap.size() > 0)
                TimingTrigger.getInstance().onModelUpadated();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects a JSON array of scene objects. Each one is parsed and registered, and on success
     * stored in mDebugPkgs only, unlike the bean overload that also updates mSceneValidMap. A
     * malformed element aborts the remaining ones through the catch; earlier ones stay registered.
     */
    public void reCheckPkgInfoWithDebug(String configStr) {
        JarvisLog.inf(LOG_TAG, "update configs");
        try {
            JSONArray array = new JSONArray(configStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject scene = array.getJSONObject(i);
                JarvisPkgBean pkgBean = JarvisPkgLoadManager.getInstance().parseDebugJVSBean(scene);
                boolean success = updatePythonEngine(pkgBean);
                if (success) {
                    mDebugPkgs.put(pkgBean.sceneName, pkgBean);
                    writeModelVersionsToCache(pkgBean);
                    TimingTrigger.getInstance().onModelUpadated();
                }
            }
        } catch (Exception e) {
            JarvisLog.e(LOG_TAG, "debug config err: " + e.getMessage());
        }

    }

    @Override
    public Map<String, String> sceneModelVersion(String sceneName) {
        try {
            JSONObject walleConfig = mSceneValidMap.get(sceneName).walleConfig;
            if (walleConfig == null) {
                return null;
            }
            JSONObject r = walleConfig.getJSONObject("r");
            Map<String, String> map = new HashMap<>();
            JSONObject versions = r.optJSONObject("versions");
            Iterator<String> iterator = versions.keys();
            while (iterator.hasNext()) {
                String modelName = iterator.next();
                map.put(modelName, versions.getString(modelName));
            }
            return map;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Builds the fastjson descriptor DAI registers: fixed backend and dc limits, the model url,
     * md5 and class name, and optional ea1. The trigger goes in as "na" when triggerId is set,
     * otherwise as the parsed "t" array. The low-device rule is applied, then mix, walleConfig and
     * solutionConfig are merged in that order. Only a DAI return code of 0 counts as success.
     */
    public boolean updatePythonEngine(JarvisPkgBean pkgBean) {
        try {
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();

            result.put("n", pkgBean.solutionName);
            result.put("backend", "utlink");
            result.put("ena", 10000);

            com.alibaba.fastjson.JSONObject r = new com.alibaba.fastjson.JSONObject();
            r.put("r", 1);
            r.put("w", 1);
            r.put("wv", 10);
            r.put("ws", 10000);
            result.put("dc", r);

            result.put("furl", pkgBean.url);
            result.put("minv", 1);
            result.put("mmd5", pkgBean.mmd5);
            result.put("cln", pkgBean.cln);
            if(pkgBean.ea1 != null){
                result.put("ea1", pkgBean.ea1.toString());
            }
            if (!TextUtils.isEmpty(pkgBean.triggerId)) {
                result.put("na", pkgBean.triggerId);
            } else {
                com.alibaba.fastjson.JSONArray antJSONArray = JSON.parseArray(pkgBean.trigger);
                result.put("t", antJSONArray);
            }
            // resource may be null when getResourceObject found nothing usable.
            result.put("r", pkgBean.resource);
            applyLowDeviceState(result);

            ParseUtil.putJSONObjectToMap(pkgBean.mix, result);
            ParseUtil.putJSONObjectToMap(pkgBean.walleConfig, result);
            ParseUtil.putJSONObjectToMap(pkgBean.solutionConfig, result);

            int code = DAI.registerModel(result);

            try {
                // The broadcast is sent after every registration attempt, whether it succeeded or
                // not, and failures to send are ignored.
                Context applicationContext = SourcingBase.getInstance().getApplicationContext();
                LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(new Intent("com.alibaba.icbu.alisupplier.action.jarvis_register_finish"));
            }catch (Exception e){

            }
            try {
                if (code == 0) {
                    AppMonitor.Alarm.commitSuccess("jarvis", "register");
                    return true;
                } else {
                    // Reports the non-zero code as text, so monitoring sees the exact failure
                    // code.
                    AppMonitor.Alarm.commitFail("jarvis", "register", "" + code, "Register failure");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses detailJSON into a bean and defers to the bean overload; any parse failure is logged
     * and reported as false.
     */
    public boolean reCheckPkgInfoWithDebug(String path, String name, String version, JSONObject detailJSON) {
        try {
            JarvisPkgBean pkgBean = JarvisPkgLoadManager.getInstance().parseDebugJVSBean(detailJSON);
            return reCheckPkgInfoWithDebug(pkgBean);
        } catch (Throwable e) {
            JarvisLog.e(LOG_TAG, "debug config err: " + e.getMessage());
            return false;
        }
    }

    /**
     * Unlike the string overload, this also puts the bean into mSceneValidMap, so
     * getRegisterBeanForScene and sceneModelVersion see it until the next remote pass rebuilds
     * that map.
     */
    public boolean reCheckPkgInfoWithDebug(JarvisPkgBean pkgBean) {
        try {
            boolean success = updatePythonEngine(pkgBean);
            if (success) {
                mDebugPkgs.put(pkgBean.sceneName, pkgBean);
                mSceneValidMap.put(pkgBean.sceneName, pkgBean);   //统一判定依据
                writeModelVersionsToCache(pkgBean);
                TimingTrigger.getInstance().onModelUpadated();
            }
            return success;
        } catch (Throwable e) {
            JarvisLog.e(LOG_TAG, "debug config err: " + e.getMessage());
        }
        return false;
    }

    /**
     * updatePythonEngine already catches Exception and returns false, so this wrapper only adds a
     * second guard.
     */
    private boolean registerToEngine(JarvisPkgBean pkgBean) {
        try {
            return updatePythonEngine(pkgBean);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void addDebugConfigs(String configStr) {
        this.reCheckPkgInfoWithDebug(configStr);
    }

    public List<String> getPythonJobList() {
        return mPythonJobList;
    }

    /**
     * Returns null for a scene that was skipped, failed registration or was never configured.
     */
    public JarvisPkgBean getRegisterBeanForScene(String sceneName) {
        return mSceneValidMap.get(sceneName);
    }

    public Map<String, List<String>> getScenesToSolutions() {
        return mScenesToSolutions;
    }

    @Override
    public List<String> getTriggerIdList() {
        // Returns the live list, not a copy, so its contents change with each remote pass.
        return mTriggerIdList;
    }

    @Override
    public Map<String, String> getTriggerToModelName() {
        // Returns the live map, refilled by each remote pass.
        return mTriggerToModelName;
    }

}

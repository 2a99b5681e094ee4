/*
 * Sends analytics tracking for pages, control clicks and custom events to another process through
 * a fastipc Client, and commits performance and alarm points directly to AppMonitor in this
 * process. Each IPC call packs its data into a Bundle tagged with "api" (the UTTrack index) and
 * "t_api" (the TrackApi ordinal) and sends it through the client that setClient stores in a soft
 * reference; with no client, the data is dropped without error. Activities and fragments are
 * identified by class name plus hashCode. Static state records which activities have automatic
 * page tracking skipped, plus per-fragment page name, URL and properties under the owning
 * activity's key. pageAppearDonotSkip(Fragment) replays that stored data when a fragment shows
 * again, so updatePageName and related calls must run before it.
 */
package com.alibaba.icbu.alisupplier.track;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.com.fastipc.client.Client;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackEventObject;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUpdateUtil;
import com.taobao.statistic.TBS;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class IpcTrackUtil {

    private static final String sTag = "QAPTrackUtil";
    /**
     * Passed as the user id to every QnTrackUpdateUtil call made from this class, both for common
     * parameters and for the page appear and disappear hooks.
     */
    private static String sCurrentUserId;

    public static boolean isDebug = false;
    public static boolean isEnable;

    /**
     * Maps a config key to whether this process was sampled for it. It stays null until
     * convertToMap completes without an exception, and getSampling treats both a null map and an
     * absent key as sampled.
     */
    public static Map<String, Boolean> sSamplingRateMap;

    /**
     * 添加忽略页面追踪的 activity
     */
    private static Set<String> sActivities = new HashSet<>();
    /**
     * Fragment keys excluded from fragment page tracking; updatePageName,
     * pageAppearDonotSkip(Fragment) and pageDisAppear(Fragment) return early for any key found
     * here.
     */
    private static Set<String> sFragments = new HashSet<>();

    /**
     * Outer key is an activity key and inner key a fragment key from getKey. Each value holds the
     * fragment's page name, URL and accumulated properties, so they can be resent when the
     * fragment appears again.
     */
    private static Map<String, Map<String, QNTrackEventObject>> sPageEventObjects = new HashMap<>();

    /**
     * Goes straight to AppMonitor in this process, so it works even when no IPC client has been
     * set.
     */
    public static void alermFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    public static void alermSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    /**
     * 跳页埋点，释放忽略页面追踪的 activity
     * @param activity
     */
    public static void clearSkipActivityTracker(Activity activity) {
        // Drops both the skip mark and every stored fragment page object for this activity
        // instance. Because the key includes hashCode, a new instance of the same class starts
        // with no state.
        if (activity != null) {
            sActivities.remove(getKey(activity));
            sPageEventObjects.remove(getKey(activity));
        }
    }

    /**
     * arg1 未使用
     */
    @Deprecated
    public static void commitCustomUTEvent(String pageName, int eventId, String arg1, String arg2,
                                           String arg3, String arg4, String param) {
        // arg1 is not passed on, and param is wrapped as the single element of the extra-args
        // array.
        TBS.Ext.commitEvent(pageName, eventId, arg2, arg3, arg4, new String[] {param});
    }

    /**
     * Json转换为Map对象
     */
    public static void convertToMap(String json) {
        try {
            // Parsing happens before the map is replaced, so a parse failure keeps the previous
            // map, which may still be null. A JSON "null" leaves an empty map, so every key reads
            // as sampled. A non-integer value throws on the Integer read, which is logged and
            // keeps the previous map.
            Map<String,Integer> map = JSON.parseObject(json,HashMap.class);
            // Example: a value of 10 gives nextInt(10) in 0..9, so the key is sampled only when it
            // draws 0, about one time in ten. A value of 1 always samples, while 0, a negative
            // value or null never does. The draw happens once per parse and holds until the map is
            // rebuilt.
            Map<String, Boolean> sampling = new HashMap<>();
            if(map != null){
                Random random = new Random();
                Iterator<Map.Entry<String,Integer>> it = map.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String,Integer> entry = it.next();
                    if(entry != null){
                        String key = entry.getKey();
                        Integer value = entry.getValue();
                        if(value != null && value > 0){
                            int rate = random.nextInt(value);
                            if(rate == 0){
                                sampling.put(key,true);
                                continue;
                            }
                        }

                        sampling.put(key,false);
                    }
                }
            }
            sSamplingRateMap = sampling;
        } catch (Exception e) {
            Log.e(sTag, "" + e.getMessage(), e);
        }
    }

    public static void ctrlClick(String pageName, String spmUrl, String controlName) {
        try {
            // "language" is stored with a null value, which HashMap accepts. getUpdateMap then
            // adds the common parameters for this page before the builder copies them.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("spm-cnt", spmUrl);
            params.put("language", null);
            getUpdateMap(pageName, params);

            Bundle bundle = new Bundle();
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(params);

            // The Bundle carries the built hit as a Serializable, so the cast requires build() to
            // return a HashMap; any exception on this path is caught and only logged.
            bundle.putSerializable("map", (HashMap) builder.build());
            sendTrackData(Track.TrackApi.send, bundle);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * A map passed in by the caller is modified in place: it gains spm-cnt, language and the
     * common parameters.
     */
    public static void ctrlClickWithParam(String pageName, String spmUrl, String controlName, Map<String, String> params) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // spm-cnt and language are added only when spmUrl is non-empty, so an empty spmUrl
            // leaves any caller-supplied spm-cnt untouched.
            if (!StringUtils.isEmpty(spmUrl)) {
                params.put("spm-cnt", spmUrl);
                params.put("language", null);
            }

            getUpdateMap(pageName, params);
            Bundle bundle = new Bundle();
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(params);

            bundle.putSerializable("map", (HashMap) builder.build());
            sendTrackData(Track.TrackApi.send, bundle);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * params 为成对的 key、value
     */
    public static void ctrlClickWithParamMap(String pageName, String spmUrl, String controlName, String... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Pairs are read only when the count is even and at least two; ("a","1","b") adds
            // nothing at all. spm-cnt and language are written after the pairs, so they override
            // those keys if passed.
            if (params.length >= 2 && params.length % 2 == 0) {
                for (int i = 0; i < params.length; i += 2) {
                    map.put(params[i], params[i + 1]);
                }
            }
            map.put("spm-cnt", spmUrl);
            map.put("language", null);
            getUpdateMap(pageName, map);

            Bundle bundle = new Bundle();
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(map);
            bundle.putSerializable("map", (HashMap) builder.build());
            sendTrackData(Track.TrackApi.send, bundle);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    private static String getKey(Activity activity) {
        // Example: an activity of class com.x.MainActivity with hashCode 123 gets the key
        // "com.x.MainActivity123", which separates two live instances of one class.
        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * The config is parsed only while the map is null. A parse that throws leaves it null, so the
     * next call tries again; with no map or no entry the key counts as sampled.
     */
    private static boolean getSampling(String key, String samplingRateConfig) {
        if(sSamplingRateMap == null){
            convertToMap(samplingRateConfig);
        }
        if(sSamplingRateMap != null){
            Boolean result = sSamplingRateMap.get(key);
            return result == null ? true : result;
        }else{
            return true;
        }
    }

    /**
     * Callers must add "t_api" themselves; the strings travel as one array under "param".
     */
    private static Bundle newBundle(String... param){
        Bundle bundle = new Bundle();
        bundle.putInt("api", Constans.API.UTTrack.getIndex());
        bundle.putStringArray("param", param);
        return bundle;
    }

    public static void pageAppear(String key, String spmUrl) {
    }

    public static void pageAppearDonotSkip(String key) {
        sendTrackData(Track.TrackApi.pageAppearDonotSkip, key);
    }

    public static void pageDisAppear(String key) {
        sendTrackData(Track.TrackApi.pageDisAppear, key);
    }

    /**
     * 页面消失埋点，仅对忽略自动追踪的 activity 生效
     * @param activity
     */
    public static void pageDisAppearForActivity(Activity activity) {
        // activity must be non-null because getKey runs before the try. Activities never marked by
        // skipActivityTracker or updatePageName get nothing here.
        String activityKey = getKey(activity);
        if (!sActivities.contains(activityKey)) {
            return;
        }

        try {
            Bundle bundle = newBundle(activityKey);
            bundle.putInt("t_api", Track.TrackApi.pageDisAppear.ordinal());
            Client client = mClientInstanceRef != null ? mClientInstanceRef.get() : null;
            // Returning here also skips onPageDisappear, so the local disappear hook runs only
            // when a client exists.
            if (client == null) {
                return ;
            }
            bundle.putInt("api", Constans.API.UTTrack.getIndex());
            bundle.putInt("t_api", Track.TrackApi.pageDisAppear.ordinal());
            try {
                mClientInstanceRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e(sTag, "" + e.getMessage(), e);
            }

            // Runs after the send attempt even if send threw RemoteException, because that
            // exception is caught just above.
            onPageDisappear();
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * @param moduleName
     * @param monitorPoint
     * @param dimensions
     * @param measures
     */
    public static void perfermanceTrackCommit(String moduleName, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures){

        // Null or empty maps still commit, with empty dimension or measure sets. The module and
        // point are expected to match an earlier register call.
        DimensionValueSet dimens =  DimensionValueSet.create();

        if (dimensions != null && dimensions.size() > 0){
            //格式化各个维度
            for (Map.Entry<String, String> entry : dimensions.entrySet()) {
                dimens.setValue(entry.getKey(), entry.getValue());
            }
        }

        MeasureValueSet measureVals = MeasureValueSet.create();
        if (measures != null && measures.size() > 0){
            //格式化各个指标
            for (Map.Entry<String, Double> entry : measures.entrySet()) {
                measureVals.setValue(entry.getKey(), entry.getValue());
            }
        }

        AppMonitor.Stat.commit(moduleName, monitorPoint, dimens, measureVals);
    }

    /**
     * 注册性能埋点参数
     */
    public static void register(String moduleId, String monitorPoint, final QNTrackMeasure measure, final QNTrackDimension dimension) {
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure(measure);
        DimensionSet dimensionSet = DimensionSet.create();
        // Unlike the other register overloads, a null dimension passes a null DimensionSet to
        // AppMonitor rather than an empty one.
        if (dimension != null) {
            dimensionSet.addDimension(dimension);
        } else {
            dimensionSet = null;
        }
        AppMonitor.register(moduleId, monitorPoint, measures, dimensionSet);
    }

    /**
     * 打点埋点，通过Bundle传递
     * @param param trackmap
     */
    public static void send(Map<String, String> param) {
        Bundle bundle = new Bundle();
        // param must be a HashMap or null; any other Map type fails the cast, and this method does
        // not catch that.
        bundle.putSerializable("map", (HashMap) param);
        sendTrackData(Track.TrackApi.send, bundle);
    }

    /**
     * Set by setClient. Because it is soft, the GC may clear it under memory pressure, and then
     * every IPC send is dropped until setClient is called again.
     */
    private static SoftReference<Client> mClientInstanceRef = null;

    public static void sendTrackData(Track.TrackApi api, String... param) {

        Client client = mClientInstanceRef != null ? mClientInstanceRef.get() : null;
        if (client == null) {
            return ;
        }
        // Each string in param becomes one element of the "param" array in the order given.
        Bundle bundle = newBundle(param);
        bundle.putInt("t_api", api.ordinal());
        try {
            mClientInstanceRef.get().send(bundle);
        } catch (RemoteException e) {
            Log.e(sTag, "" + e.getMessage(), e);
        }
    }

    /**
     * 忽略对于该 activity 的页面追踪
     * @param activity
     */
    public static void skipActivityTracker(Activity activity) {
        try {
            // A null activity throws inside getKey and is only logged, so nothing is sent or
            // recorded. The remote skipPage is sent before the local mark is added.
            String key = getKey(activity);
            sendTrackData(Track.TrackApi.skipPage, key);
            sActivities.add(key);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * 更新页面 spm-cnt
     * @param activity
     *                  activity，即 fragment.getActivity()
     * @param fragment
     *                  fragment
     * @param pageName
     *                  页面名称
     * @param spmCnt
     */
    public static void updatePageName(Activity activity, Fragment fragment, String pageName, String spmCnt) {
        // A null fragment is rejected with an exception, while a null activity returns quietly.
        if (fragment == null) {
            throw new IllegalArgumentException("fragment不能为空");
        }
        if (activity == null) {
            return;
        }
        try {
            if (sFragments.contains(getKey(fragment))) {
                return;
            }
            // Creates the activity's fragment map and this fragment's page object on first use, so
            // later calls update the same object.
            Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(activity));
            if (map == null) {
                map = new HashMap<>();
                sPageEventObjects.put(getKey(activity), map);
            }
            QNTrackEventObject object = map.get(getKey(fragment));
            if (object == null) {
                object = new QNTrackEventObject();
                object.pageProperties = new HashMap<>();
                map.put(getKey(fragment), object);
            }
            object.pageName = pageName;
            // spm-cnt is replaced on each call, and other properties gathered by
            // updatePageProperties are kept.
            object.pageProperties.put("spm-cnt", spmCnt);

            // Pushes the name and spm to the remote side now. The activity is then marked as
            // skipped both remotely and in sActivities, which lets the fragment appear and
            // disappear calls pass their activity check.
            updatePageName(activity, pageName, spmCnt);

            sendTrackData(Track.TrackApi.skipPage, getKey(activity));
            sActivities.add(getKey(activity));
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * fragment must be non-null, and properties must be non-null for putAll. A null activity
     * returns before anything is stored.
     */
    public static void updatePageProperties(Activity activity, Fragment fragment, Map<String, String> properties) {
        if (activity == null) {
            return;
        }
        Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(activity));
        if (map == null) {
            map = new HashMap<>();
            sPageEventObjects.put(getKey(fragment.getActivity()), map);
        }
        QNTrackEventObject object = map.get(getKey(fragment));
        if (object == null) {
            object = new QNTrackEventObject();
            object.pageProperties = new HashMap<>();
            map.put(getKey(fragment), object);
        }
        // Properties accumulate across calls, and the whole merged map is sent, not only the new
        // entries.
        object.pageProperties.putAll(properties);
        object.pageProperties.put("language", null);

        Bundle bundle = new Bundle();
        bundle.putString("page", getKey(fragment.getActivity()));
        bundle.putSerializable("PageProperties", (HashMap) object.pageProperties);
        sendTrackData(Track.TrackApi.updatePage, bundle);
    }

    /**
     * The fragment must be attached and pageUrl non-null, because both are dereferenced without
     * checks. The URL is stored so pageAppearDonotSkip(Fragment) can resend it.
     */
    public static void updatePageUrl(Fragment fragment, Uri pageUrl) {
        Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(fragment.getActivity()));
        if (map == null) {
            map = new HashMap<>();
            sPageEventObjects.put(getKey(fragment.getActivity()), map);
        }
        QNTrackEventObject object = map.get(getKey(fragment));
        if (object == null) {
            object = new QNTrackEventObject();
            object.pageProperties = new HashMap<>();
            map.put(getKey(fragment), object);
        }
        object.pageUrl = pageUrl;
        sendTrackData(Track.TrackApi.updatePageUrl, getKey(fragment.getActivity()), pageUrl.toString());
    }

    /**
     * Overload that also passes arg along with the error code and message.
     */
    public static void alermFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }

    public static void alermSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    /**
     * A map passed in by the caller gains the common parameters in place before the hit is built.
     */
    public static void commitCustomUTEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> param) {
        if (param == null) {
            param = new HashMap<>();
        }
        getUpdateMap(pageName, param);
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, param);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", (HashMap) builder.build());
        sendTrackData(Track.TrackApi.send, bundle);
    }

    private static String getKey(Fragment fragment) {
        return fragment.getClass().getName() + fragment.hashCode();
    }

    public static void pageAppearDonotSkip(Fragment fragment) {
        // Tracking proceeds only for an attached fragment that is not excluded, inside an activity
        // whose automatic tracking is skipped; any failed check ends the call silently.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (sFragments.contains(getKey(fragment))) {
            return;
        }
        if (!sActivities.contains(getKey(fragment.getActivity()))) {
            return;
        }
        Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(fragment.getActivity()));
        if (map != null) {
            QNTrackEventObject object = map.get(getKey(fragment));
            // A stored object resends the page name, then the URL if one is set, then the stored
            // properties. The page name is null if only properties or a URL were ever set.
            if (object != null) {
                onPageAppear(object.pageName);
                sendTrackData(Track.TrackApi.pageAppearDonotSkip, getKey(fragment.getActivity()), object.pageName);
                if (object.pageUrl != null) {
                    sendTrackData(Track.TrackApi.updatePageUrl, getKey(fragment.getActivity()), object.pageUrl.toString());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArray("param", new String[] {getKey(fragment.getActivity()), object.pageName});
                bundle.putSerializable("hashmap", (HashMap) object.pageProperties);
                sendTrackData(Track.TrackApi.getPagePropertiesAndUpdate, bundle);
                return;
            }
        }
        // With no stored object, the page name comes from the UT helper's current page, and only
        // the activity key is sent.
        onPageAppear(UTPageHitHelper.getInstance().getCurrentPageName());
        sendTrackData(Track.TrackApi.pageAppearDonotSkip, getKey(fragment.getActivity()));
    }

    public static void pageDisAppear(Fragment fragment) {
        // Uses the same guards as pageAppearDonotSkip(Fragment), so appear and disappear events
        // are sent for the same fragments.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (sFragments.contains(getKey(fragment))) {
            return;
        }
        if (!sActivities.contains(getKey(fragment.getActivity()))) {
            return;
        }
        sendTrackData(Track.TrackApi.pageDisAppear, getKey(fragment.getActivity()));
        onPageDisappear();
    }

    /**
     * The key should follow getKey's format, or later activity checks and clearSkipActivityTracker
     * will not match it.
     */
    public static void skipActivityTracker(String key) {
        try {
            sendTrackData(Track.TrackApi.skipPage, key);
            sActivities.add(key);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    public static void register(String moduleId, String monitorPoint, final QNTrackMeasure measure, final QNTrackDimensionSet dimensionSet) {
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure(measure);
        // dimensionSet must be non-null. An empty list still registers an empty, non-null
        // DimensionSet.
        int dimensionsCnt = dimensionSet.dimensions.size();
        DimensionSet dimensions = DimensionSet.create();
        if (dimensionsCnt > 0) {
            for (QNTrackDimension dimension : dimensionSet.dimensions) {
                dimensions.addDimension(dimension);
            }
        }
        AppMonitor.register(moduleId, monitorPoint, measures, dimensions);

    }

    /**
     * Writes "api" and "t_api" into the caller's bundle, overwriting any values already under
     * those keys. When there is no client, the bundle is left untouched.
     */
    public static void sendTrackData(Track.TrackApi api, Bundle bundle) {
        Client client = mClientInstanceRef != null ? mClientInstanceRef.get() : null;
        if (client == null) {
            return ;
        }
        bundle.putInt("api", Constans.API.UTTrack.getIndex());
        bundle.putInt("t_api", api.ordinal());
        try {
            mClientInstanceRef.get().send(bundle);
        } catch (RemoteException e) {
            Log.e(sTag, "" + e.getMessage(), e);
        }
    }

    public static void commitCustomUTEvent(String pageName, String eventName, long duration, Map<String, String> param) {
        if (param == null) {
            param = new HashMap<>();
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        builder.setDurationOnEvent(duration);
        // Common parameters are added before setProperties, so the built hit includes them.
        getUpdateMap(pageName, param);
        builder.setProperties(param);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", (HashMap) builder.build());
        sendTrackData(Track.TrackApi.send, bundle);
    }

    public static void ctrlClick(String pageName, String spmUrl, String controlName, Map<String, String> param) {
        try {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("spm-cnt", spmUrl);
            fields.put("language", null);
            if (param != null) {
                // Caller entries are copied in after spm-cnt and language, so they can override
                // both. The caller's map itself is not modified.
                fields.putAll(param);
            }
            getUpdateMap(pageName, fields);

            Bundle bundle = new Bundle();
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(fields);
            bundle.putSerializable("map", (HashMap) builder.build());
            sendTrackData(Track.TrackApi.send, bundle);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    public static void register(String moduleId, String monitorPoint, final List<QNTrackMeasure> measures, final QNTrackDimension dimension) {
        // measures must be non-null. The single dimension is always added, whatever its value.
        final int length = measures.size();
        MeasureSet measureSet = MeasureSet.create();
        if (length >= 1) {
            for (QNTrackMeasure measure : measures) {
                measureSet.addMeasure(measure);
            }
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(dimension);

        AppMonitor.register(moduleId, monitorPoint, measureSet, dimensionSet);
    }

    public static void updatePageProperties(Fragment fragment, Map<String, String> properties) {
        // A detached fragment yields a null activity, so the call returns without storing or
        // sending.
        updatePageProperties(fragment.getActivity(), fragment, properties);
    }

    /**
     * Nothing is stored locally; properties go straight to the remote page. A map passed in by the
     * caller gains "language" in place.
     */
    public static void updatePageProperties(Activity activity, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put("language", null);

        Bundle bundle = new Bundle();
        bundle.putString("page", getKey(activity));
        bundle.putSerializable("PageProperties", (HashMap) properties);
        sendTrackData(Track.TrackApi.updatePage, bundle);
    }

    public static void updatePageName(Fragment fragment, String pageName, String spmCnt) {
        // A detached fragment yields a null activity, and the four-argument overload then returns
        // quietly.
        updatePageName(fragment.getActivity(), fragment, pageName, spmCnt);
    }

    /**
     * Example: spmCnt "a.b" sends current properties {spm-cnt: a.b plus common params} and
     * next-page properties {spm-url: a.b}. This page's spm thus becomes the referrer for the page
     * that follows.
     */
    public static void updatePageName(Activity activity, String pageName, String spmCnt) {
        HashMap<String, String> currentProperties = new HashMap<>();
        currentProperties.put("spm-cnt", spmCnt);
        getUpdateMap(pageName, currentProperties);    //获取一些公共的埋点参数
        HashMap<String, String> nextProperties = new HashMap<>();
        nextProperties.put("spm-url", spmCnt);

        Bundle bundle = new Bundle();
        bundle.putString("page", getKey(activity));
        bundle.putString("PageName", pageName);
        bundle.putSerializable("PageProperties", currentProperties);
        bundle.putSerializable("NextPageProperties", nextProperties);
        sendTrackData(Track.TrackApi.updatePage, bundle);
    }

    public static void register(String moduleId, String monitorPoint, final List<QNTrackMeasure> measures, final QNTrackDimensionSet dimensionSet) {
        // Both measures and dimensionSet must be non-null. Empty lists register empty, non-null
        // sets.
        final int length = measures.size();
        MeasureSet measureSet = MeasureSet.create();
        if (length >= 1) {
            for (QNTrackMeasure measure : measures) {
                measureSet.addMeasure(measure);
            }
        }
        int dimensionsCnt = dimensionSet.dimensions.size();
        DimensionSet dimensions = DimensionSet.create();
        if (dimensionsCnt > 0) {
            for (QNTrackDimension dimension : dimensionSet.dimensions) {
                dimensions.addDimension(dimension);
            }
        }
        AppMonitor.register(moduleId, monitorPoint, measureSet, dimensions);
    }

    public static void clearSkipFragmentTracker(Fragment fragment) {
        if (fragment != null) {
            // Removes the exclusion so the fragment appear and disappear calls resume for this
            // fragment instance.
            sFragments.remove(getKey(fragment));
        }
    }

    private static void getUpdateMap(String pageName, Map<String, String> param) {
        // Fills param in place with common values for this user and page.
        QnTrackUpdateUtil.getUpdateParams(sCurrentUserId, pageName, param);
    }

    public static void setClient(Client client){
        // Must be called before any IPC tracking takes effect; it replaces any earlier client.
        mClientInstanceRef = new SoftReference<Client>(client);
    }

    private static void onPageAppear(String pageName) {
        // Local hook run alongside the remote appear event, keyed by the current user id.
        QnTrackUpdateUtil.onPageAppear(sCurrentUserId, pageName);
    }

    private static void onPageDisappear() {
        QnTrackUpdateUtil.onPageDisAppear(sCurrentUserId);
    }

    public static void updateNextPageUtparam(String param) {
        // Thin wrappers that send one or two raw strings with the matching TrackApi tag.
        sendTrackData(Track.TrackApi.updateNextPageUtparam, param);
    }

    public static void skipPage(String param) {
        sendTrackData(Track.TrackApi.skipPage, param);
    }

    public static void updatePageUtparam(String key, String param) {
        sendTrackData(Track.TrackApi.updatePageUtparam, key, param);
    }
}

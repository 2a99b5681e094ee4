/*
 * Builds analytics parameters for the media player and reports pause events. For a
 * FragmentActivity, the page name is found by searching the fragment tree, starting from the
 * last-added fragment, for a visible fragment that carries page info. It falls back to the
 * activity's own page info and then its class name. processTrackParams flattens a VideoTrackParams
 * into a caret-separated key:value string, while processTrackParamsForBusiness returns a map.
 * trackVideoPause adds playback figures, page parameters and an spm value to that map before
 * sending a custom event, and it writes the last play time, play id, ids and page name back into
 * the shared VideoTrackParams.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.impl.TrackUtils;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.sourcingbase.utils.XposedDetector;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public  class VideoTrackUtil {
    private static final String TAG = VideoTrackUtil.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Used when no context is given and as a marker value that trackVideoPause treats like an
     * unset page name.
     */
    private static final String DEFAULT_PAGE_NAME = "MediaLibDefault";


    /**
     * Depth-first search from the last-added child backwards. A visible descendant found deeper is
     * preferred over its visible parent, so the innermost visible fragment wins. A fragment that
     * is not attached to a host yields null.
     */
    private static Fragment getChildActivityFragment(Fragment fragment) {
        if (fragment == null || fragment.getHost() == null) {
            return null;
        } else {
            List fragments = fragment.getChildFragmentManager().getFragments();
            if (fragments.isEmpty()) {
                return null;
            } else {
                for (int i = fragments.size() - 1; i >= 0; --i) {
                    Fragment childFragment = (Fragment) fragments.get(i);
                    Fragment childFragmentDeep = getChildActivityFragment(childFragment);
                    if (childFragmentDeep != null) {
                        return childFragmentDeep;
                    }

                    if (fragmentIsVisibleForUser(childFragment)) {
                        return childFragment;
                    }
                }

                return null;
            }
        }
    }

    public static String getContextClassName(Context context) {
        return context == null ? DEFAULT_PAGE_NAME : context.getClass().getSimpleName();
    }
    /**
     * Non-fragment contexts use their own page info if present, else their class name. For a
     * FragmentActivity the fragment tree is searched first.
     */
    public static String getPageName(Context context) {
        if (!(context instanceof FragmentActivity)) {
            if (context instanceof UTBaseContext) {
                String pageName = getPageNameFromUTContext((UTBaseContext) context);
                if (!TextUtils.isEmpty(pageName)) {
                    return pageName;
                }
            }
            return getContextClassName(context);
        } else {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            List fragments = fragmentActivity.getSupportFragmentManager().getFragments();
            UTBaseContext utContext = null;
            if (!fragments.isEmpty()) {
                // Goes from the last fragment down so the most recently added one is checked
                // first. A deep visible fragment counts only if it carries page info, while a
                // top-level fragment must both carry page info and be visible.
                for (int i = fragments.size() - 1; i >= 0; --i) {
                    Fragment fragment = (Fragment) fragments.get(i);
                    Fragment fragmentDeep = getChildActivityFragment(fragment);
                    if (fragmentDeep instanceof UTBaseContext) {
                        utContext = (UTBaseContext) fragmentDeep;
                        break;
                    }

                    if (fragment instanceof UTBaseContext && fragmentIsVisibleForUser(fragment)) {
                        utContext = (UTBaseContext) fragment;
                        break;
                    }
                }
            }

            String pageName = getPageNameFromUTContext(utContext);
            // Falls back to the activity's own page info when no fragment supplied a name, and
            // then to its simple class name.
            if (TextUtils.isEmpty(pageName) && context instanceof UTBaseContext) {
                pageName = getPageNameFromUTContext((UTBaseContext) context);
            }

            if (TextUtils.isEmpty(pageName)) {
                pageName = getContextClassName(fragmentActivity);
                LogUtil.w(TAG, "TextUtils.isEmpty(pageName)");
            }
            LogUtil.d(TAG, "getPageName pageName=" + pageName);
            return pageName;
        }
    }

    /**
     * Returns null both for a missing context and for a context without page info, so callers test
     * the result with isEmpty.
     */
    private static String getPageNameFromUTContext(UTBaseContext utBaseContext) {
        return utBaseContext == null ? null : (utBaseContext.getPageInfo() != null ? utBaseContext.getPageInfo().getPageName() : null);
    }


    /**
     * The id set in the view's init params takes precedence over the one carried by the video
     * info.
     */
    private static String getVideoId(DoveVideoViewInitParams initParams, DoveVideoInfo doveVideoInfo) {
        if (null != initParams && !TextUtils.isEmpty(initParams.mVideoId)) {
            return initParams.mVideoId;
        } else {
            return null == doveVideoInfo ? null : doveVideoInfo.getVideoId();
        }
    }

    private static String getLiveUUid(String mediaUrl) {
        return null;
    }

    /**
     * Round-trips the object through fastjson to get its properties, then joins every entry with a
     * non-empty key and a non-null value as key:value separated by "^". For example, properties
     * a=1 and b=x give "a:1^b:x". A null object or any exception yields an empty string.
     */
    public static String parseObjectToUtString(Object obj) {
        StringBuilder utParams = new StringBuilder();
        try {
            if (obj != null) {
                JSONObject track_ext_jsonObject = JSON.parseObject(JSON.toJSONString(obj));
                if (null != track_ext_jsonObject && !track_ext_jsonObject.isEmpty()) {
                    Set<Map.Entry<String, Object>> entrySet = track_ext_jsonObject.entrySet();
                    Iterator entryIterator = entrySet.iterator();

                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry) entryIterator.next();
                        if (null != entry && !TextUtils.isEmpty(entry.getKey()) && null != entry.getValue()) {
                            if (utParams.length() != 0) {
                                utParams.append("^");
                            }

                            utParams.append(entry.getKey()).append(":").append(entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return utParams.toString();
    }

    private static String parseUuidFromMediaUrl(String mediaUrl) {
        String uuId = mediaUrl;

        try {
            int paramsIndex = uuId.indexOf(63);
            if (paramsIndex != -1) {
                uuId = uuId.substring(0, paramsIndex);
            }

            int identityStart = uuId.lastIndexOf(47);
            if (identityStart != -1) {
                uuId = uuId.substring(identityStart + 1);
            }

            int identityEnd = uuId.indexOf(95);
            if (identityEnd != -1) {
                uuId = uuId.substring(0, identityEnd);
            }

            identityEnd = uuId.indexOf(46);
            if (identityEnd != -1) {
                uuId = uuId.substring(0, identityEnd);
            }

            return uuId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty string when either argument is null. A scene that is empty or the literal
     * text "null" is replaced in the params object itself by the resolved page name, so later
     * reads see it.
     */
    public static String processTrackParams(Context context, VideoTrackParams params) {
        if (context != null && params != null) {
            if (TextUtils.isEmpty(params.getScene()) || "null".equalsIgnoreCase(params.getScene())) {
                params.setScene(getPageName(context));
            }

            StringBuilder builder = new StringBuilder();
            // type and step always lead the string; each later field is added with a "^" prefix
            // only when set, e.g. scene "Home" and step 3 with only a video type V give
            // "type:Home^step:3^video_type:V" before the fixed tail.
            builder.append("type:").append(params.getScene() != null ? params.getScene() : "");
            String step = String.valueOf(BusinessTrackInterface.getInstance().getStep());
            builder.append("^").append("step:").append(step);

            if (null != params.getVideoType()) {
                builder.append("^").append("video_type:").append(params.getVideoType());
            }

            if (null != params.getContentId()) {
                builder.append("^").append("content_id:").append(params.getContentId());
            }

            if (null != params.getProductId()) {
                builder.append("^").append("product_id:").append(params.getProductId());
            }

            if (null != params.getRoleType()) {
                builder.append("^").append("roleType:").append(params.getRoleType());
            }

            if (null != params.getReferrer()) {
                builder.append("^").append("referrer:").append(params.getReferrer());
            }

            if (params.getExtraParams() != null && !params.getExtraParams().isEmpty()) {
                Iterator extraIterator = params.getExtraParams().entrySet().iterator();

                while (extraIterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) extraIterator.next();
                    builder.append("^").append(entry.getKey()).append(":").append(entry.getValue());
                }
            }

            // The version, preload flag, proxy flag and VPN flag are always appended; proxy and
            // VPN are encoded as "1" or "0".
            builder.append("^DoveVideoViewVersion:4.1.0");
            builder.append("^autoPreloadEnable:").append(MediaLibUtil.autoPreloadEnable());
            String xPos = XposedDetector.getCurrentXposedName();
            if (!TextUtils.isEmpty(xPos)) {
                builder.append("^xpname:").append(xPos);
            }

            builder.append("^network_proxy:").append(NetworkUtil.isWifiProxy(context) ? "1" : "0");
            builder.append("^network_vpn:").append(NetworkUtil.isVPN(context) ? "1" : "0");
            if (!TextUtils.isEmpty(params.getPageName())) {
                builder.append("^pageName:").append(params.getPageName());
            }

            return builder.toString();
        } else {
            return "";
        }
    }


    /**
     * Returns null when either argument is null. The fixed fields go in even when null, so keys
     * are present with null values. Extra params are added last and overwrite any fixed key with
     * the same name. A missing step is stored on the params object but not put into the returned
     * map.
     */
    public static HashMap<String, String> processTrackParamsForBusiness(Context context, VideoTrackParams params) {
        if (context != null && params != null) {
            HashMap<String, String> params1 = new HashMap<>();
            //********************************业务相关参数******************************
            params1.put("video_id", params.getVideoId());
            params1.put("trueview-contentid", params.getTrueViewContentId());
            params1.put("live_uuid", params.getLiveUUid());
            params1.put("product_id", params.getProductId());
            params1.put("roleType", params.getRoleType());
            params1.put("video_duration", params.getVideoDuration());
            params1.put("referrer", params.getReferrer());
            // 埋点备份记录，可能存在设置过step参数 ，尽量不要在处于中间外层的时候对其进行再次赋值
            if (params.getStep() == null) {
                params.setStep(String.valueOf(BusinessTrackInterface.getInstance().getStep()));
            }
            params1.put("icbuplay_id", params.getPlayId());

            if (null != params.getExtraParams() && !params.getExtraParams().isEmpty()) {
                params1.putAll(params.getExtraParams());
            }
            return params1;
        } else {
            return null;
        }
    }


    /**
     * Sends the pause event only when playTime is at least 100 past the last recorded play time.
     * For example, last 1000 and now 1050 gives 50 and is only logged, while 1100 is sent. A
     * negative playTime or missing init or track params sends nothing.
     */
    public static void trackVideoPause(
            DoveVideoViewInitParams initParams,
            DoveVideoInfo doveVideoInfo,
            long videoDuration,
            long playTime,
            float averageSpeed,
            String mediaUrl
    ) {
        if (initParams != null && initParams.videoTrackParams != null && playTime >= 0L) {

            VideoTrackParams videoTrackParams = initParams.videoTrackParams;

            long diffTime = playTime - videoTrackParams.getLastPlayTime();
            LogUtil.d(TAG, "trackVideoPause diffTime=" + diffTime);
            if (diffTime < 100L) {
                LogUtil.w(TAG, "trackVideoPause layTime - videoTrackParams.getLastPlayTime() < 100");
            } else {
                // Stored before the event is built, so the next pause is measured from this one
                // even if sending fails later.
                videoTrackParams.setLastPlayTime(playTime);

                if (TextUtils.isEmpty(videoTrackParams.getPlayId())) {
                    videoTrackParams.setPlayId(UUID.randomUUID().toString());
                }

                // icbumedia_suspend 需要 videoId 和 liveUUid
                if (initParams.mVideoScenarioType == VideoScenarioType.PLAY_BACK) {
                    if (TextUtils.isEmpty(videoTrackParams.getVideoId())) {
                        videoTrackParams.setVideoId(getVideoId(initParams, doveVideoInfo));
                    }
                } else {
                    if (TextUtils.isEmpty(videoTrackParams.getLiveUUid())) {
                        videoTrackParams.setLiveUUid(getLiveUUid(mediaUrl));
                    }
                }

                // Page name is resolved in steps: first the scene, then the page name of the
                // context, then the default. The first two steps trigger only while the name is
                // empty, the literal "null" or the default marker.
                if (TextUtils.isEmpty(videoTrackParams.getPageName()) ||
                        "null".equalsIgnoreCase(videoTrackParams.getPageName()) ||
                        DEFAULT_PAGE_NAME.equalsIgnoreCase(videoTrackParams.getPageName())) {

                    videoTrackParams.setPageName(videoTrackParams.getScene());
                }
                if (TextUtils.isEmpty(videoTrackParams.getPageName()) ||
                        "null".equalsIgnoreCase(videoTrackParams.getPageName()) ||
                        DEFAULT_PAGE_NAME.equalsIgnoreCase(videoTrackParams.getPageName())) {

                    videoTrackParams.setPageName(getPageName(initParams.mContext));
                }
                if (TextUtils.isEmpty(videoTrackParams.getPageName())) {
                    videoTrackParams.setPageName(DEFAULT_PAGE_NAME);
                }

                HashMap<String, String> paramsForBusiness = processTrackParamsForBusiness(initParams.mContext, initParams.videoTrackParams);

                // LIVE maps to "0"; playback and any other scenario map to "2".
                paramsForBusiness.put("play_scenario", initParams.mVideoScenarioType == VideoScenarioType.LIVE ? "0" : "2");
                paramsForBusiness.put("media_url", mediaUrl);
                paramsForBusiness.put("play_time", "" + playTime);
                // Replaces the video_duration taken from the track params with the duration passed
                // in.
                paramsForBusiness.put("video_duration", "" + videoDuration);
                paramsForBusiness.put("avg_play_speed", "" + averageSpeed);

                // 例如 page_allproduct_icbumedia_suspend
                String pageName = videoTrackParams.getPageName();
                // Either capitalisation of the prefix is kept as is; otherwise it is added, e.g.
                // "allproduct" becomes "page_allproduct" and the event
                // "page_allproduct_icbumedia_suspend".
                if (!pageName.startsWith("page_") && !pageName.startsWith("Page_")) {
                    pageName = "page_" + pageName;
                }

                String eventName = pageName + "_icbumedia_suspend";
                // Current step and timestamp are written after the business map is built,
                // replacing any step supplied through extra params.
                paramsForBusiness.put("step", String.valueOf(BusinessTrackInterface.getInstance().getStep()));
                paramsForBusiness.put("unixTimestamp", "" + System.currentTimeMillis());

                // Page parameters are merged last among the dynamic values and override any
                // earlier key with the same name, except pageName and spm-cnt which are written
                // after.
                HashMap<String, String> extraParams = BusinessTrackInterface.getInstance().getPageParamsCopy();
                if (extraParams != null && !extraParams.isEmpty()) {
                    paramsForBusiness.putAll(extraParams);
                }

                // mVideoTrackParams.pageName 首选不经过 处理PageName 的方式添加
                paramsForBusiness.put("pageName", videoTrackParams.getPageName());

                // The spm-cnt value is derived from the prefixed page name, the same one used for
                // the event page.
                UTPageTrackInfo pullRefresh = new UTPageTrackInfo(pageName);
                String spmcnt = TrackUtils.createSPMCNT(pullRefresh);
                paramsForBusiness.put("spm-cnt", spmcnt);
                BusinessTrackInterface.getInstance().onCustomEvent2901(pageName, eventName, new TrackMap(paramsForBusiness));
                LogUtil.d(TAG, "trackVideoPause pageName=" + videoTrackParams.getPageName());
            }
        } else {
            LogUtil.w(TAG, "trackPause null == initParams || null == initParams.videoTrackParams || playTime < 0");
        }
    }

    /**
     * Visible only when the fragment is non-null, visible, resumed and its user-visible hint is
     * set; failing any one gives false.
     */
    private static boolean fragmentIsVisibleForUser(Fragment fragment) {
        boolean parentVisibleForUser = true;
        if (fragment == null) {
            parentVisibleForUser = false;
        } else if (!fragment.isVisible() || !fragment.getUserVisibleHint() || !fragment.isResumed()) {
            parentVisibleForUser = false;
        }

        return parentVisibleForUser;
    }


}

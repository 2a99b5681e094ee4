/*
 * Bridges JavaScript calls from embedded web pages to native features: sign-in, tracking, sharing,
 * mail, maps, calendar, routing, file saving, network fetches and activity results. `execute` maps
 * each action name to a handler. A handler's `HybridResult` becomes a success or error reply,
 * unless it returns null, in which case the handler replies later through the `WVCallBackContext`
 * or not at all. Hosting pages push and pop the current `Activity` and the current
 * `AliHybridCallback` through static setters, and `getContext` and most handlers read that shared
 * state. Sign-in is split in two steps: `checkSign` saves the target URL and `execute` saves the
 * JS callback, and `onActivityResult` later answers that callback and loads the URL.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.PresenterHybridContainer;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.EmailObject;
import android.alibaba.support.hybird.model.HybridResult;
import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.location.LBSManager;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.Router;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.CalendarContract;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.hybrid.early.WebViewEarlyManager;
import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.weex.early.ELCacheHandler;
import com.alibaba.android.intl.weex.early.ELDataHandlerInterface;
import com.alibaba.android.intl.weex.extend.pojo.WXInsertCalendarPojo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.StringUtil;

import async.AsyncCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods read static fields shared by every plugin instance, so the page that registered
 * last decides which activity and page callback all instances act on. Most handlers are
 * synchronized on the instance only, which does not guard the static lists.
 */
public class AliCommHybridPlugin extends WVApiPlugin
        implements HybridPlugin {

    /**
     * Used as the tag for real-time invocation and callback logs and as the name of the monitor
     * event sent for every call.
     */
    public static final String PAGE_SOURCING_HYBRID_PLUGIN = "ALICommon";
    public static final String PAGE_SOURCING_HYBRID = "sourcingHybrid";

    /**
     * Current activity. `getContext` prefers it over every other source. `setContext`,
     * `removeContext` and `refreshContext` keep it in step with the top of `sContexts`.
     */
    private static Activity sContext;
    /**
     * Page callback of the current container, normally the last element of `callbacks`. Inside
     * `execute` and `checkLogin` a parameter named `callback` hides this field and refers to the
     * JS reply channel instead.
     */
    private static AliHybridCallback callback;
    /**
     * Registered page callbacks in order of first registration. `setAliCallback` never adds the
     * same instance twice.
     */
    private static List<AliHybridCallback> callbacks = new ArrayList<>();
    /**
     * Stack of activities that called `setContext`. The same activity may appear more than once
     * because pushes are not de-duplicated.
     */
    private static List<Activity> sContexts = new ArrayList<>();

    public static final String EXTRA_GOTO_ORDER_LIST = "goto_order_list";

    /**
     * Scratch maps reused by the click, exposure and page-enter handlers. Each is wrapped in a
     * `TrackMap`, cleared before filling and cleared again after the event is sent, so values
     * never leak from one call into the next.
     */
    private Map<String, String> wdmClickMap = new HashMap<String, String>();
    private Map<String, String> wdmExposureMap = new HashMap<String, String>();
    private Map<String, String> wdmPageEnterMap = new HashMap<String, String>();
    private PageTrackInfo mHybridPageInfo;

    /**
     * Target URL saved by `checkSign`, loaded in the current page once a sign-in result comes back
     * OK.
     */
    private String jumpUrl;

    /**
     * JS callback of the latest "checkSign" call, stored by `execute` before `checkSign` runs.
     * `onActivityResult` answers it on success and drops it on any other result.
     */
    private WVCallBackContext mCallback;
    /**
     * Request code that `onActivityResult` matches to finish the sign-in flow.
     */
    public static final int REQUEST_CHECK_SIGN_IN = 9001;

    @Override
    public synchronized HybridResult getUserInfo(String params) {
        HybridResult hybridData = new HybridResult();
        if (HybridFacade.getInstance().getAliPlugin() == null) {
            return hybridData.error();
        }
        hybridData.setParam(HybridFacade.getInstance().getAliPlugin().getUserInfo());

        return hybridData.success();
    }

    @Override
    public synchronized HybridResult autoSignIn(String callBackId) {

        Context context = getContext();
        HybridFacade.getInstance().getAliPlugin().signIn(context, callBackId);
        if (callback != null) {
            callback.finishActivity();
        }

        return new HybridResult().success();
    }

    @Override
    public synchronized HybridResult checkSign(String hybridParam) {
        String jumpUrl = null;

        try {
            JSONObject jsonObject = new JSONObject(hybridParam);
            jumpUrl = jsonObject.optString("nextGoToUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved before branching so `onActivityResult` can load the same URL after the sign-in
        // screen returns.
        this.jumpUrl = jumpUrl;

        // When the user is already signed in, the target opens at once in the current page.
        // Otherwise the plugin runs sign-in and the jump. Both branches return success, so
        // `execute` replies success immediately.
        if (HybridFacade.getInstance().getAliPlugin().isUserSignIn()) {
            if (callback != null) {
                callback.loadWebUrl(jumpUrl);
            }
            return new HybridResult().success();
        }

        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            plugin.signInAndJumpUrl(getContext(), jumpUrl);
        }
        return new HybridResult().success();
    }

    @Override
    public synchronized HybridResult wdmEventExposure(String callBackId) {
        HybridResult hybridData = new HybridResult();
        try {
            JSONObject jsonObject = new JSONObject(callBackId);
            String pageName = jsonObject.getString("pageName");
            TrackMap trackMap = new TrackMap(wdmExposureMap);
            trackMap.clear();
            if (jsonObject.has("otherParm")) {
                JSONObject object = jsonObject.getJSONObject("otherParm");
                Iterator<?> it01 = object.keys();
                while (it01.hasNext()) {
                    String key = it01.next().toString();
                    trackMap.put(key, object.optString(key));
                }
            }

            BusinessTrackInterface.getInstance().onClickEvent(pageName,
                    "Product_Expose", trackMap);
            hybridData.success();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on both the success and the parse-failure path, so the shared map is always left
        // empty.
        wdmExposureMap.clear();
        return hybridData;
    }

    @Override
    public HybridResult wdmYunTuTrack(String callBackId) {
        HybridResult hybridData = new HybridResult();
        try {
            Map realMap = JsonMapper.json2HashMap(callBackId, String.class,
                    String.class);
            TrackMap trackMap = new TrackMap(realMap);
            BusinessTrackInterface.getInstance().onCustomEvent("H5_MOBILE_RT",
                    trackMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        hybridData.success();
        return hybridData;
    }

    @Override
    public synchronized HybridResult goToNativePage(String callBackId) {
        HybridResult result = new HybridResult();
        try {
            JSONObject jsonObject = new JSONObject(callBackId);
            String URL = jsonObject.optString("URL");
            if (TextUtils.isEmpty(URL)) {
                result.error();
                return result;
            }

            Context context = getContext();
            HybridFacade.getInstance().jump2NativePage(context, URL);
            result.success();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public synchronized HybridResult wdmEventClick(String callBackId) {
        HybridResult hybridData = new HybridResult();
        try {
            JSONObject jsonObject = new JSONObject(callBackId);
            String controlName = jsonObject.optString("controlName");
            String currentUrl = jsonObject.optString("currentUrl");
            TrackMap trackMap = new TrackMap(wdmClickMap);
            trackMap.clear();

            if (jsonObject.has("otherParm")) {
                JSONObject object = jsonObject.getJSONObject("otherParm");
                Iterator<?> it01 = object.keys();
                while (it01.hasNext()) {
                    String key = it01.next().toString();
                    trackMap.put(key, object.optString(key));
                }
            }

            BusinessTrackInterface.getInstance().onClickEvent(currentUrl,
                    controlName, trackMap);
            hybridData.success();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wdmClickMap.clear();
        return hybridData;
    }

    @Override
    public synchronized HybridResult wdmPagerLeave(String callBackId) {
        BusinessTrackInterface.getInstance().onPauseAct(getContext());
        return new HybridResult().success();
    }

    @Override
    public synchronized HybridResult wdmPagerEnter(String callBackId) {
        if (callback == null) {
            return new HybridResult();
        }

        HybridResult hybridData = new HybridResult();
        if (TextUtils.isEmpty(callBackId)) {
            return hybridData;
        }
        try {
            JSONObject jsonObject = new JSONObject(callBackId);
            String jumpUrl = jsonObject.optString("jumpUrl");
            // Restores the page tracker before `onResumeAct`, which reads `callback.getPageInfo()`
            // for the page that is resuming.
            callback.restorePageTracker(jumpUrl);

            TrackMap trackMap = new TrackMap(wdmPageEnterMap);
            trackMap.clear();
            JSONObject otherParm = jsonObject.optJSONObject("otherParm");
            if (otherParm != null) {
                Iterator<?> it01 = otherParm.keys();
                while (it01.hasNext()) {
                    String key = it01.next().toString();
                    trackMap.put(key, otherParm.optString(key));
                }
            }
            BusinessTrackInterface.getInstance().onResumeAct(getContext(),
                    callback.getPageInfo(), trackMap);
            hybridData.success();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared on every path after parsing starts, even when JSON parsing failed midway.
        wdmPageEnterMap.clear();
        return hybridData;
    }

    @Override
    public synchronized HybridResult setTabbarInfo(String params) {
        HybridResult hybridResult = new HybridResult();
        if (callback != null && callback.setTabbarInfo(params)) {
            hybridResult.success();
        }
        return hybridResult;
    }

    @Override
    public HybridResult checkLogin(String params, WVCallBackContext callback) {
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            plugin.checkLogin(getContext(), params, callback);
        }
        return new HybridResult().success();
    }

    @Override
    public synchronized HybridResult setNavigationBar(String params) {
        HybridResult hybridResult = new HybridResult();
        if (callback != null && callback.setTitleBar(params)) {
            hybridResult.success();
        }
        return hybridResult;
    }

    @Override
    public synchronized HybridResult setShareButtonOnTitleBar(String params) {
        HybridResult hybridResult = new HybridResult();
        if (TextUtils.isEmpty(params)) {
            return hybridResult;
        }
        if (callback != null && callback.setShareButtonOnTitleBar(params)) {
            return hybridResult.success();
        }
        return hybridResult;
    }

    @Override
    public synchronized HybridResult getPlatformInfo(String params) {
        HybridResult result = new HybridResult();
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            result.setParam(plugin.getPlatformInfo(params));
            result.success();
        }
        return result;
    }

    @Override
    public synchronized HybridResult getLocalCountryName(String params) {
        HybridResult hybridData = new HybridResult();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countryName", Locale.getDefault()
                    .getDisplayCountry());
            jsonObject.put("countryCode", Locale.getDefault()
                    .getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hybridData.success();
        hybridData.setParam(jsonObject);
        return hybridData;
    }

    @Override
    public HybridResult logOut(String params) {
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            plugin.logOut(getContext(), params);
        }
        return new HybridResult().success();
    }

    @Override
    public synchronized HybridResult shareWithPlatform(String params) {
        HybridResult result = new HybridResult();
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        ShareContent shareContent = ShareContent.restoreFromJson(params);
        Context context = getContext();
        if ((context instanceof Activity) && plugin != null
                && plugin.doShare((Activity) context, shareContent)) {
            result.success();
        }
        return result;
    }

    @Override
    public synchronized HybridResult mailTo(String params) {
        EmailObject emailObject = EmailObject.restoreFromJson(params);
        Context context = getContext();
        if (emailObject != null) {
            // verify the email String
            String[] sendTo = null;
            String sendToStr = emailObject.to;
            sendTo = sendToStr.split(",");
            if (sendTo.length > 0) {
                for (String str : sendTo) {
                    if (!StringUtil.isEmailFormat(str)) {
                        if (context != null) {
                            ToastUtil.showToastMessage(context,
                                    R.string.str_mail_sender_send_non_email_notice,
                                    Toast.LENGTH_LONG);
                        }
                        return new HybridResult();
                    }
                }
            }
            String title = emailObject.subject;
            String content = emailObject.body;

            String[] cc = null;
            // CC is optional. When it is empty, the CC extra is left null.
            if (!TextUtils.isEmpty(emailObject.cc)) {
                cc = emailObject.cc.split(",");
            }
            String subject = title;
            // jump to send email page
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
            mailIntent.putExtra(Intent.EXTRA_CC, cc);
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            mailIntent.putExtra(Intent.EXTRA_TEXT, content);
            // The send intent is wrapped in a chooser so the user picks the mail app. `NEW_TASK`
            // is added because `getContext` can return a non-`Activity` context, and starting an
            // activity from a non-`Activity` context requires that flag.
            mailIntent = Intent.createChooser(mailIntent, context.getString(R.string.str_mail_sender_send_choose_title));
            mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mailIntent);
            return new HybridResult().success();
        }
        return new HybridResult();
    }

    @Override
    public synchronized HybridResult mapTo(String params) {
        HybridResult result = new HybridResult();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String destination = jsonObject.optString("lld");
            if (TextUtils.isEmpty(destination)) {
                result.error();
                return result;
            }

            LBSManager locationManager = new LBSManager(getContext());
            String mylocation = locationManager.getGPSLocation();
            String url = "http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + mylocation + "&daddr=" + destination + "&hl=zh";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getContext().startActivity(intent);
            result.success();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public synchronized HybridResult shareWithOneStepComponent(String params) {
        HybridResult result = new HybridResult();
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        SNSShareContent content = SNSShareContent.restoreFromJson(params);
        Context context = getContext();
        if ((context instanceof Activity) && plugin != null
                && plugin.doOneStepShare((Activity) context, content)) {
            result.success();
        }
        return result;
    }

    /**
     * Returns null, so `execute` sends no immediate reply. The lookup runs on the network queue,
     * and the success handler replies with {"success":true,"videoUrl":...}. The input must contain
     * "videoId", or parsing throws inside the job.
     */
    public HybridResult getVideoUrlByStrategy(String parameter, final WVCallBackContext callback) {
        final HybridResult result = new HybridResult();
        Async.on(() -> {
            JSONObject jsonObject = new JSONObject(parameter);
            String videoId = jsonObject.getString("videoId");
            MtopResponseWrapper responseWrapper = queryVideoResources(videoId);
            if (responseWrapper == null) {
                return null;
            }
            com.alibaba.fastjson.JSONObject responseJson = JSON.parseObject(responseWrapper.getDataAsJsonString());
            if (responseJson == null) {
                return null;
            }
            JSONArray resourcesJson = responseJson.getJSONArray("resources");
            if (resourcesJson == null || resourcesJson.isEmpty()) {
                return null;
            }

            String video_url = null;
            // Picks the first resource whose "definition" is present, does not contain "265" and
            // has a "video_url". For resources
            // [{definition:"hd_265",video_url:a},{definition:"hd",video_url:b}] the result is b.
            // If nothing matches, null is returned.
            for (int i = 0; i < resourcesJson.size(); i++) {
                com.alibaba.fastjson.JSONObject resourceJson = resourcesJson.getJSONObject(i);
                String defition = resourceJson.getString("definition");
                if (defition != null && !defition.contains("265")) {
                    video_url = resourceJson.getString("video_url");
                    if (video_url != null) {
                        break;
                    }
                }
            }

            return video_url;
        }).success((video_url) -> {
            result.success();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("success", true);
                jsonObject.put("videoUrl", video_url);
                result.setParam(jsonObject);
                callback.success(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).fire(Queues.obtainNetworkQueue());

        //Ignore return result, just return null;
        return null;
    }

    /**
     * Performs a blocking request and is only called here from the network-queue job. It returns
     * the response only when the API reports success. Every other outcome returns null, including
     * an `MtopException`, because the variable is still null when `syncRequest` throws.
     */
    public static MtopResponseWrapper queryVideoResources(String videoId) {
        MtopResponseWrapper mtopResponse = null;
        try {
            MtopRequestWrapper videoRequestWrapper = MtopRequestWrapper.build("mtop.icbu.cloudvideo.video" +
                    ".query",
                    "1.0", "POST");
            videoRequestWrapper.addRequestParameters("videoId", videoId);
            videoRequestWrapper.addRequestParameters("expectedCodec", "H265");
            videoRequestWrapper.addRequestParameters("expectedDefPriority", "hd#sd#ld#ud");
            videoRequestWrapper.appendDefaultParams = true;

            mtopResponse = MtopClient.syncRequest(videoRequestWrapper, MtopResponseWrapper.class);
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                return mtopResponse;
            }
            return null;
        } catch (MtopException e) {
        }

        return mtopResponse;
    }

    /**
     * Always succeeds. "autoPlay" is true only while the device is on Wi-Fi.
     */
    public HybridResult isAutoPlayByStrategy(String parameter) {
        HybridResult hybridResult = new HybridResult();
        hybridResult.success();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("autoPlay", NetworkUtil.isWifiConnected());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hybridResult.setParam(jsonObject);
        return hybridResult;
    }

    @Override
    public HybridResult generateOceanSignature(String parameter) {

        return new HybridResult();
    }

    /**
     * Reached through the "knockForThisSupplier" action. Success needs the plugin to report the
     * quotation was handled, and exceptions are swallowed into an unsuccessful result.
     */
    private HybridResult onQuickQuotation(String parameter) {
        HybridResult hybridResult = new HybridResult();
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        try {
            Context context = getContext();
            if (plugin != null && plugin.quickQuotation(context, parameter)) {
                hybridResult.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hybridResult;
    }

    /**
     * Parameters map onto `WXInsertCalendarPojo`. If mapping fails, params stays null and an error
     * is returned.
     */
    public HybridResult insertCalendarNotice(String parameter) {
        HybridResult hybridData = new HybridResult();
        Map map = new HashMap();
        WXInsertCalendarPojo params = null;
        try {
            params = JsonMapper.json2pojo(parameter, WXInsertCalendarPojo.class);
        } catch (Exception e) {
            map.put("result", true);
        }

        if (params == null) {
            hybridData.error();
            return hybridData;
        }
        // Opens the system calendar's insert screen prefilled with begin and end times, title and
        // description, and marks the event as busy. `CalendarContract` expects those times as
        // epoch milliseconds.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, params.beginTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, params.endTime)
                .putExtra(CalendarContract.Events.TITLE, params.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, params.content)
                .putExtra(CalendarContract.Events.AVAILABILITY,
                        CalendarContract.Events.AVAILABILITY_BUSY);
        // A failure to start the activity, such as no calendar app, becomes an error result rather
        // than a crash.
        try {
            getContext().startActivity(intent);
            hybridData.success();
        } catch (Exception e) {
            hybridData.error();

            return hybridData;
        }

        return hybridData;
    }

    @Override
    public HybridResult paySuccessBack(String parameter) {

        return new HybridResult();
    }

    @Override
    public HybridResult paySuccessOrderList(String parameter) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_GOTO_ORDER_LIST, "yes");
        Context context = getContext();
        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(context, "enalibaba://sc-home?frag="
                + context.getString(R.string.tabbar_myalibaba), intent);
        return new HybridResult();
    }

    @Override
    public HybridResult setPullRefreshEnabled(String params) {
        HybridResult hybridData = new HybridResult();

        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("enabled")) {
                if (callback != null) {
                    callback.onSetPullRefreshEnabled(jsonObject
                            .getBoolean("enabled"));
                }
                hybridData.success();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hybridData;
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callback) {
        RealTimeLogUtil.jsApiInvokeLog(callback, PAGE_SOURCING_HYBRID_PLUGIN, action, params);
        try {
            TrackMap trackMap = new TrackMap("action", action)
                    .addMap("params", params);
            if (callback != null && callback.getWebview() != null) {
                trackMap.addMap("url", callback.getWebview().getUrl());
            }
            MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_SOURCING_HYBRID_PLUGIN, trackMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HybridResult currentPlugin = null;
        if (!TextUtils.isEmpty(action)) {
            if ("setNavigationInfo".equals(action)) {
                currentPlugin = setNavigationBar(params);
            } else if ("setTabBarInfo".equals(action)) {
                currentPlugin = setTabbarInfo(params);
            } else if ("getLocalCountryName".equals(action)) {
                currentPlugin = getLocalCountryName(params);
            } else if ("autoSignIn".equals(action)) {
                currentPlugin = autoSignIn(params);
            } else if ("mailTo".equals(action)) {
                currentPlugin = mailTo(params);
            } else if ("getPlatFormInfo".equals(action)) {
                currentPlugin = getPlatformInfo(params);
            } else if ("wdmClickControl".equals(action)) {
                currentPlugin = wdmEventClick(params);
            } else if ("wdmExposure".equals(action)) {
                currentPlugin = wdmEventExposure(params);
            } else if ("wdmPageEnter".equals(action)) {
                currentPlugin = wdmPagerEnter(params);
            } else if ("wdmPageLeave".equals(action)) {
                currentPlugin = wdmPagerLeave(params);
            } else if ("setShareButtonOnNavigation".equals(action)) {
                currentPlugin = setShareButtonOnTitleBar(params);
            } else if ("doShareWithPlatform".equals(action)) {
                currentPlugin = shareWithPlatform(params);
            } else if ("doOneStepShare".equals(action)) {
                currentPlugin = shareWithOneStepComponent(params);
            } else if ("hasUserLogined".equals(action)) {
                currentPlugin = getUserInfo(params);
            } else if ("checkSign".equals(action)) {
                // Must be stored before `checkSign` runs so a later `onActivityResult` can answer
                // this page.
                mCallback = callback;
                currentPlugin = checkSign(params);
            } else if ("goToNativeUrl".equals(action)) {
                currentPlugin = goToNativePage(params);
                // The handler's result is deliberately discarded, so the page receives no reply
                // for this action.
                currentPlugin = null;
            } else if ("finishThisPage".equals(action)) {
                currentPlugin = finishCurrentPage(params);
            } else if ("signatureService".equals(action)) {
                currentPlugin = generateOceanSignature(params);
            } else if ("wdmYTTrack".equals(action)) {
                currentPlugin = wdmYunTuTrack(params);
            } else if ("mapTo".equals(action)) {
                currentPlugin = mapTo(params);
            } else if ("knockForThisSupplier".equals(action)) {
                currentPlugin = onQuickQuotation(params);
            } else if ("setPullRefreshEnabled".equals(action)) {
                currentPlugin = setPullRefreshEnabled(params);
            } else if ("paySuccessBack".equals(action)) {
                currentPlugin = paySuccessBack(params);
            } else if ("paySuccessOrderList".equals(action)) {
                currentPlugin = paySuccessOrderList(params);
            } else if ("fetchData".equals(action)) {
                // Replies asynchronously by itself, so nothing is sent from here.
                fetchDataService(params, callback);
                currentPlugin = null;
            } else if ("showAlertDialog".equals(action)) {
                currentPlugin = showCustomAlertDialog(params);
            } else if ("setNavigationTitle".equals(action)) {
                currentPlugin = setNavigationTitle(params);
            } else if ("openPage".equals(action)) {
                currentPlugin = openPage(params);
            } else if ("checkLogin".equals(action)) {
                // The plugin answers through the JS callback, so the local result is cleared to
                // avoid a second reply.
                currentPlugin = checkLogin(params, callback);
                currentPlugin = null;
            } else if ("logout".equals(action)) {
                currentPlugin = logOut(params);
            } else if ("doRouter".equals(action)) {
                currentPlugin = doRouter(params);
            } else if ("saveFile".equals(action)) {
                // `saveFile` replies through the callback once permission is granted and the write
                // finishes.
                currentPlugin = null;
                saveFile(params, callback);
            } else if ("postNotification".equalsIgnoreCase(action)) {
                // The broadcast is sent but its result is dropped, so the page gets no reply.
                currentPlugin = postNotification(params);
                currentPlugin = null;
            } else if ("showDialogLoading".equalsIgnoreCase(action)) {
                currentPlugin = null;
                showDialogLoading();
            } else if ("dismissDialogLoading".equalsIgnoreCase(action)) {
                currentPlugin = null;
                dismissDialogLoading();
            } else if ("getArgs".equals(action)) {
                // Returns the current activity intent's "category" string extra parsed as a JSON
                // object. A non-`Activity` context, no intent, an empty extra or invalid JSON all
                // produce an error reply.
                currentPlugin = new HybridResult();
                try {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        if (((Activity) context).getIntent() != null) {
                            String category = ((Activity) context).getIntent().getStringExtra("category");
                            if (!TextUtils.isEmpty(category)) {
                                currentPlugin.success();
                                currentPlugin.setParam(new JSONObject(category));
                            } else {
                                currentPlugin.error();
                            }
                        } else {
                            currentPlugin.error();
                        }
                    } else {
                        currentPlugin.error();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    currentPlugin.error();
                }
            } else if ("onSubscribedCategoriesChanged".equals(action)) {
                // Marks the hosting activity's result as OK so the page that opened it can tell
                // subscribed categories changed. It always replies success.
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                }
                currentPlugin = new HybridResult();
                currentPlugin.success();
            } else if ("resultForProductDetailRefresh".equals(action)) {
                // Same as the category case: sets `RESULT_OK` on the host activity and replies
                // success.
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                }
                currentPlugin = new HybridResult();
                currentPlugin.success();
            } else if ("setResult".equals(action)) {
                // May return null when there is no context or no params, in which case no reply is
                // sent.
                currentPlugin = doSetResult(params, callback);
            } else if ("formatDate".equals(action)) {
                currentPlugin = formatDate(params);
            } else if ("formatDateTime".equals(action)) {
                currentPlugin = formatDateTime(params);
            } else if ("formatTime".equals(action)) {
                currentPlugin = formatTime(params);
            } else if ("convertTimeFormat".equals(action)) {
                currentPlugin = convertTimeFormat(params);
            } else if ("previousRefresh".equals(action)) {
                currentPlugin = previousRefresh(params, callback);
            } else if ("openAttachment".equals(action)) {
                // Always returns null. The reply comes only from the attachment manager's
                // callback.
                currentPlugin = openAttachment(params, callback);
            } else if ("appendActivityId".equals(action)) {
                // Always returns null, so the page gets no reply even when the ID is applied.
                currentPlugin = appendActivityId(params, callback);
            } else if ("openUrlInBrowser".equals(action)) {
                currentPlugin = openUrlInBrowser(params);
            } else if ("videoUrl".equals(action)) {
                //http请求异步加载videoUrl，加载完成再回调webview通知
                currentPlugin = getVideoUrlByStrategy(params, callback);
            } else if ("autoPlay".equals(action)) {
                //获取视频自动播放策略
                currentPlugin = isAutoPlayByStrategy(params);
            } else if ("openEmailVerifyPage".equals(action)) {
                currentPlugin = openEmailVerifyPage();
            } else if ("insertCalendarNotice".equals(action)) {
                currentPlugin = insertCalendarNotice(params);
            } else if ("mtop".equals(action)) {
                // `mtop` replies through the callback from its data handler.
                currentPlugin = null;
                mtop(params, callback);
            } else if ("openPipVideoPlayer".equals(action)) {
                currentPlugin = openPipVideoPlayer(params);
            } else if ("fetchEarlyData".equals(action)) {
                // Both early-data variants reply through the callback themselves.
                fetchEarlyData(params, callback);
                currentPlugin = null;
            } else if ("fetchEarlyData2".equals(action)) {
                fetchEarlyData2(params, callback);
                currentPlugin = null;
            } else {
                return false;
            }
        }
        // Converts the handler's result: its param becomes the reply data. `isSuccess` selects
        // `success` or `error`, and the outcome is logged as HY_SUCCESS or HY_FAILED. Handlers
        // that never mark success, such as `openPage` or `showCustomAlertDialog`, are answered
        // through `error`.
        if (currentPlugin != null && callback != null) {
            WVResult result = new WVResult();
            result.setData(currentPlugin.getParam());
            String finishedCode;
            if (currentPlugin.isSuccess()) {
                callback.success(result);
                finishedCode = "HY_SUCCESS";
            } else {
                callback.error(result);
                finishedCode = "HY_FAILED";
            }
            RealTimeLogUtil.jsApiCallbackLog(callback, PAGE_SOURCING_HYBRID_PLUGIN, action, JSON.parse(result.toJsonString()), finishedCode);
        }

        return true;
    }

    /**
     * Without a network connection it fails fast with "network not connected". Empty params return
     * without any reply. Otherwise the JSON builds a request through `AliHybridWorker` that runs
     * on the network queue.
     */
    public void fetchDataService(final String params,
                                 final WVCallBackContext callback) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (callback != null) {
                callback.error("network not connected");
            }
            return;
        }
        try {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            final MtopRequestWrapper service = AliHybridWorker
                    .buildHybridMtopRequest(jsonObject);
            // `doJob` runs the blocking fetch off the calling thread. `result` sends the response
            // string trimmed, or null, and `error` forwards the exception message.
            Async.on(new AsyncContract<String>() {

                @Override
                public void start() {
                    AsyncCallbacks.onStart(this);
                }

                @Override
                public void error(Exception e) {
                    callback.error(e.getMessage());
                }

                @Override
                public void result(String r) {
                    if (callback != null) {
                        callback.success(r == null ? null : r.trim());
                    }
                }

                @Override
                public String doJob() throws Exception {
                    return AliHybridWorker.fetchData(service);
                }

                @Override
                public void complete() {
                    AsyncCallbacks.onFinish(this);
                }

            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            e.printStackTrace();
            // Request building and JSON failures are reported to the page with the exception's
            // message.
            callback.error(e.getMessage());
        }
    }

    @Override
    public Context getContext() {
        Context c = null;
        c = this.mContext;
        if ((callback != null) && (callback.getContext() != null)) {
            c = callback.getContext();
        }
        if (sContext != null) {
            c = sContext;
        }

        if (!(c instanceof Activity)) {
            c = this.mWebView._getContext();
        }
        return c;
    }

    @Override
    public void dismissDialogLoading() {
        Context c = getContext();
        if (c instanceof ParentSecondaryActivity) {
            ((ParentSecondaryActivity) c).dismissDialogLoading();
        }
    }

    @Override
    public void showDialogLoading() {
        Context c = getContext();
        if (c instanceof ParentSecondaryActivity) {
            ((ParentSecondaryActivity) c).showDialogLoading();
        }
    }

    @Override
    public HybridResult postNotification(String msg) {
        if (getContext() != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String command = jsonObject.getString("NotificationName");
                String dataValue = jsonObject.getString("info");
                String packageName = getContext().getPackageName();
                Intent intent = new Intent(packageName
                        + ".action.hybrid."
                        + command);
                intent.putExtra("extra_info", dataValue);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                return new HybridResult().success();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new HybridResult();
    }

    /**
     * Only works when the context is a `ParentBaseActivity`, since that class runs the permission
     * check. Otherwise it returns without replying. The write happens only inside the grant
     * callback.
     */
    public void saveFile(final String params, final WVCallBackContext callback) {
        Context context = getContext();
        final ParentBaseActivity activity;
        if (context instanceof ParentBaseActivity) {
            activity = (ParentBaseActivity) context;
        } else {
            activity = null;
        }
        if (activity == null) {
            return;
        }

        OnPermissionResultListener listener = new OnPermissionResultListener() {

            @Override
            public void onSucceed(String[] grantPermissions) {
                try {
                    JSONObject dataObj = new JSONObject(params);
                    String data = dataObj.optString("data");
                    String type = dataObj.getString("type");
                    String name = dataObj.getString("name");
                    // From Android 8.0 on, files go to the app's external Downloads directory.
                    // Older versions use the external storage root.
                    File baseDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? SourcingBase.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : Environment.getExternalStorageDirectory();
                    // The file name is built from user input, for example name "report" and type
                    // "pdf" gives <base>/report.pdf. The containment check rejects names such as
                    // "../x" that would resolve outside the base directory.
                    String path = baseDir + File.separator + name + '.' + type;
                    if (!isInsideDirectory(String.valueOf(baseDir), path)) {
                        callback.error("save error");
                        return;
                    }
                    final String finalPath = path;
                    // Decoding and writing run on the database queue, bound to the activity. The
                    // page receives the absolute path on success or the exception text on failure.
                    Async.on(activity, () -> {
                        File file = new File(finalPath);
                        // An existing file is overwritten: `createNewFile` just returns false, and
                        // the non-append stream truncates it. A missing "data" decodes to an empty
                        // array and produces an empty file.
                        file.createNewFile();
                        byte[] bytes = Base64.decode(data, 0);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            fileOutputStream.write(bytes);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        return true;
                    }).success(result -> callback.success(finalPath))
                            .error(e -> {
                                if (e == null) {
                                    callback.error("save error");
                                } else {
                                    callback.error(e.toString());
                                }
                            }).fire(Queues.obtainDatabaseQueue());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.error(e.toString());
                }
            }

            @Override
            public void onFailed(String[] deniedPermissions) {

            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        };
        List<String> permissions = PermissionUtil.getMediaPermissionForSave(context, false, true);
        activity.checkPermission(listener, permissions.toArray(new String[permissions.size()]));
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The base is given
     * a trailing separator so "/a/b" does not accept "/a/bc/x". Base "/d/Download" with path
     * "/d/Download/../s.txt" canonicalises to "/d/s.txt" and is rejected. An `IOException`
     * propagates to the caller's catch.
     */
    private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String filePath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public HybridResult doRouter(String params) {
        Context context = getContext();
        if (context instanceof Activity) {
            try {

                JSONObject jsonObject = new JSONObject(params);

                String url = jsonObject.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return new HybridResult().success();
                }
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                // The scheme is tested on a lower-cased copy, while the URL keeps its original
                // case when opened.
                String tmp = url.toLowerCase(Locale.ENGLISH);
                if (tmp.startsWith("http://") || tmp.startsWith("https://")) {
                    String method = jsonObject.optString("method");
                    String postParameter = jsonObject.optString("postParameter");
                    HybridRequest hybridRequest = new HybridRequest(url, "");
                    hybridRequest.mEnableAnimation = true;
                    hybridRequest.mIgnoreDefaultExtParams = false;
                    hybridRequest.mH5Method = method;
                    // "method", "postParameter" and optional "header" values are carried into the
                    // web container. The post body is sent as UTF-8 bytes, and a missing body
                    // becomes an empty array.
                    hybridRequest.mH5PostParameter = postParameter.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    if (jsonObject.has("header")) {
                        hybridRequest.mH5Headers = new HashMap<>();
                        JSONObject headerObject = jsonObject.getJSONObject("header");
                        Iterator<String> iterator = headerObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            hybridRequest.mH5Headers.put(key, headerObject.getString(key));
                        }
                    }
                    HybridInterface.getInstance().navToCommonWebView(context, hybridRequest);
                } else if (tmp.startsWith("enalibaba://")) {
                    Uri uri = Uri.parse(url);
                    // A "wx_event" query parameter means the opener expects a result. The ID is
                    // recorded on the page callback and turned into a request code, so the result
                    // can be matched back to that event.
                    String wxCallBackId = uri.getQueryParameter("wx_event");
                    if (!TextUtils.isEmpty(wxCallBackId)) {
                        if (callback != null) {
                            callback.setPageCallbackId(wxCallBackId);
                        }
                        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, url, null,
                                PresenterHybridContainer.getRequestCode(wxCallBackId));
                    } else {
                        Router.getInstance().getRouteApi().jumpPage(context, url, null);
                    }
                }

                return new HybridResult().success();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HybridResult();
    }

    @Override
    public HybridResult openUrlInBrowser(String params) {
        HybridResult hybridData = new HybridResult();
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(params)) {
            hybridData.error();
            return hybridData;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                hybridData.success();
            } else {
                hybridData.error();
            }
        } catch (Exception e) {
            hybridData.error();
        }
        return hybridData;
    }

    @Override
    public HybridResult doSetResult(String params, final WVCallBackContext callback) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(params)) {
            return null;
        }
        if (context instanceof Activity) {

            try {
                Activity activity = (Activity) context;
                JSONObject jsonObject = new JSONObject(params);
                int resultCode = jsonObject.optInt("resultCode");
                String resultData = jsonObject.optString("resultData");

                Intent result = null;
                // With empty "resultData" the activity result carries no intent.
                if (!TextUtils.isEmpty(resultData)) {
                    result = new Intent();
                    result.putExtra("resultData", resultData);
                }

                activity.setResult(resultCode, result);
                return new HybridResult().success();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HybridResult().error();
    }

    /**
     * "time" is read as a string and parsed as a long. A missing or non-numeric value throws
     * `NumberFormatException` and leaves the result unsuccessful. On success the reply is
     * {"locale_time": formatted text}.
     */
    public HybridResult formatDate(String params) {
        HybridResult hybridData = new HybridResult();

        try {
            JSONObject jsonObject = new JSONObject(params);
            long timestamp = Long.valueOf(jsonObject.optString("time"));
            JSONObject result = new JSONObject();

            result.put("locale_time", TimeUtil.formatDate(timestamp));
            hybridData.setParam(result);
            hybridData.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hybridData;
    }

    /**
     * Same parsing and failure rules as `formatDate`, formatted with date and time.
     */
    public HybridResult formatDateTime(String params) {
        HybridResult hybridData = new HybridResult();

        try {
            JSONObject jsonObject = new JSONObject(params);
            long timestamp = Long.valueOf(jsonObject.optString("time"));
            JSONObject result = new JSONObject();

            result.put("locale_time", TimeUtil.formatDateTime(timestamp));
            hybridData.setParam(result);
            hybridData.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hybridData;
    }

    /**
     * Same parsing and failure rules as `formatDate`, formatted as time only.
     */
    public HybridResult formatTime(String params) {
        HybridResult hybridData = new HybridResult();

        try {
            JSONObject jsonObject = new JSONObject(params);
            long timestamp = Long.valueOf(jsonObject.optString("time"));
            JSONObject result = new JSONObject();
            result.put("locale_time", TimeUtil.formatTime(timestamp));
            hybridData.setParam(result);
            hybridData.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hybridData;
    }

    /**
     * Uses the context-aware list format when a context is available and falls back to plain date
     * formatting otherwise.
     */
    public HybridResult convertTimeFormat(String params) {
        HybridResult hybridData = new HybridResult();

        try {
            JSONObject jsonObject = new JSONObject(params);
            long timestamp = Long.valueOf(jsonObject.optString("time"));
            JSONObject result = new JSONObject();

            if (getContext() != null) {
                result.put("locale_time", TimeUtil.convertSystemListFormat(timestamp, getContext()));
            } else {
                result.put("locale_time", TimeUtil.formatDate(timestamp));
            }
            hybridData.setParam(result);
            hybridData.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hybridData;
    }

    @Override
    public HybridResult previousRefresh(String params, WVCallBackContext callback) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_OK);
            }
            return new HybridResult().success();
        } catch (Exception e) {
            e.printStackTrace();

            return new HybridResult().error();
        }
    }

    @Override
    public HybridResult openAttachment(String params, WVCallBackContext callback) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String fileName = jsonObject.getString("url");
            if (!TextUtils.isEmpty(fileName)) {
                AttachManagerInterface.getInstance().openAttachment(context, fileName, (isSuccess, result) -> {
                    if (callback != null) {
                        WVResult result1 = new WVResult();
                        result1.setData(new JSONObject(result));
                        if (isSuccess) {
                            callback.success(result1);
                        } else {
                            callback.error(result1);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public HybridResult appendActivityId(String params, WVCallBackContext callback) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String activityId = jsonObject.getString("appendActivityId");
            if (!TextUtils.isEmpty(activityId)) {
                BusinessTrackInterface.getInstance().setActivityAppendId(activityId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the member e-mail verification screen with the resolved context.
     */
    public HybridResult openEmailVerifyPage() {
        MemberInterface.getInstance().jumpToEmailVerifyPage(getContext());
        return new HybridResult();
    }

    @Override
    public HybridResult showCustomAlertDialog(String jsonString) {
        String title;
        String message;
        String okButton;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            title = jsonObject.optString("title");
            message = jsonObject.optString("message");
            okButton = jsonObject.optString("okbutton");
        } catch (JSONException e) {
            e.printStackTrace();
            return new HybridResult();
        }
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCustomTitle(title);
        dialog.setTextContent(message);
        dialog.setConfirmLabel(okButton);
        dialog.setCancelLabel(null);
        dialog.setOnDialogClickListener(which -> {

        });
        dialog.setOnCancelListener(dialog1 -> {

        });
        dialog.show();

        return new HybridResult();
    }

    @Override
    public HybridResult setNavigationTitle(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String title = jsonObject.optString("title");
            callback.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HybridResult().success();
    }

    @Override
    public HybridResult openPage(String params) {
        if (TextUtils.isEmpty(params)) {
            return new HybridResult();
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String pageName = jsonObject.optString("pageName");
            JSONObject param = jsonObject.optJSONObject("params");
            HashMap<String, String> map = new HashMap<>();
            if (param != null) {
                Iterator<String> iterator = param.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, param.optString(key));
                }
            }

            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                plugin.openPage(getContext(), pageName, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HybridResult();
    }

    /**
     * Routes to "url", then posts a Flutter event one second later. `new Handler()` binds to the
     * calling thread's looper, so this must run on a thread that has one.
     */
    public HybridResult openPipVideoPlayer(String param) {
        HybridResult hybridResult = new HybridResult();
        try {
            JSONObject jsonObject = new JSONObject(param);
            Router.getInstance().getRouteApi().jumpPage(getContext(), jsonObject.getString("url"));
            new Handler().postDelayed(() -> FlutterInterface.getInstance().postFlutterEvent("asc_flutter_pip_video_player_open", null), 1000);
            hybridResult.success();
        } catch (JSONException e) {
            e.printStackTrace();
            hybridResult.error();
        }
        return hybridResult;
    }

    /**
     * Delegates to the early-data cache handler with the flag set to true. An error replies
     * through `callback.error` and a success wraps the handler's JSON as the reply data.
     */
    public void mtop(String param, final WVCallBackContext callback) {
        final HybridResult hybridData = new HybridResult();
        ELCacheHandler.mtopCacheHandler(param, new ELDataHandlerInterface() {
            @Override
            public void onDataWithError(String errorCode) {
                hybridData.error();
                WVResult result = new WVResult();
                result.setData(hybridData.getParam());
                callback.error(result);
            }

            @Override
            public void onDataWithSuccess(JSONObject result) {
                hybridData.setParam(result);
                hybridData.success();
                WVResult WVResult = new WVResult();
                WVResult.setData(hybridData.getParam());
                callback.success(WVResult);

            }
        }, true);

    }

    /**
     * Uses the same cache handler with the flag false. Both outcomes reply through success: an
     * error gives {"data":"null","status":"success"} with the string "null", and a hit gives
     * {"data":<result>,"status":"success"}.
     */
    public void fetchEarlyData(String param, final WVCallBackContext callback) {
        final HybridResult hybridData = new HybridResult();
        ELCacheHandler.mtopCacheHandler(param, new ELDataHandlerInterface() {
            @Override
            public void onDataWithError(String errorCode) {
                JSONObject localResult = new JSONObject();
                try {
                    localResult.put("data", "null");
                    localResult.put("status","success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hybridData.setParam(localResult);
                hybridData.success();

                WVResult WVResult = new WVResult();
                WVResult.setData(hybridData.getParam());
                callback.success(WVResult);
            }

            @Override
            public void onDataWithSuccess(JSONObject localResult) {
                JSONObject result = new JSONObject();
                try {
                    result.put("data", localResult);
                    result.put("status","success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hybridData.setParam(result);
                hybridData.success();

                WVResult WVResult = new WVResult();
                WVResult.setData(hybridData.getParam());
                callback.success(WVResult);

            }
        }, false);

    }

    /**
     * Reads prefetched data from `WebViewEarlyManager`. A failure still replies through `success`
     * but with {"data":"null","status":"fail","error":code}. Each branch logs its own HY_FAILED or
     * HY_SUCCESS, because `execute` logs nothing when the handler returns null.
     */
    public void fetchEarlyData2(String param, final WVCallBackContext callback) {
        final HybridResult hybridData = new HybridResult();
        WebViewEarlyManager.getInstance().getData(param, new ELDataHandlerInterface() {
            @Override
            public void onDataWithError(String errorCode) {
                JSONObject localResult = new JSONObject();
                try {
                    localResult.put("data", "null");
                    localResult.put("status","fail");
                    localResult.put("error",errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hybridData.setParam(localResult);
                hybridData.success();

                WVResult WVResult = new WVResult();
                WVResult.setData(hybridData.getParam());
                callback.success(WVResult);
                RealTimeLogUtil.jsApiCallbackLog(callback, PAGE_SOURCING_HYBRID_PLUGIN, "fetchEarlyData2", JSON.parse(WVResult.toJsonString()), "HY_FAILED");
            }

            @Override
            public void onDataWithSuccess(JSONObject localResult) {
                JSONObject result = new JSONObject();
                try {
                    result.put("data", localResult);
                    result.put("status","success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hybridData.setParam(result);
                hybridData.success();

                WVResult WVResult = new WVResult();
                WVResult.setData(hybridData.getParam());
                callback.success(WVResult);
                RealTimeLogUtil.jsApiCallbackLog(callback, PAGE_SOURCING_HYBRID_PLUGIN, "fetchEarlyData2", JSON.parse(WVResult.toJsonString()), "HY_SUCCESS");
            }
        });

    }

    @Override
    public synchronized HybridResult finishCurrentPage(String params) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return new HybridResult().success();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SIGN_IN:
                if (resultCode == Activity.RESULT_OK) {
                    WVResult result = new WVResult();
                    result.setData(ALICommonConstants.getInstance().toJsonObject());
                    if (mCallback != null) {
                        mCallback.success(result);
                    }

                    if (callback != null) {
                        callback.loadWebUrl(jumpUrl);
                    }
                } else {
                    mCallback = null;
                }
                break;
        }
    }

    /**
     * Replaces the current activity without touching the stack, so the next `removeContext` resets
     * it to the stack's top.
     */
    public static void refreshContext(Activity context) {
        sContext = context;
    }

    /**
     * Null is ignored. The callback becomes current even if it was already registered, but its
     * list position does not move. After registering A then B and setting A again, removing B
     * leaves A current, while removing A makes B current.
     */
    public static void setAliCallback(AliHybridCallback c) {
        if (c == null) {
            return;
        }
        if (!callbacks.contains(c)) {
            callbacks.add(c);
        }
        callback = c;
    }

    /**
     * After removal the last registered callback becomes current, or none if the list is empty.
     * Removing an unregistered callback still resets current to the last entry.
     */
    public static void removeAliCallback(AliHybridCallback c) {
        callbacks.remove(c);
        int callbacksIndex = 0;
        if (callbacks != null) {
            callbacksIndex = callbacks.size() - 1;
        }
        if (callbacksIndex < 0) {
            callback = null;
        } else {
            AliHybridCallback callback1 = callbacks.get(callbacksIndex);
            callback = callback1;
        }
    }

    /**
     * Pushes the activity and makes it current. Pushing the same activity twice stores it twice.
     */
    public static void setContext(Activity context) {
        if (sContexts == null) {
            sContexts = new ArrayList<>();
        }
        sContexts.add(context);
        sContext = context;
    }

    /**
     * `List.remove` drops the first occurrence, and current becomes the last entry. After
     * `setContext(A)`, `setContext(B)` and `setContext(A)`, removing A leaves [B, A] with A
     * current.
     */
    public static void removeContext(Activity context) {
        sContexts.remove(context);
        int index = sContexts.size() - 1;
        if (index < 0) {
            sContext = null;
        } else {
            sContext = sContexts.get(sContexts.size() - 1);
        }
    }

}

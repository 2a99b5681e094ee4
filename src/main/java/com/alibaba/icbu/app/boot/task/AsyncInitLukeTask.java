/*
 * Sets up the Luke SDK at launch, in the main process only. initLuke fills the SDK's static
 * extension points in this order: downloader, login adapter, navigation adapter and hook. It then
 * registers a config listener for sticker visibility and registers this task on MsgBus, so a
 * clean-up event can close Luke pages. The hook's picker methods open plugin pages: each builds a
 * JSON payload, wraps it in a protocol URI and executes it for the foreground account. The
 * remaining hook methods forward to BizLukeRequest, QnTrackUtil or IcbuTrack.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.nav.Nav;
import com.taobao.downloader.Downloader;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.launcher.luke.BizLukeRequest;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化卢克SDK：登录、页面跳转和业务钩子接口，以及贴纸显示配置
 */
public class AsyncInitLukeTask extends QnLauncherAsyncTask {

    public AsyncInitLukeTask() {
        super("AsyncInitLukeTask", 1);
    }

    @Override
    public void run() {
        // Other processes skip the whole setup, so none of the adapters, the hook or the listener
        // exist there.
        if (!AppContext.getInstance().isMainProcess()){
            return;
        }
        initLuke();
    }

    private void initLuke() {
        try {
            // An exception from Downloader.init is swallowed, so the adapters and the hook below
            // are still installed.
            Downloader.init(AppContext.getInstance().getContext());
        } catch (Exception e) {
        }
        //卢克SDK登录和页面跳转等需实现的接口
        TPAdapterInstance.mLoginAdapter = new ITPLoginAdapter() {
            @Override
            public void login() {
                //no special
            }

            @Override
            public String getUserId() {
                // Returns the foreground account's id as text, while the hook below reads the
                // current account's id and returns -1 when there is none.
                return String.valueOf(AccountManager.getInstance().getForeAccountUserId());
            }
        };
        // This instance holds no context, so its open* and start(Context, ...) methods take one
        // per call. navigation(context) returns a new instance that does hold a context.
        TPAdapterInstance.mNavAdapter = new AliSupplierNavAdapterImpl();
        //卢克sdk的业务钩子接口
        IcbuHookWrapper.setIcbuHook(new IcbuHookWrapper.IcbuHook() {
            @Override
            public long getUserId() {
                // With no current account, the SDK receives -1 instead of a user id.
                if (AccountManager.getInstance().getCurrentAccount() == null) {
                    return -1L;
                }
                return AccountManager.getInstance().getCurrentAccount().getUserId();
            }

            @Override
            public void startSelectGoods() {
                try {
                    JSONObject appKeyJson = new JSONObject();
                    appKeyJson.put("appkey", "YOUR_PRODUCT_GROUP_APP_KEY");
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("url", "qap:///productGroup.js");
                    pageJson.put("default", true);
                    appKeyJson.put("page", pageJson);
                    //参数层
                    JSONObject extraJson = new JSONObject();
                    extraJson.put("type", 2);
                    appKeyJson.put("extraData", extraJson);
                    // The JSON string becomes the parameter of an "openPlugin" protocol URI, which
                    // is executed for the foreground account. Any exception is caught and printed,
                    // so the SDK caller never sees it.
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", appKeyJson.toString(), "qn.mobileCommon.0.0");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectMusic() {
                try {
                    JSONObject appKeyJson = new JSONObject();
                    appKeyJson.put("appkey", "YOUR_VIDEO_APP_KEY");
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("url", "qap:///svChooseMusic.js");
                    pageJson.put("default", true);
                    appKeyJson.put("page", pageJson);

                    Uri uri = UniformUri.buildProtocolUri("openPlugin", appKeyJson.toString(), "qn.mobileCommon.0.0");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectTemplate(String selectFile, String srcPath) {
                try {
                    JSONObject appKeyJson = new JSONObject();
                    appKeyJson.put("appkey", "YOUR_VIDEO_APP_KEY");
                    JSONObject pageJson = new JSONObject();
                    String url = String.format("qap:///svTemplateShow.js?session=%s&templateName=%s", selectFile, Uri.encode(srcPath));
                    pageJson.put("url", url);
                    pageJson.put("default", true);
                    appKeyJson.put("page", pageJson);

                    Uri uri = UniformUri.buildProtocolUri("openPlugin", appKeyJson.toString(), "qn.mobileCommon.0.0");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectTag() {
                try {
                    JSONObject appKeyJson = new JSONObject();
                    appKeyJson.put("appkey", "YOUR_TAG_APP_KEY");
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("url", "qap:///tag.js");
                    pageJson.put("default", true);
                    appKeyJson.put("page", pageJson);

                    Uri uri = UniformUri.buildProtocolUri("openPlugin", appKeyJson.toString(), "qn.mobileCommon.0.0");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startPublishPage(long mUserId, String localCoverUrl, String scene, String customDictToReleasing) {
                try {
                    JSONObject appKeyJson = new JSONObject();
                    appKeyJson.put("appkey", "YOUR_VIDEO_APP_KEY");
                    String url = "qap:///svReleaseVideo.js?session=" + mUserId;
                    if (!StringUtils.isBlank(localCoverUrl)) {
                        // localCoverUrl is Uri-encoded, so a "/" in the path becomes "%2F".
                        url += "&" + "localCoverUrl" + "=" + Uri.encode(localCoverUrl);
                    }
                    if (!StringUtils.isBlank(scene)) {
                        url += "&" + "scene" + "=" + Uri.encode(scene);
                    }
                    // Unlike the two checks above, this one uses TextUtils.isEmpty, which rejects
                    // only null and "".
                    if (!TextUtils.isEmpty(customDictToReleasing)) {
                        url += "&" + "customDictToReleasing" + "=" + Uri.encode(customDictToReleasing);
                    }
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("url", url);
                    pageJson.put("default", true);
                    appKeyJson.put("page", pageJson);

                    Uri uri = UniformUri.buildProtocolUri("openPlugin", appKeyJson.toString(), "qn.mobileCommon.0.0");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectCover() {
                try {
                    HybridRequest hybridRequest = new HybridRequest("http://h5.vendor.example/video/share_video_cover.html");
                    // The cover picker is a web page opened in the common web view from the
                    // application context. The click is tracked only after that call returns
                    // without throwing.
                    HybridInterface.getInstance().navToCommonWebView(AppContext.getInstance().getContext(), hybridRequest);
                    Map<String, String> arguments = new HashMap<>();
                    // The tracking arguments carry a single "selectCover" key with an empty value.
                    arguments.put("selectCover", "");
                    QnTrackUtil.ctrlClick("Page_Select_Cover", null, "goto_select_cover", arguments);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Speech-to-text requests from the SDK have no effect here.
            @Override
            public void startSpeech2TextPage() {
            }

            @Override
            public void ctrlClick(String pageName, String controlName, Map<String, String> params) {
                QnTrackUtil.ctrlClick(pageName, null, controlName, params);
            }

            @Override
            public String[] syncRequestTaskInfo(long userId) {
                // Each sync*, language, subtitle, translate and template method below delegates to
                // the BizLukeRequest method of the same name and returns its result unchanged.
                return BizLukeRequest.syncRequestTaskInfo(userId);
            }

            @Override
            public boolean syncVideoPublishFeeds(ShareVideoInfo shareVideoInfo) {
                return BizLukeRequest.syncVideoPublishFeeds(shareVideoInfo);
            }

            @Override
            public boolean syncUploadVideoBank(ShareVideoInfo shareVideoInfo) throws IcbuHookWrapper.OpException {
                // An OpException from BizLukeRequest is not caught here and reaches the SDK caller
                // through this method's throws clause.
                return BizLukeRequest.syncUploadVideoBank(shareVideoInfo);
            }

            @Override
            public String syncSaveVideoForICBU(ShareVideoInfo shareVideoInfo) {
                return BizLukeRequest.syncSaveVideoForICBU(shareVideoInfo);
            }

            @Override
            public String syncRequestFeedsInfo(long userId) {
                return BizLukeRequest.syncRequestFeedsInfo(userId);
            }

            @Override
            public int syncRequestFeedsNum(long userId) {
                return BizLukeRequest.syncRequestFeedsNum(userId);
            }

            @Override
            public boolean syncRequestFeedsOpen(long userId) {
                return BizLukeRequest.syncRequestFeedsOpen(userId);
            }

            @Override
            public boolean isSubtitleABTestOff() {
                return BizLukeRequest.isSubtitleABTestOff();
            }

            @Override
            public void monitorTrack(String trackName, Map<String, String> arguments) {
                // The SDK's plain argument map is wrapped in a TrackMap for the monitor tracker.
                IcbuTrack.icbuMonitorTrack(trackName, new TrackMap(arguments));
            }

            @Override
            public void pageDisappear(Activity activity) {
                QnTrackUtil.pageDisAppearForActivity(activity);
            }

            @Override
            public void updatePageName(Activity activity, String oldPageName, String newPageName) {
                QnTrackUtil.updatePageName(activity, oldPageName, newPageName);
            }

            @Override
            public String getCachedSupportLanguage() {
                return BizLukeRequest.getCachedSupportLanguage();
            }

            @Override
            public String getSupportLanguage() {
                return BizLukeRequest.getSupportLanguage();
            }

            @Override
            public void uploadSubtitles(String sessionId, List<SubtitleModel2Net> subtitles) {
                BizLukeRequest.uploadSubtitles(sessionId, subtitles);
            }

            @Override
            public List<SubtitleModel2Net> translateSubtitles(String srcLang, List<String> texts, List<SubtitleModel2Net> origin) {
                return BizLukeRequest.translateSubtitles(srcLang, texts, origin);
            }

            @Override
            public String translate(String srcLang, String destLang, String text) {
                return BizLukeRequest.translate(srcLang, destLang, text);
            }

            @Override
            public String syncGetTTSSDKToken(long appKey) {
                return BizLukeRequest.syncGetTTSSDKToken(appKey);
            }

            @Override
            public String getTemplateCache(String templateId) {
                return BizLukeRequest.getTemplateCache(templateId);
            }
        });

        //监听Orange配置中卢克贴纸是否显示，并且设置值
        getLukeStickerConfig();

        //注册事件总线，退出登录时清理卢克页面
        MsgBus.register(this);
    }

    /**
     * 监听Orange配置中卢克贴纸是否显示，并且设置值
     */
    public static void getLukeStickerConfig() {
        // Listens on the "LukeStickerVisible" namespace only, and each update re-reads the
        // namespace and pushes the flag into LukeHandler.
        OrangeConfig.getInstance().registerListener(new String[]{"LukeStickerVisible"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String nameSpace, boolean b) {
                // Stickers are visible only when "visible" is exactly the string "true", so
                // "TRUE", "1" or a missing key all hide them.
                boolean visible = TextUtils.equals("true", OrangeConfig.getInstance().getConfigs(nameSpace).get("visible"));
                LukeHandler.getInstance().setStickerVisible(visible);
            }
        });
    }



    /**
     * Maps the SDK's navigation calls onto Nav. The open* methods and start(Context, Intent, int)
     * navigate right away with the context they are given. withFragment, forResult, addFlags and
     * putExtra only record state on this instance and return it, and start(String) applies that
     * state and navigates.
     */
    public class AliSupplierNavAdapterImpl implements ITPNavAdapter {
        /**
         * Intent category attached only by openH5Page.
         */
        private static final String HYBRID_UI_CATEGORY = "com.taobao.intent.category.HYBRID_UI";
        @NonNull
        private Context mContext;
        private Nav mNav;
        private Fragment mFragment;
        /**
         * -1 means no result is requested, and start(String) calls forResult only for values above
         * zero, so 0 has the same effect.
         */
        private int mRequestCode = -1;
        @Nullable
        private Bundle bundle;
        /**
         * addFlags fills this with bitwise OR: addFlags(0x10) followed by addFlags(0x4) leaves
         * 0x14.
         */
        private int mFlags;

        public AliSupplierNavAdapterImpl() {
        }

        /**
         * Used by navigation(context): it binds the context and creates the Nav at once, so
         * start(String) does not need to create one.
         */
        private AliSupplierNavAdapterImpl(Context context) {
            mContext = context;
            mNav = Nav.from(mContext);
        }

        @Override
        public void openPage(Context ctx, String uri) {
            Nav.from(ctx).toUri(uri);
        }

        @Override
        public void openH5Page(Context ctx, String uri) {
            Nav.from(ctx).withCategory(HYBRID_UI_CATEGORY).toUri(uri);
        }

        @Override
        public void openPageForResult(Activity mContext, String uri, int requestCode) {
            Nav.from(mContext).forResult(requestCode).toUri(uri);
        }

        @Override
        public void openPageForResult(Activity mContext, String uri, Bundle bundle, int requestCode) {
            Nav.from(mContext).withExtras(bundle).forResult(requestCode).toUri(uri);
        }

        @Override
        public void openPageForResult(Activity mContext, Fragment mFragment, String uri, int requestCode) {
            Nav.from(mContext).withFragment(mFragment).forResult(requestCode).toUri(uri);
        }

        @Override
        public void start(Context mContext, Intent intent, int requestCode) {
            // Copies the intent's flags and, when requestCode is above zero, a result request. It
            // then navigates to the intent's data URI with the intent's extras, so a null intent
            // or one without data performs no navigation.
            Nav nav = Nav.from(mContext);
            if (intent != null) {
                nav.withFlags(intent.getFlags());
            }
            if (requestCode > 0) {
                nav.forResult(requestCode);
            }
            if (intent != null && intent.getData() != null) {
                nav.withExtras(intent.getExtras()).toUri(intent.getData());
            }
        }

        @Override
        public ITPNavAdapter withFragment(Fragment fragment) {
            mFragment = fragment;
            return this;
        }

        @Override
        public ITPNavAdapter forResult(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        @Override
        public ITPNavAdapter addFlags(int flags) {
            // Flags add up across calls and are never cleared on this instance.
            mFlags |= flags;
            return this;
        }

        @Override
        public ITPNavAdapter putExtra(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        @Override
        public void start(String uri) {
            // Instances made with the public constructor reach this point without a Nav, so one is
            // created from mContext first.
            if (mNav == null) {
                mNav = Nav.from(mContext);
            }
            if (mRequestCode > 0) {
                mNav.forResult(mRequestCode);
            }
            if (bundle != null) {
                mNav.withExtras(bundle);
            }
            // Each recorded setting is applied only if it was set: a positive request code, a
            // non-null bundle, positive flags or a non-null fragment.
            if (mFlags > 0) {
                mNav.withFlags(mFlags);
            }
            if (mFragment != null) {
                mNav.withFragment(mFragment);
            }
            mNav.toUri(uri);
        }

        @Override
        public Intent getIntent() {
            // Returns a new ACTION_VIEW intent with no data, extras or flags, unrelated to the
            // state recorded on this adapter.
            return new Intent(Intent.ACTION_VIEW);
        }

        @Override
        public ITPNavAdapter navigation(Context context) {
            // Each call returns a new adapter bound to the given context, so state recorded
            // through its builder methods stays off the shared instance.
            return new AliSupplierNavAdapterImpl(context);
        }
    }

    /**
     * Handler for CleanUIEvent on the bus registered at the end of initLuke. It asks LukeHandler
     * to close its activities.
     */
    public void onEventMainThread(CleanUIEvent event) {
        LukeHandler.getInstance().clearActivitiesWhenLogout();
    }
}

/*
 * Wires the app's account, navigation, plugin pages, tracking and requests into the Luke hooks,
 * only in the main process and only on API 21 or later. initLuke initializes the downloader,
 * assigns a login adapter and a navigation adapter to TPAdapterInstance, and passes
 * IcbuHookWrapper.a a hook. The hook's page methods each open a plugin page through an
 * "openPlugin" protocol URI for the foreground account, and its other methods forward to
 * BizLukeRequest, QnTrackUtil or IcbuTrack. It then listens to the "LukeStickerVisible" config and
 * registers the task with MsgBus.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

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
import com.taobao.daldafen.launcher.luke.BizLukeRequest;
import com.taobao.daldafen.launcher.luke.SpeechToTextManager;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.Downloader;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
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
 * Luke SDK init
 */
public class AsyncInitLukeTask extends QnLauncherAsyncTask {
    /**
     * App key put into the plugin options of the music, template, publish and speech-input pages;
     * the goods and tag pages put their own literal keys instead.
     */
    private static final String appKey = "27761453";
    /**
     * Group name given to every buildProtocolUri call in the hook, including the goods and tag
     * pages that use other app keys.
     */
    private static final String groupName = "qn.mobileCommon.0.0";

    static {
        ReportUtil.by(1450525823);
    }

    public AsyncInitLukeTask() {
        super("AsyncInitLukeTask", 1);
    }

    @Override
    public void run() {
        // Outside the main process, or below API 21 (Lollipop), the task does nothing, so none of
        // the adapters, hook, config listener or bus registration exist there.
        if(AppContext.getInstance().isMainProcess()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                initLuke();
            }

        }

    }

    /**
     * Assigns static adapters and the hook, then makes both registrations; running it again
     * replaces the adapters and hook and calls both registrations again.
     */
    private void initLuke(){
        // A failure to initialize the downloader is swallowed so the adapters and hook below are
        // still installed.
        try {
            // 初始化下载器
            Downloader.init(AppContext.getInstance().getContext());
        } catch (Exception e) {
            // ignore
        }

        // Login adapter whose login() does nothing; it only reports the foreground account's user
        // id as text via String.valueOf.
        TPAdapterInstance.a_6 = new ITPLoginAdapter() {
            @Override
            public void login() {
            }

            @Override
            public String getUserId() {
                return String.valueOf(AccountManager.getInstance().getForeAccountUserId());
            }
        };

        // Made with the no-argument constructor, so its context and nav stay null; its one-shot
        // open methods take a context per call, and builder-style use goes through
        // navigation(context), which returns a bound instance.
        TPAdapterInstance.a = new AliSupplierNavAdapterImpl();



        IcbuHookWrapper.a(new IcbuHookWrapper.IcbuHook() {
            @Override
            public long getUserId() {
                // With no foreground account the hook reports -1 instead of dereferencing null.
                if (AccountManager.getInstance().getForeAccount() == null) {
                    return -1;
                }
                return AccountManager.getInstance().getForeAccount().getUserId();
            }

            @Override
            public void startSelectMusic() {
                try {
                    // Each page method builds {"appkey": key, "page": {"url": ..., "default":
                    // true}}, wraps its JSON text in an "openPlugin" URI under groupName and
                    // executes it with origin QN for the foreground user id; any exception is
                    // printed and swallowed, so callers never see a failure.
                    JSONObject options = new JSONObject();
                    options.put("appkey", appKey);
                    JSONObject page = new JSONObject();
                    page.put("url", "qap:///svChooseMusic.js");
                    page.put("default", true);
                    options.put("page", page);
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void startSelectTemplate(String session, String templateName) {
                try {
                    JSONObject options = new JSONObject();
                    options.put("appkey", appKey);
                    JSONObject page = new JSONObject();
                    String url = String.format("qap:///svTemplateShow.js?session=%s&templateName=%s",session,Uri.encode(templateName));
                    page.put("url", url);
                    page.put("default", true);
                    options.put("page", page);
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectCover() {
                try {
                    // The tracking click below runs only after the navigation call returns; if
                    // navigation throws, no click is recorded. The event map holds selectCover
                    // mapped to an empty string.
                    Nav.a(AppContext.getInstance().getContext())
                            .toUri("http://h5.m.taobao.com/taopai/share_video_cover.html");
                    Map<String, String> map = new HashMap<>();
                    map.put("selectCover", "");
                    QnTrackUtil.ctrlClick("Page_Select_Cover", null, "goto_select_cover", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startPublishPage(long session,String localCoverUrl,String scene,String customDict) {
                try {
                    JSONObject options = new JSONObject();
                    options.put("appkey", appKey);
                    JSONObject page = new JSONObject();
                    String url = "qap:///svReleaseVideo.js?session=" + session;

                    if(!StringUtils.isBlank(localCoverUrl)){
                        final String encodeUrl = Uri.encode(localCoverUrl);
                        url+= "&localCoverUrl=" + encodeUrl;
                    }
                    if(!StringUtils.isBlank(scene)){
                        url+= "&scene=" + Uri.encode(scene);
                    }
                    if(!TextUtils.isEmpty(customDict)){
                        url+= "&customDictToReleasing=" + Uri.encode(customDict);
                    }

                    page.put("url", url);
                    page.put("default", true);
                    options.put("page", page);
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void startSpeech2TextPage() {
                // The outer try covers reading the session, the inner one building and running the
                // URI; both only print the exception.
                try {
                    String session = SpeechToTextManager.getInstance().getSession();
                    try {
                        JSONObject options = new JSONObject();
                        options.put("appkey", appKey);
                        JSONObject page = new JSONObject();
                        // The session is concatenated unencoded; a null session becomes the text
                        // "null".
                        String url = "qap:///svVoiceInput.js?session=" + session;
                        page.put("url", url);
                        page.put("default", true);
                        options.put("page", page);
                        Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectGoods() {
                try {
                    JSONObject options = new JSONObject();
                    // The goods picker uses its own app key and adds extraData {"type": 2} beside
                    // page; groupName is unchanged.
                    options.put("appkey", "24671425");
                    JSONObject page = new JSONObject();
                    page.put("url", "qap:///productGroup.js");
                    page.put("default", true);
                    options.put("page", page);
                    JSONObject extraData = new JSONObject();
                    extraData.put("type",2);
                    options.put("extraData", extraData);
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startSelectTag() {
                try {
                    JSONObject options = new JSONObject();
                    options.put("appkey", "25347054");
                    JSONObject page = new JSONObject();
                    page.put("url", "qap:///tag.js");
                    page.put("default", true);
                    options.put("page", page);
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", options.toString(), groupName);
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void ctrlClick(String castPage, String eventId, Map<String, String> map) {
                // Tracking calls forward as-is; ctrlClick passes null as the second argument of
                // QnTrackUtil.ctrlClick.
                QnTrackUtil.ctrlClick(castPage, null, eventId, map);
            }

            @Override
            public void monitorTrack(String s, Map<String, String> map) {
                // The plain map is wrapped in a TrackMap before it reaches IcbuTrack.
                IcbuTrack.icbuMonitorTrack(s, new TrackMap(map));
            }

            @Override
            public void updatePageName(Activity activity, String s, String s1) {
                QnTrackUtil.updatePageName(activity, s, s1);
            }

            @Override
            public void pageDisappear(Activity activity) {
                QnTrackUtil.pageDisAppearForActivity(activity);
            }

            @Override
            public boolean syncRequestFeedsOpen(long userId) {
                // This and the request methods below pass their arguments to the same-named static
                // BizLukeRequest method and return its result unchanged; unlike the page methods,
                // none catches exceptions, so failures reach the caller.
                return BizLukeRequest.syncRequestFeedsOpen(userId);
            }

            @Override
            public int syncRequestFeedsNum(long userId) {
                return BizLukeRequest.syncRequestFeedsNum(userId);
            }

            @Override
            public String syncRequestFeedsInfo(long userId) {
                return BizLukeRequest.syncRequestFeedsInfo(userId);

            }

            @Override
            public String[] syncRequestTaskInfo(long userId) {
                return BizLukeRequest.syncRequestTaskInfo(userId);

            }

            @Override
            public String syncSaveVideoForICBU(ShareVideoInfo shareVideoInfo) {
                return BizLukeRequest.syncSaveVideoForICBU(shareVideoInfo);
            }

            @Override
            public boolean syncUploadVideoBank(ShareVideoInfo shareVideoInfo) {
                return BizLukeRequest.syncUploadVideoBank(shareVideoInfo);
            }

            @Override
            public boolean syncVideoPublishFeeds(ShareVideoInfo shareVideoInfo) {
                return BizLukeRequest.syncVideoPublishFeeds(shareVideoInfo);
            }


            @Override
            public String syncGetTTSSDKToken(long userId) {
                return BizLukeRequest.syncGetTTSSDKToken(userId);
            }

            @Override
            public String getTemplateCache(String templateId) {
                return BizLukeRequest.getTemplateCache(templateId);
            }

            @Override
            public String translate(String language, String originContent, String originTitle) {
                return BizLukeRequest.translate(language, originContent, originTitle);
            }

            @Override
            public String getSupportLanguage() {
                return BizLukeRequest.getSupportLanguage();
            }

            @Override
            public String getCachedSupportLanguage() {
                return BizLukeRequest.getCachedSupportLanguage();
            }

            @Override
            public void uploadSubtitles(String videoUrl, List<SubtitleModel2Net> subtitleModel2NetList) {
                BizLukeRequest.uploadSubtitles(videoUrl, subtitleModel2NetList);
            }

            @Override
            public boolean isSubtitleABTestOff() {
                return BizLukeRequest.isSubtitleABTestOff();
            }

            @Override
            public List<SubtitleModel2Net> translateSubtitles(String languageTo, List<String> subtitleTargetId, List<SubtitleModel2Net> subtitleJsonList) {
                return BizLukeRequest.translateSubtitles(languageTo, subtitleTargetId, subtitleJsonList);
            }
        });

        registerStickerVisibleListener();
        // Registers this task instance itself with MsgBus; onEventMainThread below is its
        // CleanUIEvent handler.
        MsgBus.register(this);
    }

    /**
     * Used two ways: the open methods build a fresh Nav per call and keep no state, while
     * navigation(context) returns a bound instance whose builder methods store settings until
     * start(s) applies them. Being a non-static inner class, each instance also references the
     * enclosing task.
     */
    public class AliSupplierNavAdapterImpl implements ITPNavAdapter {
        private static final String HYBRID_UI_CATEGORY = "com.taobao.intent.category.HYBRID_UI";

        /**
         * Created by the context constructor or lazily by start(s), then reused, so settings
         * applied by one start call stay on it.
         */
        private Nav nav;
        @NonNull
        private Context mContext;
        /**
         * -1 means no request code; start(s) applies only values above zero, so forResult(0) has
         * no effect.
         */
        private int mRequestCode = -1;
        private Fragment mFragment;
        @Nullable
        private Bundle bundle;
        /**
         * Flags accumulate with bitwise OR, e.g. 0x10000000 then 0x04000000 gives 0x14000000;
         * start(s) applies them only when the total is above zero.
         */
        private int mFlags;

        static {
            ReportUtil.by(19694865);
            ReportUtil.by(-1938066797);
        }

        @Override
        public void openPage(Context context, String s) {
            Nav.a(context).toUri(s);
        }

        @Override
        public void openPageForResult(Activity activity, String s, int i) {
            Nav.a(activity).b(i).toUri(s);
        }

        @Override
        public void openPageForResult(Activity activity, Fragment fragment, String s, int i) {
            Nav.a(activity).a(fragment).b(i).toUri(s);
        }

        @Override
        public void openPageForResult(Activity activity, String s, Bundle bundle, int i) {
            Nav.a(activity).b(bundle).b(i).toUri(s);

        }

        @Override
        public void openH5Page(Context context, String s) {
            Nav.a(context).a(HYBRID_UI_CATEGORY).toUri(s);
        }

        /**
         * Returns a new bound instance rather than changing this one, so the shared adapter stays
         * unbound and each chain starts with no fragment, flags, extras or request code.
         */
        @Override
        public ITPNavAdapter navigation(Context context) {
            return new AliSupplierNavAdapterImpl(context);
        }

        private AliSupplierNavAdapterImpl(Context context) {
            this.mContext = context;
            nav = Nav.a(context);
        }
        public AliSupplierNavAdapterImpl() {
        }


        /**
         * Builder methods change this instance and return it; nothing resets them, so a second
         * start(s) on the same instance reuses earlier settings.
         */
        @Override
        public ITPNavAdapter withFragment(Fragment fragment) {
            this.mFragment = fragment;
            return this;
        }

        @Override
        public ITPNavAdapter addFlags(int i) {
            mFlags = mFlags | i;
            return this;
        }

        @Override
        public ITPNavAdapter putExtra(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        @Override
        public void start(String s) {
            if(nav == null){
                nav = Nav.a(mContext);
            }
            // Settings go onto nav in the order request code, extras, flags, fragment, each only
            // when set, before toUri(s) is called.
            if (mRequestCode > 0) {
                nav.b(mRequestCode);
            }
            if (bundle != null) {
                nav.b(bundle);
            }
            if (mFlags > 0) {
                nav.a(mFlags);
            }
            if (mFragment != null){
                nav.a(mFragment);
            }
            nav.toUri(s);
        }

        @Override
        public ITPNavAdapter forResult(int i) {
            mRequestCode = i;
            return this;
        }

        @Override
        public Intent getIntent() {
            // Fresh ACTION_VIEW intent with no data or extras; start(Context, Intent, int) opens
            // nothing for it unless the caller sets data.
            return new Intent(Intent.ACTION_VIEW);
        }

        /**
         * Copies the intent's flags, but opens a page only when the intent has data. A null intent
         * or missing data opens nothing. A positive request code asks for a result.
         */
        @Override
        public void start(Context context, Intent intent, int i) {
            Nav nav = Nav.a(context);
            if (intent != null) {
                nav.a(intent.getFlags());
            }
            if (i > 0) {
                nav.b(i);
            }
            if (intent != null && intent.getData() != null) {
                nav.b(intent.getExtras()).toUri(intent.getData());
            }
        }

    }


    /**
     * Listens to the "LukeStickerVisible" namespace; each update reads the "visible" key and
     * passes the result to eI on LukeHandler.a(). Static, so the listener holds no task instance.
     */
    public static void  registerStickerVisibleListener() {
        OrangeConfig.a().registerListener(new String[] { "LukeStickerVisible" },
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String s, boolean b) {
                        Map<String, String> map = OrangeConfig.a().getConfigs(s);
                        String v = map.get("visible");
                        // Only the exact text "true" counts as visible; a missing key, "True" or
                        // "1" all give false.
                        boolean visible = TextUtils.equals("true",v);
                        LukeHandler.a().eI(visible);
                    }
                });
    }

    /**
     * The event's fields are not read; any CleanUIEvent just triggers wd() on LukeHandler.a().
     */
    public void onEventMainThread(CleanUIEvent cleanUIEvent){
        LukeHandler.a().wd();
    }

}

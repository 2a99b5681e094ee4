/*
 * Manages the Tango chat page for one conversation. The constructor builds the page URL and
 * registers the manager in TangoPageManagerPool under that URL and on MsgBus.
 * asyncCreateQapFragment then supplies a fragment, either a reused static one or a newly created
 * one, through a wrapping callback that tracks results. Fragments are cached statically (one
 * air-weex fragment, plus QAP fragments per user id held by soft references) so later managers can
 * reuse them; destory signals keep-alive to them and unregisters. A render or creation failure
 * stores the app version code, which makes ifNeedUseTango turn Tango off for that version.
 */
package com.alibaba.mobileim.kit.chat.tango.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPContainerStartParam;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.fragment.TangoAirWeexFragment;
import com.alibaba.mobileim.kit.chat.tango.fragment.TangoFragmentManager;
import com.alibaba.mobileim.kit.chat.tango.model.JsApiActionSheetModel;
import com.alibaba.mobileim.kit.chat.tango.service.impl.TangoMessageServiceImpl;
import com.alibaba.mobileim.kit.chat.tango.service.interfaces.ITangoMessageService;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.util.IMLanguageUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TangoPageManager {

    private static final String TAG = "tango_PageManager";

    public static boolean sUseTango = true; //默认为true
    /**
     * Single air-weex fragment shared by all managers; set on the first air-weex creation and,
     * while reuse is on, handed to later conversations instead of building a new one.
     */
    private static TangoAirWeexFragment sAirWeexFragment;

    /**
     * Compared with the running app version code in ifNeedUseTango, and written with it whenever
     * rendering or creation fails.
     */
    public static final String SP_DISABLE_TANGO_VERSION_CODE = "disable_tango_version_code";  //sp中存放tango禁用的版本号

    ChattingFragment mChattingFragment;

    //会话id
    private String mConversationId = "";
    private String mWeexUrl;
    private Context mContext;
    private UserContext mUserContext;
    private View mReplayBarView;

    private ITangoMessageService mMessageService;

    /**
     * If the fragment is not attached, getContext returns null and mContext stays null, which
     * hideReplayBarForWeex later needs. The URL is built before registering because the pool key
     * is derived from it; MsgBus registration lets onEventMainThread receive TangoEvents until
     * destory unregisters.
     */
    public TangoPageManager(ChattingFragment fragment, String conversationId, UserContext userContext, boolean isSingleChatting) {
        this.mConversationId = conversationId;
        this.mContext = fragment.getContext();
        this.mUserContext = userContext;
        this.mWeexUrl = buildWeexUrl(mConversationId, userContext.getLongUserId(), isSingleChatting);
        this.mChattingFragment = fragment;

        TangoPageManagerPool.addManager(TangoPageIdentifier.fromBundleUrl(mWeexUrl), this);
        MsgBus.register(this);
        mMessageService = new TangoMessageServiceImpl(fragment, mConversationId);
    }

    public ITangoMessageService getMessageService() {
        return mMessageService;
    }

    public void setReplaBarView(View view) {
        this.mReplayBarView = view;
    }

    /**
     * A stored disabled version equal to the running version code wins first; e.g. a render error
     * on version 120 stores 120, so every call on 120 returns false. An unset key reads as 0 and
     * only matches a version code of 0. Otherwise the A/B variation decides, defaulting to false
     * when its value can't be read or no variation exists; each outcome is tracked with its
     * reason.
     */
    public static boolean ifNeedUseTango() {
        int codeToDisableTango = PriviVel.global().getInt(SP_DISABLE_TANGO_VERSION_CODE, 0);
        if (codeToDisableTango == CoreApiImpl.getInstance().getAppContextImpl().getAppVersionCode()) {
            IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                    new TrackMap("ifNeedUseTango", "false").addMap("reason", "sp_close"));
            return false; //当前版本已被禁用
        }
        Variation variation = UTABTest.activate("AndroidTango", "IMConversaation")
                .getVariation("useTango");
        if (variation != null) {
            boolean useTango = variation.getValueAsBoolean(false);
            IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                    new TrackMap("ifNeedUseTango", String.valueOf(useTango)).addMap("reason", "abtest"));
            return useTango;
        } else {
            IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                    new TrackMap("ifNeedUseTango", "false").addMap("reason", "no_abtest"));
            return false;
        }
    }

    /**
     * Reuse is on by default; only a variation whose value reads as false turns it off.
     */
    private static boolean ifNeedReuse() {
        boolean needReuse = true;
        Variation variation = UTABTest.activate("AndroidTango", "TangoReuse")
                .getVariation("reuse");
        if (variation != null) {
            needReuse = variation.getValueAsBoolean(true);
        }
        return needReuse;
    }


    /* ****************************************************************************
     *
     *    QAPFragment create callback
     *
     ******************************************************************************* */

    //useQAP可以切换qap与airweex两种加载方式
    public static boolean useQAP = true;
    public static final String TANGO_AIR_CHAT_URL = "https://air.example/apps/tango/tango-im-icbu/icbu.html?wh_weex=true";
    public static final String TANGO_QAP_CHAT_URL = "qap:///imConversation.js?";
    public static final String TANGO_TRACK_TAG = "AndroidTango";

    /**
     * Keyed by user id; soft references let the runtime reclaim a fragment under memory pressure,
     * after which getCurrentFragment yields null and a new one is built.
     */
    private static HashMap<String, SoftReference<QAPContainerFragment>> sQapFragmentMap = new HashMap<>();

    /**
     * Language current when a QAP fragment was last cached; getCurrentFragment empties the cache
     * when it changes.
     */
    private static String sFragmentLanguage;
    /**
     * Wraps the caller's callback: it tracks create results, caches reusable QAP fragments,
     * installs a render-error listener, then forwards. One instance exists per manager, so it
     * holds only the callback from the latest addCallback.
     */
    private MQAPFragmentCreateCallback mFragmentCreateCallback = new MQAPFragmentCreateCallback() {
        TangoFragmentManager.FragmentCreateCallback outCallback;

        @Override
        public void onCreated(Fragment fragment) {
            IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                    new TrackMap("event", "createSuccess"));
            //如果是QAP的方式，无论是否要复用都需要设置renderListener监听渲染错误
            if (fragment instanceof QAPContainerFragment) {
                final QAPContainerFragment qapFragment = (QAPContainerFragment) fragment;
                // Reuse is re-read from the A/B test on every creation, so caching and
                // markForReuse follow the current variation.
                boolean ifNeedReuse = ifNeedReuse();
                IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                        new TrackMap("ifReuseFragment", String.valueOf(ifNeedReuse)));
                if (ifNeedReuse) {
                    // A later fragment for the same user id replaces the earlier entry.
                    sQapFragmentMap.put(mUserContext.getLongUserId(), new SoftReference<>(qapFragment));
                    sFragmentLanguage = IMLanguageUtil.getCurLanguage();
                    qapFragment.markForReuse(true);
                }

                qapFragment.setQAPRenderListener(new IQAPRenderListener() {
                    @Override
                    public void onViewCreated(View view, String s) {
                    }

                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onViewRefreshed(String s) {

                    }

                    @Override
                    public void onRenderSuccess() {
                    }

                    // Tracks the code and message, disables Tango for the running app version so
                    // later ifNeedUseTango checks return false, then reports the message as a
                    // failure to the outer callback.
                    @Override
                    public void onError(String s, String s1) {
                        IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                                new TrackMap("event", "renderError")
                                        .addMap("msg", s1).addMap("errCode", s));

                        //渲染出错时，记录禁用tango的版本
                        PriviVel.global().putInt(SP_DISABLE_TANGO_VERSION_CODE,
                                CoreApiImpl.getInstance().getAppContextImpl().getAppVersionCode());
                        outCallback.onFailed(s1);
                    }
                });
            }
            // Reached for both QAP and air-weex fragments; the check covers a null callback passed
            // to addCallback.
            if (outCallback != null) {
                outCallback.onCreated(fragment);
            }
        }

        // Every create failure, including the missing-account case raised in
        // asyncCreateQapFragment, disables Tango for this app version before forwarding.
        @Override
        public void onFailed(String s) {
            IcbuTrack.icbuMonitorTrack(TANGO_TRACK_TAG,
                    new TrackMap("event", "createFailed")
                            .addMap("msg", s));

            //create failed时，记录禁用tango的版本
            PriviVel.global().putInt(SP_DISABLE_TANGO_VERSION_CODE,
                    CoreApiImpl.getInstance().getAppContextImpl().getAppVersionCode());
            if (outCallback != null) {
                outCallback.onFailed(s);
            }
        }

        @Override
        public void addCallback(TangoFragmentManager.FragmentCreateCallback callback) {
            this.outCallback = callback;
        }
    };


    private interface MQAPFragmentCreateCallback extends TangoFragmentManager.FragmentCreateCallback {
        void addCallback(TangoFragmentManager.FragmentCreateCallback callback);
    }

    /**
     * Returns the cached QAP fragment for this user or null. If the current language differs from
     * the one at caching time, the whole cache is cleared so a page rendered in the old language
     * is not reused; a null current language skips that check. A reclaimed soft reference also
     * gives null.
     */
    private QAPContainerFragment getCurrentFragment() {
        if (mUserContext == null) {
            return null;
        } else {
            String curLanguage = IMLanguageUtil.getCurLanguage();
            if (curLanguage != null && !curLanguage.equals(sFragmentLanguage)){
                sQapFragmentMap.clear();
                return null;
            }
            SoftReference<QAPContainerFragment> fragment = sQapFragmentMap.get(mUserContext.getLongUserId());
            if (fragment != null) {
                return fragment.get();
            }
            return null;
        }
    }

    /**
     * The callback is registered first because every path reports through mFragmentCreateCallback.
     * Cached or locally built fragments are reported synchronously; otherwise TangoFragmentManager
     * reports later.
     */
    public void asyncCreateQapFragment(TangoFragmentManager.FragmentCreateCallback callback) {
        mFragmentCreateCallback.addCallback(callback);
        if (!useQAP) { //airweex方式
            // With reuse on, the shared fragment is told to switch to this conversation and URL.
            // Otherwise a new fragment replaces the static one and carries the URL as its weex_url
            // argument.
            if (sAirWeexFragment != null && ifNeedReuse()) {
                sAirWeexFragment.onPageReuse(mConversationId, mWeexUrl);
            } else {
                TangoAirWeexFragment fragment = new TangoAirWeexFragment();
                Bundle bundle = new Bundle();
                bundle.putString("weex_url", mWeexUrl);
                fragment.setArguments(bundle);
                fragment.markForReuse(ifNeedReuse());
                sAirWeexFragment = fragment;
            }
            mFragmentCreateCallback.onCreated(sAirWeexFragment);
        } else {   //Qap方式
            // A cached fragment is reused by firing a global event carrying this conversation's
            // id, URL and user id, so the page can switch in place. It is then reported as
            // created, without a new load.
            QAPContainerFragment fragment = getCurrentFragment();
            if (fragment != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("cid", mConversationId);
                params.put("bundleUrl", mWeexUrl);
                params.put("page", ".");
                params.put("userId", mUserContext.getLongUserId());
                fragment.fireGlobalEvent("weex_single_page_will_reuse", params);
                mFragmentCreateCallback.onCreated(fragment);
                return;
            }

            // With nothing cached, the start params carry the page URL and background colour, and
            // the account is resolved for this user; with no account the request fails, which also
            // disables Tango for this version.
            QAPContainerStartParam param = new QAPContainerStartParam();
            param.setAppKey("YOUR_QAP_APP_KEY");
            HashMap<String, String> aPackage = new HashMap<String, String>();
            aPackage.put("url", mWeexUrl);
            param.setQapPackage(aPackage);

            JSONObject paramJson = new JSONObject();
            paramJson.put("backgroundColor", "#EEF1F2");
            param.setParam(paramJson);

            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(mUserContext.getLongUserId());
            if (account == null) {
                mFragmentCreateCallback.onFailed("account is null");
            } else {
                TangoFragmentManager.asyncGetQAPFragment(account.getUserId(), param, mFragmentCreateCallback);
            }
        }
    }

    /**
     * Stops bus delivery and sends keep-alive to cached fragments instead of tearing them down. It
     * removes the pool entry keyed by the URL, so that removal must run before mWeexUrl is
     * cleared, then drops references. Instance methods called afterwards meet nulls.
     */
    public void destory() {
        MsgBus.unregister(this);
        if (sAirWeexFragment != null && ifNeedReuse()) {
            sAirWeexFragment.onKeepAlive();
        }
        QAPContainerFragment qapFragment = getCurrentFragment();
        if (qapFragment != null) {
            qapFragment.fireGlobalEvent("weex_single_page_will_keep_alive", null);
        }
        TangoPageManagerPool.remove(TangoPageIdentifier.fromBundleUrl(mWeexUrl));
        mWeexUrl = null;
        mConversationId = "";
        mReplayBarView = null;
        mContext = null;
        mMessageService = null;
    }


    /* ****************************************************************************
     *
     *    Operation
     *
     ******************************************************************************* */

    public void hideReplayBarForWeex() {
        // Fixes the bar height at 52dp and hides it with INVISIBLE so it keeps its space in the
        // layout. It needs setReplaBarView to have run and a non-null context.
        ViewGroup.LayoutParams params = mReplayBarView.getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, 52.0F);
        mReplayBarView.setLayoutParams(params);
        mReplayBarView.setVisibility(View.INVISIBLE);
    }

    public void showReplayBarForWeex() {
        ViewGroup.LayoutParams params = mReplayBarView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mReplayBarView.setLayoutParams(params);
        // Height returns to wrap content at once, but visibility only after 200 ms; the null check
        // covers destory clearing the view in between.
        mReplayBarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReplayBarView != null) {
                    mReplayBarView.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }


    public static String buildWeexUrl(String conversationId, String userId, boolean isSingleChatting) {
        String url = useQAP ? TANGO_QAP_CHAT_URL : TANGO_AIR_CHAT_URL;
        String weexUrl = url +
                "&cid=" + conversationId +
                "&userId=" + userId +
                "&single=" + (isSingleChatting ? 0 : 1);
        return weexUrl;
    }


    /* ****************************************************************************
     *
     *   EventBus Callback for Tango
     *
     ******************************************************************************* */

    public void onEventMainThread(TangoEvent event) {
        // Runs on the main thread via MsgBus; only the five recognised types are recycled, and
        // other types are left as they are.
        boolean handled = false;
        switch (event.eventType) {  //todo 下面的操作可以抽象成Command实现
            case 1: //选择模式
                hideReplayBarForWeex();
                mChattingFragment.setSelectMode(true);
                handled = true;
                break;
            case 2: //取消选择状态
                showReplayBarForWeex();
                mChattingFragment.setSelectMode(false);
                handled = true;
                break;
            case 3:  //显示自定义菜单
                // Type 3 casts params to NavigationArgs, so any other params type throws. The same
                // callback is kept on the fragment for cancelling multi-choose.
                JsApiActionSheetModel.NavigationArgs args = (JsApiActionSheetModel.NavigationArgs) event.params;
                mChattingFragment.getTitleBar().showCustomMenu(args, event.callback);
                mChattingFragment.setCancelMultiChooseCallback(event.callback);
                handled = true;
                break;
            case 7: //隐藏键盘
                mChattingFragment.getChattingReplyBar().hideKeyBoard();
                handled = true;
                break;
            case 12: //取消等待弹窗
                mChattingFragment.cancelQapFragmentWaitingDialog();
                handled = true;
                break;
        }
        if (handled) {
            event.recycle();
        }
    }


    /* ****************************************************************************
     *
     *   Instance Method
     *
     ******************************************************************************* */

    public void scrollToBottom() {
        // Acts through the bus with event type 13 instead of calling the page directly;
        // onEventMainThread here does not handle type 13.
        MsgBus.postMsg(TangoEvent.obtain(13));
    }

    public List<YWMessage> getSelectedList() {
        // Delegates to the message service, which destory sets to null.
        return mMessageService.getSelectedList();
    }
}

/*
 * Shows a one-time marketing guide on a product or store detail page and, when the user taps it,
 * opens a chat with the seller's receptionist. checkAndShowGuide checks login and input, and
 * initData picks the scene from fromPage. A worker-thread step then asks the server whether
 * visitor reception applies, creates the matching handler and loads the marketing material. On
 * success it shows either a bubble anchored above a placeholder view or an avatar float with a
 * detail popup, each closed by a seven-second countdown. One manager is kept per Activity in a
 * static map keyed by the context's hash code; a lifecycle callback marks it paused or removes it,
 * and a static LRU cache limits the marketing message to one send per account and receptionist
 * pair while the key stays cached.
 */
package com.alibaba.hermes.products;

import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideInfo;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.imbase.Callback;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.hermes.products.utils.ArriveMarketingUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** @noinspection ExtractMethodRecommender*/
public class ArriveMarketingGuideManager {

    private static final String TAG = "ArriveMarketing";
    /**
     * Besides being stored in mReceptionType and tracking, this value is always sent as
     * fromBizType when the chat is opened, whichever handler was chosen.
     */
    public static final String RECEPTION_TYPE_ARRIVE = "arrive_marketing";//到达营销
    public static final String RECEPTION_TYPE_VISITOR = "visitor_reception";//访客接待
    /**
     * Matched against the "name" extra of ContainerEventCenter local broadcasts in
     * registerStoreArriveMarketingServer.
     */
    private static final String STORE_MARKETING_ACTION = "App.im.arrive.marketing.check";//店铺通过事件通道触发到达营销功能

    //只允许针对商品和店铺详情触发
    public static final String GUIDE_PRODUCT = "product_detail";
    /**
     * initData rejects any fromPage other than these two, and needInterceptRouterJump only
     * intercepts links whose fromPage query parameter equals one of them.
     */
    public static final String GUIDE_STORE = "store";

    /**
     * Set on the first asyncRequestMarketMaterial call and never reset, so each manager runs the
     * flow at most once, even when initData then rejects the params.
     */
    private boolean isChecked = false;//是否重复触发了相同的事件
    /**
     * Set only by the lifecycle callback and never cleared here, so every delayed show step stops
     * for good once the Activity has paused, even after it resumes.
     */
    private boolean isActivityPaused = false;//Activity是否已暂停
    /**
     * Bubble of the new UI path; the close listener in showPopupWindow dismisses it through this
     * field.
     */
    private PopupWindow mPopGuideWindow;
    /**
     * Detail popup of the old path; hideGuideDetailView nulls it, so an avatar click after the
     * countdown has nothing left to dismiss.
     */
    private PopupWindow mGuideDetailWindow;
    /**
     * Null until requestVisitReceptionScene runs on the worker thread, which is why the entry
     * points return early when it is missing.
     */
    private ArriveMarketingItemHandler mHandler; //处理器，到达营销走的是XM通道，访客接待走的是ICBU接口

    /**
     * Copied from params by initData; passed to the message send and to the chat builder, and
     * tracked as hasChatToken.
     */
    private String mChatToken;
    private String mReceptionType; //接待类型, 到达营销：arrive_marketing，访客接待：visitor_reception;
    private String mProductId;
    /**
     * Also decides which id and fromPage label chatForArriveMarketing puts into the chat
     * parameters.
     */
    private String mFromPage; //在什么页面显示问候语
    private String mCompanyId;
    /**
     * Set by initData to the product or shop label and used as the first entry of mTrackMap.
     */
    private String mScene;
    /**
     * Both the new bubble UI and router interception require this flag from params to be true.
     */
    private boolean mNotShowFloatingView;
    /**
     * Built in asyncRequestMarketMaterial before any tracking event; receptionType and handler
     * info are appended later, and every custom event sends this same map.
     */
    private TrackMap mTrackMap;
    /**
     * Static so the receiver is created and registered once per process, no matter how many
     * managers exist.
     */
    private static BroadcastReceiver mStoreArriveMarketingReceiver;
    /**
     * Reassigned by showGuideDetailView and showPopupWindow and cancelled from the popup's dismiss
     * listener.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created lazily by the first getInstance call and registered on the application context.
     */
    private static ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * 内存缓存，记录已发送过营销消息的会话
     */
    private static final LruCache<String, String> mMemoryCache = new LruCache<>(1024);

    /**
     * 持有所有实例的管理器
     */
    static Map<String, ArriveMarketingGuideManager> CacheGuideManager = new HashMap<>();

    /**
     * 补充处理器提供的埋点信息
     */
    private void appendHandlerTrackInfo() {
        if (mHandler == null) {
            return;
        }
        // Called after the material loads and before showAndHideGuideView, so the trigger, show
        // and click events all carry the handler's fields merged into the shared map.
        Map<String, String> trackInfo = mHandler.getTrackInfo();
        if (trackInfo != null && !trackInfo.isEmpty()) {
            mTrackMap.addMapAll(trackInfo);
        }
    }

    /**
     * Delay in milliseconds before reception content is requested in both show paths; 1000 is the
     * fallback when no handler exists, otherwise the handler decides.
     */
    private int getDisplayGuideWindowWaitTime() {
        if (mHandler == null) {
            return 1000;
        }

        return mHandler.getDisplayGuideWindowWaitTime();
    }

    /**
     * 构建CountDownTimer
     *
     * @param context  {@link Context}
     * @param popupWindow {@link PopupWindow}
     * @return {@link CountDownTimer}
     */
    private CountDownTimer buildCountDownTimer(Context context, PopupWindow popupWindow) {
        final String closeTimeText = context.getString(R.string.im_chat_arrive_marketing_close_time_tips);
        View guideView = popupWindow.getContentView();
        final TextView closeTimeTipView = guideView.findViewById(R.id.id_guide_close_tip);

        // Seven-second countdown ticking every second; the text is refreshed on each tick and the
        // bubble is dismissed when it ends.
        return new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds up, e.g. 3400 ms left gives 3 + 1 = 4, so the
                // label never reads 0 before onFinish closes the window.
                long second = (millisUntilFinished / 1000) + 1;
                // The string resource carries a {time} placeholder that is swapped for the seconds
                // left.
                String time = closeTimeText.replace("{time}", String.valueOf(second));
                closeTimeTipView.setText(time);
            }

            @Override
            public void onFinish() {
                dismissPopupWindowSafety(popupWindow);
            }
        };
    }

    /**
     * 构建PopupWindow
     *
     * @param context {@link Context}
     * @param anchorWidth anchor的宽度
     * @param location  anchor的坐标位置
     * @return {@link PopupWindow}
     */
    private PopupWindow buildPopupWindow(Context context, int anchorWidth, int[] location) {
        // Inflate with the custom view
        View guideView = LayoutInflater.from(context).inflate(R.layout.view_arrive_marketing_pop, null);
        View guideContent = guideView.findViewById(R.id.id_guide_content);
        // Copies the configuration's layout direction so the bubble content follows right-to-left
        // locales.
        guideContent.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
        ImageView guideAnchor = guideView.findViewById(R.id.id_guide_anchor);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) guideAnchor.getLayoutParams();
        // Moves the arrow image to sit under the anchor's centre, e.g. anchor at x 300 px, width
        // 200 px, density 2: 300 + 100 - 40 = 360 px left margin.
        layoutParams.leftMargin = location[0] + anchorWidth / 2 - getDpToPx(20);
        guideAnchor.setLayoutParams(layoutParams);

        // Fills the text from mHandler, so the handler must already exist.
        setGuideView(guideView);

        //setting PopupWindow
        int width = getDpToPx(12);
        // Popup width is the screen width less 12 dp per side, e.g. 1080 px at density 3 gives
        // 1080 - 72 = 1008 px.
        int ww = context.getResources().getDisplayMetrics().widthPixels - width * 2;
        PopupWindow popupWindow = new PopupWindow(guideView, ww,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // No timed dismissal and no animation here; the countdown built afterwards closes the
        // bubble instead.
        setPopupWindow(popupWindow, 0, 0);

        return popupWindow;
    }

    /**
     * Returns null when there is no receiver id, so the caller's callback can receive null.
     */
    private ArriveMarketingGuideInfo builderArriveMarketingGuideInfo(ArriveMarketingItemHandler handler) {
        if (handler == null || TextUtils.isEmpty(handler.getReceiptAliId())) {
            return null;
        }

        ArriveMarketingGuideInfo info = new ArriveMarketingGuideInfo();
        info.setReceptAliId(handler.getReceiptAliId());
        info.setAvatarUrl(handler.getAvatar());

        return info;
    }

    /**
     * 到达营销聊天
     *
     * @param context {@link Context}
     */
    private void chatForArriveMarketing(Context context) {
        if (mHandler == null) {
            return;
        }
        // The current account and the receptionist form the dedupe key below.
        final String account = MemberInterface.getInstance().getCurrentAccountAlid();
        final String receiptAliId = mHandler.getReceiptAliId();
        // 同一会话只发送一次营销消息
        final String key = "ArriveMarketing_" + account + "_" + receiptAliId;
        // Sends only when the key is not yet cached and there is content; the cache holds 1024
        // entries, so an evicted key lets the same pair be messaged again.
        if (mMemoryCache.get(key) == null && !TextUtils.isEmpty(mHandler.getSendReceptionContent())) {
            // Sent asynchronously with the secure receiver id and a JSON array built by
            // getMarketingMessages.
            Async.on(() -> new BizMtopMsgApi().sendMultipleMsg(mHandler.getSecReceiptAliId(),
                    getMarketingMessages(mHandler), mChatToken)).fireNetworkAsync();
            // The key is stored as soon as the send is fired, not after it succeeds, so a failed
            // send is not repeated for this pair.
            mMemoryCache.put(key, "1");
        }


        // Router interception and click handlers pass their own context; the application context
        // is the fallback when none is given.
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }

        ChatCoreParam.Builder builder = new ChatCoreParam.Builder();
        builder.targetAliId(mHandler.getReceiptAliId())
                .chatToken(mChatToken)
                .fromBizType(RECEPTION_TYPE_ARRIVE);
        // Product pages carry the product id and store pages the company id; any other fromPage is
        // passed through unchanged.
        if (GUIDE_PRODUCT.equals(mFromPage)) {
            builder.productId(mProductId).fromPage("visiter_markting_productDetail");
        } else if (GUIDE_STORE.equals(mFromPage)) {
            builder.companyId(mCompanyId).fromPage("visiter_markting_shopDetail");
        } else {
            builder.fromPage(mFromPage);
        }

        Map<String, String> bizParams = new HashMap<>();
        // Both flags are sent as the string "false" to the chat opener.
        bizParams.put("needByPass", "false");
        bizParams.put("needPreReception", "false");

        OpenChatUtil.openChat(context, builder.build(), bizParams);

        //上报埋点
        TrackMap optionTrackMap = new TrackMap("oriFromPage", mFromPage)
                .addMap("hasChatToken", !TextUtils.isEmpty(mChatToken))
                .addMap("targetAliId", mHandler.getReceiptAliId())
                .addMap("productId", mProductId)
                .addMap("companyId", mCompanyId);
        // Monitoring event recording how the chat was opened, including whether a chat token was
        // present.
        ImUtils.monitorUT("ArriveMarketingDetailOpenChat",
                optionTrackMap);
    }

    /**
     * 是否显示新的引导UI
     *
     * @param location 占位view位于屏幕上的位置
     */
    private boolean checkShowNewGuideViewUI(@NonNull int[] location, View anchorView) {
        // An anchor location of (0,0) is treated as unmeasured; it is also the value left when
        // asyncRequestMarketMaterial had no anchor, so the old avatar UI is used then.
        return anchorView != null && location.length == 2
                && (location[0] != 0 || location[1] != 0) && mNotShowFloatingView;
    }

    /**
     * 获取单例管理器
     */
    public static ArriveMarketingGuideManager getInstance(Context context) {
        // Without a context there is no key, so callers must handle a null manager.
        if (context == null) {
            return null;
        }

        // The key is the context's hash code as a string, so the same Activity object always maps
        // to the same manager until removeInstance.
        String key = String.valueOf(context.hashCode());

        // Runs on every call but only registers once, since the callbacks field is checked first.
        registerActivityLifecycleCallbacks();

        // Creates and caches a manager on first use for this key; later calls return the cached
        // one.
        if (CacheGuideManager.get(key) == null) {
            ArriveMarketingGuideManager manager = new ArriveMarketingGuideManager();
            CacheGuideManager.put(key, manager);
            ImLog.d(TAG, "getInstance key=" + key);
            return manager;
        }

        return CacheGuideManager.get(key);
    }

    /**
     * 获取营销消息
     *
     * @param handler 处理器
     * @return 发送消息的文本
     */
    private String getMarketingMessages(ArriveMarketingItemHandler handler) {
        // Builds a one-element JSON array whose single map holds the send scene, the reception
        // content and the client version info.
        String entranceSource = handler.getSendMsgScene();
        List<Map<String, Object>> messages = new ArrayList<>();
        Map<String, Object> message = new HashMap<>();
        message.put("chatType", 1);
        message.put("messageType", 1);
        message.put("entranceSource", entranceSource);
        message.put("content", handler.getSendReceptionContent());
        message.put("clientInfo", MessageUtils.getSceneVerType());
        message.put("excludeAliID", new ArrayList<>());
        // Fixed fields: chat and message type 1, an empty exclude list and number 0.
        message.put("number", 0);
        messages.add(message);
        return JSON.toJSONString(messages);
    }

    /**
     * 是否需要拦截路由跳转
     *
     * @param context 上下文
     * @param uri 跳转的uri
     * @return true 拦截，反之不拦截
     */
    public static boolean needInterceptRouterJump(Context context, Uri uri) {
        // Returns false, so the route proceeds, unless the link came from a product or store page.
        if (context == null || uri == null) {
            return false;
        }
        String fromPage = uri.getQueryParameter("fromPage");
        if (!GUIDE_PRODUCT.equals(fromPage) && !GUIDE_STORE.equals(fromPage)) {
            return false;
        }

        try {
            String mKey = String.valueOf(context.hashCode());
            // Looks up the manager of the same Activity, using the same hash-code key as
            // getInstance.
            ArriveMarketingGuideManager guideManager = CacheGuideManager.get(mKey);
            // Interception needs the new-UI flag and a handler that already knows its
            // receptionist; until the material request has created the handler the route is not
            // intercepted.
            boolean isCanNeedIntercepted = guideManager != null
                    && guideManager.mNotShowFloatingView
                    && guideManager.mHandler != null
                    && !TextUtils.isEmpty(guideManager.mHandler.getReceiptAliId());

            // When intercepting, the click is tracked and the chat opened here; returning true
            // tells the caller to skip its own jump.
            if (isCanNeedIntercepted) {
                MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_pop_click",
                        guideManager.mTrackMap);

                guideManager.chatForArriveMarketing(context);
            }
            return isCanNeedIntercepted;
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "needInterceptRouterJump error=" + e.getMessage());
            }
        }

        return false;
    }

    /**
     * 注册生命周期监听
     */
    private static void registerActivityLifecycleCallbacks() {
        // A null check keeps a single registration, so every Activity's pause and destroy reach
        // the static handlers.
        if (mLifecycleCallbacks == null) {
            mLifecycleCallbacks = new ActivityLifecycleCallbacks();
            SourcingBase.getInstance().getApplicationContext()
                    .registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    /**
     * 注册店铺拉起到达营销消息通道
     */
    public static void registerStoreArriveMarketingServer() {
        // Guarded by the static field, so repeated calls register one receiver only.
        if (mStoreArriveMarketingReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ContainerEventCenter");
            mStoreArriveMarketingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only ContainerEventCenter broadcasts named with the store marketing action
                    // start the flow.
                    if ("ContainerEventCenter".equals(intent.getAction())) {
                        String name = intent.getStringExtra("name");
                        if (STORE_MARKETING_ACTION.equals(name)) {
                            try {
                                // Any exception here, including a missing top Activity or
                                // unparsable data, is caught, logged and tracked as an error
                                // event.
                                Activity activity = ActivityTraceHelper.getInstance().getTopActivity().get();
                                if (activity == null) {
                                    return;
                                }
                                String eventData = intent.getStringExtra("data");
                                // The event's "data" extra is parsed with fastjson into the same
                                // params used by checkAndShowGuide.
                                ArriveMarketingGuideParams params = JSON.parseObject(eventData, ArriveMarketingGuideParams.class);
                                View contentView = activity.getWindow().getDecorView().getRootView();
                                // The decor root view is the parent and the anchor is null.
                                HermesInterface.getInstance().checkAndShowArriveMarketingGuide(activity, contentView, null, params);
                                ImUtils.monitorUT("ImArriveMarketingShowByStore", new TrackMap("eventData", eventData));
                            } catch (Exception e) {
                                ImLog.e("ArriveMarketingGuideManager", "onReceive error" + e.getMessage());
                                ImUtils.monitorUT("ImArriveMarketingShowByStoreError",
                                        new TrackMap("error", e.getMessage()));
                            }
                        }
                    }
                }
            };

            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(mStoreArriveMarketingReceiver, intentFilter);
        }
    }

    /**
     * 注销单例
     *
     * @param activityContext 用这个注销可以保证和getInstance是同一个实例
     */
    public static void removeInstance(Context activityContext) {
        // Must be called with the same Activity object passed to getInstance, since both derive
        // the key from its hash code.
        if (activityContext == null) {
            return;
        }

        String key = String.valueOf(activityContext.hashCode());
        CacheGuideManager.remove(key);

        if (ImLog.debug()) {
            ImLog.d(TAG, "removeInstance key=" + key);
        }
    }

    /**
     * @return 营销素材是否请求成功，为true才继续展示引导
     */
    @WorkerThread
    private boolean requestMarketMaterial(Context context) throws Exception {
        // The request event is sent before the handler check, so it is recorded even if no handler
        // could be created.
        MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_request",
                mTrackMap);

        if (mHandler == null) {
            return false;
        }
        // The handler's boolean result decides whether asyncRequestMarketMaterial continues to
        // show anything.
        return mHandler.requestMarketMaterial(context);
    }

    /**
     * 接待类型数据来源于ICBU接口
     */
    @WorkerThread
    private void requestVisitReceptionScene(ArriveMarketingGuideParams params) throws Exception {
        // Throwing here ends the worker lambda before requestMarketMaterial is called.
        if (params == null || TextUtils.isEmpty(params.getSellerId())) {
            throw new Exception("params is null");
        }
        // Blocking server check, hence the worker-thread annotation; true selects visitor
        // reception.
        boolean isVisitReception = new BizMtopMsgApi().isVisitReceptionSatisfied(params.getSellerId());
        mReceptionType = isVisitReception ? RECEPTION_TYPE_VISITOR : RECEPTION_TYPE_ARRIVE;
        mTrackMap.addMap("receptionType", mReceptionType);

        // Visitor reception uses ArriveMarketingICBUHandler, otherwise
        // ArriveMarketingXiaoManHandler; both are built from the same params.
        mHandler = isVisitReception ? new ArriveMarketingICBUHandler(params) : new ArriveMarketingXiaoManHandler(params);
    }

    /**
     * 设置Activity已经暂停
     *
     * @param activityContext 上下文
     */
    private static void setActivityPaused(Context activityContext) {
        if (activityContext == null) {
            return;
        }

        // Same hash-code key as getInstance, so only a manager created for this Activity is
        // flagged.
        String key = String.valueOf(activityContext.hashCode());

        ArriveMarketingGuideManager manager = CacheGuideManager.get(key);
        if (manager != null) {
            manager.isActivityPaused = true;
            ImLog.d(TAG, "setActivityPaused key=" + key);
        }
    }

    /**
     * 设置引导文案
     */
    @NonNull
    private void setGuideView(View guideView) {
        TextView contentView = guideView.findViewById(R.id.id_marketing_guide_content);
        // Uses the display content, while chatForArriveMarketing and the old path check the send
        // content.
        contentView.setText(mHandler.getShowReceptionContent());
    }

    /**
     * 设置关闭和聊天按钮点击事件
     */
    private void setOnClickEvent(final Context context, View guideView, final PopupWindow popupWindow) {
        // Close button: dismiss the popup, track it, then ask the handler to record close fatigue.
        guideView.findViewById(R.id.id_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The Activity window's decor view, used later as the parent for the close tip.
                View rootView = ((Activity) context).getWindow().getDecorView();
                dismissPopupWindowSafety(popupWindow);
                MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_detail_close",
                        mTrackMap);
                Async.on(() -> mHandler.requestMarketCloseFatigue())
                        .success((result) -> {
                            // The close tip is shown only when the fatigue request returns true.
                            if (result) { //请求成功才显示
                                try {
                                    View tipView = LayoutInflater.from(context).inflate(R.layout.view_arrive_marketing_close_tip,
                                            null);

                                    // Tip width is the screen width less 20 dp per side, and it
                                    // dismisses itself after 5000 ms with the guide animation.
                                    final int width = getDpToPx(20);
                                    final int ww = context.getResources().getDisplayMetrics().widthPixels - width * 2;
                                    PopupWindow pop = new PopupWindow(tipView, ww, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    setPopupWindow(pop, 5000, R.style.MarketingGuideAnim);

                                    int yOffset = 0;
                                    if (checkDeviceHasNavigationBar(context)) {
                                        yOffset += ScreenSizeUtil.getNavigationBarHeight(context);
                                    }
                                    // Offset from the bottom is 172 dp plus the navigation bar
                                    // height when one is shown, e.g. density 3 with a 144 px bar
                                    // gives 516 + 144 = 660 px.
                                    yOffset += getDpToPx(172);

                                    pop.showAtLocation(rootView, Gravity.BOTTOM, 0, yOffset);
                                    tipView.findViewById(R.id.id_tip_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dismissPopupWindowSafety(pop);
                                        }
                                    });
                                } catch (Exception e) {
                                    // Layout errors are rethrown only in debug builds and silently
                                    // ignored otherwise.
                                    if (ImDebug.debug()) {//只有debug模式才抛出异常，用于调试
                                        throw e;
                                    }
                                }
                            }
                        }).fireNetworkAsync();
            }
        });
        // Chat button dismisses the popup before opening the chat, then tracks the click.
        guideView.findViewById(R.id.id_chat_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPopupWindowSafety(popupWindow);
                chatForArriveMarketing(context);

                MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_detail_click",
                        mTrackMap);
            }
        });
    }

    @NonNull
    private void setPopupWindow(PopupWindow popupWindow, long gone, int style) {
        // Not focusable, so the page keeps key input, and outside touches do not close the window.
        popupWindow.setElevation(8);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        // Zero means keep the default animation; only a non-zero style id is applied.
        if (style != 0) {
            popupWindow.setAnimationStyle(style);
        }

        // A positive value schedules dismissal after that many milliseconds on a Handler of the
        // calling thread's looper; zero leaves closing to other code.
        if (gone > 0) {
            new Handler().postDelayed(() -> dismissPopupWindowSafety(popupWindow), gone);
        }
    }

    /**
     * 显示问候语框和头像浮标
     *
     * @param context    {@link Context}
     * @param parentView 显示时的父View
     * @param location   坐标点
     * @param anchorView 锚点（显示问候语框必须用到的）
     * @param callback   回调
     */
    private void showAndHideGuideView(@NonNull Context context, @NonNull View parentView,
                                      @NonNull int[] location, View anchorView,
                                      Callback<ArriveMarketingGuideInfo> callback) {
        if (mHandler == null) {
            return;
        }

        // The result is tracked with the trigger event before either UI is chosen.
        boolean showNewUI = checkShowNewGuideViewUI(location, anchorView);
        mTrackMap.addMap("showNewFlowViewUI", showNewUI);
        MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_action_trigger",
                mTrackMap);

        if (showNewUI) {
            showNewGuideView(context, parentView, location, anchorView, callback);
        } else if (!mHandler.isSatisfyBuyerTired()) {
            showOldGuideView(context, parentView);
        }
    }

    /**
     * 显示接待人头像浮标
     *
     * @param context    {@link Context}
     * @param parentView 显示时的父View
     */
    @NonNull
    private View showGuideAvatarView(Context context, View parentView) {
        View guideView = LayoutInflater.from(context).inflate(R.layout.view_arrive_marketing_avatar, null);

        //设置接待人的圆形头像
        CircleImageView receptionistAvatar = guideView.findViewById(R.id.id_receptionist_avatar);
        // A 1 dp border and an outline from the shared provider, with clipping on, keep the avatar
        // round.
        receptionistAvatar.setBorderWidth(getDpToPx(1));
        receptionistAvatar.setBorderInsiderColor(Color.parseColor("#DDDDDD"));
        receptionistAvatar.load(mHandler.getAvatar());
        receptionistAvatar.setOutlineProvider(ArriveMarketingUtils.OutlineProviderHolder.INSTANCE);
        receptionistAvatar.setClipToOutline(true);

        //BottomEnd
        final int x = getDpToPx(20);
        int y = getDpToPx(120);
        if (checkDeviceHasNavigationBar(context)) {
            y += ScreenSizeUtil.getNavigationBarHeight(context);
        }

        PopupWindow pop = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The avatar float has no timed dismissal; only its online dot is hidden later.
        setPopupWindow(pop, 0, 0);
        pop.showAtLocation(parentView, Gravity.END | Gravity.BOTTOM, x, y);

        // Tapping the float hides the online dot, closes any open detail popup and opens the chat.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuideAvatarView(guideView);
                hideGuideDetailView(mGuideDetailWindow);

                chatForArriveMarketing(context);

                MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_avatar_click",
                        mTrackMap);
            }
        });

        MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_avatar_show",
                mTrackMap);

        return guideView;
    }

    private void hideGuideAvatarView(View guideView) {
        // Hides only the online indicator inside the float; the avatar window itself stays on
        // screen.
        View statusView = guideView.findViewById(R.id.id_receptionist_online);
        statusView.setVisibility(View.GONE);
    }

    /**
     * 显示对话框
     *
     * @param context     {@link Context}
     * @param parentView  显示时的父View
     * @param guideAvatarView 浮标
     */
    private PopupWindow showGuideDetailView(@NonNull Context context, @NonNull View parentView, @NonNull View guideAvatarView) {
        ImLog.d(TAG, "showGuideDetailView");
        View guideView = LayoutInflater.from(context).inflate(R.layout.view_arrive_marketing_guide, null);

        //Bottom
        int y = getDpToPx(120);
        if (checkDeviceHasNavigationBar(context)) {
            y += ScreenSizeUtil.getNavigationBarHeight(context);
        }
        y += getDpToPx(52);
        final int width = getDpToPx(20);
        final int ww = context.getResources().getDisplayMetrics().widthPixels - width * 2;
        PopupWindow pop = new PopupWindow(guideView, ww, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindow(pop, 0, R.style.MarketingGuideAnim);

        final String closeTimeText = context.getString(R.string.im_chat_arrive_marketing_close_time_tips);
        final TextView closeTimeTipView = guideView.findViewById(R.id.id_guide_close_tip);
        // Same seven-second, rounded-up countdown as buildCountDownTimer, but on finish it goes
        // through hideGuideDetailView so mGuideDetailWindow is cleared.
        countDownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = (millisUntilFinished / 1000) + 1;
                String time = closeTimeText.replace("{time}", String.valueOf(second));
                closeTimeTipView.setText(time);
            }

            @Override
            public void onFinish() {
                hideGuideDetailView(pop);
            }
        };
        setOnClickEvent(context, guideView, pop);
        // Any dismissal, whether by close, chat or timeout, hides the online dot and stops the
        // countdown.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideGuideAvatarView(guideAvatarView);
                countDownTimer.cancel();
            }
        });

        setGuideView(guideView);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, y);

        MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_detail_show",
                mTrackMap);

        // Started after the popup is shown so the first tick updates a visible label.
        countDownTimer.start();

        return pop;
    }

    @VisibleForTesting
    public void hideGuideDetailView(PopupWindow pop) {
        // Null-safe and swallows dismiss errors; the field is cleared even when pop is not the
        // stored window.
        if (pop != null) {
            try {
                pop.dismiss();
            } catch (Exception ignore) {
            }
            mGuideDetailWindow = null;
        }
    }

    /**
     * 新的UI效果，直接显示泡泡
     *
     * @param context    上下文
     * @param parentView 指定Activity window的根布局
     * @param location   占位view在屏幕上的位置
     * @param anchorView 对应显示的占位view
     * @param callback   主要是返回用于显示提示的专家头像和聊天信息
     */
    private void showNewGuideView(@NonNull Context context, @NonNull View parentView,
                                  @NonNull int[] location, View anchorView,
                                  Callback<ArriveMarketingGuideInfo> callback) {
        // The callback gets the avatar info, possibly null, before the handler's show check, so
        // the caller can draw its own avatar even when no bubble follows.
        if (callback != null) {
            MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_pop_avatar_show",
                    mTrackMap);

            callback.onResult(builderArriveMarketingGuideInfo(mHandler));
        }

        // Without permission from the handler, only the callback result is delivered.
        if (!mHandler.canShowGuideView()) {
            return;
        }

        new Handler().postDelayed(() -> {
            // Rechecked after the delay because the Activity may have finished or paused while
            // waiting.
            if (ArriveMarketingUtils.isActivityContextFinished(context) || isActivityPaused) {
                return;
            }
            //请求接待文案
            Async.on((Activity) context, () -> mHandler.requestReceptionContent(context))
                    .success((result) -> {
                        String showResetContent = mHandler.getShowReceptionContent();
                        // Checked again after the network result, and an empty display text shows
                        // nothing.
                        if (TextUtils.isEmpty(showResetContent) ||
                                ArriveMarketingUtils.isActivityContextFinished(context) || isActivityPaused) {
                            return;
                        }
                        try {
                            showPopupWindow(context, parentView, location, anchorView, showResetContent);
                        } catch (Exception e) {
                            if (ImDebug.debug()) {//只有debug模式才抛出异常，用于调试
                                throw e;
                            }
                        }
                    }).fireNetworkAsync();
        }, getDisplayGuideWindowWaitTime());
    }

    /**
     * 显示老的流程逻辑
     *
     * @param context    上下文
     * @param parentView 指定Activity window的根布局
     * @return 展示的头像浮标View
     */
    private View showOldGuideView(@NonNull Context context, @Nullable View parentView) {
        // The avatar float is shown at once, before any content request.
        View guideAvatarView = showGuideAvatarView(context, parentView);

        // When the handler allows it, the detail popup follows after the wait time; otherwise the
        // online dot is hidden after 5000 ms.
        if (mHandler.canShowGuideView()) {
            new Handler().postDelayed(() -> {
                if (ArriveMarketingUtils.isActivityContextFinished(context) || isActivityPaused) {
                    return;
                }

                //请求接待文案
                Async.on((Activity) context, () -> mHandler.requestReceptionContent(context))
                        .success((result) -> {
                            // Unlike the new path, this gate checks the send content, and it also
                            // rechecks finish and pause after the network call.
                            if (TextUtils.isEmpty(mHandler.getSendReceptionContent()) ||
                                    ArriveMarketingUtils.isActivityContextFinished(context) || isActivityPaused) {
                                return;
                            }

                            try {
                                // Stored so avatar clicks and hideGuideDetailView can dismiss it
                                // later.
                                mGuideDetailWindow = showGuideDetailView(context, parentView, guideAvatarView);
                            } catch (Exception e) {
                                if (ImDebug.debug()) {//只有debug模式才抛出异常，用于调试
                                    throw e;
                                }
                            }
                        }).fireNetworkAsync();
            }, getDisplayGuideWindowWaitTime());
        } else {
            new Handler().postDelayed(() -> {
                hideGuideAvatarView(guideAvatarView);
            }, 5000);
        }

        return guideAvatarView;
    }

    /**
     * 显示引导弹窗
     *
     * @param context    {@link Context}
     * @param parentView 父View
     * @param location   按钮对应的位置
     * @param anchorView 按钮的大小
     * @param content    展示的文案
     */
    private void showPopupWindow(@NonNull Context context,
                                 @NonNull View parentView,
                                 @NonNull int[] location,
                                 @NonNull View anchorView,
                                 @NonNull String content) {
        ImLog.d(TAG, "showPopupWindow");

        // The arrow is positioned from the anchor's measured width and the screen location taken
        // before the network calls.
        mPopGuideWindow = buildPopupWindow(context, anchorView.getWidth(), location);
        countDownTimer = buildCountDownTimer(context, mPopGuideWindow);

        //获取坐标点的Y轴
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        // Uses the real display height, including system bars, because the bottom-gravity offset
        // is measured from the screen's bottom edge.
        int y = realSize.y;
        // Puts the bubble's bottom 3 dp above the anchor's top, e.g. height 2400, anchor y 2200,
        // density 3 gives 200 + 9 = 209 px.
        int yOffset = y - location[1] + getDpToPx(3);

        mPopGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels the countdown on any dismissal so onFinish does not run on a closed
                // window.
                countDownTimer.cancel();
            }
        });
        View guideView = mPopGuideWindow.getContentView();
        View closeView = guideView.findViewById(R.id.id_guide_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindowSafety(mPopGuideWindow);
                // Close fatigue is requested without waiting for a result; no tip follows, unlike
                // the detail popup's close.
                Async.on(() -> mHandler.requestMarketCloseFatigue()).fireNetworkAsync();

                MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_pop_close",
                        mTrackMap);
            }
        });

        setGuideView(mPopGuideWindow.getContentView());

        mPopGuideWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, yOffset);

        MonitorTrackInterface.getInstance().sendCustomEvent("im_arrive_marketing_pop_show",
                mTrackMap);

        // Started after showing so the countdown label updates on screen.
        countDownTimer.start();
    }

    /**
     * 异步请求营销素材
     */
    @VisibleForTesting
    public void asyncRequestMarketMaterial(@NonNull Context context,
                                           @NonNull View parentView,
                                           View anchorView,
                                           @NonNull ArriveMarketingGuideParams params,
                                           Callback<ArriveMarketingGuideInfo> callback) {
        // isChecked is set before validation, so a second call returns here even if the first one
        // failed initData.
        if (isChecked) {
            return;
        }

        isChecked = true;

        if (!initData(params)) {
            return;
        }

        // Null ids become empty strings so the tracking map never holds nulls; the bucket comes
        // straight from params.
        mTrackMap = new TrackMap("scene", mScene == null ? "" : mScene)
                .addMap("productId", mProductId == null ? "" : mProductId)
                .addMap("companyId", mCompanyId == null ? "" : mCompanyId)
                .addMap("productActionBucketName", params.getBucket());

        // Stays (0,0) without an anchor, which makes checkShowNewGuideViewUI choose the old UI.
        final int[] location = new int[2];
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location);
        }

        //请求接待类型和营销素材
        Async.on(() -> {
                    requestVisitReceptionScene(params);
                    return requestMarketMaterial(context);
                })
                .success((result) -> {
                    // The Activity may have finished during the network calls; then nothing is
                    // tracked or shown.
                    if (ArriveMarketingUtils.isActivityContextFinished(context)) {//如果当前上下文已经结束掉就不进行下面的逻辑了
                        return;
                    }
                    // Only a true material result continues; false or a failed request shows
                    // nothing.
                    if (result) {
                        try {
                            appendHandlerTrackInfo();
                            showAndHideGuideView(context, parentView, location, anchorView, callback);
                        } catch (Exception e) {
                            // Show errors are rethrown only in debug builds.
                            if (ImDebug.debug()) {//只有debug模式才抛出异常，用于调试
                                throw e;
                            }
                        }
                    }
                }).fireNetworkAsync();
    }

    /**
     * 开启检测展示
     */
    public void checkAndShowGuide(Context context, View parentView, View anchorView,
                                  ArriveMarketingGuideParams params,
                                  Callback<ArriveMarketingGuideInfo> callback) {
        // Null context, parent or params end the call silently; the anchor may be null.
        if (context == null || parentView == null || params == null) {
            return;
        }

        // Logged-out users never trigger the flow, and isChecked stays unset, so a later call
        // after login can still run.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            return;
        }

        asyncRequestMarketMaterial(context, parentView, anchorView, params, callback);
    }

    /**
     * 初始化数据，主要是对入参数据进行检测
     */
    @VisibleForTesting
    public boolean initData(@NonNull ArriveMarketingGuideParams params) {
        // The seller id must be digits only; otherwise nothing else is read.
        if (!ImUtils.isDigitsOnly(params.getSellerId())) {
            return false;
        }
        mChatToken = params.getChatToken();
        mFromPage = params.getFromPage();
        mNotShowFloatingView = params.isNotShowFloatingView();
        // A null fromPage is mapped to "" because switching on a null String throws; "" then falls
        // to default and returns false.
        switch (mFromPage == null ? "" : mFromPage) {
            // A product page needs a non-empty product id and a store page a non-empty company id,
            // e.g. fromPage "store" with no company id returns false.
            case GUIDE_PRODUCT:
                mScene = "visiter_markting_productDetail";
                mProductId = params.getProductId();
                if (TextUtils.isEmpty(mProductId)) {
                    return false;
                }
                break;
            case GUIDE_STORE:
                mScene = "visiter_markting_shopDetail";
                mCompanyId = params.getCompanyId();
                if (TextUtils.isEmpty(mCompanyId)) {
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * 检测设备是否有导航条
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(context);
        int navigationBarHeight = ScreenSizeUtil.getNavigationBarHeight(context);
        // True when the app height plus status and nav bar heights fits the real height, e.g. 2160
        // + 96 + 144 = 2400 ≤ 2400 gives true, while 2304 + 96 + 144 = 2544 gives false.
        return dm.heightPixels + statusBarHeight + navigationBarHeight <= point.y;
    }

    private int getDpToPx(int dp) {
        // Uses the system display density and truncates, e.g. 12 dp at density 2.75 gives 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Null-safe dismissal that ignores exceptions from dismissing a window that can no longer be
     * removed.
     */
    private void dismissPopupWindowSafety(PopupWindow pop) {
        if (pop != null) {
            try {
                pop.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 监听Activity暂停和销毁，更新或移除对应实例
     */
    public static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Private so only registerActivityLifecycleCallbacks creates the single instance.
         */
        private ActivityLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Flags the Activity's manager so any pending delayed show step is skipped.
            setActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops the Activity's manager from the static map when the Activity is destroyed.
            removeInstance(activity);
        }
    }
}

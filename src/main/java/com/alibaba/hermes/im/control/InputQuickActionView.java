/*
 * Shows a horizontal strip of tappable quick actions in a chat input area and runs whatever each
 * tapped action names. requestQuickActionList first paints any unexpired in-memory cache. It then
 * builds a list on the network queue: either only the email-verify item, or the server's
 * recommendations with locally built items put in front and then filtered. Its main-thread result
 * replaces the adapter data and may show one-off tips. onItemClick dispatches on the item's type
 * to routes, card popups or AI features. mNeedShowRateSupplier, mEmailVerified, mImeActive and
 * mHasShown carry state between reloads, visibility calls and the rate-supplier checks.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.adapter.AdapterInputViewQuickAction;
import com.alibaba.hermes.im.ai.polish.AIPolishUtils;
import com.alibaba.hermes.im.ai.reception.AIReceptionUtils;
import com.alibaba.hermes.im.businesssupport.AutoQuoteBusiness;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import com.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import com.alibaba.hermes.im.sdk.pojo.RecommendActions;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.ui.DownArrowTextPopWindow;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.thirdparty.logistics.LogisticsUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部消息选择 view
 */
public class InputQuickActionView extends IInputPluginView implements OnItemClickListener,
        AdapterInputViewQuickAction.OnItemBindListener {

    /**
     * Log tag for the debug schema log in onItemClick and the error log in
     * showTTVerifyRecommendTip.
     */
    private static final String TAG = "QuickActionView";

    /**
     * Risk flag passed to AiInterface.isAiEnabled to decide whether the GgsCopilot item is offered
     * in getMerchantAssistantActions.
     */
    public static final String RISK_FLAG_MERCHANT_ASSISTANT_GGS_COPILOT = "merchant_assistant_ggs_copilot";

    /**
     * Stays null if inflation in initView throws in a non-debug build; initError then makes every
     * later load result a no-op.
     */
    private RecyclerViewExtended mRecyclerView;

    /**
     * Preference flags for the two popover tips. showPopoverTips sets a flag to true before
     * showing, so each tip appears at most once while that preference value stays set.
     */
    private static final String SP_KEY_AUTO_QUOTE_TIPS = "sp_key_show_auto_quote_tips";
    private static final String SP_KEY_PAY_LATER_TIPS = "sp_key_show_pay_later_tips";
    /**
     * When false, the network result of requestQuickActionList is dropped. The memory-cache pass
     * in loadQuickActionListFromMemory does not check it and can still fill the bar.
     */
    private boolean mShouldShow = true;
    private AdapterInputViewQuickAction mAdapter;
    /**
     * While the keyboard is reported active, displayView(true) leaves visibility unchanged and
     * does not mark the view as shown.
     */
    private boolean mImeActive = false;
    /**
     * Set only when displayView actually made the strip visible. displayViewOnPanelChanged acts
     * only after this is true.
     */
    private boolean mHasShown = false;
    /**
     * Remembers that the rate-supplier item should be present, so each reload's doJob prepends it
     * again. It is cleared by deleteRateSupplierAction.
     */
    private boolean mNeedShowRateSupplier; // 是否已显示 rate supplier
    /**
     * Shared popup runnable reused by showPopupWindow across its 50 ms retries. popCard resets it
     * to null so each new card gets a fresh runnable bound to its own views.
     */
    PopupWindowRunnable runnable;
    /**
     * Posts the delayed popup retries. onDestroy removes everything pending on it.
     */
    Handler mHandler = new Handler();
    /**
     * Static, so the A/B bucket is read once per process and shared by all instances. A null
     * bucket is stored as "" so the lookup is not repeated.
     */
    private static String mSecurityWarnBucket;
    /**
     * Set on the first action with id "24" and never cleared here, so the delayed TT verify tip
     * check is scheduled at most once per view instance.
     */
    private boolean isCheckingTTVerifyTips = false;
    /**
     * Null until updateEmailVerifyStatus is called. isShowEmailVerifyAction treats null as "do not
     * show".
     */
    private Boolean mEmailVerified;
    /**
     * Holds the handler of the latest popover tip so onDestroy can cancel its pending
     * auto-dismiss.
     */
    private Handler mTipHandler;


    public InputQuickActionView(Context context) {
        this(context, (AttributeSet) null);
    }

    public InputQuickActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputQuickActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chain ends here, so initView runs before a host is set. initView must
     * therefore not touch getInputViewContext.
     */
    private InputQuickActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The host is attached only after initView has already inflated the layout and set the initial
     * visibility.
     */
    public InputQuickActionView(Context context, InputPluginViewHost host) {
        this(context, (AttributeSet) null);
        setInputViewContext(host);
    }

    /**
     * True when initView failed to inflate or wire the list. Load results and cache display check
     * it before touching the adapter.
     */
    private boolean initError() {
        return mRecyclerView == null || mAdapter == null;
    }

    /**
     * Returns the presenter's tribe() flag, or false when there is no presenter yet. When true,
     * displayView always hides the strip.
     */
    private boolean tribe() {
        return getInputViewContext().getPresenterChat() != null && getInputViewContext().getPresenterChat().tribe();
    }

    /**
     * Only records the state; it does not change visibility by itself. It affects the next
     * displayView(true).
     */
    public void onKeyboardChanged(boolean isActive) {
        mImeActive = isActive;
    }

    public void setShouldShow(boolean shouldShow) {
        mShouldShow = shouldShow;
    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * The null check makes repeated calls skip re-inflation. A failure is reported and rethrown
     * only in debug builds, otherwise the fields stay null. Visibility is reset on every call:
     * GONE outside the buyer app, VISIBLE in it.
     */
    @Override
    public void initView() {
        if (mRecyclerView == null) {
            try {
                View.inflate(getContext(), R.layout.view_input_quick_action, this);
                mRecyclerView = (RecyclerViewExtended)findViewById(R.id.id_recycler_view_in_input_view);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                mAdapter = new AdapterInputViewQuickAction(getContext());
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnItemBindListener(this);
            } catch (Exception e) {
                ImUtils.monitorUT("InputQuickActionViewInitError", new TrackMap("err", e.getMessage()));
                if (ImDebug.debug()) {
                    throw e;
                }
            }
        }

        if (!ImUtils.buyerApp()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 重新加载建议标签项
     */
    public void reloadActionList() {
        requestQuickActionList();
    }

    /**
     * Shows only when requested and not a tribe chat. An active keyboard blocks the VISIBLE change
     * but not the performance mark, which is recorded only the first time any instance reports
     * quick actions shown. Any hide request, or a tribe chat, sets GONE.
     */
    @Override
    public void displayView(boolean isShow) {
        if (isShow && !tribe()) {
            if (!mImeActive) {
                setVisibility(VISIBLE);
                mHasShown = true;
            }
            if (!ChattingPerformanceTrack.getInstance().getHasShowQuickActions()){
                ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
                ChattingPerformanceTrack.getInstance().setHasShowQuickActions(true);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @VisibleForTesting
    public boolean isHasShown() {
        return mHasShown;
    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }



    /**
     * This plugin view is registered under no key class.
     */
    @Override
    public Class<?> getViewKey() {
        return null;
    }

    /**
     * Builds a new local item each call. Its type "RateSupplier" is the marker that
     * hasRateSupplierAction, doShowRateSupplierAction, deleteRateSupplierAction and onItemClick
     * look for.
     */
    private ChatRecommendAction getRateSupplierAction() {
        ChatRecommendAction item = new ChatRecommendAction();
        item.type = "RateSupplier";
        item.name = getContext().getString(R.string.im_rate_supplier_page_title);
        item.action = "click rate supplier";
        return item;
    }

    /**
     * Scans the adapter's current list for an item with the "RateSupplier" type. It returns false
     * on a null or empty list.
     */
    private boolean hasRateSupplierAction() {
        ArrayList<ChatRecommendAction> actionArrayList = mAdapter.getArrayList();
        if (actionArrayList != null && actionArrayList.size() > 0) {
            for(ChatRecommendAction item: actionArrayList) {
                if ("RateSupplier".equals(item.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queries on the network whether a rate-supplier history exists with the target. Only a false
     * answer adds the item; exceptions while adding are swallowed outside debug builds.
     */
    private void checkHasRateSupplierHistoryAsync() {
        Async.on(() -> {
            return BizChat.getInstance().queryRateSupplierHasHistory(
                    getInputViewContext().getTargetAliId());
        }).success(hasHistory -> {
            if (!hasHistory) {
                try {
                    showRateSupplierAction();
                } catch (Exception e) {
                    if (ImDebug.debug()) {
                        throw e;
                    }
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * The flag is set before the adapter update, so a reload that is already running or started
     * later also prepends the item.
     */
    private void showRateSupplierAction() {
        mNeedShowRateSupplier = true;
        doShowRateSupplierAction();
        String targetAliId = getInputViewContext().getTargetAliId();
        String selfAliId = getInputViewContext() != null ? getInputViewContext().getPresenterChat().getSelfAliId() : "";
        ImUtils.monitorUT("2022MC_ServiceSatisfaction_MenuShow", new TrackMap("selfAliId", selfAliId)
                .addMap("targetAliId", targetAliId));
    }

    /**
     * Buyer app only, and skipped when the item is already listed, so repeated calls do not start
     * extra history queries.
     */
    public void checkShowRateSupplierActionInTime() {
        if (ImUtils.buyerApp() && !hasRateSupplierAction()) {
            checkHasRateSupplierHistoryAsync();
        }
    }

    /**
     * A null or empty adapter list is replaced by a new list. Otherwise an existing "RateSupplier"
     * item ends the call without changes. The new item goes to index 0 and the strip is asked to
     * show.
     */
    private void doShowRateSupplierAction() {
        ArrayList<ChatRecommendAction> actionArrayList = mAdapter.getArrayList();
        if (null == actionArrayList || actionArrayList.size() <= 0) {
            actionArrayList = new ArrayList();
        } else {
            for(ChatRecommendAction item: actionArrayList) {
                if ("RateSupplier".equals(item.type)) {
                    return;
                }
            }
        }

        actionArrayList.add(0, getRateSupplierAction());
        mAdapter.setArrayList(actionArrayList);
        displayView(true);
    }

    /**
     * Removes only the first "RateSupplier" item and returns right away, so the for-each iterator
     * is never advanced after the list changed. If the removal empties the list, the strip is
     * hidden instead of given an empty adapter.
     */
    public void deleteRateSupplierAction() {
        mNeedShowRateSupplier = false;
        ArrayList<ChatRecommendAction> actionArrayList = mAdapter.getArrayList();
        if (actionArrayList != null && actionArrayList.size() > 0) {
            for(ChatRecommendAction item: actionArrayList) {
                if ("RateSupplier".equals(item.type)) {
                    actionArrayList.remove(item);
                    if (actionArrayList.size() > 0) {
                        mAdapter.setArrayList(actionArrayList);
                        displayView(true);
                    } else {
                        displayView(false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Ignored outside the buyer app and until the strip has once been made visible, so a panel
     * change cannot reveal a strip that never showed.
     */
    public void displayViewOnPanelChanged(boolean shouldShow) {
        if (!ImUtils.buyerApp()) {
            return;
        }
        if (isHasShown()) {
            displayView(shouldShow);
        }
    }

    /**
     * Returns an item only when the AutoQuoteBusiness observer exists and allows the
     * recommendation; otherwise it returns null.
     */
    private ChatRecommendAction getAutoQuoteAction() {
        AutoQuoteBusiness autoQuoteBusiness = ChatLifecycleEventManager.getObserver(AutoQuoteBusiness.class);
        if(autoQuoteBusiness != null && autoQuoteBusiness.checkShowAutoQuoteRecommendAction()) {
            ChatRecommendAction item = new ChatRecommendAction();
            item.type = "AutoQuote";
            item.name = "Auto Quote";
            item.action = "click auto quote";
            return item;
        }
        return null;
    }

    /**
     * Needs an Activity context both to bind the async job and to route later. In any other
     * context nothing loads. The memory cache is painted synchronously before the network job
     * starts.
     */
    private void requestQuickActionList() {
        Context context = getContext();

        if (!(context instanceof Activity)) {
            return;
        }

        loadQuickActionListFromMemory();
        Activity activity = (Activity)context;
        // 底部列表和触发场景
        Async.on(activity, new AsyncContract<ChatRecommendActionList>() {
            @Override
            public ChatRecommendActionList doJob() throws Exception {
                // While email is known to be unverified and the per-account exposure count is
                // below 5, the list holds only the email-verify item. Each such build increments
                // the count and fires an exposure event.
                if (isShowEmailVerifyAction(getContext(), mEmailVerified)) {
                    ChatRecommendActionList actionList = new ChatRecommendActionList();
                    actionList.actionList = new ArrayList<>();
                    ChatRecommendAction emailVerifyActionItem = InputQuickActionHelper.buildEmailVerifyActionItem();
                    actionList.actionList.add(emailVerifyActionItem);

                    addEmailVerifyActionExposeTime(getContext());
                    BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(),
                            "2020ATM_VerifyEmail_Show",
                            "600", null);

                    return actionList;
                }

                // fromPage is translated through buildPageMap; an unmapped page gives a null
                // origin for the server request.
                String fromPage = getInputViewContext().getFromPage();
                String origin = buildPageMap().get(fromPage);
                String selfAliId = getInputViewContext().getSelfAliId();
                String targetAliId = getInputViewContext().getTargetAliId();
                String targetProductId = getChatProductId();
                ChatRecommendActionList rec = BizChat.getInstance().getChatRecommendAction(selfAliId, targetAliId,
                        origin, targetProductId);
                // A null response or list is normalised to an empty list so the local items below
                // can still be prepended.
                if (rec == null) {
                    rec = new ChatRecommendActionList();
                }
                if (rec.actionList == null){
                    rec.actionList = new ArrayList<>();
                }
                // Each add at index 0 pushes earlier inserts right. With server items [S1, S2],
                // the order after all inserts is: merchant-assistant items, rate buyer, auto
                // quote, rate supplier, S1, S2.
                if (mNeedShowRateSupplier) {
                    // 添加Rate Supplier item
                    rec.actionList.add(0, getRateSupplierAction());
                }

                // 添加Auto Quote item
                ChatRecommendAction autoQuoteAction = getAutoQuoteAction();
                if (autoQuoteAction != null) {
                    rec.actionList.add(0, autoQuoteAction);
                }

                // AIPolish for store assistant
                List<ChatRecommendAction> merchantAssistantActions = getMerchantAssistantActions();

                // Merchant-assistant items are fetched before this call but inserted after it.
                // That is why they end up ahead of the rate-buyer item.
                ChatRecommendAction rateBuyerAction = InputQuickActionHelper.getRateBuyerAction(getInputViewContext(), getContext(), mRecyclerView);
                if (rateBuyerAction != null) {
                    rec.actionList.add(0, rateBuyerAction);
                }

                if (merchantAssistantActions != null && merchantAssistantActions.size() > 0) {
                    rec.actionList.addAll(0, merchantAssistantActions);
                }

                // Runs after all inserts, so null entries and the gated "24" item are filtered
                // from local and server items alike.
                rec.actionList = filterTTInfoActionIfNeed(rec.actionList);

                // With preload on, a non-empty result is saved for the next open of this
                // conversation. For an empty result the stored entry is cleared, but only after
                // hasQuickActionListLocalCache found an unexpired one. That check also posts the
                // cached items to the strip as a side effect.
                if (ChatPerformanceManager.getInstance().isOpenChatPreLoad()){
                    ArrayList<ChatRecommendAction> dataList = rec.actionList;
                    if (dataList == null || dataList.isEmpty()) {
                        if (hasQuickActionListLocalCache()){
                            ConversationRelationManager.getInstance().clearRecommendActions(selfAliId, targetAliId);
                        }
                    } else {
                        RecommendActions recommendActions = new RecommendActions();
                        recommendActions.data = rec.actionList;
                        ConversationRelationManager.getInstance().saveRecommendActions(selfAliId, targetAliId, recommendActions);
                    }
                }


                return rec;
            }

            @Override
            public void result(ChatRecommendActionList rec) {
                // Results for a finishing activity, a failed init or a suppressed strip are
                // dropped. An empty result hides the strip rather than keeping cached items.
                if (!activity.isFinishing()) {
                    if (initError()) {
                        return;
                    }

                    if (!mShouldShow) {
                        return;
                    }

                    if (rec == null || rec.actionList == null || rec.actionList.isEmpty()) {
                        displayView(false);
                        return;
                    }

                    mAdapter.setArrayList(rec.actionList);
                    displayView(true);
                    // At most one popover tip is shown per result: the loop breaks after the first
                    // tip that actually appears. Later actions in that pass then get no TT verify
                    // check either.
                    for(ChatRecommendAction action: rec.actionList) {
                        if (action != null && "AutoQuote".equals(action.type)) {
                            String tip = context.getString(R.string.messenger_aq_switchTip);
                            // An auto-quote item shows its tip only if that tip's preference flag
                            // was never set; otherwise the loop moves on.
                            if (showPopoverTips(mRecyclerView, tip, SP_KEY_AUTO_QUOTE_TIPS)) {
                                break;
                            }
                        }
                        // Action id "12" counts as pay-later through isPayLater and gets its own
                        // one-time tip.
                        if (action != null && isPayLater(action.actionId)) {
                            String tip = context.getString(R.string.asc_im_trade_service_Intro);
                            if (showPopoverTips(mRecyclerView, tip, SP_KEY_PAY_LATER_TIPS)) {
                                break;
                            }
                        }
                        checkShowTTVerifyRecommendItemTipsDelay(action);
                    }

                    // In the seller app, under the "exp" bucket, the first AIReception item in the
                    // list starts reception automatically; it fires once per result.
                    if (ImUtils.sellerApp() && "exp".equals(ABTestInterface.getDp().getBucket("im_eva_auto_trigger_assistant"))) {
                        for(ChatRecommendAction action: rec.actionList) {
                            if (action != null && "AIReception".equals(action.type)) {
                                AIReceptionUtils.autoReceptionFromEva(getInputViewContext());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void error(Exception e) {
                // A failed request keeps whatever the memory cache put on the bar.
                if (ImLog.debug()) {
                    ImLog.d("InputQuickActionView", "load quick actions error=" + e);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     *
     * @param tip
     * @return true: show success
     *         false:  do nothing
     */
    private boolean showPopoverTips(View anchorView, String tip, String spKey) {
        // A missing anchor, empty text or empty key returns false, which lets the caller keep
        // looking for another tip.
        if (anchorView == null) {
            return false;
        }

        if (TextUtils.isEmpty(tip) || TextUtils.isEmpty(spKey)) {
            return false;
        }

        // The flag is checked and then written before any view work. A tip whose showAsDropDown
        // throws is therefore still counted as shown and never retried.
        if (AppCacheSharedPreferences.getCacheBoolean(getContext(), spKey, false)) {
            return false;
        }

        AppCacheSharedPreferences.putCacheBoolean(getContext(), spKey, true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_input_quick_action_header_tip, null);
        TextView textView = view.findViewById(R.id.id_pay_later_tip_text);
        textView.setText(tip);
        // Measured with unspecified specs so the popup gets the tip's natural width and height.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        PopupWindow popup = new BasePopupWindow(view, viewWidth, viewHeight);
        popup.setOutsideTouchable(false);
        view.findViewById(R.id.id_pay_later_tip_close).setOnClickListener(v -> {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        });

        try {
            // The x offset is 12dp to the right. The y offset of minus (tip height plus 40dp)
            // lifts the tip above the anchor instead of dropping it below.
            popup.showAsDropDown(anchorView, DensityUtil.dip2px(getContext(), 12),
                    -viewHeight - DensityUtil.dip2px(getContext(),  40));
        } catch (Exception e)  {
            // not need to care about this exception
        }
        mTipHandler = new Handler();
        // 5秒之后自动关闭

        mTipHandler.postDelayed(() -> {

            if (popup.isShowing()) {
                try {
                    popup.dismiss();
                } catch (Exception e) {

                }

            }
        }, 5000);
        return true;
    }

    @Override
    public void onDestroy() {
        if (mTipHandler != null) {
            mTipHandler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemBind(int position, ChatRecommendAction item) {
        if (item == null) {
            return;
        }
        if (getInputViewContext() == null) {
            return;
        }
        TrackMap trackMap = new TrackMap("actionId", item.actionId)
                .addMap("actionName", item.name)
                .addMap("actionType", item.type)
                .addMap("position", position)
                .addMap("selfAliId", getInputViewContext().getSelfAliId())
                .addMap("targetAliId", getInputViewContext().getTargetAliId());
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(),
                "2020ATM_Input_Quick_Action_Exposure", "1", trackMap);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        @Nullable ChatRecommendAction item = mAdapter.getItem(position);
        if (item == null || item.type == null || item.action == null) {  // 后台字段可能为空，导致出现闪退
            return;
        }

        if (ImLog.debug()) {
            ImLog.d(TAG, "schema=" + item.action);
        }

        final String type = item.type;
        String schema = item.action;

        switch (type) {
            case "schema":
                handleItemClickForSchema(schema);
                break;
            case "card":
                // For "card" items the action string is the query for the card preview, and the
                // tapped view becomes the popup anchor.
                popCard(itemView, schema);
                break;
            case "AutoQuote":
                onAutoQuoteClicked();
                break;
            case "AIPolish":
                getInputViewContext().aiPolish();
                break;
            case "RateSupplier":
                // Routes to the rating page with "recommend" as the scene, then reports the menu
                // click.
                displayQuestionnaire("recommend");
                String selfAliId = getInputViewContext().getPresenterChat() != null? getInputViewContext().getPresenterChat().getSelfAliId() : "";
                String targetAliId = getInputViewContext().getTargetAliId();
                ImUtils.monitorUT("2021MC_ServiceSatisfaction_MenuClick",  new TrackMap("selfAliId", selfAliId)
                        .addMap("targetAliId", targetAliId));
                break;
            case "fetch":
                dealAction(schema);
                break;
            case "email_verify":
                // Opening verification resets the exposure count to 0. While email stays
                // unverified, the item can then appear on up to 5 more loads.
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://verifyEmail?from=inputQuickAction");

                AppCacheSharedPreferences.putCacheInteger(getContext(), getEmailVerifyKey(), 0);

                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "2020ATM_VerifyEmail_Click");
                break;
            case "AIReception":
                getInputViewContext().aiReception();
                break;
            case "GgsCopilot":
                OpportunityGuideCardService service = ImBizProvider.getInstance().getOpportunityGuideCardService();
                if (service != null) {
                    service.navToOpportunityDetailFromQuickAction();
                }
                break;
            case "AddressInquiry":
                displayAddressChooser();
                ImUtils.monitorUT("ChatAddressInquiryTypeClickV877", new TrackMap("actionUrl",schema));
                break;
        }

        // Tracking runs after every handled type. The page events need the host, but the monitor
        // event is sent either way.
        TrackMap trackMap = new TrackMap("action", schema)
                .addMap("actionId", item.actionId)
                .addMap("type", type)
                .addMap("position", position)
                .addMap("actionName", item.name);

        if (getInputViewContext() != null) {
            trackMap.addMap("selfAliId", getInputViewContext().getSelfAliId())
                    .addMap("targetAliId", getInputViewContext().getTargetAliId());

            if (isPayLater(item.actionId)) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "TradeServiceBtn_Clicked");
            }
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                    "Recommend", trackMap);
        }


        ImUtils.monitorUT("QuickActionViewItemClickV57", trackMap);
    }

    /**
     * The exact actionId "12" is the only value treated as pay-later.
     */
    private boolean isPayLater(String actionId) {
        return "12".equals(actionId);
    }

    private void displayQuestionnaire(String fromScene) {
        String selfAliId = getInputViewContext().getPresenterChat() != null
                ? getInputViewContext().getPresenterChat().getSelfAliId() : "";
        String targetAliId = getInputViewContext().getTargetAliId();
        if (!TextUtils.isEmpty(selfAliId) && !TextUtils.isEmpty(targetAliId)) {
            String url = "enalibaba://rate_supplier_page?&fromAliId=" + selfAliId + "&toAliId=" + targetAliId
                    + "&fromScene=" + fromScene;
            Router.getInstance().getRouteApi().jumpPage(getContext(), url);
        }
    }

    /**
     * Skipped when the settings check forbids sending IM messages.
     */
    private void displayAddressChooser() {
        if (ImSettingsUtils.checkAvoidSendImMessage()) {
            return;
        }
        if (getInputViewContext() != null) {
            getInputViewContext().displayAddressChooser(2013, null, "inquiry");
        }
    }

    /**
     * The key is prefixed with the current login id, so every account keeps its own exposure
     * count.
     */
    public static String getEmailVerifyKey() {
        return MemberInterface.getInstance().getCurrentAccountLoginId() + "_email_verify_expose_count";
    }

    /**
     * Null or true verification status gives false. With a stored count of 4 it gives true;
     * addEmailVerifyActionExposeTime then makes it 5, and the next load gives false.
     */
    public static boolean isShowEmailVerifyAction(Context context, Boolean isVerified) {
        return isVerified != null && !isVerified && AppCacheSharedPreferences.getCacheInteger(context, getEmailVerifyKey(), 0) < 5;
    }

    /**
     * A read-increment-write on the preference. Calls must not interleave, or one increment can be
     * lost.
     */
    public static void addEmailVerifyActionExposeTime(Context context) {
        int exposeCount = AppCacheSharedPreferences.getCacheInteger(context, getEmailVerifyKey(), 0);
        exposeCount++;
        AppCacheSharedPreferences.putCacheInteger(context, getEmailVerifyKey(), exposeCount);
    }

    private void handleItemClickForSchema(String schema) {

        if (TextUtils.isEmpty(schema)) {
            return;
        }

        if(schema.startsWith("enalibaba://addressInquiry")){
            LogisticsUtils.handleAddressInquiryItemClick(getContext(), getInputViewContext());
            return;
        }

        if (schema.startsWith("enalibaba://")) {
            Bundle extras = null;

            int requestCode = 1;
            if (schema.startsWith("enalibaba://imBusinessCard")) {
                requestCode = 7006;
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "SendBusinessCard");
            } else if (schema.startsWith("enalibaba://selectMyFavorites")) {
                requestCode = 7007;
                PresenterChat presenterChat = getInputViewContext().getPresenterChat();
                String selfId = presenterChat != null ? presenterChat.getSelfLoginId() : "";
                String targetLoginId = getInputViewContext().getTargetLoginId();
                extras = new Bundle();
                extras.putString("_self_id", selfId);
                extras.putString("_target_loginId", targetLoginId);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "Favorites");
            } else if (schema.startsWith("enalibaba://imCompanyCard")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "Minisite");
                onRequestCompanyEnable(schema, 7010);
                return;
            } else if (schema.startsWith("enalibaba://po_product_select")) {
                requestCode = 7004;
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "ViewOrderDetail");
            } else if (schema.startsWith("enalibaba://profile")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "ViewBusinessCard");
            } else if (schema.startsWith("enalibaba://orderList")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                        "OrderHistory");
            } else if (schema.startsWith("enalibaba://freePage")) {
                if (schema.contains("startOrder")) {
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                            "StartOrder");
                } else if (schema.contains("getSample")) {
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                            "GetSample");
                }
            } else if (schema.startsWith("enalibaba://chat_complaint")) {
                // 投诉组件
                schema = buildChatComplaintArgs(schema).toString();
            }

            // The cast assumes an Activity context, which requestQuickActionList already required
            // before any item could load.
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), schema, extras, requestCode);
        } else if (schema.startsWith("https://") || schema.startsWith("http://")) {
            HybridInterface.getInstance().navToCommonWebView(getContext(), schema, "");
            ImUtils.monitorUT("QuickActionItemClickMonitor", new TrackMap("url", schema));
        }
    }

    /**
     * Only "getSupplierHotProducts" is handled. It opens the hot-product gallery for the host's
     * company id and target.
     */
    public void dealAction(String schema) {
        if ("getSupplierHotProducts".equals(schema)) {
            InputPluginViewHost host = getInputViewContext();
            String feedGroupId = host.getCompanyId();
            String targetAliId = host.getTargetAliId();
            AliSourcingHermesRouteImpl.jumpToPageCompanyHotProductGallery(getContext(), feedGroupId, targetAliId);
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "HotProduct");
        }
    }

    private StringBuilder buildChatComplaintArgs(String schema) {
        if (schema.contains("?")) {
            schema += "&cId=";
        } else {
            schema += "?cId=";
        }
        StringBuilder sb = new StringBuilder(schema);
        try {
            String conversationCode = getInputViewContext().getConversationId();
            sb.append(ImUtils.urlEncode(conversationCode));
        } catch (Exception e) {
            e.printStackTrace();
        }


        String me = getInputViewContext().getSelfLoginId();
        String aliId = getInputViewContext().getSelfAliId();
        String targetAliId = getInputViewContext().getTargetAliId();

        // Each append sits in its own try, so one failing encode drops only its own value and
        // leaves its key in place.
        try {
            sb.append("&selfLoginId=");
            sb.append(ImUtils.urlEncode(me));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sb.append("&selfAliId=");
            sb.append(aliId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sb.append("&targetAliId=");
            sb.append(targetAliId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sb.append("&targetLoginId=");
            String targetLoginId = getInputViewContext().getTargetLoginId();
            sb.append(ImUtils.urlEncode(targetLoginId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Name and avatar come from the local contact service and are added only when non-empty.
        // The blocked flag is always appended.
        ImUser user = ImEngine.withAliId(aliId)
                .getImContactService()
                .getUser(targetAliId);
        String targetName = "";
        String targetAvatarUrl = "";
        if (user != null) {
            targetName = user.getDisplayName();
            targetAvatarUrl = user.getUserProfile().getAvatar();
        }
        if (!TextUtils.isEmpty(targetName)) {
            sb.append("&targetName=");
            sb.append(ImUtils.urlEncode(targetName));
        }
        if (!TextUtils.isEmpty(targetAvatarUrl)) {
            sb.append("&targetAvatarUrl=");
            sb.append(ImUtils.urlEncode(targetAvatarUrl));
        }

        boolean blocked = ImEngine.withAliId(aliId)
                .getImContactService().isBlock(targetAliId);
        sb.append("&blocked=").append(blocked);
        return sb;
    }

    /**
     * Does nothing when no AutoQuoteBusiness observer is registered.
     */
    private void onAutoQuoteClicked(){
        AutoQuoteBusiness autoQuoteBusiness = ChatLifecycleEventManager.getObserver(AutoQuoteBusiness.class);
        if(autoQuoteBusiness != null) {
            autoQuoteBusiness.startAutoQuote();
        }
    }


    /**
     * Shows a loading dialog only on a ParentBaseActivity. The job resolves to true, so the
     * success branch dismisses the dialog and routes for the given request code. A finishing
     * activity returns early without dismissing.
     */
    private void onRequestCompanyEnable(String company, int request) {
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (activity != null) {
            if (activity instanceof ParentBaseActivity) {
                ((ParentBaseActivity) activity).showDialogLoading();
            }
        }
        ParentBaseActivity finalActivity = activity instanceof ParentBaseActivity ?
                (ParentBaseActivity) activity : null;
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean bResult) {
                if (finalActivity != null && finalActivity.isFinishing()) {
                    return;
                }
                ParentBaseActivity parentBaseActivity = finalActivity instanceof ParentBaseActivity ?
                       finalActivity : null;
                if (parentBaseActivity != null) {
                    parentBaseActivity.dismissDialogLoading();
                }

                // A false result shows the no-minisite toast instead of routing.
                if(bResult == true){
                    Router.getInstance().getRouteApi().jumpPageForResult((Activity)getContext(), company, null, request);
                } else {
                    if (parentBaseActivity != null) {
                        parentBaseActivity.showToastMessage(R.string.chat_recommend_nominisite, Toast.LENGTH_SHORT);
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (finalActivity != null && finalActivity.isFinishing()) {
                    return;
                }
                ParentBaseActivity parentBaseActivity = finalActivity instanceof  ParentBaseActivity ?
                        finalActivity : null;
                if (parentBaseActivity != null) {
                    parentBaseActivity.dismissDialogLoading();
                    if (e != null) {
                        parentBaseActivity.showToastMessage(e.toString(), Toast.LENGTH_SHORT);
                    } else {
                        parentBaseActivity.showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Previews the card for the tapped action and shows it as a popup above the bar. Loading UI
     * appears only on a ParentSecondaryActivity. A null preview or an unconvertible wrapper
     * dismisses loading and shows nothing.
     */
    private void popCard(View itemView, final String tts) {
        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),
                "2020MJJD_faq_entrance");
        Activity activity = getContext() instanceof ParentSecondaryActivity ? (ParentSecondaryActivity) getContext() : null;
        if (activity != null) {
            if (activity instanceof ParentSecondaryActivity) {
                ((ParentSecondaryActivity) activity).showDialogLoading();
            }
        }
        ParentSecondaryActivity finalActivity = activity instanceof ParentSecondaryActivity ?
                (ParentSecondaryActivity) activity : null;
        Async.on(activity, () -> {
            return BusinessCardBizUtil.previewDynamicCardMessages(MemberInterface.getInstance().getCurrentAccountAlid(),
                    2008,
                    tts,
                    new TrackFrom("QuickActionPopCard"));
        }).success((data) -> {
            if (data == null) {
                if (finalActivity != null && !finalActivity.isDestroyed()) {
                    finalActivity.dismissDialogLoading();
                }
                return;
            }
            // The popup is built only while the context is a live Activity.
            if (!(getContext() instanceof Activity) || ((Activity) getContext()).isDestroyed()) {
                return;
            }

            PopupWindow window = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_dx, null);
            FreeBlockCardView freeBlockCardView = view.findViewById(R.id.id_fbcv_popup);

            // 先加载引擎
            FreeBlockEngine freeBlockEngine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getContext());
            // 加载卡片模板
            FbCardWrapper wrapper = AtmFileUtils.convertDxCardWrapper(data);
            if (wrapper == null) {
                if (finalActivity != null && !finalActivity.isDestroyed()) {
                    finalActivity.dismissDialogLoading();
                }
                return;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)freeBlockCardView.getLayoutParams();
            // A "fix" width type sets the card width to the layout width times the device density,
            // e.g. 300 × 3.0 gives 900 px. Other types keep the layout's own width.
            if (TextUtils.equals(wrapper.bizCard.layout.widthType, "fix")){
                params.width = (int) (wrapper.bizCard.layout.width * ScreenSizeUtil.getDeivceDensity((Activity)getContext()));
            }
            freeBlockCardView.setLayoutParams(params);
            // 填充数据
            freeBlockCardView.setTemplate(freeBlockEngine, wrapper, (fbEventData, freeBlockCardView1) -> {
                if (fbEventData == null) {
                    return;
                }
                String actionName = null;
                String actionType = null;
                JSONObject param = null;
                if (fbEventData.data != null && fbEventData.data.length > 0) {
                    Object object = fbEventData.data[0];
                    if (object instanceof JSONObject) {
                        JSONObject dataObject = (JSONObject) object;
                        actionName = dataObject.getString("actionName");
                        param = dataObject.getJSONObject("actionParams");
                        actionType = param != null ? param.getString("type") : null;
                    }
                }
                DxCardBusinessEventFactory.createInstance(actionName, actionType)
                        .send(getInputViewContext(), freeBlockCardView1.getMessage(), fbEventData, getInputViewContext().getPresenterChat());

                TrackMap map = new TrackMap("action", tts);
                map.addMap("actionName", actionName);
                map.addMap("cardShowFrom", "InputQuickAction");
                HermesBizUtil.trackFloatCardClick(param, actionType, getInputViewContext().getPageInfo(), map);

                window.dismiss();
            });

            // Cleared so showPopupWindow creates a runnable bound to this card's views, not the
            // previous card's.
            runnable = null;

            showPopupWindow(freeBlockCardView, view, window, itemView);
        }).error((e) -> {
            if (finalActivity == null || finalActivity.isDestroyed()) {
                return;
            }
            finalActivity.dismissDialogLoading();
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Holds one card popup's views. Either show() displays the popup directly, or run() retries
     * through showPopupWindow until the card has rendered.
     */
    public class PopupWindowRunnable implements Runnable {

        FreeBlockCardView freeBlockCardView;
        View contentView;
        PopupWindow popupWindow;
        View view;

        public PopupWindowRunnable(FreeBlockCardView freeBlockCardView,View contentView, PopupWindow window, View itemView){
            this.freeBlockCardView = freeBlockCardView;
            this.contentView = contentView;
            this.popupWindow = window;
            this.view = itemView;
        }

        public void show(){
            // Assumes the card's first child is a DXRootView. showPopupWindow calls this only
            // after that child exists.
            DXWidgetNode expandWidgetNode = ((DXRootView) freeBlockCardView.getChildAt(0)).getExpandWidgetNode();
            popupWindow.setContentView(contentView);
            // The negative y offset of the expanded card height plus this bar's height places the
            // popup above the quick-action strip rather than below the item.
            popupWindow.showAsDropDown(view, 0, - expandWidgetNode.getMeasuredHeight()-getHeight(), Gravity.BOTTOM);
            int[] location = new int[2];

            WindowManager.LayoutParams p;
            if (popupWindow.getContentView().getParent() instanceof View){
                p = (WindowManager.LayoutParams) ((View) popupWindow.getContentView().getParent()).getLayoutParams();
            } else {
                p = (WindowManager.LayoutParams) popupWindow.getContentView().getLayoutParams();
            }

            // 矩形距左边距离
            View arrowView = contentView.findViewById(R.id.id_view_arrow_popup);
            // After the first layout, the arrow's start margin centres it under the tapped item,
            // capped so it stays inside the card. Example: item x 200, content x 40, item width
            // 100, arrow width 20, padding 16 gives 200−40+50−10−16 = 184; with content width 600
            // the cap is 560, so the margin is 184. The listener removes itself so this runs once.
            arrowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getLocationOnScreen(location);
                    int distance = location[0];
                    contentView.getLocationOnScreen(location);
                    int distance2 = location[0];

                    int value1 = distance - distance2 + view.getWidth() / 2 - arrowView.getWidth() / 2 - contentView.getPaddingStart();

                    int value2 = contentView.getMeasuredWidth() - arrowView.getWidth() * 2;
                    int min = Math.min(value1, value2);
                    ((RelativeLayout.LayoutParams) arrowView.getLayoutParams()).setMarginStart(min);
                    arrowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The outline is a downward triangle from the top corners to the bottom midpoint, so
            // the arrow clips or casts its shadow as a pointer.
            arrowView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Path path = new Path();
                    path.moveTo(0, 0);
                    // 指向中点
                    path.lineTo(view.getWidth() >> 1, view.getHeight());
                    path.lineTo(view.getWidth(), 0);

                    path.close();
                    outline.setConvexPath(path);
                }
            });
        }

        @Override
        public void run() {
            showPopupWindow(freeBlockCardView, contentView, popupWindow, view);
        }
    }

    /**
     * Any pending retry is removed before acting. If the card's first child is missing, it retries
     * after 50 ms until the child appears. It shows only on a non-destroyed
     * ParentSecondaryActivity, dismissing the loading dialog first.
     */
    private void showPopupWindow(FreeBlockCardView freeBlockCardView, View view,
                                 PopupWindow window, View itemView) {
        if (runnable == null) {
            runnable = new PopupWindowRunnable(freeBlockCardView, view, window, itemView);
        }
        mHandler.removeCallbacks(runnable);
        if (freeBlockCardView.getChildAt(0) != null) {
            if (getContext() instanceof ParentSecondaryActivity) {
                ParentSecondaryActivity parentSecondaryActivity = (ParentSecondaryActivity) getContext();
                if (parentSecondaryActivity != null &&
                        !parentSecondaryActivity.isDestroyed()) {
                    parentSecondaryActivity.dismissDialogLoading();
                    runnable.show();
                }
            }
        } else {
            mHandler.postDelayed(runnable, 50);
        }
    }

    /**
     * Maps host page names to the origin value sent with the recommendation request. A new map is
     * built on every call.
     */
    private HashMap<String, String> buildPageMap() {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("store", "minisite");
        pageMap.put("Businesscard", "businessCard");
        pageMap.put("messenger", "messenger");
        pageMap.put("detail", "productDetail");
        return pageMap;
    }

    /**
     * Displays cached items only when they are non-empty, init succeeded and expiredTime is still
     * in the future (epoch milliseconds). Off the main thread, the adapter update is posted to the
     * view. An expired entry is cleared for the self and target pair and gives false.
     */
    private boolean showRecommendActions(String targetId, RecommendActions recommendActions) {
        // 有缓存
        if (recommendActions != null && !initError()
                && recommendActions.data != null && !recommendActions.data.isEmpty()) {
            if (recommendActions.expiredTime > System.currentTimeMillis()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mAdapter.setArrayList(recommendActions.data);
                    displayView(true);
                } else {
                    post(() -> {
                        mAdapter.setArrayList(recommendActions.data);
                        displayView(true);
                    });
                }
                return true;
            } else {
                // 缓存时间过期
                ConversationRelationManager.getInstance().clearRecommendActions(getInputViewContext().getSelfAliId(), targetId);
            }
        }
        return false;
    }


    /**
     * 加载推荐列表
     */
    private void loadQuickActionListFromMemory() {
        // Reads only the in-memory cache, so the first paint does not wait on storage or the
        // network.
        String targetAliId = getInputViewContext().getTargetAliId();
        RecommendActions recommendActions = ConversationRelationManager.getInstance()
                .getRecommendActionsFromMemory(getInputViewContext().getSelfAliId(), targetAliId);

        showRecommendActions(targetAliId, recommendActions);
    }

    private boolean hasQuickActionListLocalCache() {
        // Unlike the memory load this uses getRecommendActions. It also displays the entry when
        // valid, because it reuses showRecommendActions.
        String targetAliId = getInputViewContext().getTargetAliId();
        RecommendActions recommendActions = ConversationRelationManager.getInstance()
                .getRecommendActions(getInputViewContext().getSelfAliId(), targetAliId);
        return showRecommendActions(targetAliId, recommendActions);
    }

    /**
     * Gives a product id only when the host fragment is a ChattingFragmentV2; otherwise it returns
     * null and the request is sent without one.
     */
    @Nullable
    private String getChatProductId() {
        String targetProductId = null;
        Fragment fragment = getInputViewContext().getFragmentContext();
        if (fragment instanceof ChattingFragmentV2) {
            targetProductId = ((ChattingFragmentV2) fragment).getProductId();
        }
        return targetProductId;
    }

    /**
     * Null or empty input is returned as is. Otherwise a new list drops null items and keeps id
     * "24" only when the bucket is "test". For [A, null, 24, B] under any other bucket the result
     * is [A, B].
     */
    private ArrayList<ChatRecommendAction> filterTTInfoActionIfNeed(
            ArrayList<ChatRecommendAction> originActionList){

        if (originActionList == null || originActionList.size() == 0){
            return originActionList;
        } else {
            ArrayList<ChatRecommendAction> filterList = new ArrayList<>(originActionList.size());
            for (ChatRecommendAction item: originActionList) {

                if (item == null) {
                    continue;
                }

                if ("24".equals(item.actionId)){
                    if (mSecurityWarnBucket == null) {
                        mSecurityWarnBucket = ABTestInterface.getDp().getBucket("im_securitywarn_profile_recommend");
                        mSecurityWarnBucket = mSecurityWarnBucket == null ? "" : mSecurityWarnBucket;
                    }
                    if ("test".equals(mSecurityWarnBucket)){
                        filterList.add(item);
                    }
                } else {
                    filterList.add(item);
                }
            }
            return filterList;
        }
    }
    /**
     * The adapter position of the first action with the id, or -1 when the id is empty or not
     * found.
     */
    private int findPositionWithActionId(String actionId) {
        if (TextUtils.isEmpty(actionId)) {
            return -1;
        }
        // A linear scan, so the first match wins when ids repeat.
        ArrayList<ChatRecommendAction> actionList = mAdapter.getArrayList();
        for (int i = 0; i < actionList.size(); i++) {
            if (actionId.equals(actionList.get(i).actionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the id is not found or its item view is not attached.
     */
    @Nullable
    private View findItemViewWithActionId(String actionId) {
        int findPosition = findPositionWithActionId(actionId);
        if (findPosition < 0) {
            return null;
        }
        return mRecyclerView.getLayoutManager().findViewByPosition(findPosition);
    }

    /**
     * The item view may be null when the row is off-screen. Only the "card" branch uses it, as the
     * popup anchor.
     */
    public void triggerClickEventWithActionId(String actionId) {
        int findPosition = findPositionWithActionId(actionId);
        if (findPosition >= 0) {
            onItemClick(mRecyclerView.getLayoutManager().findViewByPosition(findPosition), findPosition);
        }
    }

    /**
     * Buyer app only. The first message not sent by self and not marked as auto-reception triggers
     * a single history check. A message with no extra info counts as a real reply.
     */
    public void checkShowRateSupplierActionAtEnter(
            ArrayList<ChattingMultiItem<ImMessage>> items){
        if (ImUtils.buyerApp()) {
            PresenterChat presenterChat = getInputViewContext().getPresenterChat();
            String selfAliId = presenterChat != null ? presenterChat.getSelfAliId() : "";
            // 检测是否存在卖家回复消息
            for(ChattingMultiItem<ImMessage> item: items) {
                if (!ImUtils.messageSentByMySelf(item.getData(), selfAliId)){
                    IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(item.getData());
                    // 排除自动回复
                    if (info != null && info.getBasicMessageInfo().getExtParams().isAutoReception()) {
                        continue;
                    }
                    checkHasRateSupplierHistoryAsync();
                    break;
                }
            }
        }
    }

    /**
     * Only the "24" action schedules a check, 2 seconds later. The flag makes later calls,
     * including from other loads, return early.
     */
    private void checkShowTTVerifyRecommendItemTipsDelay(ChatRecommendAction item){
        if (item == null) {
            return;
        }

        if ("24".equals(item.actionId)) {
            if (isCheckingTTVerifyTips){
                return;
            }
            isCheckingTTVerifyTips = true;
            new Handler().postDelayed(() -> checkShowTTVerifyRecommendItemTips(),
                    2 * 1000);
        }
    }

    private void checkShowTTVerifyRecommendItemTips() {
        // Skipped when the host or its presenter is missing by the time the delay ends.
        if (getInputViewContext() != null && getInputViewContext().getPresenterChat() != null){
            requestTTVerifyRecommendItemTipsResult();
        }
    }

    private void requestTTVerifyRecommendItemTipsResult() {
        // Bound to the host fragment. The tip shows only on a true result and only if the "24"
        // item's view is still attached.
        if (getInputViewContext() != null && getInputViewContext().getFragmentContext() != null){
            Fragment fragment = getInputViewContext().getFragmentContext();
            Context context = getInputViewContext().getContext();
            String targetCode = getInputViewContext().getTargetAliId();
            Async.on(fragment, () -> {
                return BizChat.getInstance().requestABProStatus(targetCode);
            }).success(result -> {
                if (result != null && result && context != null){
                    View view = findItemViewWithActionId("24");
                    if (view != null) {
                        showTTVerifyRecommendTip(view);
                    }
                }
            }).fireNetworkAsync();
        }
    }

    /**
     * The tip auto-dismisses after 5 seconds. Failures while building or showing it are logged,
     * not thrown.
     */
    private void showTTVerifyRecommendTip(View findFirstView) {
        try {
            String tips = getInputViewContext().getContext().getString(R.string.im_chat_recommend_tt_verify_tips);

            DownArrowTextPopWindow popWindow = new DownArrowTextPopWindow(getContext(), tips);
            popWindow.show(findFirstView);
            new Handler().postDelayed(() -> {
                popWindow.dismiss();
            }, 5 * 1000);
        } catch (Exception exception){
            Log.e(TAG, "showTTVerifyRecommendTip error", exception);
        }
    }

    /**
     * Stores the status, then reloads, so a false value can turn the next list into the
     * email-verify item alone.
     */
    public void updateEmailVerifyStatus(boolean verifyStatus) {
        mEmailVerified = verifyStatus;
        requestQuickActionList();
    }

    /**
     * Seller side only, with a non-empty self id. Items are added in polish, reception, copilot
     * order, each firing an exposure event as it is added. The list can come back empty, and
     * callers treat empty like null.
     */
    @Nullable
    private List<ChatRecommendAction> getMerchantAssistantActions() {
        if (ImUtils.buyerApp()) {
            return null;
        }
        String selfAliId = getInputViewContext().getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            return null;
        }
        List<ChatRecommendAction> list = new ArrayList<>();
        if (AIPolishUtils.isEnable(selfAliId)) {
            list.add(InputQuickActionHelper.buildAIPolishActionItem(getContext()));
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(),
                    "merchant_assistant_polish", "600", new TrackMap("selfAliId", selfAliId));
        }
        if (AIReceptionUtils.isEnable(selfAliId)) {
            list.add(InputQuickActionHelper.buildAIReceptionActionItem(getContext()));
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(),
                    "merchant_assistant_reception", "600", new TrackMap("selfAliId", selfAliId));
        }
        if (ImBizProvider.getInstance().getOpportunityGuideCardService() != null
                && AiInterface.getInstance().isAiEnabled(selfAliId, RISK_FLAG_MERCHANT_ASSISTANT_GGS_COPILOT, "question")) {
            list.add(InputQuickActionHelper.buildGgsCopilotDraftSummaryActionItem(getContext()));
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(),
                    "merchant_assistant_copilot", "600", new TrackMap("selfAliId", selfAliId));
        }
        return list;
    }


}

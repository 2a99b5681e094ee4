/*
 * Shows a horizontal bar of recommended quick actions above the chat input, and only in the buyer
 * app. updateEmailVerifyStatus stores the verification state and starts a fetch on the network
 * queue. That fetch returns either a single made-up email-verify item or the server list for the
 * chat partner and source page. A tap goes through onItemClick, which picks the handling by the
 * item's type: in-app routing, a web view, the hot-products gallery, the address chooser, or a
 * popup card drawn by the FreeBlock engine. Two Handlers keep delayed work (tip dismissal and
 * popup polling), and onDestroy clears both.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterInputViewQuickAction;
import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import android.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;

public class InputQuickActionView extends IInputPluginView implements OnItemClickListener {

    /**
     * Preferences flag that limits the pay-later tip to one showing; it is set before the popup is
     * shown.
     */
    private static final String SP_KEY_PAY_LATER_TIPS = "sp_key_show_pay_later_tips";

    private RecyclerViewExtended mRecyclerView;
    private AdapterInputViewQuickAction mAdapter;
    /**
     * Created fresh for each tip shown and used for the 5-second auto-dismiss; onDestroy clears
     * its queue.
     */
    private Handler mTipHandler;
    /**
     * Null means the state is unknown, and then isShowEmailVerifyAction is false, so no
     * email-verify item is made up.
     */
    private Boolean mEmailVerified;
    /**
     * When false, fetch results and errors that arrive later are ignored, so the bar's visibility
     * stays as it is.
     */
    private boolean mShouldShow = true;

    /**
     * All public constructors chain into this one, so initView always runs once the view is built.
     */
    private InputQuickActionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    public InputQuickActionView(Context context) {
        this(context, (AttributeSet) null);
    }

    public InputQuickActionView(Context context, OnChildInputViewAction inputViewContext) {
        this(context, (AttributeSet) null);
        setInputViewContext(inputViewContext);
    }

    public InputQuickActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputQuickActionView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }


    public void setShouldShow(boolean shouldShow) {
        mShouldShow = shouldShow;

    }

    @Override
    public void initView() {
        // Guard so a repeated initView call neither inflates the layout twice nor replaces the
        // adapter.
        if (mRecyclerView != null) {
            return;
        }
        inflate(getContext(), R.layout.view_input_quick_action, this);
        mRecyclerView = findViewById(R.id.id_recycler_view_in_input_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new AdapterInputViewQuickAction(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void displayView(boolean display) {
        // Both conditions must hold for the bar to appear; in a non-buyer app it stays GONE even
        // when display is true.
        if (display && ImContextFactory.buyerApp()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // Java precedence reads this as (presenter non-null and tribe) or not buyer app, so the
        // bar is hidden for group chats and in any non-buyer app.
        if (getInputViewContext().getPresenterChat() != null && getInputViewContext().getPresenterChat().tribe() || !ImContextFactory.buyerApp()) {
            setVisibility(GONE);
            setBackgroundColor(Color.TRANSPARENT);
        }

    }

    private void showPayLaterTips(View anchorView) {
        if (anchorView == null) {
            return;
        }

        // Read and then written at once below, so even if showAsDropDown throws, the tip is never
        // tried again.
        boolean hasShown = AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_KEY_PAY_LATER_TIPS, false);
        if (hasShown) {
            return;
        }

        AppCacheSharedPreferences.putCacheBoolean(getContext(), SP_KEY_PAY_LATER_TIPS, true);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_quick_action_header_tip, null);
        // Measuring with UNSPECIFIED gives the tip's natural size, which is used for both the
        // popup size and the upward offset.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tipWidth = contentView.getMeasuredWidth();
        int tipHeight = contentView.getMeasuredHeight();
        final PopupWindow popupWindow = new BasePopupWindow(contentView, tipWidth, tipHeight);
        // 默认点击窗口外的区域消失，这里设置点击外部不消失
        popupWindow.setOutsideTouchable(false);
        // 关闭
        contentView.findViewById(R.id.id_pay_later_tip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        try {
            // The negative y offset lifts the tip above the anchor: its own height plus 40dp,
            // shifted 12dp to the right. For example, a 60px tip at density 3 gives y = -60 - 120
            // = -180px.
            popupWindow.showAsDropDown(anchorView, DensityUtil.dip2px(getContext(), 12), -tipHeight - DensityUtil.dip2px(getContext(), 40));
        } catch (Exception e) {
        }

        // 5s后隐藏
        mTipHandler = new Handler();
        mTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed the tip with its close button, so dismiss is
                // only called while it is still showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e2) {
                    }
                }
            }
        }, 5000);
    }


    private void requestQuickActionList() {
        Context context = getContext();
        // Async.on is tied to the Activity and result checks isFinishing, so with any other
        // context nothing is fetched and the bar keeps its state.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        Async.on(activity, new AsyncContract<ChatRecommendActionList>() {
            @Override
            public ChatRecommendActionList doJob() throws Exception {
                // Runs on the network queue. When the email-verify item is due, it replaces the
                // server list completely and each such fetch counts one exposure. For example,
                // with a count of 4 the item is shown and the count becomes 5, so the next fetch
                // goes to the server.
                if (isShowEmailVerifyAction(getContext(), mEmailVerified)) {
                    ChatRecommendActionList actionList = new ChatRecommendActionList();
                    actionList.actionList = new ArrayList<>();
                    ChatRecommendAction emailVerifyAction = new ChatRecommendAction();
                    emailVerifyAction.type = "email_verify";
                    emailVerifyAction.action = "click";
                    actionList.actionList.add(emailVerifyAction);
                    addEmailVerifyActionExposeTime(getContext());
                    BusinessTrackInterface.getInstance().onExposureCustomEvent(getInputViewContext().getPageInfo(), "2020ATM_VerifyEmail_Show", "600", null);
                    return actionList;
                }
                String fromPageName = getInputViewContext().getFromPage();
                // buildPageMap returns null for page names it does not list, and that null is
                // passed on as the source page.
                String fromPage = buildPageMap().get(fromPageName);
                return BizChat.getInstance().getChatRecommendAction(getInputViewContext().getTargetLoginId(), fromPage);
            }

            @Override
            public void result(ChatRecommendActionList list) {
                if (activity.isFinishing()) {
                    return;
                }
                if (!mShouldShow) {
                    return;
                }
                // A missing or empty list hides the bar, the same as a failed request.
                if (list == null || list.actionList == null || list.actionList.isEmpty()) {
                    displayView(false);
                    return;
                }
                mAdapter.setArrayList(list.actionList);
                displayView(true);

                // Only the first item with the pay-later id starts the tip; the anchor is the
                // whole list, not the item.
                for (ChatRecommendAction action : list.actionList) {
                    if (action != null && isPayLater(action.actionId)) {
                        showPayLaterTips(mRecyclerView);
                        break;
                    }

                }
            }

            @Override
            public void error(Exception e) {
                // A failed request hides the bar, like an empty list.
                if (activity.isFinishing() || !mShouldShow) {
                    return;
                }
                displayView(false);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    PopupWindowRunnable runnable;
    Handler mHandler = new Handler();

    @Override
    public void onItemClick(View v, int position) {
        // Items missing type or action are ignored completely, with no tracking.
        ChatRecommendAction action = mAdapter.getItem(position);
        if (action == null
                || action.type == null
                || action.action == null) {
            return;
        }

        String type = action.type;
        String getAction = action.action;

        switch (type) {
            case "schema":
                // A schema whose link begins with the address-inquiry prefix is not routed; it
                // opens the address chooser, like type AddressInquiry.
                if (getAction.startsWith("enalibaba://addressInquiry")) {
                    displayAddressChooser(action);
                } else {
                    jumpToPage(getAction);
                }
                break;
            case "fetch":
                dealAction(getAction);
                break;
            case "card":
                popCard(v, getAction);
                break;
            case "AddressInquiry":
                displayAddressChooser(action);
                break;
            case "email_verify":
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://verifyEmail?from=inputQuickAction");
                // Clicking writes 0 to the per-account exposure counter that
                // isShowEmailVerifyAction compares against 5.
                AppCacheSharedPreferences.putCacheInteger(getContext(), getEmailVerifyKey(), 0);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020ATM_VerifyEmail_Click");
                break;
            default:
                break;
        }


        // Tracking runs after any handled or unknown type, so every tap on a complete item records
        // a Recommend click with its id and type.
        if (getInputViewContext() != null) {
            if (isPayLater(action.actionId)) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "TradeServiceBtn_Clicked");
            }
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Recommend",
                    new TrackMap("id", action.actionId)
                    .addMap("type", action.type));
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    private void jumpToPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only enalibaba links and http or https links are acted on; any other scheme is ignored
        // without feedback.
        if (url.startsWith("enalibaba://")) {
            // Default request code for enalibaba pages that have no special case below; the
            // branches that follow change the code, add extras or track a click.
            int requestCode = 1;
            Bundle params = null;
            if (url.startsWith("enalibaba://imBusinessCard")) {
                requestCode = 7006;
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "SendBusinessCard");
            } else if (url.startsWith("enalibaba://selectMyFavorites")) {
                requestCode = 7007;
                PresenterChat presenterChat = getInputViewContext().getPresenterChat();
                // Empty strings stand in when no presenter is attached, so the favorites page
                // always gets both extras.
                String selfLoginId = presenterChat != null ? presenterChat.getSelfLoginId() : "";
                String targetLoginId = presenterChat != null ? presenterChat.getTargetLoginId() : "";
                params = new Bundle();
                params.putString("_self_id", selfLoginId);
                params.putString("_target_loginId", targetLoginId);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Favorites");
            } else if (url.startsWith("enalibaba://imCompanyCard")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Minisite");
                // Company cards go through the loading-dialog flow in onRequestCompanyEnable and
                // return here, so they skip the direct jump below.
                onRequestCompanyEnable(url, 7010);
                return;
            } else if (url.startsWith("enalibaba://po_product_select")) {
                requestCode = 7004;
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "ViewOrderDetail");
            } else if (url.startsWith("enalibaba://profile")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "ViewBusinessCard");
            } else if (url.startsWith("enalibaba://orderList")) {
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "OrderHistory");
            } else if (url.startsWith("enalibaba://freePage")) {
                if (url.contains("startOrder")) {
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "StartOrder");
                } else if (url.contains("getSample")){
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "GetSample");
                }
            }
            // The cast needs the view's context to be an Activity; the page's result comes back
            // with requestCode to that Activity.
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), url, params, requestCode);
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            HybridInterface.getInstance().navToCommonWebView(getContext(), url, "");
        }
    }

    private void popCard(View v, final String tempId) {
        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020MJJD_faq_entrance");

        final ParentSecondaryActivity dialogCallback;
        // Only a ParentSecondaryActivity context gets a loading dialog; the dialog is closed on a
        // null result, on error, or in showPopupWindow once the card is ready.
        if (getContext() instanceof ParentSecondaryActivity) {
            dialogCallback = (ParentSecondaryActivity) getContext();
        } else {
            dialogCallback = null;
        }

        if (dialogCallback != null) {
            dialogCallback.showDialogLoading();
        }

        final ParentSecondaryActivity finalDialogCallback = dialogCallback;
        // Fetches the card preview on the network queue, using tempId (the item's action string)
        // as the template id.
        Async.on(dialogCallback, () -> BizBusinessCard.getInstance().previewDynamicCardMessages(2008, tempId))
                .success(result -> {
                    if (result == null) {
                        if (finalDialogCallback != null && !finalDialogCallback.isDestroyed()) {
                            finalDialogCallback.dismissDialogLoading();
                        }
                        return;
                    }
                    // The popup needs a live Activity for the density lookup and for showing, so a
                    // destroyed or non-Activity context drops the result.
                    if (!(getContext() instanceof Activity) || ((Activity) getContext()).isDestroyed()) {
                        return;
                    }
                    PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_dx, null);
                    FreeBlockCardView cardView = convertView.findViewById(R.id.id_fbcv_popup);
                    FreeBlockEngine freeBlockEngine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getContext());
                    FbCardWrapper cardWrapper = AtmFileUtils.convertDxCardWrapper(result);

                    // 模版宽度固定时，按屏幕密度换算成像素宽度
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                    // A fixed-width template gives its width in dp, so it is scaled by device
                    // density. For example, a width of 200 at density 2.75 gives 550px; other
                    // width types keep the layout width.
                    if (TextUtils.equals(cardWrapper.bizCard.layout.widthType, "fix")) {
                        params.width = (int) (cardWrapper.bizCard.layout.width *
                                ScreenSizeUtil.getDeivceDensity((Activity) getContext()));
                    }
                    cardView.setLayoutParams(params);
                    cardView.setTemplate(freeBlockEngine, cardWrapper
                            , (data, view) -> {
                                if (data == null) {
                                    return;
                                }

                                String actionName = null;
                                String type = null;
                                JSONObject actionParams = null;
                                // Only a JSONObject in the first slot of data.data supplies the
                                // action name and the params type; otherwise both stay null when
                                // the event is created.
                                if (data.data != null && data.data.length > 0 && data.data[0] instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) data.data[0];
                                    actionName = jsonObject.getString("actionName");
                                    actionParams = jsonObject.getJSONObject("actionParams");
                                    type = actionParams != null ? actionParams.getString("type") : null;
                                }

                                DxCardBusinessEventFactory.IDxCardBusinessEvent freeBlockEvent = DxCardBusinessEventFactory.createInstance(actionName, type);
                                freeBlockEvent.setBaseContext(getInputViewContext().getPresenterChat());
                                freeBlockEvent.send(getInputViewContext(), view.getMessage(), data);
                                HermesBizUtil.trackFloatCardClick(actionParams, type, getInputViewContext().getPageInfo());
                                // Every card event with data closes the popup after sending and
                                // tracking.
                                popupWindow.dismiss();
                            });
                    // Clearing the field makes showPopupWindow build a new runnable for this card
                    // instead of reusing one that holds an earlier card's views.
                    runnable = null;
                    showPopupWindow(cardView, convertView, popupWindow, v);
                }).error(error -> {
            if (finalDialogCallback != null && !finalDialogCallback.isDestroyed()) {
                finalDialogCallback.dismissDialogLoading();
            }
        })
                .fire(Queues.obtainNetworkQueue());
    }

    private void showPopupWindow(FreeBlockCardView cardView, View convertView, PopupWindow popupWindow, View v) {
        if (runnable == null) {
            runnable = new PopupWindowRunnable(cardView, convertView, popupWindow, v);
        }
        // Removes any pending poll first, so only one retry is ever queued.
        mHandler.removeCallbacks(runnable);
        DXRootView subView = (DXRootView) cardView.getChildAt(0);
        // The DX root is added to the card view only once rendering is done; until then the
        // runnable polls every 50ms. Without the node's measured size the popup could not be
        // placed.
        if (subView == null) {
            mHandler.postDelayed(runnable, 50);
        } else {
            // Showing happens only for a ParentSecondaryActivity that is still alive; with any
            // other context the card is never shown, even after rendering.
            if (getContext() instanceof ParentSecondaryActivity) {
                ParentSecondaryActivity activity = (ParentSecondaryActivity) getContext();
                if (activity != null && !activity.isDestroyed()) {
                    activity.dismissDialogLoading();
                    runnable.show();
                }
            }
        }
    }

    /**
     * Holds the popup's views between polls so run can retry showPopupWindow, and show can place
     * the popup and its arrow once the DX node exists.
     */
    public class PopupWindowRunnable implements Runnable {
        View contentView;
        PopupWindow popupWindow;
        View view;
        FreeBlockCardView freeBlockCardView;

        public PopupWindowRunnable(FreeBlockCardView cardView, View convertView, PopupWindow popupWindow, View v) {
            this.freeBlockCardView = cardView;
            this.contentView = convertView;
            this.popupWindow = popupWindow;
            this.view = v;
        }

        public void show() {
            // Called only after showPopupWindow has seen a non-null first child, so subView and
            // its expanded node are there.
            DXRootView subView = (DXRootView) freeBlockCardView.getChildAt(0);
            DXWidgetNode node = subView.getExpandWidgetNode();
            popupWindow.setContentView(contentView);
            // 从下弹出
            popupWindow.showAsDropDown(view, 0, -node.getMeasuredHeight() - InputQuickActionView.this.getHeight(), Gravity.BOTTOM);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup's window parameters sit on the content view's parent when the popup wraps
            // it, and on the content view otherwise.
            WindowManager.LayoutParams params = popupWindow.getContentView().getParent() instanceof View ?
                    (WindowManager.LayoutParams) ((View) popupWindow.getContentView().getParent()).getLayoutParams()
                    : (WindowManager.LayoutParams) popupWindow.getContentView().getLayoutParams();
            // Margin = anchor center minus popup left, with the left clamped so the card fits on
            // screen. For example, an anchor at x=100 with width 80 has center 140; with params.x
            // 20, screen 1080 and card 600, min(20, 480) = 20, so the margin is 120.
            int realMarginStart = (location[0] + view.getWidth() / 2) - Math.min(params.x, ScreenSizeUtil.getDeviceWidth((Activity) getContext()) - node.getMeasuredWidth());
            View popArrowView = contentView.findViewById(R.id.id_view_arrow_popup);
            RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) popArrowView.getLayoutParams();
            arrowLayoutParams.setMarginStart(realMarginStart);

            // 箭头轮廓：倒三角
            popArrowView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Path polygonPath = new Path();
                    polygonPath.moveTo(0, 0);
                    // The points (0,0), (width/2, height) and (width,0) make a downward-pointing
                    // triangle whose tip is at the bottom center of the arrow view.
                    polygonPath.lineTo(view.getWidth() >> 1, view.getHeight());
                    polygonPath.lineTo(view.getWidth(), 0);
                    polygonPath.close();
                    outline.setConvexPath(polygonPath);
                }
            });

        }

        @Override
        public void run() {
            // Each poll re-enters showPopupWindow, which either queues another 50ms retry or shows
            // the card.
            showPopupWindow(freeBlockCardView, contentView, popupWindow, view);
        }
    }

    public void dealAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only getSupplierHotProducts is handled; any other fetch action does nothing.
        switch (action) {
            case "getSupplierHotProducts":
                OnChildInputViewAction inputViewAction = getInputViewContext();
                String companyId = inputViewAction.getCompanyId();
                String targetLoginId = inputViewAction.getTargetLoginId();
                AliSourcingHermesRouteImpl.jumpToPageCompanyHotProductGallery(getContext(), companyId, targetLoginId);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "HotProduct");
                break;
        }
    }

    private void onRequestCompanyEnable(final String nimPath, final int requestCode) {
        final ParentBaseActivity dialogCallback;
        if (getContext() instanceof ParentBaseActivity) {
            dialogCallback = (ParentBaseActivity) getContext();
        } else {
            dialogCallback = null;
        }

        if (dialogCallback != null) {
            dialogCallback.showDialogLoading();
        }

        final ParentBaseActivity finalDialogCallback = dialogCallback;


        // The job returns true, so the success path closes the loading dialog and opens nimPath
        // for a result with the given request code.
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean result) {
                // A finishing host gets no navigation or toast; with a null host the jump still
                // happens through the Activity cast.
                if (finalDialogCallback != null && finalDialogCallback.isFinishing()) {
                    return;
                }
                if (finalDialogCallback != null) {
                    finalDialogCallback.dismissDialogLoading();
                }
                if (result) {
                    Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), nimPath, null, requestCode);
                } else if (finalDialogCallback != null) {
                    finalDialogCallback.showToastMessage(R.string.chat_recommend_nominisite, Toast.LENGTH_SHORT);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (finalDialogCallback != null && finalDialogCallback.isFinishing()) {
                    return;
                }

                if (finalDialogCallback != null) {
                    finalDialogCallback.dismissDialogLoading();

                    if (e != null) {
                        // Shows the exception text, or a generic message when no exception object
                        // is given.
                        finalDialogCallback.showToastMessage(e.toString(), Toast.LENGTH_SHORT);
                    } else {
                        finalDialogCallback.showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);

                    }

                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onDestroy() {
        if (mTipHandler != null) {
            // Removes the pending auto-dismiss of the pay-later tip, plus the popup polling below,
            // so no callback runs on a torn-down view.
            mTipHandler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean isPayLater(String actionId) {
        // True only for the exact id string "12", and false for null.
        return "12".equals(actionId);
    }

    /**
     * Turns the chat's source page name into the value BizChat expects; it is rebuilt on each
     * request.
     */
    private HashMap<String, String> buildPageMap() {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("store", "minisite");
        pageMap.put("Businesscard", "businessCard");
        pageMap.put("messenger", "messenger");
        pageMap.put("detail", "productDetail");

        return pageMap;
    }

    private void displayAddressChooser(ChatRecommendAction action) {

        // Returns when ImSettingsUtils.checkAvoidSendImMessage() reports true, so no chooser
        // opens; otherwise it asks the input context for the chooser with request code 2013 and
        // source "inquiry".
        if (ImSettingsUtils.checkAvoidSendImMessage()) {
            return;
        }
        if(getInputViewContext() != null) {
            getInputViewContext().displayAddressChooser(2013, null, "inquiry");
        }
    }

    public static boolean isShowEmailVerifyAction(Context context, Boolean emailVerified) {
        // Needs an explicit false; null (unknown) or true never shows the item. It also stops once
        // 5 exposures are stored for this account.
        return emailVerified != null && !emailVerified && AppCacheSharedPreferences.getCacheInteger(context, getEmailVerifyKey(), 0) < 5;
    }

    public static void addEmailVerifyActionExposeTime(Context context) {
        // Read, increment and write in sequence; the fetch thread calls this, and the count starts
        // at 0 when nothing is stored.
        int count = AppCacheSharedPreferences.getCacheInteger(context, getEmailVerifyKey(), 0);
        count += 1;
        AppCacheSharedPreferences.putCacheInteger(context, getEmailVerifyKey(), count);
    }

    public static String getEmailVerifyKey() {
        // The key includes the current login id, so each account keeps its own exposure count.
        return MemberInterface.getInstance().getCurrentAccountLoginId() + "_email_verify_expose_count";
    }


    /**
     * Sets the state before fetching, because doJob reads mEmailVerified to decide between the
     * made-up item and the server list; it is the only place in this class that starts the fetch.
     */
    public void updateEmailVerifyStatus(boolean verified) {
        mEmailVerified = verified;
        requestQuickActionList();
    }
}

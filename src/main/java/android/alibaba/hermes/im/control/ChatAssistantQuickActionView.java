/*
 * Shows a horizontal strip of recommended quick actions in the chat and turns a tapped action into
 * navigation plus click tracking. Every constructor ends in initView, which wires the list and
 * adapter once. requestQuickActionList then loads the actions on the network queue. It shows the
 * strip only for a non-empty list and hides it on an empty, null or failed result. A tap passes
 * from onItemClick to jumpToPage, which either opens in-app scheme links for a result or opens web
 * links, logging events against the PageTrackInfo from setPageInfo, so that should be set before
 * taps arrive.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.im.adapter.ChatAssistantQuickActionAdapter;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class ChatAssistantQuickActionView extends FrameLayout implements OnItemClickListener{

    private RecyclerViewExtended mRecyclerView;

    private ChatAssistantQuickActionAdapter mAdapter;

    /**
     * Page context for every click event sent from jumpToPage; it stays null until setPageInfo is
     * called.
     */
    private PageTrackInfo mPageInfo;

    public ChatAssistantQuickActionView(Context context) {
        this(context, null);
    }

    public ChatAssistantQuickActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAssistantQuickActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The public constructors all chain here, so every construction path ends in initView.
     */
    private ChatAssistantQuickActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        // The guard keeps a repeated call from inflating the layout twice and replacing the
        // adapter and its click listener.
        if (mRecyclerView == null) {
            inflate(getContext(), R.layout.view_chat_helper_quick_action, this);
            mRecyclerView = findViewById(R.id.id_recycler_view_in_chat_helper_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new ChatAssistantQuickActionAdapter(getContext());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
        }
    }

    public void displayView(boolean isDisplay) {
        if (isDisplay) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Only an Activity context works here, because the job is bound to the activity and its
     * finishing state is checked on delivery; any other context makes this call do nothing.
     */
    public void requestQuickActionList() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity)context;
        Async.on(activity, new AsyncContract<ChatRecommendActionList>() {
            @Override
            public ChatRecommendActionList doJob() throws Exception {
                // Runs off the main thread on the network queue passed to fire() below.
                return BizChat.getInstance().getChatRecommendAction("us1534071751xgym", "chatAssistant");
            }

            @Override
            public void result(ChatRecommendActionList chatRecommendActionList) {
                // Drops results that arrive after the activity has started finishing, so no views
                // are touched on a closing screen.
                if (activity.isFinishing()) {
                    return;
                }

                // A null result, a null actionList and an empty actionList all hide the strip;
                // only a non-empty list replaces the adapter data and shows it.
                if (chatRecommendActionList != null && chatRecommendActionList.actionList != null && !chatRecommendActionList.actionList.isEmpty()) {
                    mAdapter.setArrayList(chatRecommendActionList.actionList);
                    displayView(true);
                } else {
                    displayView(false);
                }
            }

            @Override
            public void error(Exception e) {
                // A failed request hides the strip, like an empty list.
                if (!activity.isFinishing()) {
                    displayView(false);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onItemClick(View view, int position) {
        ChatRecommendAction chatRecommendAction = mAdapter.getItem(position);
        // Ignores positions without an item and items missing a type or action, so the switch
        // below never sees a null.
        if (chatRecommendAction == null || chatRecommendAction.type == null || chatRecommendAction.action == null) {
            return;
        }
        // Only "schema" actions are handled; a tap on any other type does nothing.
        switch (chatRecommendAction.type) {
            case "schema":
                jumpToPage(chatRecommendAction.action, chatRecommendAction.actionId);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }



    public void setPageInfo(PageTrackInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    /**
     * Chooses how to open the target by its prefix, then logs a second click event keyed by
     * actionId whichever branch ran; an empty or null target does neither.
     */
    private void jumpToPage(String target, String actionId) {
        if (TextUtils.isEmpty(target)) {
            return;
        }

        if (target.startsWith("enalibaba://")) {
            // Default request code for scheme links; the business card and product selection links
            // get their own codes, so their results can be told apart when they return.
            int requestCode = 0x1;
            if (target.startsWith("enalibaba://imBusinessCard")) {
                requestCode = 7006;
                BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "SendBusinessCard");
            } else if (target.startsWith("enalibaba://po_product_select")) {
                requestCode = 7004;
                BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "ViewOrderDetail");
            } else if (target.startsWith("enalibaba://profile")) {
                BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "ViewBusinessCard");
            } else if (target.startsWith("enalibaba://orderList")) {
                BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "OrderHistory");
            } else if (target.startsWith("enalibaba://freePage")) {
                // freePage links are tracked only when they contain startOrder or getSample; other
                // freePage links still navigate but log nothing here.
                if (target.contains("startOrder")) {
                    BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "StartOrder");
                } else if (target.contains("getSample")) {
                    BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "GetSample");
                }
            }
            // The cast assumes the view sits in an Activity, the same precondition
            // requestQuickActionList checks.
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), target, null, requestCode);

        } else if (target.startsWith("https://") || target.startsWith("http://")) {
            // Web links open in the common web view; a target with any other prefix is not opened
            // at all.
            HybridInterface.getInstance().navToCommonWebView(getContext(), target, "");
        }
        // The literal is compared with equals, so a null actionId simply matches neither branch.
        if ("15".equals(actionId)) {
            BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "2020MC_ProcurementAssistant_Menu_RFQ");

        } else if ("12".equals(actionId)) {
            BusinessTrackInterface.getInstance().onClickEvent(this.mPageInfo, "2020MC_ProcurementAssistant_Menu_TradeService");

        }
    }
}

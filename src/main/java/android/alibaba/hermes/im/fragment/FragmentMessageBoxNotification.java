/*
 * Shows a paged list of pushed notification messages for one message-box type, opens the matching
 * detail page when an item is tapped, and deletes an item after a long-press and a confirmation.
 * onCreateView builds the views and calls onRefresh, which starts LoadMsgBoxConversationAsyncTask.
 * That task fetches the page given by mPageIndex for mStatus in the background, then replaces or
 * appends the adapter's list and switches between the list and the empty view. The isUpPulling and
 * isDownPulling flags let only one refresh or load-more run at a time. While the view exists, the
 * fragment listens to KnockPresenter and updates knock items in place when they are read or
 * replied to.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.hermes.im.adapter.AdapterCardNotification;
import android.alibaba.hermes.im.adapter.AdapterNotification;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * 消息框消息
 */
public class FragmentMessageBoxNotification extends FragmentParentBase
        implements KnockPresenter.OnKnockMessageStateChangeListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    /**
     * Argument key for the message box type. onCreate copies its value into mStatus, which is sent
     * as the status filter of every page request.
     */
    public static final String MESSAGE_BOX_TYPE = "message_box_type";
    /**
     * Chosen in initBodyControl: AdapterNotification in seller app style, AdapterCardNotification
     * otherwise. Its item list is the data that the click, knock and delete handlers read and
     * change.
     */
    public RecyclerViewBaseAdapter mAdapterNotification;
    private LinearLayout mEmptyView;
    private RecyclerViewExtended mRecyclerViewExtended;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page to load next. onRefresh resets it to 0 and onLoadMore increments it before
     * the task runs. A failed load moves it back one page, but never below 0.
     */
    private int mPageIndex = 0;
    /**
     * isUpPulling marks a load-more and isDownPulling marks a refresh. While either is set,
     * onRefresh and onLoadMore do nothing. Both are cleared only in
     * LoadMsgBoxConversationAsyncTask.onPostExecute, whether the load worked or failed.
     */
    private boolean isUpPulling, isDownPulling;
    /**
     * Message box type from the arguments, or an empty string when there are none. The value
     * "knock_seller" also turns on the page-load timing callbacks in the load task.
     */
    private String mStatus;
    /**
     * Kept so the load task can check the network-unavailable display again after each load.
     */
    private View rootView;

    public FragmentMessageBoxNotification() {
    }

    /**
     * Puts the track info and the box type into the arguments, where onCreate reads them back.
     */
    public static FragmentMessageBoxNotification newInstance(String messageBoxType, PageTrackInfo pageTrackInfo) {
        FragmentMessageBoxNotification fragment = new FragmentMessageBoxNotification();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info", pageTrackInfo);
        args.putString(MESSAGE_BOX_TYPE, messageBoxType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Can stay null if the argument is missing. getPageInfo fills in a default on demand.
            mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
            mStatus = bundle.getString(MESSAGE_BOX_TYPE);
        } else {
            mStatus = "";
        }
        onPageReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hermes_notification, container, false);
        initBodyControl(rootView);
        // The first load runs only when displayNetworkUnavailable returns false. Otherwise the
        // list starts empty and idle.
        boolean isNetworkUnAvaiable = displayNetworkUnavailable(rootView);
        if (!isNetworkUnAvaiable) {
            // Turns on the spinner through post, so it is set after the view is attached, while
            // onRefresh starts the request at once.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }
        // Paired with the removal in onDestroyView, so knock updates arrive only while the view
        // and adapter exist.
        KnockPresenter.getInstance().addKnockMessageStateChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        KnockPresenter.getInstance().removeKnockMessageStateChangeListener(this);
        super.onDestroyView();
    }

    protected void initBodyControl(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerViewExtended = (RecyclerViewExtended) v.findViewById(R.id.recyler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewExtended.setLayoutManager(linearLayoutManager);
        mRecyclerViewExtended.setOnLoadMoreListener(this);
        // The seller style uses the plain adapter and every other style uses the card adapter. The
        // click handling below takes the same split.
        if (HermesConstants.isSellerAppStyle()) {
            mAdapterNotification = new AdapterNotification(getActivity());
        } else {
            mAdapterNotification = new AdapterCardNotification(getActivity());
        }
        mAdapterNotification.setOnItemClickListener(this);

        mRecyclerViewExtended.setAdapter(mAdapterNotification);
        // Made visible by the load task only when the adapter has no items and the
        // network-unavailable view is not showing.
        mEmptyView = (LinearLayout) v.findViewById(R.id.id_empty_view_single_type_fragment_notification);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Unlike onRefresh, this does not reset mPageIndex or set the pulling flags. The task
        // loads whatever page is current.
        new LoadMsgBoxConversationAsyncTask().execute(2);
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onItemClick(View v, final int position) {
        // Items are cast to MessageInfo. A null item makes the tap do nothing.
        final MessageInfo messageInfo = (MessageInfo) mAdapterNotification.getItem(position);
        if (messageInfo != null) {
            // Reports the message as read with its id and type before any routing happens, on both
            // the knock path and the default path.
            MemberInterface.getInstance().readPushMessage(messageInfo.messageId, messageInfo.agooMessageType);
            // The four knock types go straight to onHandleKnockMessage in both app styles. This
            // skips the local read flag and the click tracking used by the default path.
            switch (messageInfo.agooMessageType) {
                case "icbu_sc_knock_send":
                case "icbu_sc_knock_reply":
                case "message_seller_knock_send":
                case "message_seller_knock_reply": {
                    onHandleKnockMessage(messageInfo.actionParam, messageInfo.messageId, messageInfo.agooMessageType);
                    break;
                }
                default: {
                    // Sets the local read flag only once and redraws just this row, so the item
                    // shows as read without reloading the list.
                    if (!messageInfo.readStatus) {
                        messageInfo.readStatus = true;
                        mAdapterNotification.notifyItemChanged(position);
                    }
                    if (HermesConstants.isSellerAppStyle()) {
                        // In seller style, any exception thrown while jumping to the plugin detail
                        // is printed and ignored, so the tap has no other effect.
                        try {
                            if (messageInfo.actionParam != null) {
                                HermesSellerExt.getInstance().jump2PluginDetail(messageInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without actionParam there is no target page, so nothing opens and no
                        // click event is sent.
                        if (messageInfo.actionParam != null) {
                            // These extras (msgId, msgType, tag) go to the router with each jump.
                            // The TrackMap below logs the same three values.
                            Intent values = new Intent();
                            values.putExtra("msgId", messageInfo.messageId);
                            values.putExtra("msgType", messageInfo.agooMessageType);
                            values.putExtra("tag", messageInfo.actionParam.tag);
                            // Set by the type switch. It names the click event sent after the
                            // jump.
                            String eventName = "";
                            TrackMap trackMap = new TrackMap("msgId", messageInfo.messageId)
                                    .addMap("type", messageInfo.agooMessageType)
                                    .addMap("tag", messageInfo.actionParam.tag);
                            switch (messageInfo.agooMessageType) {
                                case "icbu_sc_market_push": {
                                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionDetail(getActivity(), messageInfo.actionParam.surl, messageInfo.actionParam.SC, messageInfo.messagGroupDisplayName, messageInfo.actionParam.tid, values);
                                    eventName = "ClickPromotionEvent";
                                    break;
                                }
                                case "icbu_sc_rfqReject_push": {
                                    // Opens the buying request detail if either tid or encryId is
                                    // present. The event name is recorded even when neither is
                                    // present and no page opens.
                                    if (!TextUtils.isEmpty(messageInfo.actionParam.tid) || !TextUtils.isEmpty(messageInfo.actionParam.encryId)) {
                                        AliSourcingHermesRouteImpl.getInstance().jumpToPageBuyingRequestDetail(getActivity(), messageInfo.actionParam.tid, messageInfo.actionParam.encryId);
                                    }
                                    eventName = "ClickRFQRejected";
                                    break;
                                }
                                case "icbu_sc_quotation_msg_push": {
                                    // A quotation needs tid. Without it no page opens, but
                                    // ClickBuyingRequest is still tracked.
                                    if (!TextUtils.isEmpty(messageInfo.actionParam.tid)) {
                                        AliSourcingHermesRouteImpl.getInstance().jumpToPageBuyingRequestQuotationDetail(getActivity(), messageInfo.actionParam.tid, values);
                                    }
                                    eventName = "ClickBuyingRequest";
                                    break;
                                }
                                case "icbu_sc_trade_push": {
                                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderDetail(getActivity(), messageInfo.actionParam.tid, messageInfo.actionParam.encryId, values);
                                    eventName = "ClickTradeAssurance";
                                    break;
                                }
                                case "icbu_sc_wholesale_buyer": {
                                    AliSourcingHermesRouteImpl.getInstance().jumpToPageWholesaleOrderDetail(getActivity(), messageInfo.actionParam.tid, messageInfo.actionParam.encryId, values);
                                    eventName = "ClickWholesale";
                                    break;
                                }
                                case "icbu_sc_feedback_msg_push": {
                                    AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryList(getActivity(), values);
                                    eventName = "ClickInquiry";
                                    break;
                                }
                                case "icbu_sc_knock_send":
                                case "icbu_sc_knock_reply":
                                case "message_seller_knock_send":
                                case "message_seller_knock_reply": {
                                    // 点击敲一敲后的处理
                                    onHandleKnockMessage(messageInfo.actionParam, messageInfo.messageId, messageInfo.agooMessageType);
                                    eventName = "Kncok";
                                    break;
                                }
                                // Any type not listed opens the promotion detail with the same
                                // arguments as a market push, tracked as PULG_IN.
                                default: {
                                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionDetail(getActivity(), messageInfo.actionParam.surl, messageInfo.actionParam.SC, messageInfo.messagGroupDisplayName, messageInfo.actionParam.tid, values);
                                    eventName = "PULG_IN";
                                    break;
                                }
                            }
                            // Sent once per tap, after whichever jump was taken, under getPageInfo
                            // so the page name is never null here.
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), eventName, trackMap);
                        }
                    }
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Falls back to the page name "Allnotifications" when no track info came with the
        // arguments.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Allnotifications");
        }
        return mPageTrackInfo;
    }

    private void onHandleKnockMessage(ActionParam actionParam, String messageId, String messageType) {
        if (actionParam != null) {
            if (actionParam.re > 0) {
                StringBuilder builder = new StringBuilder("");
                builder.append("enalibaba://im_chatting");
                builder.append("?");
                builder.append("memberId=");
                builder.append(actionParam.clid);
                // The knockEncryId parameter is left out when encryId is empty. memberId and
                // fromPage are always added.
                if (!TextUtils.isEmpty(actionParam.encryId)) {
                    builder.append("&");
                    builder.append("knockEncryId=");
                    builder.append(actionParam.encryId);
                }
                builder.append("&");
                builder.append("fromPage=");
                // Reads mPageTrackInfo directly, not through getPageInfo.
                builder.append(mPageTrackInfo.getPageName());
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(getActivity(), builder.toString(), new Intent());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "KnockMsg", "replied=Y", 0);
            } else {
                // For an unreplied knock, the router returns the Intent. The message id and type
                // are added here before this fragment starts it.
                Intent intent = AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(getActivity(), actionParam.tid, actionParam.encryId, actionParam);
                intent.putExtra("msgId", messageId);
                intent.putExtra("msgType", messageType);
                startActivity(intent);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "KnockMsg", "replied=N", 0);
            }
        }
    }

    /**
     * Returns true to consume the long press, including when the item is null and no menu appears.
     */
    @Override
    public boolean onItemLongClick(View v, int position) {
        MessageInfo messageInfo = (MessageInfo) mAdapterNotification.getItem(position);
        if (messageInfo != null) {
            showDialogContextMenu(messageInfo);
        }
        return true;
    }

    /**
     * The menu has a single entry, "delete notification", which leads to a confirmation dialog.
     */
    private void showDialogContextMenu(final MessageInfo messageInfo) {
        final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.messenger_plugin_deletenotification));
        dialogContextMenu.setMenuArray(items);
        dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialogContextMenu.dismiss();
                String item = dialogContextMenu.getItem(position);
                // Finds the chosen entry by comparing its text with the delete string.
                if (item.equals(getString(R.string.messenger_plugin_deletenotification))) {
                    showDialogConfirm(messageInfo);
                }
            }
        });
        dialogContextMenu.show();
    }

    private void showDialogConfirm(final MessageInfo messageInfo) {
        DialogConfirm confirmDialog = new DialogConfirm(getActivity());
        confirmDialog.setTextContent(getString(R.string.messenger_plugin_deletenotificationtoast));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCancelLabel(getString(R.string.common_cancel));
        confirmDialog.setConfirmLabel(getString(R.string.common_ok));
        confirmDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

            @Override
            public void onDialogClick(int which) {
                // -1: confirm button
                if (which == -1) {
                    // Deletes only on confirm. The cancel button just closes the dialog.
                    deleteConversationAction(messageInfo);
                }
            }
        });
        confirmDialog.show();
    }

    private void deleteConversationAction(MessageInfo messageInfo) {
        if (messageInfo != null) {
            // Logs the delete before the request starts, whether or not the delete later succeeds.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "DeleteNotification", "", 0);
            new DeletePushMessageTraceAsyncTask(messageInfo).execute(2);
        }
    }

    @Override
    public void onLoadMore() {
        // Runs only when no refresh or load-more is pending. For example, from page 0 this
        // requests page 1. If that fails, onPostExecute moves the index back to 0.
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex++;
            new LoadMsgBoxConversationAsyncTask().execute(2);
        }
    }

    @Override
    public void onRefresh() {
        // Runs only when no load is pending. It restarts from page 0, so onPostExecute replaces
        // the whole list instead of appending to it.
        if (!isUpPulling && !isDownPulling) {
            isDownPulling = true;
            mPageIndex = 0;
            new LoadMsgBoxConversationAsyncTask().execute(2);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListAllNotifications", "", 0);
        }
    }

    @Override
    public void onKnockMessageRead(String knockKnockTid) {
        // Skips the update until the adapter exists and has items.
        if (mAdapterNotification == null || mAdapterNotification.isEmpty()) {
            return;
        }

        boolean hasChanged = false;
        ArrayList<MessageInfo> messageInfoArrayList = mAdapterNotification.getArrayList();
        int len = messageInfoArrayList.size();
        for (int i = 0; i < len; i++) {
            MessageInfo messageInfo = messageInfoArrayList.get(i);
            // Marks only the first item whose actionParam.tid equals the given tid, then stops. A
            // null tid matches items whose tid is also null.
            if (messageInfo.actionParam != null && TextUtils.equals(knockKnockTid, messageInfo.actionParam.tid)) {
                messageInfo.readStatus = true;
                hasChanged = true;
                break;
            }
        }
        // Redraws the whole list once, and only if an item changed.
        if (hasChanged) {
            mAdapterNotification.notifyDataSetChanged();
        }
    }

    /**
     * Unlike onKnockMessageRead, this updates every item with the matching tid. Setting re to 1
     * makes the next tap open the chat instead of the knock detail.
     */
    @Override
    public void onKnockMessageReply(String knockKnockTid) {
        if (mAdapterNotification == null || mAdapterNotification.isEmpty()) {
            return;
        }

        boolean hasChanged = false;
        ArrayList<MessageInfo> messageInfoArrayList = mAdapterNotification.getArrayList();
        int len = messageInfoArrayList.size();
        for (int i = 0; i < len; i++) {
            MessageInfo messageInfo = messageInfoArrayList.get(i);
            if (messageInfo.actionParam != null && TextUtils.equals(knockKnockTid, messageInfo.actionParam.tid)) {
                messageInfo.actionParam.re = 1;
                hasChanged = true;
            }
        }

        if (hasChanged) {
            mAdapterNotification.notifyDataSetChanged();
        }
    }

    /**
     * Loads the page at mPageIndex for mStatus. The index is read in doInBackground, so it must
     * already hold the page wanted when execute is called.
     */
    public class LoadMsgBoxConversationAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For the knock_seller box only, page timing hooks mark the start of the request here
            // and the request end and render start and end in onPostExecute.
            if ("knock_seller".equals(mStatus)) {
                onRequestNetStart();
            }
        }

        @Override
        protected ArrayList<MessageInfo> doInBackground(Void... voids) {
            MessageList messageList = null;
            try {
                // Any exception is printed and leaves messageList null. A null result is then
                // handled as a load error.
                messageList = BizMessageBox.getInstance().getPushedMessageTraceList(mPageIndex, mStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageList != null ? messageList.messageList : null;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageInfo> messageInfos) {
            // Skips all UI work if the host activity is no longer available. In that case the
            // pulling flags are not cleared.
            if (!isActivityAvaiable()) {
                return;
            }
            if ("knock_seller".equals(mStatus)) {
                onRequestNetFinished();
                onRenderStart();
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // A null result is an error. For example, a failed page 3 puts mPageIndex back to 2,
            // while a failed page 0 stays at 0.
            if (messageInfos == null) {
                mRecyclerViewExtended.onLoadError(mPageIndex);
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
            } else if (messageInfos.isEmpty()) {
                // An empty page is passed to the list with page size 20 and count 0, and the
                // adapter is left unchanged.
                mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, 20, messageInfos.size());
            } else {
                mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, 20, messageInfos.size());
                // Page 0 replaces the adapter's list and reports the page as fully displayed.
                // Later pages append to the list.
                if (mPageIndex == 0) {
                    mAdapterNotification.setArrayList(messageInfos);
                    reportFullyDisplayed();
                } else {
                    mAdapterNotification.addArrayList(messageInfos);
                }
            }
            // Cleared for every result, success or error, so the next refresh or load-more can
            // start.
            isUpPulling = isDownPulling = false;
            // When nothing is listed, the empty view replaces the list and the host's right button
            // is hidden, unless the network-unavailable view is shown instead. This cast requires
            // the host activity to be ActivityMessageBoxNotification.
            if (mAdapterNotification.getItemCount() < 1) {
                boolean isNetworkUnAvaiable = displayNetworkUnavailable(rootView);
                if (!isNetworkUnAvaiable) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ((ActivityMessageBoxNotification) getActivity()).setRightBtnVisible(false);
                }
            } else {
                // When at least one item is listed, the list is shown again and the right button
                // is restored.
                mEmptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                ((ActivityMessageBoxNotification) getActivity()).setRightBtnVisible(true);
            }
            // Closes the timing hooks opened in onPreExecute for the knock_seller box.
            if ("knock_seller".equals(mStatus)) {
                onRenderFinished();
                onPageLoadFinished();
            }
        }
    }

    // 删除消息
    public class DeletePushMessageTraceAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The adapter item to delete. The same object is removed from the adapter's list after a
         * successful delete.
         */
        private MessageInfo messageInfo;

        public DeletePushMessageTraceAsyncTask(MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading indicator, which onPostExecute dismisses only if the activity is
            // still available.
            showLoadingControl();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isDeleted = false;
            try {
                String messageId = messageInfo.messageId;
                String type = messageInfo.agooMessageType;
                // Any exception is printed and leaves isDeleted false, which shows the failure
                // toast.
                isDeleted = BizMessageBox.getInstance().deletePushMessageTrace(messageId, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isDeleted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // On success, the item is removed from the adapter's own list by object equality
                // and the whole list is redrawn. On failure, the list is unchanged and a long
                // toast is shown.
                if (result) {
                    mAdapterNotification.getArrayList().remove(messageInfo);
                    mAdapterNotification.notifyDataSetChanged();
                } else {
                    showToastMessage(R.string.messenger_plugin_deletefailed, Toast.LENGTH_LONG);
                }
            }
        }
    }
}

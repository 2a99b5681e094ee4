/*
 * Shows friend-request system messages in a pull-to-refresh list backed by requestItems and
 * FriendRequestAdapter. loadRequests starts LoadRequestsTask, and handleMessage treats message 1
 * as a loaded batch. It inserts the batch through addItems, asks AtmContext for missing contacts
 * and clears the loading flags. Accept, reject, delete and contact updates edit requestItems in
 * place and refresh the adapter. The static instance field keeps one live screen: a new one
 * finishes the previous one, and the notifier handler registered in onCreate is removed in
 * onDestroy.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.seller.adapter.FriendRequestAdapter;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;
import com.alibaba.icbu.openatm.constant.AtmConstants.MessageActionType;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.RequestData;
import com.alibaba.icbu.openatm.provider.data.RequestItem;
import com.alibaba.icbu.openatm.provider.datamanager.ContactDataManager;
import com.alibaba.icbu.openatm.track.event.PageTracker;

import java.util.ArrayList;
import java.util.List;

public class AtmSysFrdReqActivity extends AtmBaseActivity implements Handler.Callback, OnRefreshListener2 {

    public static AtmSysFrdReqActivity instance;
    private LoadMoreListView requestListView;
    private FriendRequestAdapter requestAdapter;
    private ProgressDialog loadingDialog;
    /**
     * Set by loadRequests and cleared in handleMessage, so only one load runs at a time, whether
     * it is the initial load, a refresh or a reload.
     */
    boolean loadingMore = false; // 正在加载消息记录
    /**
     * Set by onRefresh. It decides whether loaded items count as REFRESH or INIT_LOAD and whether
     * the list's refresh indicator is closed.
     */
    boolean refreshing = false;
    /**
     * Registered with the message notifier in onCreate and removed in onDestroy; its messages go
     * to RequestMessageCallback.
     */
    private Handler messageHandler = new Handler(new RequestMessageCallback(this));
    Handler callbackHandler = new Handler(this);
    List<RequestItem> requestItems = new ArrayList<RequestItem>();
    /**
     * Incremented only for appended items and decremented on removal; head insertions for a
     * refresh or the initial load leave it unchanged.
     */
    int itemCount = 0;
    int pageSize = 10;
    private View backView;

    /**
     * Builds a list row from a stored message. Message id, author, content, subtype and time are
     * copied, the type is fixed to "sysfrdreq" and the state to 0, and the contact is looked up by
     * author id.
     */
    private RequestItem toRequestItem(com.alibaba.mobileim.channel.message.e dbEntity) {
        RequestData requestData = new RequestData();
        requestData.setMsgId(dbEntity.getMsgId());
        requestData.setAuthorId(dbEntity.getAuthorId());
        requestData.setContent(dbEntity.getContent());
        requestData.setType("sysfrdreq");
        requestData.setState(0);
        requestData.setSubType(dbEntity.getSubType());
        requestData.setTime(dbEntity.getTime());

        ContactInfo contactInfo = ContactDataManager.getContact(dbEntity.getAuthorId());
        RequestItem requestItem = new RequestItem();
        requestItem.setRequest(requestData);
        requestItem.setContact(contactInfo);
        return requestItem;
    }

    /**
     * Attaches the contact to the first item with that msgId; a null contact or an unknown id
     * changes nothing.
     */
    private void setContact(ContactInfo contactInfo, long msgId) {
        if (contactInfo == null)
            return;
        for (RequestItem requestItem : requestItems) {
            if (requestItem.getRequest().getMsgId() == msgId) {
                requestItem.setContact(contactInfo);
                requestAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void addItem(RequestItem requestItem, MessageActionType actionType) {
        List<RequestItem> requestItems = new ArrayList<RequestItem>();
        requestItems.add(requestItem);
        addItems(requestItems, actionType);
    }

    /**
     * The parameter shadows the field, so this.requestItems is the list the adapter shows and
     * requestItems is the new batch. A null or empty batch, or a null action type, is ignored.
     */
    private void addItems(List<RequestItem> requestItems, MessageActionType actionType) {
        if ((requestItems != null) && (requestItems.size() > 0) && (actionType != null)) {

            // 刷新或初次加载时，始终在头部进行插入
            if (MessageActionType.REFRESH.equals(actionType) || MessageActionType.INIT_LOAD.equals(actionType)) {
                // Each item goes to index 0 in turn, so the batch ends up reversed above the old
                // items: [a, b, c] added onto [x] gives [c, b, a, x].
                for (RequestItem item : requestItems) {
                    this.requestItems.add(0, item);
                }
            } else {
                for (RequestItem item : requestItems) {
                    this.requestItems.add(item);
                    itemCount++;
                }
            }

            if (requestAdapter != null) {
                requestAdapter.notifyDataSetChanged();
                // SEND and INIT_LOAD scroll to the last row.
                if (MessageActionType.SEND.equals(actionType) || MessageActionType.INIT_LOAD.equals(actionType)) {
                    requestListView.setSelection(requestAdapter.getCount() - 1);
                } else if (MessageActionType.REFRESH.equals(actionType)) {
                    // After a refresh, selecting position count2Jump lands on the first row that
                    // was there before. For three new items it is 3, which is x in the example
                    // above.
                    int count2Jump = requestItems.size();
                    if (count2Jump > 0) {
                        requestListView.setSelection(count2Jump);
                    }
                }
            }
        }
    }

    private void removeItemById(long requestId) {
        if (requestId <= 0)
            return;

        int totalCount = requestItems.size();
        // Ids of zero or below are ignored and only the first match is removed. The loop breaks
        // right after removing, so the cached totalCount is never used against the shorter list.
        for (int i = 0; i < totalCount; i++) {
            RequestItem requestItem = requestItems.get(i);
            if (requestItem != null) {
                if (requestItem.getRequest().getMsgId() == requestId) {

                    requestItems.remove(i);
                    itemCount--;
                    requestAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void initViews() {
        backView = this.findViewById(IdRes.back);
        backView.setOnClickListener(activityHelper);
        requestListView = (LoadMoreListView) this.findViewById(IdRes.req_list);
        requestAdapter = new FriendRequestAdapter(this, requestItems);
        requestListView.setAdapter(requestAdapter);
        requestListView.setOnItemLongClickListener(new RequestLongClickListener(this));
        requestListView.setDividerHeight(0);
        requestListView.setOnRefreshListener(this);
    }

    private void trackPageView() {
        PageTracker.track("sysfrdreq");
    }

    /**
     * Ids of zero or below are skipped; the deletion itself runs in DeleteRequestTask.
     */
    public void deleteRequest(long msgId) {
        if (msgId > 0) {
            new DeleteRequestTask(this, msgId).start();
        }
    }

    public void loadRequests(boolean showDialog) {
        // A call made while a load is in progress is dropped, including one from onRefresh.
        if (!loadingMore) {
            loadingMore = true;
            if (showDialog) {
                loadingDialog = DialogUtils.showProgressDialog(this, "", getString(StringIds.please_wait), null);
            }
            new LoadRequestsTask(this).start();
        }
    }

    public void markAccepted(String authorId) {
        if (!StringUtils2.isEmpty(authorId)) {
            for (RequestItem item : requestItems) {
                RequestData requestData = item.getRequest();
                // Only requests from this author still at subtype 0 change, to 100 here and to 101
                // in markRejected, so a request already marked keeps its value. The adapter is
                // refreshed even when nothing matched.
                if (authorId.equals(requestData.getAuthorId()) && (requestData.getSubType() == 0)) {
                    requestData.setSubType(100);
                }
            }

            requestAdapter.notifyDataSetChanged();
        }
    }

    public void markRejected(String authorId) {
        if (!StringUtils2.isEmpty(authorId)) {
            for (RequestItem item : requestItems) {
                RequestData requestData = item.getRequest();
                if (authorId.equals(requestData.getAuthorId()) && (requestData.getSubType() == 0)) {
                    requestData.setSubType(101);
                }
            }
            requestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.friend_request_sysmsg;
    }

    public void reload() {
        loadRequests(false);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 加载请求列表
                addItems((List<RequestItem>) msg.obj,
                        refreshing ? MessageActionType.REFRESH : MessageActionType.INIT_LOAD);
                // Walks every item, not only the new batch, so any row still without a contact
                // triggers another fetch with a ContactInfoCallback bound to its request data.
                for (RequestItem item : requestItems) {
                    if (item.getContact() == null) {
                        RequestData data = item.getRequest();
                        if (data != null) {
                            if (StringUtils2.isNotEmpty(data.getAuthorId())) {
                                AtmContext.getInstance().fetchContactInfo(data.getAuthorId(),
                                        new ContactInfoCallback(this, data));
                            }
                        }
                    }
                }

                // If onRefresh ran while a load was already in progress, that load's result is the
                // one treated as a refresh, and it closes the indicator.
                if (refreshing) {
                    requestListView.refreshComplete();
                    refreshing = false;
                }
                loadingMore = false;

                DialogUtils.dismiss(loadingDialog);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled by this callback, including unknown what
        // values.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.atm_sysfrdreq_conversation);
        onAction("atmsysfrdreq");
        this.initViews();
        this.loadRequests(true);
        this.trackPageView();
        // messageHandler is registered with the value 2 and is unregistered in onDestroy.
        AtmContext.getInstance().getMessageNotifier().addHandler(messageHandler, 2);

        // Finishing the earlier screen before storing this one keeps instance pointing at the
        // newest activity.
        if (instance != null)
            instance.finish();
        instance = this;
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer activity that has already replaced instance from being cleared.
        if (instance == this)
            instance = null;
        AtmContext.getInstance().getMessageNotifier().removeHandler(messageHandler);
    }
}

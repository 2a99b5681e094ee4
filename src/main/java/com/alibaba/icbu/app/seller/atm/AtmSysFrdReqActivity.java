/*
 * Lists system friend requests and keeps the list in step with load results and request events.
 * onCreate loads the list with a progress dialog, clears the unread count for "sysfrdreq",
 * registers uiHandler with the message dispatcher and finishes any earlier instance through a
 * static field. FriendReqLoadThread does the loading, and its results are handled in handleMessage
 * (what 1), which adds them, asks for missing contact info and clears the loading and refreshing
 * flags. The items list is shared with the adapter, so the add, remove and mark methods change it
 * in place and then notify the adapter.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.adapter.FriendReqAdapter;
import com.alibaba.icbu.app.seller.atm.data.ContactInfo;
import com.alibaba.icbu.app.seller.atm.data.InsItem;
import com.alibaba.icbu.app.seller.atm.data.SysFrdReq;
import com.alibaba.icbu.app.seller.atm.manager.AtmNotifier;
import com.alibaba.icbu.app.seller.provider.datamanager.ContactDataManager;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AtmSysFrdReqActivity extends BaseActivity implements Handler.Callback, LoadMoreListView.OnRefreshListener {
    private LoadMoreListView listView;
    private ProgressDialog progressDialog;
    private FriendReqAdapter adapter;

    /**
     * loading stops loadList from starting a second load until handleMessage clears it; refreshing
     * marks a pull-to-refresh and selects REFRESH instead of INIT_LOAD for the results.
     */
    boolean loading = false;
    boolean refreshing = false;

    /**
     * Dispatches to a FriendReqEventCallback; it is registered with the dispatcher for type 2 in
     * onCreate and unregistered in onDestroy.
     */
    private Handler uiHandler = new Handler(new FriendReqEventCallback(this));

    private View backButton;

    Handler messageHandler = new Handler(this);

    /**
     * The adapter is built over this same list, so changes show up after notifyDataSetChanged;
     * itemCount goes up only for appended items and down on removal, not for items inserted at the
     * top.
     */
    List items = new ArrayList();
    int itemCount = 0;

    int pageSize = 10;

    /**
     * At most one screen is recorded here; a newly created one finishes the previous one.
     */
    public static AtmSysFrdReqActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_sysfrdreq_conversation);
        createPage("atmsysfrdreq");
        initViews();
        loadList(true);
        markSysFrdReqRead();

        AtmManager.getInstance().getMessageDispatcher().registerHandler(uiHandler, 2);

        // only one instance of this screen is kept open
        if (instance != null) {
            instance.finish();
        }
        instance = this;
    }

    private InsItem convertToItem(com.alibaba.mobileim.channel.message.e conversation) {
        SysFrdReq view = new SysFrdReq();
        view.setMsgId(conversation.a());
        view.setAuthorId(conversation.c());
        view.setContent(conversation.d());
        view.setConversationId("sysfrdreq");
        view.setReadFlag(0);
        view.setStatus(conversation.f());
        view.setTime(conversation.b());

        ContactInfo contact = ContactDataManager.getContact(conversation.c());

        InsItem item = new InsItem();
        item.setRequest(view);
        item.setContact(contact);
        return item;
    }

    private void updateItemInfo(ContactInfo contact, long requestId) {
        // A null contact is ignored; otherwise only the first item with a matching message id gets
        // the contact.
        if (contact == null) {
            return;
        }

        for (InsItem item : (List<InsItem>) items) {
            SysFrdReq view = item.getRequest();
            if (view.getMsgId() == requestId) {
                item.setContact(contact);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void addItem(InsItem item, AtmConstants$MessageActionType op) {
        List newData = new ArrayList();
        newData.add(item);
        addItems(newData, op);
    }

    private void addItems(List items, AtmConstants$MessageActionType op) {
        // Null or empty lists and a null operation change nothing.
        if (items == null || items.size() <= 0) {
            return;
        }

        if (op == null) {
            return;
        }

        // refreshed and initially loaded items go to the top, others are appended
        if (AtmConstants$MessageActionType.REFRESH.equals(op) || AtmConstants$MessageActionType.INIT_LOAD.equals(op)) {
            for (InsItem item : (List<InsItem>) items) {
                this.items.add(0, item);
            }
        } else {
            for (InsItem item : (List<InsItem>) items) {
                this.items.add(item);
                itemCount++;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Here items is the parameter, not the field. SEND and INIT_LOAD scroll to the last
            // row; REFRESH selects the row at the batch size, e.g. 3 new items select position 3,
            // the first row that was there before.
            if (AtmConstants$MessageActionType.SEND.equals(op) || AtmConstants$MessageActionType.INIT_LOAD.equals(op)) {
                listView.setSelection(adapter.getCount() - 1);
            } else if (AtmConstants$MessageActionType.REFRESH.equals(op)) {
                int size = items.size();
                if (size > 0) {
                    listView.setSelection(size);
                }
            }
        }
    }

    private void removeItem(long requestId) {
        // Ids of zero or below are ignored; null entries are skipped and only the first matching
        // item is removed.
        if (requestId <= 0) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            InsItem item = (InsItem) items.get(i);
            if (item == null) {
                continue;
            }

            SysFrdReq view = item.getRequest();

            if (view.getMsgId() == requestId) {
                items.remove(i);
                itemCount--;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);

        listView = (LoadMoreListView) findViewById(R.id.req_list);
        adapter = new FriendReqAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new FriendReqLongClickListener(this));

        listView.setDividerHeight(0);
        listView.setOnRefreshListener(this);
    }

    private void markSysFrdReqRead() {
        AtmNotifier.clearUnread("sysfrdreq");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void removeRequestAsync(long requestId) {
        // Ids of zero or below never start a delete thread.
        if (requestId <= 0) {
            return;
        }

        new FriendReqDeleteThread(this, requestId).start();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        reload();
    }

    public void reload() {
        loadList(false);
    }

    public void loadList(boolean showProgressDialog) {
        // A call while a load is running returns at once, without showing a dialog or starting a
        // thread.
        if (loading) {
            return;
        }
        loading = true;

        if (showProgressDialog) {
            progressDialog = DialogHelper.showProgressDialog(AtmSysFrdReqActivity.this, "",
                    getString(R.string.please_wait), null);
        }

        // The thread gets this activity; handleMessage expects the loaded InsItem list in a
        // message with what 1.
        new FriendReqLoadThread(this).start();
    }

    public void markAccepted(String account) {
        if (StringUtil.isEmpty(account)) {
            return;
        }

        for (InsItem ins : (List<InsItem>) items) {
            SysFrdReq req = ins.getRequest();
            if (account.equals(req.getAuthorId())) {
                // Only pending requests (status 0) from that author change: 0 becomes 100 here and
                // 101 in markRejected, while other statuses stay as they are.
                if (req.getStatus() == 0) {
                    req.setStatus(100);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void markRejected(String account) {
        if (StringUtil.isEmpty(account)) {
            return;
        }

        for (InsItem ins : (List<InsItem>) items) {
            SysFrdReq req = ins.getRequest();
            if (account.equals(req.getAuthorId())) {
                if (req.getStatus() == 0) {
                    req.setStatus(101);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        case 1:
            List items = (List) msg.obj;

            // The local items shadows the field and holds just the loaded batch.
            addItems(items, refreshing ? AtmConstants$MessageActionType.REFRESH : AtmConstants$MessageActionType.INIT_LOAD);

            // fetch the contact info of requests that have none yet
            for (InsItem ins : (List<InsItem>) this.items) {
                if (ins.getContact() == null) {
                    SysFrdReq req = ins.getRequest();
                    if (req != null && StringUtil.isNotEmpty(req.getAuthorId())) {
                        AtmManager.getInstance().fetchContactInfo(req.getAuthorId(), new FriendReqContactCallback(this, req));
                    }
                }
            }

            if (refreshing) {
                // The pull-to-refresh indicator is stopped only when the load was started by
                // onRefresh.
                listView.stopRefresh();
                refreshing = false;
            }

            // Clearing loading here lets the next loadList run; the dismiss is reached even when
            // no progress dialog was shown for this load.
            loading = false;
            DialogHelper.dismiss(progressDialog);
            break;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static field is cleared only if it still points here, so a newer screen that already
        // took its place keeps it.
        if (instance == this) {
            instance = null;
        }

        // Unregistering stops dispatcher events from reaching this destroyed screen.
        AtmManager.getInstance().getMessageDispatcher().unregisterHandler(uiHandler);
    }
}

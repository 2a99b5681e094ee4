/*
 * Shows one account's system messages, either tribe invitations or contact add requests, chosen by
 * the conversation type in the launching intent. onCreate reads the account id, builds the
 * adapter, then initParam picks the type, title and system conversation and registers a message
 * listener, and requery asks the controller for the list. Query results arrive as events in
 * onEventMainThread and are posted to mHandler, which fills the adapter and sets the status
 * layout; listener callbacks post to the same handler. Accept, reject and avatar taps from the
 * adapter go to the controller or to profile screens by type, and onNewIntent and onDestroy
 * unregister listeners before reuse or teardown.
 */
package com.taobao.daldafen.module.im.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.daldafen.module.im.controller.WWInviteMessageController;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.adapter.OpenImAvatarLoadProxy;
import com.taobao.daldafen.module.im.ui.adapter.WWInviteMessageAdapter;
import com.taobao.qianniu.module.im.ui.profile.ContactProfileUtils;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：群邀请列表和好友请求列表
 */
public class WWInviteMessageActivity extends BaseFragmentActivity implements WWInviteMessageAdapter.WWInviteMsgBtnClickListener {

    /**
     * Handler message codes: WHAT_REFRESH carries a query event in msg.obj, while WHAT_LISTENER
     * carries nothing and only redraws.
     */
    private static final int WHAT_REFRESH = 2;
    private static final int WHAT_LISTENER = 1;
    /**
     * The extra holds the int from type.getType(); initParam reads it back with -1 as the default
     * when absent.
     */
    private static final String ARG_CONVERSATION_TYPE = "convtype";
    ActionBar actionBar;
    CoPullToRefreshView refreshListView;
    StatusLayout statusLayout;
    protected WWInviteMessageController controller = new WWInviteMessageController();
    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();
    private String accountId;
    private WWInviteMessageAdapter adapter;
    /**
     * initParam compares the incoming type against this value to decide whether messageList must
     * be cleared first.
     */
    private WWConversationType conversationType = WWConversationType.CONTACT_ADD_REQ;
    /**
     * Passed to the adapter constructor and cleared by initParam when the type changes.
     */
    private List<Object> messageList = new ArrayList<>();
    private OpenImAvatarLoadProxy mOpenImAvatarLoadProxy;
    private YWConversation mConversation;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * activity; both message listener callbacks and bus events are funneled through it before
     * touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LISTENER:
                    // A listener callback reloads rows through the avatar proxy, then picks
                    // NO_RESULT or FINISH from the adapter's current row count.
                    adapter.getOpenImAvatarLoadProxy().notifyDataSetChangedWithAsyncLoad();
                    if (adapter.getCount() == 0) {
                        statusLayout.setStatus(LoadStatus.NO_RESULT);
                    } else {
                        statusLayout.setStatus(LoadStatus.FINISH);
                    }
                    break;
                case WHAT_REFRESH:
                    WWInviteMessageController.WWInviteMessageEvent event = (WWInviteMessageController.WWInviteMessageEvent) msg.obj;
                    // Events for any other account are dropped, so one account's results never
                    // fill another account's list.
                    if (accountId.equals(event.accountId)) {
                        // The pull-to-refresh indicator is stopped for every matching result,
                        // including failures.
                        refreshListView.setRefreshComplete(null);
                        // A null payload leads to the FAILED state with a tap-to-retry handler. An
                        // empty list shows NO_RESULT and a non-empty list shows FINISH.
                        if (event.getObj() != null) {
                            List<Object> inviteMessages = (List<Object>) event.getObj();
                            fillList(inviteMessages);
                            if (inviteMessages.isEmpty()) {
                                statusLayout.setStatus(LoadStatus.NO_RESULT);
                            } else {
                                statusLayout.setStatus(LoadStatus.FINISH);
                            }
                        } else {
                            setEmptyState();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void openConsole(UIConsole console) {
        // Opening the message bus is what lets controller events reach onEventMainThread.
        console.openIoc();
        console.openMsgBus();
    }

    public static void start(Context context, String accountId, WWConversationType type, Bundle extras) {
        context.startActivity(getIntent(context, accountId, type, extras));
    }

    /**
     * Caller extras are merged after the account id and type, so extras using the same keys
     * replace them; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static Intent getIntent(Context context, String accountId, WWConversationType type, Bundle extras) {
        Intent intent = new Intent(context, WWInviteMessageActivity.class);
        intent.putExtra("key_account_id", accountId);
        intent.putExtra(ARG_CONVERSATION_TYPE, type.getType());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ww_invite_msg_list);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        refreshListView = (CoPullToRefreshView) findViewById(R.id.ptr_list);
        statusLayout = (StatusLayout) findViewById(R.id.lyt_loading);
        // Must run before the adapter and initParam, which both use accountId.
        initData();
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        // The clean action deletes every message in the current system conversation; the list then
        // updates through the message listener.
        actionBar.addAction(new ActionBar.TextAction(this, R.string.common_clean) {
            @Override
            public void performAction(View view) {
                cleanMessages();
            }
        });
        actionBar.useStatusBarPaddingOnKitkatAbove();
        enableStstusBarTintWithPadded();


        ListView listview = (ListView) findViewById(R.id.listview);
        refreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                requery();
            }

            @Override
            public void onPullUp() {
            }
        });
        // Built with the default type; initParam immediately replaces it with the type from the
        // intent.
        adapter = new WWInviteMessageAdapter(this, accountId, messageList, conversationType);
        adapter.setWWInviteMsgBtnClickListener(this);
        listview.setAdapter(adapter);
        // Needs the adapter to exist, since it sets the adapter's type and attaches a new avatar
        // proxy to it.
        initParam();
        requery();
    }

    @Override
    protected void setSystemBar() {

    }

    private void initData() {
        Intent intent = getIntent();
        // A launch without the type extra shows a failure toast and closes the screen.
        if (intent == null
                || !intent.hasExtra(ARG_CONVERSATION_TYPE)) {
            ToastUtils.showShort(this, R.string.opt_failed_try_later);
            finish();
        }
        accountId = intent.getStringExtra("key_account_id");
    }

    private boolean initParam() {
        Intent intent = getIntent();
        // A missing extra becomes -1 before conversion to a type.
        WWConversationType type = WWConversationType.valueOf(Integer.valueOf(intent.getIntExtra(ARG_CONVERSATION_TYPE, -1)));
        // Clears stale rows when the screen is reused for another type; for example, an
        // onNewIntent switching from CONTACT_ADD_REQ to TRIBE_SYSTEM empties the list before the
        // tribe query.
        if (type != conversationType) {
            if (messageList != null) {
                messageList.clear();
            }
        }
        conversationType = type;
        adapter.setConversationType(type);
        // A fresh proxy is made on every call; onNewIntent removes the old proxy's listeners
        // first.
        mOpenImAvatarLoadProxy = new OpenImAvatarLoadProxy(this, accountId, adapter);
        adapter.setOpenImAvatarLoadProxy(mOpenImAvatarLoadProxy);
        String title = null;
        // The tribe type binds to the tribe system conversation; every other type binds to the
        // friend-request conversation.
        if (conversationType == WWConversationType.TRIBE_SYSTEM) {
            title = this.getString(R.string.ww_sys_msg_tribe_invite);
            mConversation = mOpenIMManager.getIYWConversationService(accountId).getConversationByConversationId("sysTribe");
        } else {
            title = this.getString(R.string.ww_sys_msg_contact_invite);
            mConversation = mOpenIMManager.getIYWConversationService(accountId).getConversationByConversationId("sysfrdreq");
        }
        actionBar.setTitle(title);


        // Live updates only work when the conversation lookup succeeds; otherwise the list changes
        // only on requery.
        if (mConversation != null) {
            mConversation.getMessageLoader().addMessageListener(mMessageListener);
        }
        return true;
    }

    private void setEmptyState() {
        // Failure keeps a tap target on the status layout that retries the query.
        statusLayout.setStatus(LoadStatus.FAILED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requery();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen marks the current type's messages read
        // again.
        controller.submitMarkAsRead(accountId, conversationType);
    }

    @Override
    public void onAvatarClick(WWConversationType type, Object data) {
        // Adapter rows are expected to be YWSystemMessage instances; each button callback below
        // casts the same way.
        YWSystemMessage message = (YWSystemMessage) data;
        if (type == WWConversationType.TRIBE_SYSTEM) {
            // A tribe avatar opens tribe settings, with the author id converted to a long tribe
            // id; other types open the author's contact profile.
            TbYWExtraActivity.getTribeSettingActivity(mOpenIMManager.getUserContext(accountId), OpenIMUtils.convertToLong(message.getAuthorId()));
        } else {
            ContactProfileUtils.startContactProfile(this, accountId, message.getAuthorId(), null);
        }
    }

    @Override
    public void onPositiveButtonClick(View v, WWConversationType type, Object data) {
        YWSystemMessage message = (YWSystemMessage) data;
        if (type == WWConversationType.TRIBE_SYSTEM) {
            controller.accept(accountId, message);
        } else {
            // Contact requests share one call; the boolean is true to accept here and false in the
            // negative handler.
            controller.ackAddContact(accountId, message.getAuthorUserId(), message.getAuthorAppkey(), true, message);
        }
    }

    @Override
    public void onNegativeButtonClick(View v, WWConversationType type, Object data) {
        YWSystemMessage message = (YWSystemMessage) data;
        if (type == WWConversationType.TRIBE_SYSTEM) {
            controller.reject(accountId, message);
        } else {
            controller.ackAddContact(accountId, message.getAuthorUserId(), message.getAuthorAppkey(), false, message);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // The listener is removed before initParam registers it on the new conversation, so it is
        // never attached twice.
        if (mConversation != null) {
            mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        }
        if (mOpenImAvatarLoadProxy != null) {
            mOpenImAvatarLoadProxy.removeListeners();
        }
        // The new intent is installed by setIntent above, so these steps reread the account, type
        // and conversation from it.
        initData();
        initParam();
        requery();
    }

    IYWMessageListener mMessageListener = new IYWMessageListener() {

        @Override
        public void onInputStatus(byte status) {

        }


        @Override
        public void onItemUpdated() {
            mHandler.sendMessage(mHandler.obtainMessage(WHAT_LISTENER));
        }

        @Override
        public void onItemUpdated(int i, long l, String s) {

        }

        @Override
        public void onItemComing() {
            mHandler.sendMessage(mHandler.obtainMessage(WHAT_LISTENER));
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConversation != null) {
            // Unregistering here stops the conversation loader from calling into a destroyed
            // activity.
            mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        }
        mOpenImAvatarLoadProxy.removeListeners();
        // Passing null drops every pending message and callback, so no queued refresh touches
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void requery() {
        // The loading state is shown only when the list is empty; existing rows stay visible
        // during a reload.
        if (adapter.getCount() == 0) {
            statusLayout.setStatus(LoadStatus.LOADING);
        }
        if (conversationType == WWConversationType.TRIBE_SYSTEM) {
            controller.loadTribeSystemMessageList(accountId);
        } else {
            controller.loadContactSystemMessageList(accountId);
        }

    }

    /**
     * Replaces the adapter's rows with the query result.
     */
    private void fillList(List<Object> list) {
        adapter.setDatas(list);
    }

    private void cleanMessages() {
        if (mConversation != null) {
            mConversation.getMessageLoader().deleteAllMessage();
        }

    }

    /**
     * This is delivered by the message bus opened in openConsole, and is ignored once the activity
     * is finishing. TYPE_QUERY_LIST carries the message list. TYPE_IGNORE and TYPE_ACCEPT carry a
     * Boolean outcome, which is shown as a toast and then triggers a reload.
     */
    public void onEventMainThread(WWInviteMessageController.WWInviteMessageEvent event) {
        // Events that arrive while the screen is closing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (event.getEventType()) {
            case WWInviteMessageController.WWInviteMessageEvent.TYPE_QUERY_LIST:
                // List results go through mHandler, so the account filter and status handling stay
                // in one place.
                mHandler.sendMessage(mHandler.obtainMessage(WHAT_REFRESH, event));
                break;
            case WWInviteMessageController.WWInviteMessageEvent.TYPE_IGNORE:
            case WWInviteMessageController.WWInviteMessageEvent.TYPE_ACCEPT:
                // The payload is unboxed as a Boolean outcome for accept, reject and add-contact
                // replies.
                boolean result = ((Boolean) event.getObj()).booleanValue();
                ToastUtils.showShort(WWInviteMessageActivity.this, result ? R.string.common_success : R.string.op_failed);
                // Reloads so the acted-on request shows its new state.
                requery();
                break;
            default:
                break;
        }
    }
}

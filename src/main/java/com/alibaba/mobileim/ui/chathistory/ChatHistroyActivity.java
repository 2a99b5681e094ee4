/*
 * Shows chat history as a ViewPager of period pages with an optional tab strip. onCreate sets up
 * the window and layout, stores the intent extras plus any unread at-message in a bundle for the
 * pager adapter, and reads ids, title, tab visibility and data source in initpara. For the default
 * source it asks ChatHistoryController for period lists, and results are handled in
 * onEventMainThread while the activity is registered on MsgBus (between onResume and onPause).
 * Other sources skip the request and feed that handler one local page directly. The static start
 * and getIntent overloads build the launch intents, with either a merged-forward message or string
 * inquiry and assign ids.
 */
package com.alibaba.mobileim.ui.chathistory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.ui.chathistory.controller.ChatHistoryController;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryPeriodListEvt;
import com.alibaba.mobileim.ui.chathistory.historymainui.View.CategoryTabStrip;
import com.alibaba.mobileim.ui.chathistory.historymainui.adapter.BaseFragementPagerAdapter;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChatHistroyActivity extends IMBaseActivity {
    public static final int DATA_FROM_TRANSFER_ACTION = 1;// 订单转移 查询聊天记录
    public static final int DATA_FROM_SUB_ACCOUNT_CHAT_HISTORY = 2; //子账号聊天记录

    /**
     * Every key written by the getIntent overloads stays in the extras bundle that initBundleData
     * hands to BaseFragementPagerAdapter, so the pages can read these values from it.
     */
    public static final String EXTRA_DATA_SOURCE = "data_from";
    public static final String EXTRA_SHOW_TAB = "show_tab";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_OLD_SELLER_LOGIN_ID = "extra_oldsellerloginid";// 转移会话者
    public static final String EXTRA_BUYER_LOGIN_ID = "extra_buyerloginid";// buyerId
    public static final String EXTRA_TIME_STAMP = "extra_timestamp";// 时间戳

    public static final String EXTRA_SUB_LOGIN_ID = "subloginid"; //传递subid
    public static final String EXTRA_CONTACT_LOGIN_ID = "contactloginid"; //传递contact


    public static final String KEY_ACCOUNT_ID = "key_account_id";
    public static final String ARG_TALKER = "talker";
    public static final String ARG_CONVERSATION_TYPE = "conv_type";
    public static final String EXTRA_MERGED_FORWARD_MSG = "merged_forward_msg";

    /**
     * onCreate compares the source only against this value, so any other value, such as 1 or 2
     * above, takes the local single-page path.
     */
    public static final int DATA_FROM_DEFAULT = 0;
    public static final String UNREAD_AT_MSG = "unReadAtMsg";

    /**
     * These private keys are written only by the string-id getIntent overload and read in initpara
     * when there is no merged-forward message.
     */
    private static final String EXTRA_MSG_CONTACT_ID = "extra_msg_contact_id";
    private static final String EXTRA_MSG_INQUIRY_ID = "extra_msg_inquiry_id";
    private static final String EXTRA_MSG_ASSIGN_ID = "extra_msg_assign_id";
    private CoTitleBar mTitleBar;

    private ViewPager pager;
    private ProgressBar loading;
    private BaseFragementPagerAdapter adapter;
    private CategoryTabStrip categoryTabStriptabs;
    /**
     * This one list instance is cleared and refilled by updatePersonList and then passed to each
     * new adapter.
     */
    private List<ChatPeriodListBean> chatPeriodList = new ArrayList<>();
    /**
     * After initpara these hold parsed ids, or 0 for the inquiry and -1 for the assign id when
     * parsing fails.
     */
    private Long longMsgInquiryId, longMsgAssignId;

    Bundle bundle;
    ChatHistoryController mChatHistoryController;

    private int mChatDataFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView because requestWindowFeature must be called before any
        // content is set.
        initTranslucentStatusBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_histroy);
        initBundleData(getIntent());
        categoryTabStriptabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        loading = (ProgressBar) findViewById(R.id.loading);
        mTitleBar = (CoTitleBar) findViewById(R.id.chat_history_title);
        mChatHistoryController = new ChatHistoryController();
        // Runs after the views are found because it sets the title bar text and the tab strip
        // visibility.
        initpara();

        // The request result comes back as an event, and MsgBus registration happens in onResume,
        // after onCreate returns.
        if (mChatDataFrom == DATA_FROM_DEFAULT) {
            requestData(longMsgInquiryId, longMsgAssignId);
        } else {
            QnTrackUtil.trackSimplePage(this, "Page_assigned_chat_history", "");
            // Builds one period bean named "assigned history" and passes it as type 3, the case
            // the handler treats as a loaded list. This hides the spinner and creates a one-page
            // adapter synchronously, with no network request.
            final ArrayList<ChatPeriodListBean> filteredAssignedOrderList = new ArrayList<>();
            ChatPeriodListBean filteredAssignedBean = new ChatPeriodListBean();
            filteredAssignedBean.setName("assigned history");
            filteredAssignedOrderList.add(filteredAssignedBean);
            onEventMainThread(new ChatHistoryPeriodListEvt(filteredAssignedOrderList, 3, -1));

        }
    }

    /**
     * Builds a new adapter on every call from the stored bundle and the shared list, then rebinds
     * the tab strip to the pager so the tabs match the new pages.
     */
    public void updateUI() {
        adapter = new BaseFragementPagerAdapter(getSupportFragmentManager(), bundle, chatPeriodList);

        pager.setAdapter(adapter);
        categoryTabStriptabs.setViewPager(pager);
    }

    /**
     * If the intent has no extras it returns early, so the ids, title, tab visibility and data
     * source are left unset.
     */
    public void initpara() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        YWMessage msg = (YWMessage) bundle.getSerializable(EXTRA_MERGED_FORWARD_MSG);
        String inquiryId = null;
        String assignId = null;
        if (msg == null) {
            // The string-id getIntent overload put plain Strings under these keys, so these casts
            // hold for intents built by it.
            inquiryId = (String) bundle.getSerializable(EXTRA_MSG_INQUIRY_ID);
            assignId = (String) bundle.getSerializable(EXTRA_MSG_ASSIGN_ID);
        } else {
            // For a merged-forward message the ids come from the message's extension info: the
            // inquiry id directly, and the assign id from the "icbuData" JSON's chat event biz id,
            // turned into a string.
            String message = msg.getMsgExInfo("icbuData");
            ExtraIcbuData extraIcbuData = JSON.parseObject(message, ExtraIcbuData.class);

            inquiryId = msg.getMsgExInfo("inquiryId");
            if (extraIcbuData != null && extraIcbuData.getChatEvent() != null) {
                assignId = extraIcbuData.getChatEvent().getBizId() + "";
            }
        }
        // Long.parseLong throws on null or non-numeric text. For example, a missing inquiry id
        // gives null and lands here, so the inquiry id becomes 0.
        try {
            longMsgInquiryId = Long.parseLong(inquiryId);
        } catch (Exception e) {
            longMsgInquiryId = (long) 0;
        }
        try {
            longMsgAssignId = Long.parseLong(assignId);
        } catch (Exception e) {
            // The assign id falls back to -1, unlike the inquiry id's 0, when it is missing or
            // does not parse.
            longMsgAssignId = (long) -1;
        }
        // When a key is absent the defaults are the standard history title, a visible tab strip,
        // and DATA_FROM_DEFAULT.
        final String title = bundle.getString(EXTRA_TITLE, getString(R.string.im_history_chatpage_pagetitle));
        mTitleBar.setTitle(title);
        final boolean showTab = bundle.getBoolean(EXTRA_SHOW_TAB, true);
        categoryTabStriptabs.setVisibility(showTab?View.VISIBLE:View.GONE);
        mChatDataFrom = bundle.getInt(EXTRA_DATA_SOURCE, DATA_FROM_DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairing register here with unregister in onPause means period-list events are delivered
        // only while the screen is in the foreground.
        MsgBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgBus.unregister(this);
    }


    /**
     * UNREAD_AT_MSG is always put, with a null value when the intent has no "atMsgId", so readers
     * of the bundle find the key in both branches.
     */
    public void initBundleData(Intent intent) {
        YWMessage atMsg = (YWMessage) intent.getSerializableExtra("atMsgId");
        bundle = intent.getExtras();
        if (null == bundle) {
            bundle = new Bundle();
            bundle.putSerializable(UNREAD_AT_MSG, atMsg);
        } else {
            bundle.putSerializable(UNREAD_AT_MSG, atMsg);
        }
    }


    /**
     * Clears the translucent flags and lets the layout extend under the status bar. The window
     * then draws its own system-bar background and sets that color to transparent, so content
     * shows behind the status bar.
     */
    private void initTranslucentStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * Turns the conversation-type enum into its int value before building the intent.
     */
    public static void start(Context context, String accountId, String talker, YWConversationType conversationType, YWMessage mergedForwardMsg) {
        context.startActivity(getIntent(context, accountId, talker, conversationType.getValue(), mergedForwardMsg));
    }

    /**
     * Puts account, talker, type and optional merged-forward message under the public keys, and
     * adds a UserContext built from the account id.
     */
    public static Intent getIntent(Context context, String accountId, String talker, int conversationType, YWMessage mergedForwardMsg) {
        Intent intent = new Intent(context, ChatHistroyActivity.class);

        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        intent.putExtra(ARG_TALKER, talker);
        intent.putExtra(ARG_CONVERSATION_TYPE, conversationType);
        if (mergedForwardMsg != null) {
            intent.putExtra(EXTRA_MERGED_FORWARD_MSG, mergedForwardMsg);
        }

        UserContext userContext = new UserContext(AccountUtils.getShortUserID(accountId), AccountInfoTools.getAppkeyFromUserId(accountId));
        long eid = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        // A negative fore-account user id is replaced by 100 before it is set on the UserContext.
        if (eid < 0) {
            eid = 100;
        }
        userContext.setUserIdForAmp(eid);
        intent.putExtra("user_context", userContext);
        intent.putExtra("conversationId", talker);


        // A context that is an Application has no task of its own, so the new intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, String accountId, String talker, YWConversationType conversationType, String contactId, String inquiryId, String assignId) {
        context.startActivity(getIntent(context, accountId, talker, conversationType.getValue(), contactId, inquiryId, assignId));
    }

    /**
     * Unlike the message overload, this one puts the string contact, inquiry and assign ids under
     * the private keys, where initpara reads them.
     */
    public static Intent getIntent(Context context, String accountId, String talker, int conversationType, String contactId, String inquiryId, String assignId) {
        Intent intent = new Intent(context, ChatHistroyActivity.class);

        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        intent.putExtra(ARG_TALKER, talker);
        intent.putExtra(ARG_CONVERSATION_TYPE, conversationType);
        intent.putExtra(EXTRA_MSG_CONTACT_ID, contactId);
        intent.putExtra(EXTRA_MSG_INQUIRY_ID, inquiryId);
        intent.putExtra(EXTRA_MSG_ASSIGN_ID, assignId);

        UserContext userContext = new UserContext(AccountUtils.getShortUserID(accountId), AccountInfoTools.getAppkeyFromUserId(accountId));
        long eid = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        if (eid < 0) {
            eid = 100;
        }
        userContext.setUserIdForAmp(eid);
        intent.putExtra("user_context", userContext);
        intent.putExtra("conversationId", talker);


        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The spinner is hidden first for every event, including a null one. Type 4 shows a load-error
     * toast, type 2 a no-data toast, and type 3 replaces the page list. Any other type only hides
     * the spinner.
     */
    public void onEventMainThread(ChatHistoryPeriodListEvt event) {
        loading.setVisibility(View.GONE);
        if (null == event) {
            return;
        }
        switch (event.getType()) {
            case 4:
                ToastUtils.showShort(this, R.string.loading_error);
                break;
            case 2:
                ToastUtils.showShort(this, R.string.loading_no_data_retry);
                break;
            case 3:
                updatePersonList(event.getPeriodList());
                break;
        }
    }

    /**
     * Copies the given periods into the shared list and rebuilds the adapter through updateUI, so
     * the pager and tabs show exactly these periods.
     */
    public void updatePersonList(List<ChatPeriodListBean> datas) {
        chatPeriodList.clear();
        chatPeriodList.addAll(datas);
        updateUI();
        adapter.notifyDataSetChanged();
    }

    /**
     * The account id comes from the launch intent's KEY_ACCOUNT_ID and stays null when there is no
     * intent. The period list for these ids is handled by onEventMainThread.
     */
    public void requestData(long inquiryId, long assignId) {
        String accountId = null;
        if (getIntent() != null) {
            accountId = getIntent().getStringExtra(KEY_ACCOUNT_ID);
        }
        mChatHistoryController.doRequestPeriodList(inquiryId, assignId, accountId);
    }

    /**
     * Returns true, the same value as the ChatCheckActivity override.
     */
    @Override
    protected boolean isGatheringPageResponseData() {
        return true;
    }
}

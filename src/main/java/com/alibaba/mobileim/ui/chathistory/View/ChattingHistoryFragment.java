/*
 * Shows one period of chat history as a read-only message list inside a pull-to-refresh view, and
 * lets the user select messages and forward them one by one or merged into a single message.
 * onCreate builds the presenter (in init) and then the adapter, and both share the one
 * ywMessageList. onCreateView attaches them, then picks a data requester from the "data_from"
 * argument and starts an asynchronous load. Results come back as ChatHistoryEvent through MsgBus,
 * which is registered only between onResume and onPause, and each matching page is appended to the
 * shared list. Forwarding runs from the menu click to a choice dialog, then to a picker started
 * for a result, and onActivityResult sends the selected messages through the conversation service.
 */
package com.alibaba.mobileim.ui.chathistory.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.ChatSave2MyCloudEvt;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingCustomTitleService;
import com.alibaba.mobileim.callback.GoodsCardSUICallback;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingDetailContract;
import com.alibaba.mobileim.kit.chat.EnlargeChattingTextActivity;
import com.alibaba.mobileim.kit.chat.MessageContentOnTouchListener;
import com.alibaba.mobileim.kit.chat.MsgOnTouchListener;
import com.alibaba.mobileim.kit.chat.RftChattingTextActivity;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;
import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.selfhelpmenu.GoodsItemBean;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.chathistory.ChatHistroyActivity;
import com.alibaba.mobileim.ui.chathistory.adapter.ChattingHistoryDetailAdapter;
import com.alibaba.mobileim.ui.chathistory.controller.ChatHistoryController;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryPeriodResult;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.alibaba.mobileim.ui.chathistory.request.DefaultRequester;
import com.alibaba.mobileim.ui.chathistory.request.IChatHistoryDataRequester;
import com.alibaba.mobileim.ui.chathistory.request.SubAccountChatHistoryDataRequester;
import com.alibaba.mobileim.ui.chathistory.request.TransferReceptionChatDataRequester;
import com.alibaba.mobileim.ui.chathistory.util.MyHistoryWeakReferenceHandler;
import com.alibaba.mobileim.ui.chathistory.util.WeakHistoryReferenceHandler;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMMergedForwardMsgUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingFragment;
import com.alibaba.wxlib.track.Tracker;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many chatting view and callback interfaces so this fragment can be handed to the
 * presenter and adapter as their view. Most of the input-bar, title, background and goods-menu
 * callbacks are empty or return null because the history screen has no input bar.
 */
public class ChattingHistoryFragment extends AspectChattingFragment implements View.OnFocusChangeListener, View.OnTouchListener,
        AbsListView.OnScrollListener, IMChattingBizService, GoodsCardSUICallback, ChattingDetailContract.BaseView, INormalChattingDetailView,
        IChattingReply, WeakHistoryReferenceHandler.Callback {
    /**
     * Inflated once in onCreate and returned unchanged by onCreateView, so every widget lookup
     * works before the fragment's view is attached.
     */
    private View view;
    private TextView nodataTextView;
    private CoPullToRefreshView coPullToRefreshView;
    private ListView listView;
    private NormalChattingDetailPresenter presenter;
    /**
     * Display density, set in init and used with dip2px to turn the round-image radius into pixels
     * for both the presenter and the adapter.
     */
    private float scale;
    private int mCvsType;//会话类型
    /**
     * Filled in init, either from the "conversationId" argument or from extraAppKey plus
     * extraUserId; headOnClickListener checks its prefix.
     */
    private String conversationId;

    /**
     * Built at the end of onCreate over ywMessageList. Select mode, the selected list and audio
     * playback all live here.
     */
    private ChattingHistoryDetailAdapter adapter;

    /**
     * Spinner shown while the first page loads; hidden on the first ChatHistoryEvent that matches
     * this fragment's requester.
     */
    private ProgressBar loadingProgress;

    /**
     * Advice objects for the general, UI and operation point cuts. They are created in initAdvice
     * before init, because the presenter constructor takes all three.
     */
    private BaseAdvice baseAdvice;
    private BaseAdvice baseAdviceUI;
    private BaseAdvice baseAdviceOperation;


    private Context mContext;
    /**
     * Result of init; false means the IM kit was missing and the host activity was finished.
     */
    boolean viewCreatedOK;
    /**
     * When non-null on return from the contact picker, this single message is sent to every chosen
     * target with success or failure toasts, instead of the selected list. It is reset to null
     * afterwards.
     */
    YWMessage msgToForward;

    /**
     * Bound to the main looper so results from forward callbacks and the forward dialog are always
     * shown on the UI thread, whatever thread they come from.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak-reference handler created with this fragment as its callback on the creating thread's
     * looper; refresh(false) posts a delayed what=1 message to it.
     */
    public MyHistoryWeakReferenceHandler handler = new MyHistoryWeakReferenceHandler(this, Looper.myLooper());

    public static final String EXTRA_TAKLDERID = "talkerid";

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell
     * one-by-one forwarding (1001) from merged forwarding (1002).
     */
    private static final int FORWARD_MSG_SEPARATELY_CODE = 1001;
    private static final int FORWARD_MSG_NOT_SEPARATELY_CODE = 1002;

    public static final String EXTRA_MSG_INQUIRY_ID = "extra_msg_inquiry_id";
    public static final String EXTRA_MSG_ASSIGN_ID = "extra_msg_assign_id";
    public static final String EXTRA_MSG_CONTACT_ID = "extra_msg_contact_id";

    public static final int CHECK_AT_DETAIL_CODE = 9877;

    private View defaultTitle;

    public static final String EXTRA_MERGED_FORWARD_MSG = "merged_forward_msg";
    /**
     * Chosen in initDataRequester; every ChatHistoryEvent is filtered by its mark and page before
     * it touches the list.
     */
    private IChatHistoryDataRequester mDataRequester;


    private LinearLayout mMenuMoreLayout;// 更多
    private RelativeLayout mForwardMsgLayout;//转发
    private ImageView mForwardMsgIcon;
    private TextView mForwardMsg;
    private ImageView mDeleteMsgIcon;
    private TextView mDeleteMsg;

    /**
     * Static, so it is shared by all instances and overwritten with the "talker" argument by each
     * onCreate.
     */
    public static String talkerID;//聊天id
    /**
     * Page name sent with click tracking and passed to the presenter.
     */
    public static String extraUtPageName = "ChatHistory";
    /**
     * One controller per fragment, handed to whichever requester initDataRequester builds.
     */
    private ChatHistoryController mChatHistoryController;
    /**
     * The same list instance is given to the presenter and the adapter, so appending here updates
     * both.
     */
    private List<YWMessage> ywMessageList;//消息列表

    /**
     * Window in milliseconds within which a content click and a content long click suppress each
     * other.
     */
    public static final long INVOKE_GAP = 600;

    /**
     * Cap on how many messages headOnClickListener lets the user select at once.
     */
    public static final int MAX_SELECT_MSG_COUNT = 30;
    /**
     * Period id parsed in newInstance and passed to DefaultRequester; stays 0 when parsing fails.
     */
    private long mTmpPeriodId;

    /**
     * Sets the arguments and parses the period id from the bean. A null bean or a non-numeric id
     * is swallowed by the catch and leaves 0. For example, "12345" gives 12345L and "abc" gives 0.
     */
    public static ChattingHistoryFragment newInstance(Bundle args, ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean periodBean) {
        ChattingHistoryFragment chattingHistoryFragment = new ChattingHistoryFragment();
        chattingHistoryFragment.setArguments(args);
        chattingHistoryFragment.mTmpPeriodId = 0;
        try {
            chattingHistoryFragment.mTmpPeriodId = Long.parseLong(periodBean.getChatPeriodId());
        } catch (Exception ignore) {
        }
        return chattingHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts a tracking step for opening the chat screen.
        Tracker.beginStep("openChattingActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // Must run before init, because init passes the three advice objects into the presenter
        // constructor.
        initAdvice();
        // Widgets are found here, not in onCreateView, because init and the adapter need them
        // during onCreate.
        view = View.inflate(getActivity(), R.layout.aliwx_chatting_hisroty_detail, null);
        coPullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        coPullToRefreshView.setOnRefreshListener(mOnRefreshListener);

        nodataTextView = (TextView) view.findViewById(R.id.nodatatext);
        listView = (ListView) view.findViewById(R.id.chat_history_list);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading);

        // Falls back to the P2P type when no conversation type was passed; init uses the value to
        // pick the tracking page name.
        mCvsType = getArguments().getInt("conversationType", (YWConversationType.P2P.getValue()));
        talkerID = getArguments().getString("talker", null);

        // The controller and the message list are created before init, because init hands the list
        // to presenter.setMsgList.
        mChatHistoryController = new ChatHistoryController();
        ywMessageList = new ArrayList<>();
        // When init fails and the activity is still alive, the activity is finished and the
        // adapter is never built.
        viewCreatedOK = init(view);
        if (!viewCreatedOK && null != getActivity() && !getActivity().isFinishing()) {
            getActivity().finish();
            return;
        }
        mContext = getActivity();
        // The tribe plugin is optional; when it is absent the adapter gets a tribe id of 0 and the
        // tribe-specific forward summary is skipped.
        if (TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null) {
            mXTribeChattingFragmentImpl = TribePluginKitFactoryMgr.getInstance()
                    .getPluginFactory().createTribeChattingFragment();
        }

        // Wires the shared message list and every click, long-click and touch listener defined
        // below into the adapter, along with the presenter and the conversation it holds.
        adapter = new ChattingHistoryDetailAdapter(this, getActivity(), ywMessageList, listView, headOnClickListener, headOnLongClickListener, leftOrRightViewTouchListener, contentTouchListener,
                null,
                null, contentClickListener, contentLongClickListener, null, presenter, getActivity().getPackageName(), getConversationByPresenter(), needRoundChattingImage(), dip2px(scale, getRoundRadiusDps()),
                mXTribeChattingFragmentImpl != null ? mXTribeChattingFragmentImpl.getTribeId() : 0, mUserContext, mXTribeChattingFragmentImpl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter also needs the adapter; menu binding must come after init, because the
        // forward button is hidden based on the presenter's conversation type.
        listView.setAdapter(adapter);
        presenter.setAdapter(adapter);
        bindMenuViews(view);
        // Cleared before the request starts so a recreated view does not show messages twice.
        ywMessageList.clear();
        initDataRequester();
        return view;
    }

    @Override
    public void onDestroy() {
        // Calls the base class's fragment-destroy hook after the normal destroy.
        super.onDestroy();
        super.onFragmentDestory();
    }

    /**
     * Picks the requester from the "data_from" argument: 1 builds a transfer-reception requester
     * from the old seller and buyer login ids, 2 builds a sub-account requester, and any other
     * value builds the default requester keyed by period, inquiry and assign ids. A merged-forward
     * message in the arguments carries its ids in the "icbuData" extension, which is parsed into
     * ExtraIcbuData.
     */
    private void initDataRequester() {
        Bundle arguments = getArguments();
        YWMessage mergedMsg = (YWMessage) arguments.getSerializable(ChattingHistoryFragment.EXTRA_MERGED_FORWARD_MSG);
        int currentMark = arguments.getInt("data_from", 0);
        String inquiryId = null;
        ExtraIcbuData extraIcbuData = null;
        String gid = "";
        if (mergedMsg != null) {
            extraIcbuData = JSON.parseObject(mergedMsg.getMsgExInfo("icbuData"), ExtraIcbuData.class);
        }
        if (currentMark == 1) {
            TransferReceptionChatDataRequester.RequestInfo requestInfo = new TransferReceptionChatDataRequester.RequestInfo();
            requestInfo.msgOldSellerLoginId = arguments.getString("extra_oldsellerloginid");
            requestInfo.msgBuyerLoginId = arguments.getString("extra_buyerloginid");
            // The transfer request is stamped with the server's current time taken from the core
            // time manager.
            requestInfo.msgTimeStamp = CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime();
            requestInfo.userContext = mUserContext;
            requestInfo.chatHistoryController = mChatHistoryController;
            mDataRequester = new TransferReceptionChatDataRequester(requestInfo);
        } else if (currentMark == 2) {
            SubAccountChatHistoryDataRequester.RequestInfo requestInfo = new SubAccountChatHistoryDataRequester.RequestInfo();
            requestInfo.subLoginId = arguments.getString("subloginid", "");
            requestInfo.contactLoginId = arguments.getString("contactloginid", "");
            requestInfo.userContext = mUserContext;
            requestInfo.chatHistoryController = mChatHistoryController;
            mDataRequester = new SubAccountChatHistoryDataRequester(requestInfo);
        } else {
            //two cases ,entering chat history from detail cvs or cvs list
            if (mergedMsg != null && extraIcbuData != null) {
                // Opened from a merged-forward message: the inquiry id comes from the message
                // extension and the assign id is the chat event's biz id turned into a string.
                inquiryId = mergedMsg.getMsgExInfo("inquiryId");
                gid = "" + extraIcbuData.getChatEvent().getBizId();
            } else {
                // Otherwise both ids come from the fragment arguments.
                inquiryId = (String) getArguments().getSerializable(ChattingHistoryFragment.EXTRA_MSG_INQUIRY_ID);
                gid = (String) getArguments().getSerializable(ChattingHistoryFragment.EXTRA_MSG_ASSIGN_ID);
            }
            DefaultRequester.RequestInfo requestInfo = new DefaultRequester.RequestInfo();
            requestInfo.periodId = mTmpPeriodId;
            requestInfo.msgInquiryId = inquiryId;
            requestInfo.msgAssignId = gid;
            requestInfo.userContext = mUserContext;
            requestInfo.chatHistoryController = mChatHistoryController;
            mDataRequester = new DefaultRequester(requestInfo);
        }

        // The request is asynchronous; its pages come back through
        // onEventMainThread(ChatHistoryEvent).
        mDataRequester.asyncRequestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so bus events reach this fragment only while it
        // is resumed.
        MsgBus.register(this);
    }


    /**
     * Creates the tracking page for the conversation type, works out conversationId, looks up the
     * contact, and builds the presenter. Example: with no "conversationId" argument, extraAppKey
     * "k" and extraUserId "u1", the id becomes "ku1". It returns false only when the IM kit or its
     * core is missing.
     */
    protected boolean init(View view) {
        if (mCvsType == YWConversationType.P2P.getValue()) {
            createPage("WangXin_Chat");
        } else if (mCvsType == YWConversationType.Tribe.getValue()) {
            createPage("WangXin_MultiChat");
        } else if (mCvsType == YWConversationType.HJTribe.getValue()) {
            createPage("Page_QFW_ChatRoom");
        }
        String conversationId = getArguments().getString("conversationId");
        if (!TextUtils.isEmpty(conversationId)) {
            this.conversationId = conversationId;
        }
        String userId = getArguments().getString("extraUserId");
        if (TextUtils.isEmpty(this.conversationId) && userId != null) {
            String appKey = getArguments().getString("extraAppKey");
            this.conversationId = appKey + userId;
        }
        Contact contact = null;
        // The contact lookup is skipped, without failing, when the contact manager is absent; a
        // missing kit or core makes init fail.
        if (mIMKit != null && mIMKit.getIMCore() != null) {
            if (mIMKit.getIMCore().getWXContactManager() != null) {
                contact = (Contact) mIMKit.getIMCore().getWXContactManager().getContact(this.conversationId);
            }
        } else {
            return false;
        }
        if ((IMChannel.getAppId() == 1 || IMChannel.getAppId() == 2) && contact != null && contact.isSeller()) {
            contact.getIsAliEmployee();
        }
        scale = getDisplayMetrics().density;
        scale = getDisplayMetrics().density;
        // The presenter takes this fragment as its view, the shared advice objects and the
        // logged-in user id; it then receives the shared list and builds its part of the view.
        presenter = new NormalChattingDetailPresenter(getActivity(), this, getArguments(), view, this, this, needRoundChattingImage(), dip2px(scale, getRoundRadiusDps()), baseAdvice, baseAdviceUI, baseAdviceOperation, mIMKit.getIMCore().getLongLoginUserId(), extraUtPageName);
        presenter.setMsgList(ywMessageList);
        presenter.initView();
        // Hands the presenter's conversation to the base fragment before the adapter exists.
        super.initFragment(this, presenter.getConversation());
        onShow();
        return true;
    }

    /**
     * Each call builds the advice for one point cut, with this fragment and the user context.
     */
    private void initAdvice() {
        baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this, mUserContext);
        baseAdviceUI = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this, mUserContext);
        baseAdviceOperation = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this, mUserContext);
    }

    @Override
    public YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * Asks for SD-card read permission first. On success it plays through the adapter only when
     * the file body has finished downloading; every other outcome is just logged. The cast assumes
     * the message body is a file body.
     */
    @Override
    public void playAudio(final YWMessage msg, final View view, final int position) {
        RequestPermissionUtil.requestReadSdCardPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                WxLog.e("@audioplay", "playAudio request permission onSuccess");
                if (((YWFileMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success) {
                    if (adapter != null) {
                        adapter.playAudio(msg, view, position);
                    } else {
                        WxLog.e("@audioplay", "adapter null ");
                    }
                } else {
                    WxLog.e("@audioplay", "msg.downloadstate not success !");
                }
            }

            @Override
            public void onProgress(int i) {
                //do nothing
            }

            @Override
            public void onError(int code, String info) {
                WxLog.e("@audioplay", "playAudio request permission fail code:" + code + ", info:" + info);
            }
        });
    }

    /**
     * A back press first leaves select mode and is consumed; otherwise it returns false so the
     * host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (clearCheck()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MsgBus.unregister(this);
        if (null != adapter) {
            // Stops any playing audio so sound does not continue after the screen is left.
            adapter.stopAudio();
        }

    }

    @Override
    public void onShow() {
        // Re-attaches whatever adapter is current to the list view.
        listView.setAdapter(adapter);
    }

    /**
     * Turns off select mode, empties the selection and redraws; returns whether select mode was
     * on.
     */
    private boolean clearCheck() {
        if (adapter != null && adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            adapter.getSelectedList().clear();
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }


    /**
     * Focus, touch and scroll callbacks do nothing; touch returns false so events pass through.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * The history screen has no input box or reply bar, so these accessors return null and the
     * reply, audio-recording and keyboard hooks below are empty.
     */
    @Override
    public EditText getInputEditTextView() {
        return null;
    }

    @Override
    public IYWChattingReplyBar getChattingReplyBar() {
        return null;
    }

    @Override
    public void onSelectPeople() {

    }

    @Override
    public void hidKeyBoard() {

    }

    @Override
    public void onStartRecordAudio() {

    }

    @Override
    public void onReplyBarClick() {

    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void cancelAnimation() {

    }

    @Override
    public void setUnReadCount(int unReadCount) {

    }

    @Override
    public void setConversationName(String cvsName) {

    }

    @Override
    public IMChattingCustomTitleService getCustomTitleService() {
        return null;
    }

    @Override
    public void onLoadChattingBgImageSuccess(Bitmap bitmap, String url) {

    }

    @Override
    public void onLoadChattingBgImageFailed(String reason) {

    }

    @Override
    public void setChatBackground(Drawable d) {

    }

    /**
     * Returns null; code in this fragment uses presenter.getConversation() to reach the
     * conversation.
     */
    @Override
    public YWConversation getConversation() {
        return null;
    }

    @Override
    public void sendMessage(YWMessage message) {

    }

    @Override
    public void onPrepareMsg(int position) {

    }

    @Override
    public void stopPrepareMsg(int i) {

    }

    /**
     * Returns null rather than this fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Goods-card, self-help-menu and auth callbacks are ignored on this screen.
     */
    @Override
    public void onShowGoodsListDataRsp(String callID, List<GoodsItemBean> goodsList, boolean endPage, String extraParams) {

    }

    @Override
    public void onFinishLoadItemDetail(int opType, GoodsItemBean itemBean, boolean errOnLoadItemDetail) {

    }

    @Override
    public void onLoadMenuItemIconSuccess(Bitmap bmp, int idx) {

    }

    @Override
    public void onLoadMenuItemIconFailed(String imgUrl, int idx) {

    }

    @Override
    public void onInitSelfHelpMenuFinished(SelfHelpMenu selfHelpMenu) {

    }

    @Override
    public void onNeedAuthCheck(long nativeHandler, String appKey, String userId) {

    }

    /**
     * Item 0 forwards the messages one by one and item 1 merges them into one message; tapping
     * outside dismisses the dialog without action.
     */
    private void showForwardDialog() {
        WxAlertDialog.Builder dialogBuilder = new WxAlertDialog.Builder(getActivity());
        String[] vals = new String[2];
        vals[0] = SysUtil.getApplication().getString(R.string.aliyw_chat_forward_by_one);
        vals[1] = SysUtil.getApplication().getString(R.string.aliyw_chat_forward_by_merge);
        dialogBuilder.setItems(vals, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    onForwardDialogClick(false);
                } else if (which == 1) {
                    onForwardDialogClick(true);
                }

            }
        });
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Counts how many selected messages can be forwarded in the chosen mode. If all can, it
     * forwards directly; if only some can, it asks for confirmation; if none can, it explains.
     * Example: 3 selected with 2 forwardable gives showNotSupportAllDialog. An empty selection
     * would count 0 of 0 and forward, but the forward button returns early on an empty selection.
     */
    private void onForwardDialogClick(boolean bMergedForward) {
        int canForwardCount = 0;
        for (YWMessage msg : adapter.getSelectedList()) {
            if (IMMergedForwardMsgUtil.isMessageCanBeForwarded(msg, bMergedForward)) {
                ++canForwardCount;
            }
        }
        if (canForwardCount == adapter.getSelectedList().size()) {
            if (bMergedForward) {
                forwardMsgNotSeparately();
            } else {
                forwardMsgSeparately();
            }
        } else if (canForwardCount > 0) {
            showNotSupportAllDialog(bMergedForward);
        } else {
            showNotSupportDialog();
        }
    }

    /**
     * Information dialog with one dismiss button; nothing is forwarded.
     */
    private void showNotSupportDialog() {
        WxAlertDialog.Builder dialogBuilder = new WxAlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(SysUtil.getApplication().getString(R.string.aliwx_forward_not_support));
        dialogBuilder.setMessage(SysUtil.getApplication().getString(R.string.aliwx_support_forward_msg));
        dialogBuilder.setPositiveButton(SysUtil.getApplication().getString(R.string.aliwx_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Continue forwards anyway; in one-by-one mode handleForwardMsg skips each message that cannot
     * be forwarded. Cancel only dismisses.
     */
    private void showNotSupportAllDialog(final boolean bMergedForward) {
        WxAlertDialog.Builder dialogBuilder = new WxAlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(SysUtil.getApplication().getString(R.string.aliwx_forward_msg_title));
        dialogBuilder.setMessage(SysUtil.getApplication().getString(R.string.aliwx_forward_msg_content));
        dialogBuilder.setPositiveButton(SysUtil.getApplication().getString(R.string.continue_str), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bMergedForward) {
                    forwardMsgNotSeparately();
                } else {
                    forwardMsgSeparately();
                }
            }
        });

        dialogBuilder.setNegativeButton(SysUtil.getApplication().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * When the core app id equals 164738 it opens the external selector; otherwise it uses the
     * support plugin's friend picker with tribes hidden and single choice. A missing plugin throws
     * IllegalStateException. Request code 1002 marks the result as merged forwarding.
     */
    private void forwardMsgNotSeparately() {
        if (mIMKit.getIMCore().getAppid() == 164738) {
            startQNEnterpriseSelectActivity(FORWARD_MSG_NOT_SEPARATELY_CODE);
        } else {
            IXSupportPluginKitFactory pluginFactory = SupportPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (pluginFactory == null) {
                throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
            }
            Intent intent = pluginFactory.createSupportKit().getSelectFriendsActivityIntent(getActivity());
            intent.putExtra("user_context", getUserContext());
            intent.putExtra("action_param_flag", "actionGetSelectedFriends");
            intent.putExtra("show_tribe", false);
            intent.putExtra("needMultiChoose", false);
            startActivityForResult(intent, FORWARD_MSG_NOT_SEPARATELY_CODE);
        }
    }

    /**
     * Same picker set-up as forwardMsgNotSeparately, but with request code 1001 so the result is
     * forwarded message by message.
     */
    private void forwardMsgSeparately() {
        if (mIMKit.getIMCore().getAppid() == 164738) {
            startQNEnterpriseSelectActivity(FORWARD_MSG_SEPARATELY_CODE);
        } else {
            IXSupportPluginKitFactory pluginFactory = SupportPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (pluginFactory == null) {
                throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
            }
            Intent intent = pluginFactory.createSupportKit().getSelectFriendsActivityIntent(getActivity());
            intent.putExtra("action_param_flag", "actionGetSelectedFriends");
            intent.putExtra("show_tribe", false);
            intent.putExtra("user_context", getUserContext());
            intent.putExtra("needMultiChoose", false);
            startActivityForResult(intent, FORWARD_MSG_SEPARATELY_CODE);
        }
    }

    /**
     * Starts the selector by intent action with type "merge_transfer"; its result carries
     * "selected_openids" and "selected_tribeids".
     */
    private void startQNEnterpriseSelectActivity(int code) {
        Intent intent = new Intent("com.taobao.daldafen.activity.SELECT");
        intent.putExtra("type", "merge_transfer");
        startActivityForResult(intent, code);
    }

    /**
     * The forward button is hidden for AMPTribe conversations and is wired to
     * forwardMsgClickListener.
     */
    private void bindMenuViews(View view) {
        mMenuMoreLayout = (LinearLayout) view.findViewById(R.id.menu_more_layout);
        mForwardMsgLayout = (RelativeLayout) view.findViewById(R.id.forward_msg_layout);
        if (presenter != null && presenter.getConversation() != null && presenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
            mForwardMsgLayout.setVisibility(View.GONE);
        }
        mForwardMsgLayout.setOnClickListener(forwardMsgClickListener);
        mForwardMsgIcon = (ImageView) view.findViewById(R.id.forward_msg_icon);
        mForwardMsg = (TextView) view.findViewById(R.id.forward_msg);
        mDeleteMsgIcon = (ImageView) view.findViewById(R.id.delete_msg_icon);
        mDeleteMsg = (TextView) view.findViewById(R.id.delete_msg);
    }

    /**
     * Returns early when the menu is not yet bound or the activity is gone. In select mode it
     * shows the bottom menu, with pressed icons and colors only when at least one message is
     * selected. Outside select mode it hides the menu and, when defaultTitle is a RelativeLayout,
     * resets its back text and makes it close the screen.
     */
    public void updateMenuView() {
        if (mMenuMoreLayout == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (adapter.isSelectMode()) {
            mMenuMoreLayout.setVisibility(View.VISIBLE);
            if (adapter.getSelectedList() != null && !adapter.getSelectedList().isEmpty()) {
                mForwardMsgIcon.setImageResource(R.drawable.aliwx_msg_transfer_press);
                mDeleteMsgIcon.setImageResource(R.drawable.aliwx_msg_delete_press);
                mDeleteMsg.setTextColor(getResources().getColor(R.color.aliwx_menu_press_color));
                mForwardMsg.setTextColor(getResources().getColor(R.color.aliwx_menu_press_color));
            } else {
                mForwardMsgIcon.setImageResource(R.drawable.aliwx_msg_transfer_normal);
                mDeleteMsgIcon.setImageResource(R.drawable.aliwx_msg_delete_normal);
                mDeleteMsg.setTextColor(getResources().getColor(R.color.aliwx_menu_normal_color));
                mForwardMsg.setTextColor(getResources().getColor(R.color.aliwx_menu_normal_color));
            }
        } else {
            if ((defaultTitle instanceof RelativeLayout)) {
                TextView textView = (TextView) defaultTitle.findViewById(R.id.chat_back);
                try {
                    // A failure to set the back text is swallowed, so the click handler below is
                    // still attached.
                    textView.setText(SysUtil.getApplication().getString(R.string.action_bar_home_text));
                } catch (Exception e) {

                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            // Lets the presenter run its turn-back step before the activity
                            // finishes.
                            presenter.turnBack();
                            getActivity().finish();
                        }
                    }

                });
            }
            mMenuMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two forward request codes are handled here; every result, including these, is
        // then passed to the base class with the current conversation.
        if (requestCode == FORWARD_MSG_SEPARATELY_CODE) {
            onActivityResultForwardMsg(data, false);
        } else if (requestCode == FORWARD_MSG_NOT_SEPARATELY_CODE) {
            onActivityResultForwardMsg(data, true);
        }
        super.onActivityResult_(this, presenter.getConversation(), requestCode, resultCode, data);
    }


    /**
     * Returns when there is no result data. Targets come from different extras depending on the
     * picker: with app id 164738 the short open ids in "selected_openids" are prefixed with the
     * app key prefix (prefix "p" and id "abc" give "pabc"), and tribe ids come from
     * "selected_tribeids". Otherwise contacts come from "contactList" and tribes from "tribeList".
     */
    private void onActivityResultForwardMsg(Intent data, boolean bMergedForward) {
        if (data == null) {
            return;
        }
        UTWrapper.controlClick(IMUtil.getActivityPageName(getActivity()), "SendTransferMsg");
        //传递的选择联系人列表
        ArrayList<String> personList = null;
        //朋友列表
        ArrayList<String> friendList = null;
        ArrayList<String> tribeList = null;
        if (mIMKit.getIMCore().getAppid() == 164738) {
            personList = new ArrayList<>();
            ArrayList<String> names = data.getStringArrayListExtra("selected_openids");
            if (names != null && !names.isEmpty()) {
                friendList = names;
            }
            if (friendList != null && !friendList.isEmpty()) {
                String appKey = AccountInfoTools.getPrefix(mUserContext.getAppkey());
                for (String name : friendList) {
                    String userId = appKey + name;
                    personList.add(userId);
                }
            }
            tribeList = data.getStringArrayListExtra("selected_tribeids");
        } else {
            personList = data.getStringArrayListExtra("contactList");

            tribeList = data.getStringArrayListExtra("tribeList");
        }

        if (msgToForward != null) {
            // The forward callback may run off the main thread, so both toasts are posted to
            // mUIHandler and skipped once the activity is gone.
            com.alibaba.mobileim.channel.event.IWxCallback callback = new com.alibaba.mobileim.channel.event.IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != getActivity() && !getActivity().isFinishing()) {
                                Toast.makeText(getActivity(), SysUtil.getApplication().getString(R.string.aliwx_forward_success), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String info) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != getActivity() && !getActivity().isFinishing()) {
                                Toast.makeText(getActivity(), SysUtil.getApplication().getString(R.string.aliwx_forward_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                }
            };

            // Sends the single pending message to every person and then to every tribe, all with
            // the same toast callback.
            if (personList != null && !personList.isEmpty()) {
                for (String person : personList) {
                    forwardMsgImpl(person, msgToForward, false, callback);
                }
            }
            if (tribeList != null && !tribeList.isEmpty()) {
                for (String tribe : tribeList) {
                    forwardMsgImpl(tribe, msgToForward, true, callback);
                }
            }
            // Cleared so a later picker result falls back to forwarding the selected list.
            msgToForward = null;
        } else {
            if (personList != null && !personList.isEmpty()) {
                for (int i = 0; i < personList.size(); i++) {
                    // Only the very last target may close select mode, because closing clears the
                    // selection and later targets would then find it empty. Example: 2 persons and
                    // no tribes, so only i=1 closes; when tribes exist, no person closes and the
                    // last tribe does.
                    boolean isLast = (i == personList.size() - 1);
                    boolean needBackClose = isLast && (tribeList == null || tribeList.isEmpty());
                    String personId = personList.get(i);
                    handleForwardMsg(personId, false, bMergedForward, needBackClose);
                }
            }
        }

        // Runs after both branches above: each tribe gets the selected list through
        // handleForwardMsg, and only the last tribe closes select mode.
        if (tribeList != null && !tribeList.isEmpty()) {
            for (int i = 0; i < tribeList.size(); i++) {
                boolean needBackClose = (i == tribeList.size() - 1);
                String tribe = tribeList.get(i);
                handleForwardMsg(tribe, true, bMergedForward, needBackClose);
            }
        }
    }

    /**
     * Sends the current selection to one target and returns at once when nothing is selected.
     * Merged mode builds a summary, creates one merged message from the whole selection and sends
     * it followed by a text message. One-by-one mode sends each forwardable message separately.
     * When closeFragment is set, it leaves select mode through onBackPressed and shows a toast.
     */
    private void handleForwardMsg(String curPerson, boolean isTribe, boolean bMergedForward, boolean closeFragment) {
        List<YWMessage> selectedList = adapter.getSelectedList();
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }
        if (bMergedForward) {
            String forwardSummary = SysUtil.getApplication().getString(R.string.aliwx_summary_);
            if (!isTribe) {
                String userCount1 = "";
                String userCount2 = "";
                YWMessage msg1 = null;
                for (YWMessage msg : selectedList) {
                    // The first message's author is the reference; the loop looks for the first
                    // message with a different author.
                    if (msg1 == null) {
                        msg1 = msg;
                    }

                    if (TextUtils.isEmpty(userCount1)) {
                        userCount1 = getShowName(msg);
                        if (TextUtils.isEmpty(userCount1)) {
                            // Falls back to the display nick when no custom profile name is
                            // available.
                            userCount1 = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), msg.getAuthorId(), msg);
                        }
                    } else {
                        if (!TextUtils.equals(msg1.getAuthorId(), msg.getAuthorId())) {
                            userCount2 = getShowName(msg);
                            if (TextUtils.isEmpty(userCount2)) {
                                userCount2 = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), msg.getAuthorId(), msg);
                            }
                            // At most two names go into the summary. Example: authors A, A, B give
                            // "A" + and-text + "B" + summary; authors A, A give "A" + summary.
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(userCount2)) {
                    forwardSummary = userCount1 + forwardSummary;
                } else {
                    forwardSummary = userCount1 + SysUtil.getApplication().getString(R.string.aliwx_and) + userCount2 + forwardSummary;
                }
            } else {
                if (mXTribeChattingFragmentImpl != null) {
                    // For tribes the summary comes from the tribe plugin when present; otherwise
                    // the plain summary text is kept.
                    forwardSummary = mXTribeChattingFragmentImpl.getTribeForwardSummary(forwardSummary);
                }
            }

            //create merged msg
            YWMessage mergedMsg = IMMergedForwardMsgUtil.createMergedForwardMsg(mUserContext.getIMCore(), selectedList, forwardSummary, isTribe);

            //forward
            YWMessage msg1 = YWMessageChannel.createTextMessage(SysUtil.getApplication().getResources().getString(R.string.forward_msg_degree_text));
            // The merged message is sent first, then the follow-up text message, both without a
            // callback.
            if (isTribe) {
                forwardMsgImpl(curPerson, mergedMsg, true, null);
                forwardMsgImpl(curPerson, msg1, true, null);
            } else {
                forwardMsgImpl(curPerson, mergedMsg, false, null);
                forwardMsgImpl(curPerson, msg1, false, null);
            }
        } else {
            if (isTribe) {
                for (YWMessage msgTmp : selectedList) {
                    if (!IMMergedForwardMsgUtil.isMessageCanBeForwarded(msgTmp, false)) {
                        continue;
                    }
                    forwardMsgImpl(curPerson, msgTmp, true, null);
                }
            } else {
                for (YWMessage msgTmp : selectedList) {
                    if (!IMMergedForwardMsgUtil.isMessageCanBeForwarded(msgTmp, false)) {
                        continue;
                    }
                    forwardMsgImpl(curPerson, msgTmp, false, null);
                }
            }
        }
        if (closeFragment) {
            onBackPressed();
            IMNotificationUtils.getInstance().showToast(R.string.msg_forwarded, YWChannel.getApplication());
        }
    }

    /**
     * Returns the custom profile's show name, or "" when there is no custom profile, so the caller
     * can try the nick instead.
     */
    private String getShowName(YWMessage msg) {
        IYWContact contact = IMProfileUtil.getCustomProfileInfo(mUserContext, msg, YWProfileCallbackParam.ProfileType.P2pChat);
        if (contact != null) {
            return contact.getShowName();
        }
        return "";
    }

    /**
     * Ignores a null message or an empty target. A tribe target that parses as a number goes to
     * forwardMsgToTribe. A non-numeric tribe target goes to the AMP tribe API only when it starts
     * with "0_G" or "0_V"; otherwise it is dropped without calling the callback. A person target
     * is split into app key and short id, and nothing is sent when no IM contact is found.
     */
    private void forwardMsgImpl(String talker, YWMessage msg, boolean isTribe, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (msg == null) {
            return;
        }
        if (TextUtils.isEmpty(talker)) {
            return;
        }
        IYWConversationService imService = mIMKit.getConversationService();
        if (isTribe) {
            try {
                imService.forwardMsgToTribe(Long.valueOf(talker), msg, callback);
            } catch (NumberFormatException e) {
                //非数字群号，按AMP群转发
                if (talker.startsWith("0_G") || talker.startsWith("0_V")) {
                    imService.forwardMsgToAMPTribe(talker, msg, callback);
                }
            }
        } else {
            String appKey = AccountInfoTools.getAppkeyFromUserId(talker);
            IYWContact contact = mIMKit.getContactService().getWXIMContact(appKey, AccountUtils.getShortUserID(talker));
            if (contact != null) {
                imService.forwardMsgToContact(contact, msg, callback);
            }
        }
    }

    /**
     * Does nothing on an empty selection; otherwise it hides the keyboard and posts the forward
     * dialog to the main handler so it opens after this click has been handled.
     */
    private View.OnClickListener forwardMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.getSelectedList() == null || adapter.getSelectedList().isEmpty()) {
                return;
            }
            UTWrapper.controlClick(extraUtPageName, "MoreToTransfer");
            hideKeyBoard();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    showForwardDialog();
                }
            });
        }
    };
    /**
     * In select mode, tapping a head toggles selection of the message stored in the view's
     * chat_main_frame_layout tag; with 30 already selected, a new message is refused with a toast,
     * but removing still works. Outside select mode it opens a profile, trying in order the
     * head-click listener, the head-click callback, the profile callback and the cross-profile
     * callback; the first one set is used.
     */
    private View.OnClickListener headOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.isSelectMode()) {
                YWMessage msg = (YWMessage) v.getTag(R.id.chat_main_frame_layout);
                if (adapter.getSelectedList().contains(msg)) {
                    adapter.getSelectedList().remove(msg);
                } else {
                    if (adapter.getSelectedList().size() < MAX_SELECT_MSG_COUNT) {
                        adapter.getSelectedList().add(msg);
                    } else {
                        IMNotificationUtils.getInstance().showToast(SysUtil.getApplication().getResources().getString(R.string.aliwx_max_select_msg_count), getActivity());
                    }
                }
                adapter.notifyDataSetChanged();
                return;
            }
            // The author id comes from the headtag tag, falling back to the head tag when that is
            // empty.
            String authorId = (String) v.getTag(R.id.headtag);
            if (TextUtils.isEmpty(authorId)) {
                authorId = (String) v.getTag(R.id.head);
            }
            // Conversations whose id starts with "cnnotify" or "cnbotbot" have no profile to show,
            // so only a toast appears.
            if (conversationId != null && (conversationId.startsWith("cnnotify") || conversationId.startsWith("cnbotbot"))) {
                IMNotificationUtils.getInstance().showToast(getActivity(), SysUtil.getApplication().getString(R.string.profile_not_support));
                return;
            }
            IYWContactHeadClickListener contactHeadClickListener = mIMKit.getContactHeadClickListener();
            if (contactHeadClickListener != null) {
                contactHeadClickListener.onUserHeadClick(ChattingHistoryFragment.this, presenter.getConversation(), authorId, (String) v.getTag(R.id.currentuserid), false);
            } else {
                IYWContactHeadClickCallback contactHeadClickCallback = mIMKit
                        .getContactHeadClickCallback();
                if (contactHeadClickCallback != null) {
                    // When the callback supplies no profile intent, its dispose-head-click method
                    // is asked for one; nothing starts if both return null.
                    Intent intent = contactHeadClickCallback.onShowProfileActivity(authorId, (String) v.getTag(R.id.currentuserid));
                    if (intent == null) {
                        intent = contactHeadClickCallback.onDisposeProfileHeadClick(
                                getActivity(), authorId, (String) v.getTag(R.id.currentuserid));
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    IYWContactProfileCallback profileCallback = mIMKit
                            .getProfileCallback();
                    if (profileCallback != null) {
                        String userId = (String) v.getTag(R.id.headtag);
                        if (TextUtils.isEmpty(userId)) {
                            userId = (String) v.getTag(R.id.head);
                        }
                        Intent intent = profileCallback.onShowProfileActivity(userId);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {
                        IYWCrossContactProfileCallback crossProfileCallback = mIMKit.getCrossProfileCallback();
                        if (crossProfileCallback != null) {
                            String userId = (String) v.getTag(R.id.headtag);
                            if (TextUtils.isEmpty(userId)) {
                                userId = (String) v.getTag(R.id.head);
                            }
                            Intent intent = crossProfileCallback.onShowProfileActivity(userId, (String) v.getTag(R.id.currentuserid));
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * A long press on a head is consumed in select mode and in any conversation that is neither
     * Tribe nor AMPTribe. It returns false only when the tribe @ features are switched off
     * globally. For tribes it reads the message at the position stored in the headposition tag.
     */
    private View.OnLongClickListener headOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (null != adapter && adapter.isSelectMode()) {
                return true;
            }
            if (!YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) {
                //当@相关特色功能被屏蔽时，直接返回
                return false;
            }
            if (mCvsType != YWConversationType.Tribe.getValue() && mCvsType != YWConversationType.AMPTribe.getValue()) {
                return true;
            }

            int headPosition = (Integer) v.getTag(R.id.headposition);
            YWMessage message = ywMessageList.get(headPosition);
            if (mIMKit.getUserContext().getLongUserId().equals(message.getAuthorId())) {
            }
            return true;
        }
    };
    /**
     * A double tap on a message bubble works only when double-tap enlarging is enabled and the
     * view is a RelativeLayout whose tag holds a message of subtype 0 or 66. A one-page message
     * opens previewFullText; a longer one opens the enlarge screen with the left or right text
     * view's text, chosen by the retryBodyid tag (0 means left).
     */
    private MsgOnTouchListener leftOrRightViewTouchListener = new MsgOnTouchListener(mContext, new MsgOnTouchListener.OnGestureAndDoubleTapListenerImpl() {
        @Override
        public boolean onDoubleTap(View v, MotionEvent e) {
            if (enableDoubleClickEnlargeMessageText(ChattingHistoryFragment.this) && v instanceof RelativeLayout) {
                Object msgObj = v.getTag(R.animator.anim_card_touch_rise);
                if (msgObj instanceof YWMessage) {
                    YWMessage msg = (YWMessage) msgObj;
                    if (msg.getSubType() == 0 || msg.getSubType() == 66) {
                        if (UIUtils.isOnePageMessage(msg)) {
                            previewFullText(msg);
                            return true;
                        } else {
                            // When the side tag is not an Integer, no screen opens but the tap is
                            // still consumed.
                            Object leftOrRight = v.getTag(R.id.retryBodyid);
                            if (leftOrRight instanceof Integer) {
                                Intent intent = new Intent(mContext, EnlargeChattingTextActivity.class);
                                if ((Integer) leftOrRight == 0) {
                                    TextView leftText = (TextView) v.findViewById(R.id.left_text);
                                    if (leftText != null) {
                                        intent.putExtra("enhancedChattingText", leftText.getText().toString());
                                    }
                                } else {
                                    TextView rightText = (TextView) v.findViewById(R.id.right_text);
                                    if (rightText != null) {
                                        intent.putExtra("enhancedChattingText", rightText.getText().toString());
                                    }
                                }
                                mContext.startActivity(intent);
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    });

    /**
     * A double tap on message text is consumed in select mode. Otherwise, when enlarging is
     * enabled and the view is a TextView, a one-page message of subtype 0 or 66 (found by the
     * Integer position tag) gets the full-text preview. Every other case opens the enlarge screen
     * with the view's current text.
     */
    private MessageContentOnTouchListener contentTouchListener = new MessageContentOnTouchListener(mContext, new MessageContentOnTouchListener.OnGestureAndDoubleTapListenerImpl() {
        @Override
        public boolean onDoubleTap(View v, MotionEvent e) {
            if (null != adapter && adapter.isSelectMode()) {
                return true;
            }
            if (enableDoubleClickEnlargeMessageText(ChattingHistoryFragment.this) && v instanceof TextView) {
                Object position = v.getTag();
                if (position instanceof Integer) {
                    YWMessage msg = adapter.getItem((Integer) position);
                    if ((msg.getSubType() == 0 || msg.getSubType() == 66) && UIUtils.isOnePageMessage(msg)) {
                        previewFullText(msg);
                        return true;
                    }
                }
                Intent intent = new Intent(mContext, EnlargeChattingTextActivity.class);
                intent.putExtra("enhancedChattingText", ((TextView) v).getText().toString());
                mContext.startActivity(intent);
                return true;
            }
            return false;
        }
    });

    /**
     * These flags and timestamps let a content click and a content long click cancel each other
     * when they happen within INVOKE_GAP. The -1 starting times keep the first event from being
     * suppressed.
     */
    private boolean contentClickListenerInvoking = false;
    private boolean contentLongClickListenerInvoking = false;
    private long contentClickListenerInvokeTime = -1;
    private long contentLongClickListenerInvokeTime = -1;
    /**
     * Records the click time and ignores the click while a long click is running, or within 600 ms
     * of the last long click. Example: a long click at t=1000 and a click at t=1400 give 400 <
     * 600, so the click is dropped. The position tag must be an Integer.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            contentClickListenerInvokeTime = System.currentTimeMillis();
            if (contentLongClickListenerInvoking || Math.abs(contentClickListenerInvokeTime - contentLongClickListenerInvokeTime) < INVOKE_GAP) {
                WxLog.e("@audioplay", "returned because contentLongClickListenerInvoking || Math.abs(contentClickListenerInvokeTime - contentLongClickListenerInvokeTime");
                return;
            }
            contentClickListenerInvoking = true;
            int position = (Integer) v.getTag();
            if (position >= 0 && position < ywMessageList.size()) {
                // A custom message-click handler gets the first chance; the presenter handles the
                // click only when that handler returns false.
                if (!onMessageClick(ChattingHistoryFragment.this, ywMessageList.get(position))) {
                    presenter.onItemClick(position, v);
                }

                contentClickListenerInvoking = false;
            } else {
                contentClickListenerInvoking = false;
                WxLog.e("@audioplay", "!(position >= 0 && position < ywMessageList.size())");
                return;
            }
        }
    };
    /**
     * Consumed in select mode. Otherwise it records its own time and compares it with the last
     * content click, returning false while a click is running or within 600 ms of it. Example: a
     * click at t=1000 and a long press at t=1700 give 700 >= 600, so the long press goes ahead.
     */
    private View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (null != adapter && adapter.isSelectMode()) {
                return true;
            }

            contentLongClickListenerInvokeTime = System.currentTimeMillis();
            if (contentClickListenerInvoking || Math.abs(contentClickListenerInvokeTime - contentLongClickListenerInvokeTime) < INVOKE_GAP) {
                return false;
            }
            contentLongClickListenerInvoking = true;
            int position = (Integer) v.getTag();
            if (position >= 0 && position < ywMessageList.size()) {
                if (!onMessageLongClick(ChattingHistoryFragment.this, ywMessageList.get(position))) {//若handler填写该消息属于不属于自己的业务,则不进行下面的逻辑处理
                    presenter.onItemLongClick(position, v);
                }

            } else {
                contentLongClickListenerInvoking = false;
                return false;
            }
            // Tells the touch listener a long click happened, then clears the in-progress flag and
            // consumes the event.
            contentTouchListener.setIsLongClick(true);
            contentLongClickListenerInvoking = false;
            return true;
        }
    };

    /**
     * Appends a page to the shared list and refreshes the adapter if it already exists.
     */
    public void addMessage(List<YWMessage> msgList) {
        ywMessageList.addAll(msgList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Any non-null message ends the pull-to-refresh animation, whatever its type.
        hideLoadingWhenFinish();
        int respType = msg.what;
        if (respType == 3) {//接收到了分页的结果
            addMessage(ywMessageList);
        }
    }

    /**
     * Events from another requester are ignored by the mark check; a matching mark always hides
     * the spinner. Only the requester's current page is processed. Types 1, 2 and 4 roll the
     * requester's page back by one and show the no-data text when the list is still empty; type 3
     * appends the event's messages. Other types change nothing.
     */
    public void onEventMainThread(ChatHistoryEvent evt) {
        if (!mDataRequester.isMarkMatch(evt)) {
            return;
        }
        loadingProgress.setVisibility(View.GONE);
        if (mDataRequester.isPageMatch(evt)) {
            hideLoadingWhenFinish();
            if (evt == null) {
                return;
            }
            int respType = evt.getType();
            switch (respType) {
                case 1:
                case 2:
                case 4:
                    mDataRequester.changeCurrentPage(-1);
                    if (ywMessageList == null || ywMessageList.size() < 1) {
                        nodataTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    addMessage(evt.getYwMessageList());
                    break;
                default:
                    break;
            }
            // The host history activity is told the page response finished, whatever the response
            // type was.
            if (mContext instanceof ChatHistroyActivity) {
                ((ChatHistroyActivity) mContext).notifyPageResponseLoadFinished();
            }
        }
    }

    /**
     * Save-to-cloud results: type 3 with code 200 shows success, and any other code with type 3
     * shows the already-exists text. Types 1 and 4 show the failure text, and other types are
     * ignored.
     */
    public void onEventMainThread(ChatSave2MyCloudEvt evt) {
        switch (evt.getType()) {
            case 3:
                if (evt.getCode() == 200) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.asc_minisite_save_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.im_chat_docs_list_savecloudalreadyexist), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
            case 4:
                Toast.makeText(getActivity(), getResources().getString(R.string.im_chat_docs_list_savecloudfail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: density 1.5 and 5 dp
     * give 7.5 + 0.5 = 8; density 2 and 5 dp give 10.5, which truncates to 10.
     */
    public int dip2px(float density, float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    public void notifyListViewDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void hideLoadingWhenFinish() {
        // Ends the pull-to-refresh state and stamps the refresh time.
        coPullToRefreshView.setRefreshCompleteWithTimeStr();
    }

    /**
     * true asks the requester for more data right away; false only sends what=1 to the handler
     * after 1000 ms.
     */
    public void refresh(boolean isDown) {
        if (isDown) {
            mDataRequester.asyncRequestData();
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Returns null while the presenter does not exist yet, that is before init runs.
     */
    private YWConversation getConversationByPresenter() {
        if (presenter != null) {
            return presenter.getConversation();
        }
        return null;
    }

    public ChattingHistoryDetailAdapter getAdapter() {
        return adapter;
    }

    /**
     * A pull-down maps to refresh(false) and a pull-up maps to refresh(true), which is the only
     * path that loads another page.
     */
    CoPullToRefreshView.OnRefreshListener mOnRefreshListener = new CoPullToRefreshView.OnRefreshListener() {
        @Override
        public void onPullDown() {
            refresh(false);
        }

        @Override
        public void onPullUp() {
            refresh(true);
        }
    };
    /**
     * Null when no tribe plugin is installed; every use checks for null first.
     */
    private IXTribeChattingFragment mXTribeChattingFragmentImpl;

    /**
     * Acts only on subtypes 0 and 66. A one-page message opens the rich-text screen with the
     * content as EXTRA_TEXT; otherwise the enlarge screen gets the raw content.
     */
    private void previewFullText(YWMessage msg) {
        if (msg.getSubType() == 0 || msg.getSubType() == 66) {
            if (UIUtils.isOnePageMessage(msg)) {
                Intent intent = new Intent(mContext, RftChattingTextActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, msg.getContent());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, EnlargeChattingTextActivity.class);
                intent.putExtra("enhancedChattingText", msg.getContent());
                mContext.startActivity(intent);
            }
        }
    }
}

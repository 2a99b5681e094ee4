/*
 * Shows a paged, pull-to-refresh list of inquiry conversations for one status and loads its data
 * through PresenterInquiryService, which reports back through the IViewer callbacks. onCreate
 * reads the arguments and creates the presenter. onCreateView then builds the list and its headers
 * and calls onRefresh, which requests page 0 and the reply-rate figures. Reaching the list end
 * calls onLoadMore for the next page, and the success callback merges pages into the adapter. The
 * page index, the isUpPulling guard and the unread count are shared across these callbacks, and
 * the unread count is pushed to the host activity's title. Long-pressing an item on the main list
 * offers delete or spam actions, and their callbacks remove the item.
 */
package android.alibaba.inquiry.fragment;

import android.alibaba.inquiry.HermesConstants;
import android.alibaba.inquiry.R;
import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.inquiry.activity.ActivityInquirySearch;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.inquiry.adapter.AdapterInquiryList;
import android.alibaba.inquiry.presenter.PresenterInquiryService;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquiry.sdk.pojo.SuccessEntity;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentInquiryList extends FragmentParentBase implements PresenterInquiryService.IViewer,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,  RecyclerViewExtended.OnLoadMoreListener,
        OnItemClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate; each must match on both
     * sides or the value silently falls back to its default.
     */
    private static final String KEY_FEEDBACK_STATUS = "key_feedback_status";
    private PresenterInquiryService mPrensenterInquiryServcie;
    private View mRootView;
    private String mStatus;
    private boolean isCustomStatus;
    private String mKeyWords;
    private boolean mIsMainList;
    private static final String KEY_IS_CUSTOM = "key_is_custom";
    private static final String KEY_IS_MAIN = "key_is_main";
    private static final String KEY_KEYWORDS = "key_keywords";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mListMessages;
    private View mEmptyView;
    /**
     * Zero-based index of the last requested page. It is incremented before a load-more request
     * and decremented again when that request fails or returns nothing, so it always names the
     * last page that actually loaded.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;
    private AdapterInquiryList mAdapterMessages;
    /**
     * True while a load-more request is in flight. Both onLoadMore and onRefresh check it, so a
     * second page request or a refresh cannot start until the success or failure callback clears
     * it.
     */
    private boolean isUpPulling;
    /**
     * Entry opened by onMessageDetailAction, kept so that onActivityResult can update or remove it
     * when the sub-list screen returns.
     */
    private SubjectInquiry currentEmail;

    private static final int REQUEST_VIEW_SUB_LIST = 1;
    public static final String ACTION_BROADCAST_INQUIRY_TITLE_NUMBER = "action_broadcast_inquiry_title_number";
    /**
     * Unread count shown in the host title. It is replaced by each list response and lowered by
     * one on item clicks and local broadcasts, but only while it is between 1 and 99.
     */
    private int mUnReadNumber;
    private BroadcastReceiver mNumberBroadcastReceiver;
    public FragmentInquiryList() {
    }

    /**
     * Packs every setting into the arguments bundle rather than fields, so the values are read
     * back in onCreate and survive the fragment being recreated.
     */
    public static FragmentInquiryList newInstance(String status, PageTrackInfo pageTrackInfo, boolean isCustom,
                                                  boolean isMain, String keywords) {
        FragmentInquiryList fragment = new FragmentInquiryList();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info", pageTrackInfo);
        args.putString(KEY_FEEDBACK_STATUS, status);
        args.putBoolean(KEY_IS_CUSTOM, isCustom);
        args.putBoolean(KEY_IS_MAIN, isMain);
        args.putString(KEY_KEYWORDS, keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every setting keeps its field default; when arguments exist but lack
        // the main flag, the list is treated as the main list.
        Bundle objBundle = getArguments();
        if (objBundle != null) {
            mPageTrackInfo = (PageTrackInfo) objBundle.getSerializable("_name_page_track_info");
            mStatus = objBundle.getString(KEY_FEEDBACK_STATUS);
            isCustomStatus = objBundle.getBoolean(KEY_IS_CUSTOM, false);
            mIsMainList = objBundle.getBoolean(KEY_IS_MAIN, true);
            mKeyWords = objBundle.getString(KEY_KEYWORDS);
        }

        // The host activity must be an ActivityParentBase, or this cast throws. The presenter has
        // to exist before onCreateView, which may start a request right away.
        mPrensenterInquiryServcie = new PresenterInquiryService((ActivityParentBase) getActivity(), getPageInfo(), this);
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackList";
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_refresh_layout);
        if (HermesConstants.isSellerAppStyle()) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.md_material_blue_800);
        } else {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        }
        mListMessages = (RecyclerViewExtended) view.findViewById(R.id.id_list_frag_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListMessages.setLayoutManager(layoutManager);
        mAdapterMessages = new AdapterInquiryList(getActivity(), mStatus);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListMessages.setOnLoadMoreListener(this);
        mListMessages.setAdapter(mAdapterMessages);
        mAdapterMessages.setOnItemClickListener(this);
        // The empty view is added on top of the inflated root, which must therefore be a
        // ViewGroup. It stays hidden until a first-page load fails or returns no subjects.
        mEmptyView =  LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_pull_lv, container, false);
        ((ViewGroup)view).addView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);
        mRootView = view;
        displayNetworkUnavailable(view);

        // Loads only when a network is available; otherwise the base class's network-unavailable
        // display is left showing.
        if (isNetworkConnected()) {
            onCallRefreshAction();
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // onCreateView can run again for the same instance, so any receiver from an earlier view
        // is dropped before a new one is created.
        if (mNumberBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(mNumberBroadcastReceiver);
        }
        mNumberBroadcastReceiver = (new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts of 100 or more are not lowered, though the title is still refreshed. For
                // example, 5 becomes 4, while 120 stays 120.
                if (mUnReadNumber > 0) {
                    if (mUnReadNumber < 100) {
                        mUnReadNumber--;
                    }
                    refreshSubTitle();
                }
            }
        });
        // Registered here, replacing any earlier receiver, and unregistered in onDestroy. Each matching broadcast counts as one
        // read item.
        localBroadcastManager.registerReceiver(mNumberBroadcastReceiver, new IntentFilter(ACTION_BROADCAST_INQUIRY_TITLE_NUMBER));
        // The search bar header is only added on the main list. The reply-rate header is always
        // added, but it starts hidden until onRequestInquiryReversionRate receives data.
        if (mIsMainList) {
            View searchInquiryBar = getInquiryListSearchHeader();
            if (searchInquiryBar != null) {
                mListMessages.addHeaderView(searchInquiryBar);
            }
        }
        View reversionRate = getInquiryListReversionRateHeader();
        mListMessages.addHeaderView(reversionRate);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreateView. Nulling the presenter makes
        // the null checks in the request and menu paths skip work after destruction.
        if (mNumberBroadcastReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            localBroadcastManager.unregisterReceiver(mNumberBroadcastReceiver);
            mNumberBroadcastReceiver = null;
        }
        if (mPrensenterInquiryServcie != null) {
            mPrensenterInquiryServcie = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sub-list screen returns its remaining entries. If any remain, the stored entry's
        // sessions are rebuilt from them. If none remain, the whole entry is removed from the
        // list. Either way the adapter is redrawn.
        if (requestCode == REQUEST_VIEW_SUB_LIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                ArrayList<SubjectInquiry> delSubjects = data.getParcelableArrayListExtra("feedback_subject_info");
                if (delSubjects != null && !delSubjects.isEmpty()) {
                    // The entries came from buildSubSubjectEmailData, one session each, so
                    // concatenating their session lists restores a single entry holding all
                    // remaining sessions.
                    if (currentEmail != null && currentEmail.sessionList != null) {
                        currentEmail.sessionList.clear();
                        for (SubjectInquiry inquiry : delSubjects) {
                            currentEmail.sessionList.addAll(inquiry.sessionList);
                        }
                    }
                } else {
                    mAdapterMessages.getArrayList().remove(currentEmail);
                }
                mAdapterMessages.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // setRefreshing is posted so that it runs after the layout is attached and the spinner
        // actually shows. The request itself starts at once through onRefresh.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    //build local session datas.
    private ArrayList<SubjectInquiry> buildSubSubjectEmailData(ArrayList<Session> sessionList, String subject, long messageId) {
        // Sorts the caller's list in place, so the stored entry's sessions are reordered too. Each
        // session is then wrapped in its own entry that copies the subject and message id; for
        // example, three sessions give three single-session entries, newest first.
        Collections.sort(sessionList, new SortByTime());
        ArrayList<SubjectInquiry> subEmailList = new ArrayList<SubjectInquiry>();
        for (int i = 0; i < sessionList.size(); i++) {
            SubjectInquiry subjectEmail = new SubjectInquiry();
            subjectEmail.subject = subject;
            subjectEmail.messageId = messageId;
            ArrayList<Session> localSub = new ArrayList<Session>();
            Session subSession = sessionList.get(i);
            localSub.add(subSession);
            subjectEmail.sessionList = (localSub);
            subEmailList.add(subjectEmail);
        }
        return subEmailList;
    }

    /**
     * Orders sessions newest first by the latest message time, with sessions lacking a latest
     * message placed last. For example, times 100 and 200 compare as 1, so 200 comes first; a null
     * and a non-null compare as 1, so the null goes after.
     */
    static class SortByTime implements Comparator<Session> {
        @Override
        public int compare(Session subEmail0, Session subEmail1) {
            int flag = -1;
            if (subEmail0.latestMessage == null || subEmail1.latestMessage == null) {
                return subEmail0.latestMessage == null ? (subEmail1.latestMessage == null ? 0 : 1) : -1;
            }
            if (subEmail0.latestMessage.createTimestamp < subEmail1.latestMessage.createTimestamp) {
                flag = 1;
            } else if (subEmail0.latestMessage.createTimestamp == subEmail1.latestMessage.createTimestamp) {
                flag = 0;
            }
            return flag;
        }
    }

    @Override
    public void onItemClick(View convertView, int position) {
        // Only single-session entries are marked read here, and the decrement applies only if the
        // session was unread, so clicking the same item twice lowers the count once.
        SubjectInquiry subjectEmail = mAdapterMessages.getItem(position);
        if (subjectEmail.sessionList != null && subjectEmail.sessionList.size() == 1) {
            if (!subjectEmail.sessionList.get(0).alreadyRead) {
                if (mUnReadNumber > 0) {
                    if (mUnReadNumber < 100) {
                        mUnReadNumber--;
                    }
                    refreshSubTitle();
                }
            }
            subjectEmail.sessionList.get(0).alreadyRead = true;

            //notify action.
            RecyclerView.ViewHolder holder = mListMessages.getChildViewHolder(convertView);
            if (holder instanceof AdapterInquiryList.ItemViewHolder) {
                ((AdapterInquiryList.ItemViewHolder)holder).notifyRedPointVisible();
            }
        }
        // Navigation happens for every click, but only entries with a non-empty target URL open
        // anything.
        onInquiryDetailWeexAction(subjectEmail);
    }

    /**
     * Builds a web page URL from the first session. The conversation partner is the receiver when
     * the sender is the current user, and the sender otherwise.
     */
    private void onInquiryDetailWeexActionTest(SubjectInquiry subjectEmail, int position) {
        Session session = subjectEmail.sessionList.get(0);
        String toMemberSeq = null;
        String toMemberName = null;
        if (session.sender.isMe) {
            toMemberSeq = session.receiver.loginId;
            toMemberName = session.receiver.feedbackDisplayName;
        } else {
            toMemberSeq = session.sender.loginId;
            toMemberName = session.sender.feedbackDisplayName;
        }
        String feedbackId = subjectEmail.sessionList.get(0).encryFeedbackId;
        String encTradeId = subjectEmail.sessionList.get(0).encryTradeId;
        String tradeId = subjectEmail.sessionList.get(0).tradeId;
        String inquiryId = subjectEmail.sessionList.get(0).feedbackId;
        String paySessionId = null;
        if(subjectEmail.sessionList.get(0).chargement != null){
            paySessionId = subjectEmail.sessionList.get(0).chargement.payType;
        }

        String url = "http://webui.example:8000/src/pages/index/index.html?";
        StringBuilder paramsBuilder = new StringBuilder(url);
        // Odd positions add one query flag and even positions add the other, so adjacent rows open
        // the page in the two modes.
        if (position % 2 == 1) {
            paramsBuilder.append("wh_weex=true");
        } else {
            paramsBuilder.append("wh_ttid=phone");
        }
        paramsBuilder.append("&targetId=").append(toMemberSeq);
        // Only the partner name is URL-encoded; the id values are appended as they are.
        paramsBuilder.append("&targetName=").append(Uri.encode(toMemberName));
        paramsBuilder.append("&tradeId=").append(tradeId);
        paramsBuilder.append("&encryTradeId=").append(encTradeId);
        paramsBuilder.append("&feedbackId=").append(inquiryId);
        paramsBuilder.append("&encryFeedbackId=").append(feedbackId);
        // payType is added only when the session has a chargement with a non-empty pay type.
        if (!TextUtils.isEmpty(paySessionId)) {
            paramsBuilder.append("&payType=").append(paySessionId);
        }
        HybridRequest request = new HybridRequest(paramsBuilder.toString(), "");
        HybridInterface.getInstance().navToCommonWebView(getActivity(), request);
    }

    /**
     * Does nothing for a null entry or one without a target URL; otherwise it opens that URL in
     * the common web view and records the click with the message id.
     */
    private void onInquiryDetailWeexAction(SubjectInquiry subjectEmail) {
        if (subjectEmail != null && !TextUtils.isEmpty(subjectEmail.targetUrl)) {
            HybridRequest request = new HybridRequest(subjectEmail.targetUrl, "");
            HybridInterface.getInstance().navToCommonWebView(getActivity(), request);

            //track
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(),
                    "ReMessage_Click", new TrackMap("ut5", String.valueOf(subjectEmail.messageId)));
        }
    }

    /**
     * Stores the entry first so that onActivityResult can find it. Entries with a subject open the
     * sub-list for a result with one entry per session, while others open the same screen for the
     * first session's ids, with no result expected.
     */
    private void onMessageDetailAction(SubjectInquiry subjectEmail) {
        if (subjectEmail != null) {
            currentEmail = subjectEmail;
            onNextPageStart("FeedbackDetail");
            Intent intent = new Intent(getActivity(), ActivityInquirySubList.class);

            if (subjectEmail.hasSubject) {
                intent.putExtra("_name_has_subject", subjectEmail.hasSubject);
                intent.putExtra("_name_feedback_status", mStatus);
                intent.putParcelableArrayListExtra("feedback_subject_info",
                        buildSubSubjectEmailData(subjectEmail.sessionList, subjectEmail.subject, subjectEmail.messageId));
                startActivityForResult(intent, REQUEST_VIEW_SUB_LIST);

                BusinessTrackInterface.getInstance().onClickEvent("GroupMessage",
                        "ReMessage_Click", new TrackMap("ut5", String.valueOf(subjectEmail.messageId)));
            } else {
                // 只有一个邮件
                //加密的聊天id
                String feedbackId = subjectEmail.sessionList.get(0).encryFeedbackId;
                String encTradeId = subjectEmail.sessionList.get(0).encryTradeId;
                String tradeId = subjectEmail.sessionList.get(0).tradeId;
                String inquiryId = subjectEmail.sessionList.get(0).feedbackId;
                String mobileFeedbackId = subjectEmail.sessionList.get(0).mobileEncryFeedbackId;
                String mobileEncTradeId = subjectEmail.sessionList.get(0).mobileEncryTradeId;
                intent.putExtra("_name_encry_feedback_id", feedbackId);
                intent.putExtra("_name_feedback_id", inquiryId);
                intent.putExtra("_name_encry_trade_id", encTradeId);
                intent.putExtra("_trade_id", tradeId);
                intent.putExtra("_mobile_encry_feedback_id", mobileFeedbackId);
                intent.putExtra("_mobile_encry_trade_id", mobileEncTradeId);
                onNextPageStart("FeedbackDetail");
                startActivity(intent);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "ReMessage_Click", null);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        boolean handled = false;
        // Returning false leaves the long press unhandled. This happens on non-main lists and for
        // positions with no item.
        if (!mIsMainList) {
            // only the main list can be long clicked.
            return handled;
        }
        SubjectInquiry subjectEmail = mAdapterMessages.getItem(position);
        if (subjectEmail == null) {
            return handled;
        }
        showDialogContextMenu(subjectEmail);
        return true;
    }

    private void showDialogContextMenu(final SubjectInquiry subjectEmail) {
        final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(getString(R.string.str_context_menu_delete));

        // The spam action is left out for the spam, delete and sent lists. Delete is always
        // offered.
        if ("spam".equals(mStatus) || "delete".equals(mStatus) || "SEND_LIST".equals(mStatus)) {
            // when it is spam box. | "delete". | my enquiry. no add spam item.
        } else {
            menuList.add(getString(R.string.inquiry_main_action_spam_add));
        }
        dialogContextMenu.setMenuArray(menuList);
        dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialogContextMenu.dismiss();
                // The chosen row is matched by comparing its text with the string resources, so
                // the menu labels must stay distinct from each other.
                String text = dialogContextMenu.getItem(i);
                if (text.equals(getString(R.string.str_context_menu_delete))) {
                    if (mPrensenterInquiryServcie != null) {
                        mPrensenterInquiryServcie.showDeleteInquiryDialog(subjectEmail, mStatus);
                    }
                } else if (text.equals(getString(R.string.inquiry_main_action_spam_add))){
                    BusinessTrackInterface.getInstance().onClickEvent("Message", "spam",
                            new TrackMap("inquiry_id", String.valueOf(subjectEmail.messageId)));
                    if (mPrensenterInquiryServcie != null) {
                        mPrensenterInquiryServcie.showReportSpamInquiry(subjectEmail);
                    }
                }
            }
        });
        dialogContextMenu.show();
    }

    @Override
    public void onLoadMore() {
        if (!isUpPulling) {
            isUpPulling = true;
            // The page number is advanced before the request. The failure and empty-result paths
            // undo this, so a retry asks for the same page again.
            mPageIndex++;
            if (mPrensenterInquiryServcie != null) {
                mPrensenterInquiryServcie.requestInquiryList(mPageIndex, isCustomStatus, mStatus, mKeyWords);
            }

        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a load-more request is pending, because resetting the page to
        // 0 then would let the pending response be merged as if it were a later page.
        if (!isUpPulling) {
            mPageIndex = 0;
            if (mPrensenterInquiryServcie != null) {
                mPrensenterInquiryServcie.requestInquiryList(mPageIndex, isCustomStatus, mStatus, mKeyWords);
                mPrensenterInquiryServcie.requestInquiryReversionRate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_inquiry_bar_fragment_inquiry_list) {
            Intent intent = new Intent(getActivity(), ActivityInquirySearch.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestDeteleSuccess(Boolean result, SubjectInquiry subjectEmail) {
        if (isActivityAvaiable()) {
            // The success toast needs both a true result and the item still being in the list. If
            // either fails, the failure toast is shown.
            if (result && mAdapterMessages.getArrayList().remove(subjectEmail)) {
                mAdapterMessages.notifyDataSetChanged();
                showToastMessage(R.string.str_message_delete_success, Toast.LENGTH_SHORT);
            } else {
                showToastMessage(R.string.str_message_delete_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRequestDeteleFailed(Exception e) {
        if (isActivityAvaiable()) {
            showToastMessage(R.string.str_message_delete_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestInquiryListSuccess(ListFeedbackSubjectsWithLatestReply listSubject) {
        // The spinner and the load-more guard are cleared first, so a later refresh or load-more
        // can run whatever this response holds.
        onRequestNetFinished();
        onRenderStart();
        dismisLoadingControl();
        mSwipeRefreshLayout.setRefreshing(false);
        isUpPulling = false;
        // A null response is handled like a failure: a failed first page shows the empty view,
        // while a failed later page rolls back its index and shows a toast.
        if (listSubject == null) {
            mListMessages.onLoadError(mPageIndex);
            if (mPageIndex == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            } else {
                mPageIndex--;
                showToastMessage(R.string.messenger_businesscard_networkerror, Toast.LENGTH_SHORT);
            }
        } else {
            try {
                if (listSubject.totalSubjectCount > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ArrayList<SubjectInquiry> arrayList = new ArrayList<SubjectInquiry>();
                    // Later pages are appended to a copy of the current list, skipping subjects it
                    // already contains by equals. Page 0, or an empty adapter, replaces the list
                    // outright.
                    if (mPageIndex > 0 && mAdapterMessages.getArrayList() != null && !mAdapterMessages.getArrayList().isEmpty()) {
                        arrayList.addAll(mAdapterMessages.getArrayList());

                        for (SubjectInquiry subjectInquiry : listSubject.subjectList) {
                            if (!arrayList.contains(subjectInquiry)) {
                                arrayList.add(subjectInquiry);
                            }
                        }

                    } else {
                        if (listSubject.subjectList != null) {
                            arrayList.addAll(listSubject.subjectList);
                        }
                    }
                    mAdapterMessages.setArrayList(arrayList);
                } else {
                    // A zero total on a later page only rolls back the page index and keeps the
                    // current list. On page 0 it shows the empty view.
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }

                }
                // Passes the page index, the page size of 20 and the number of subjects returned
                // to the list view. Any exception here, such as from a null subject list, is
                // printed and the unread and render steps below still run.
                mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, listSubject.subjectList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server's unread count overwrites the locally decremented value on every
            // successful response, including load-more pages.
            mUnReadNumber = listSubject.inquiryUnreadCount;
            refreshSubTitle();
            onRenderFinished();
            onPageLoadFinished();
            reportFullyDisplayed();
        }
    }

    @Override
    public void onRequestInquiryListFailed(Exception e) {
        dismisLoadingControl();
        onRequestNetFinished();
        mSwipeRefreshLayout.setRefreshing(false);
        isUpPulling = false;
        mListMessages.onLoadError(mPageIndex);
        // This mirrors the null-response path in the success callback: the first page shows the
        // empty view, and later pages roll back their index and show a toast.
        if (mPageIndex == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mPageIndex--;
            showToastMessage(R.string.messenger_businesscard_networkerror, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestReportSpamInquirySuccess(SuccessEntity result, SubjectInquiry subjectEmail) {
        // Spam reporting counts as successful only when the result says so and the item was found
        // and removed from the list. Anything else shows the generic error.
        if (result != null && result.success) {
            if (mAdapterMessages.getArrayList().remove(subjectEmail)) {
                mAdapterMessages.notifyDataSetChanged();
                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
                return;
            }
        }
        showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestReportSpamInquiryFailed(Exception e) {
        showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestInquiryReversionRate(InquiryReversionRateEntity entity) {
        // Skipped while the activity is gone or finishing. A null entity hides the reply-rate
        // header instead of leaving old figures visible.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (entity != null && mInquriyReversionRateLayout != null) {
                mInquriyReversionRateLayout.setVisibility(View.VISIBLE);
                String myReversionRate = transformReversionRate(entity.responseRate);
                String avgReversionRate = transformReversionRate(entity.avgResponseRate);
                int myReversionRateColor;
                // The color compares companyResponseRate with avgResponseRate, while the text
                // shows responseRate. Equal rates, higher rates and lower rates each get their own
                // color.
                if (entity.companyResponseRate == entity.avgResponseRate) {
                    myReversionRateColor = Color.parseColor("#2192D9");
                } else if (entity.companyResponseRate > entity.avgResponseRate) {
                    myReversionRateColor = Color.parseColor("#FF3333");
                } else {
                    myReversionRateColor = Color.parseColor("#1DC11D");
                }
                StringBuilder builder = new StringBuilder();
                // Produces text of the form title:45.60%  (avg title:50.00%), with the two
                // formatted rates set into fixed positions.
                builder.append(getActivity().getString(R.string.inquiry_my_replyratio_title)).append(":")
                        .append(myReversionRate).append("  (")
                        .append(getActivity().getString(R.string.inquiry_avg_replyratio_title))
                        .append(":").append(avgReversionRate).append(")");

                String text = builder.toString();
                // The own rate is found from the start and the average from the end. So when both
                // are the same, for example both 45.60%, each span still covers its own
                // occurrence.
                int myReversionRateStartIndex = text.indexOf(myReversionRate);
                int myReversionRateEndIndex = myReversionRateStartIndex + myReversionRate.length();
                int avgReversionRateStartIndex = text.lastIndexOf(avgReversionRate);
                int avgReversionRateEndIndex = avgReversionRateStartIndex + avgReversionRate.length();
                int blackColor = Color.parseColor("#333333");
                SpannableString styledText = new SpannableString(text);
                styledText.setSpan(new ForegroundColorSpan(myReversionRateColor), myReversionRateStartIndex, myReversionRateEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new ForegroundColorSpan(blackColor), avgReversionRateStartIndex, avgReversionRateEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView reversionRateTextVeiw = (TextView) mInquriyReversionRateLayout.findViewById(R.id.label_reversion_rate_tv_view_inquiry_list_header);
                reversionRateTextVeiw.setText(styledText);
            } else if(mInquriyReversionRateLayout != null){
                mInquriyReversionRateLayout.setVisibility(View.GONE);
            }
        }

    }
    private String transformReversionRate(double reversionRate){
        // Zero is special-cased and returns "0.00%" directly. Example: 0.456
        // becomes 45.6, which formats as "45.60%".
        if(reversionRate == 0){
            return "0.00%";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(reversionRate*100) + "%";
    }

    public static final String API_INQUIRY_UNREAD_KEY = "unRead";
    /**
     * Only an ActivityInquiryList host receives the count; under any other host the call does
     * nothing. The status and custom flag are passed along with the count so the host knows which
     * list it belongs to.
     */
    public void refreshSubTitle() {
        if (getActivity() instanceof ActivityInquiryList) {
            ((ActivityInquiryList)getActivity()).refreshNumberUI(mStatus, isCustomStatus, mUnReadNumber);
        }
    }
    private int getHeaderLayoutContent() {
        return R.layout.item_inquiry_list_header;
    }

    /**
     * Inflated without a parent, since it becomes a list header. Its search bar routes clicks to
     * onClick, which opens the search screen.
     */
    protected View getInquiryListSearchHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(getHeaderLayoutContent(), null);
        view.findViewById(R.id.search_inquiry_bar_fragment_inquiry_list).setOnClickListener(this);
        return view;
    }

    private View mInquriyReversionRateLayout;
    /**
     * Keeps the inflated header in a field so that the reply-rate callback can fill it or hide it
     * later. It is hidden until that callback sets it visible.
     */
    protected View getInquiryListReversionRateHeader() {
        mInquriyReversionRateLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_inquiry_list_reversion_rate_header, null);
        mInquriyReversionRateLayout.setVisibility(View.GONE);
        return mInquriyReversionRateLayout;
    }
}

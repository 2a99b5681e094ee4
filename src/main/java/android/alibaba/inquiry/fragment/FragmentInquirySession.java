package android.alibaba.inquiry.fragment;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * One inquiry session, opened by its encrypted feedback and trade ids. It asks the server for the
 * first page of the session's messages; the reply carries no fields this page can read, so the
 * page shows its empty view once the reply has come, and a network error when it failed.
 */
public class FragmentInquirySession extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener {

    private static final int PAGE_SIZE = 20;

    private static final String KEY_ENCRYPT_FEEDBACK_ID = "_name_encry_feedback_id";
    private static final String KEY_ENCRYPT_TRADE_ID = "_name_encry_trade_id";
    private static final String KEY_TRADE_ID = "_trade_id";
    private static final String KEY_FEEDBACK_ID = "_name_feedback_id";
    private static final String KEY_MOBILE_ENCRYPT_FEEDBACK_ID = "_mobile_encry_feedback_id";
    private static final String KEY_MOBILE_ENCRYPT_TRADE_ID = "_mobile_encry_trade_id";
    private static final String KEY_PAGE_TRACK_INFO = "_name_page_track_info";

    protected String mEncryptFeedbackId;
    protected String mEncryptTradeId;
    protected String mTradeId;
    private String mFeedbackId;
    private String mMobileEncryptFeedbackId;
    private String mMobileEncryptTradeId;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private ListFeedbackMessagesBySubject mMessages;

    public FragmentInquirySession() {
    }

    public static FragmentInquirySession newInstance(String encryptFeedbackId, String encryptTradeId, String tradeId,
                                                     String feedbackId, String mobileEncryptFeedbackId,
                                                     String mobileEncryptTradeId, PageTrackInfo pageTrackInfo) {
        FragmentInquirySession fragment = new FragmentInquirySession();
        Bundle args = new Bundle();
        args.putString(KEY_ENCRYPT_FEEDBACK_ID, encryptFeedbackId);
        args.putString(KEY_ENCRYPT_TRADE_ID, encryptTradeId);
        args.putString(KEY_TRADE_ID, tradeId);
        args.putString(KEY_FEEDBACK_ID, feedbackId);
        args.putString(KEY_MOBILE_ENCRYPT_FEEDBACK_ID, mobileEncryptFeedbackId);
        args.putString(KEY_MOBILE_ENCRYPT_TRADE_ID, mobileEncryptTradeId);
        args.putSerializable(KEY_PAGE_TRACK_INFO, pageTrackInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mEncryptFeedbackId = args.getString(KEY_ENCRYPT_FEEDBACK_ID);
            mEncryptTradeId = args.getString(KEY_ENCRYPT_TRADE_ID);
            mTradeId = args.getString(KEY_TRADE_ID);
            mFeedbackId = args.getString(KEY_FEEDBACK_ID);
            mMobileEncryptFeedbackId = args.getString(KEY_MOBILE_ENCRYPT_FEEDBACK_ID);
            mMobileEncryptTradeId = args.getString(KEY_MOBILE_ENCRYPT_TRADE_ID);
            mPageTrackInfo = (PageTrackInfo) args.getSerializable(KEY_PAGE_TRACK_INFO);
        }
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEmptyView = inflater.inflate(R.layout.layout_empty_pull_lv, container, false);
        ((ViewGroup) view).addView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        onRequestNetStart();
        Async.on(this, new Job<Pair<Integer, ListFeedbackMessagesBySubject>>() {
            @Override
            public Pair<Integer, ListFeedbackMessagesBySubject> doJob() throws Exception {
                // The first page of the session, newest messages first, system messages left out.
                return BizMessage.getInstance().getOnePageSessionDetail(PAGE_SIZE, 0, false,
                        mEncryptFeedbackId, mEncryptTradeId, mTradeId);
            }
        }).success(new Success<Pair<Integer, ListFeedbackMessagesBySubject>>() {
            @Override
            public void result(Pair<Integer, ListFeedbackMessagesBySubject> result) {
                onRequestNetFinished();
                if (result == null) {
                    onLoadFailed();
                    return;
                }
                mMessages = result.second;
                onLoadFinished();
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                onRequestNetFinished();
                onLoadFailed();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void onLoadFinished() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        onPageLoadFinished();
    }

    private void onLoadFailed() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            showToastMessage(R.string.messenger_businesscard_networkerror, Toast.LENGTH_SHORT);
        }
    }
}

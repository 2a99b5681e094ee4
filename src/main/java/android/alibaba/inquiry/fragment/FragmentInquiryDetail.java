package android.alibaba.inquiry.fragment;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.inquirybase.pojo.Chargement;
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
 * The detail of one inquiry, opened from a row of the inquiry list. It asks the server for the
 * first page of the inquiry's messages by its encrypted feedback and trade ids; the reply carries
 * no fields this page can read, so the page shows its empty view once the reply has come, and a
 * network error when it failed.
 */
public class FragmentInquiryDetail extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener {

    private static final int PAGE_SIZE = 20;

    private static final String KEY_POSITION = "_item_position";
    private static final String KEY_SUBJECT = "_subject_info";
    private static final String KEY_ENCRYPT_FEEDBACK_ID = "_session_feedback_id";
    private static final String KEY_ENCRYPT_TRADE_ID = "_session_encry_trade_id";
    private static final String KEY_TRADE_ID = "_session_trade_id";
    private static final String KEY_MOBILE_ENCRYPT_FEEDBACK_ID = "_mobile_encry_feedback_id";
    private static final String KEY_MOBILE_ENCRYPT_TRADE_ID = "_mobile_encry_trade_id";
    private static final String KEY_CHARGEMENT = "_chargement_info";
    private static final String KEY_PAGE_TRACK_INFO = "_name_page_track_info";

    private int mPosition;
    private String mSubject;
    private String mEncryptFeedbackId;
    private String mEncryptTradeId;
    private String mTradeId;
    private String mMobileEncryptFeedbackId;
    private String mMobileEncryptTradeId;
    private Chargement mChargement;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private ListFeedbackMessagesBySubject mMessages;

    public FragmentInquiryDetail() {
    }

    public static FragmentInquiryDetail newInstance(int position, String subject, String encryptFeedbackId,
                                                    String encryptTradeId, String tradeId,
                                                    String mobileEncryptFeedbackId, String mobileEncryptTradeId,
                                                    Chargement chargement, PageTrackInfo pageTrackInfo) {
        FragmentInquiryDetail fragment = new FragmentInquiryDetail();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putString(KEY_SUBJECT, subject);
        args.putString(KEY_ENCRYPT_FEEDBACK_ID, encryptFeedbackId);
        args.putString(KEY_ENCRYPT_TRADE_ID, encryptTradeId);
        args.putString(KEY_TRADE_ID, tradeId);
        args.putString(KEY_MOBILE_ENCRYPT_FEEDBACK_ID, mobileEncryptFeedbackId);
        args.putString(KEY_MOBILE_ENCRYPT_TRADE_ID, mobileEncryptTradeId);
        args.putParcelable(KEY_CHARGEMENT, chargement);
        args.putSerializable(KEY_PAGE_TRACK_INFO, pageTrackInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt(KEY_POSITION);
            mSubject = args.getString(KEY_SUBJECT);
            mEncryptFeedbackId = args.getString(KEY_ENCRYPT_FEEDBACK_ID);
            mEncryptTradeId = args.getString(KEY_ENCRYPT_TRADE_ID);
            mTradeId = args.getString(KEY_TRADE_ID);
            mMobileEncryptFeedbackId = args.getString(KEY_MOBILE_ENCRYPT_FEEDBACK_ID);
            mMobileEncryptTradeId = args.getString(KEY_MOBILE_ENCRYPT_TRADE_ID);
            mChargement = args.getParcelable(KEY_CHARGEMENT);
            mPageTrackInfo = (PageTrackInfo) args.getSerializable(KEY_PAGE_TRACK_INFO);
        }
    }

    @Override
    public String getPerformancePageName() {
        return "MessageDetail";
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
                // The first page of this inquiry's messages (page size, start row, earlier only,
                // then the ids, in the order the api worker sends them).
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

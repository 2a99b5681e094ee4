/*
 * Opens one inquiry conversation or a group of related inquiries, from a route or an intent.
 * initRuntime reads the intent first: with the subject flag it takes a parcelable SubjectInquiry
 * list and a status; otherwise it takes session ids from extras or, if those are absent, from the
 * data URI's query. onReplaceByFragmentDetail then shows either a group list fragment or a session
 * fragment. The same flag decides the tracking page name and the identity string, and going back
 * clears the "FeedbackMessage" cache.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentGroupInquiryList;
import android.alibaba.inquiry.fragment.FragmentInquirySession;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import com.alibaba.intl.android.picture.loader.impl.PhenixNavigationLifecycleObserver;

import java.util.ArrayList;

@RouteScheme(
        before = MemberSignInBefore.class,
        scheme_host = "myMessageDetail"
)
public class ActivityInquirySubList extends ActivityParentSecondary
        implements PhenixNavigationLifecycleObserver.NavigationWindowSupport {

    private PageTrackInfo mPageTrackInfo;
    private FragmentInquirySession mFragmentMessageList;
    private FragmentGroupInquiryList mFragmentGroupInquiryList;
    private ArrayList<SubjectInquiry> mSubjectInquiries;
    private boolean mHasSubject;
    private String mEncryptFeedbackId;
    private String mEncryptTradeId;
    private String mTradeId;
    private String mFeedbackId;
    private String messageType;
    private String mMobileEncryptFeedbackId;
    private String mMobileEncryptTradeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: getPageInfo caches its result on first call, so reading
        // the intent later could lock in the wrong page name.
        initRuntime();
        this.onPageReady();
        super.onCreate(savedInstanceState);

        onReplaceByFragmentDetail();
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackDetail";
    }

    private void initRuntime() {
        // Lets the extras unparcel the SubjectInquiry list read below.
        getIntent().setExtrasClassLoader(SubjectInquiry.class.getClassLoader());
        mHasSubject = getIntent().getBooleanExtra("_name_has_subject", false);
        if (mHasSubject) {
            messageType = getIntent().getStringExtra("_name_feedback_status");
            mSubjectInquiries = getIntent().getParcelableArrayListExtra("feedback_subject_info");
        } else {
            // Extras take priority; the URI query is used only when the encrypted feedback id
            // extra is missing and fills no mobile ids, so those stay null. With neither source,
            // every id stays null.
            if (getIntent().hasExtra("_name_encry_feedback_id")) {
                mEncryptFeedbackId = getIntent().getStringExtra("_name_encry_feedback_id");
                mEncryptTradeId = getIntent().getStringExtra("_name_encry_trade_id");
                mTradeId = getIntent().getStringExtra("_trade_id");
                mFeedbackId = getIntent().getStringExtra("_name_feedback_id");
                mMobileEncryptFeedbackId = getIntent().getStringExtra("_mobile_encry_feedback_id");
                mMobileEncryptTradeId = getIntent().getStringExtra("_mobile_encry_trade_id");
            }else if(getIntent()!=null&&getIntent().getData()!=null){
                final Uri uri = getIntent().getData();
                mEncryptFeedbackId = uri.getQueryParameter("encryFeedbackId");
                mEncryptTradeId = uri.getQueryParameter("encryTradeId");
                mTradeId = uri.getQueryParameter("tradeId");
                mFeedbackId = uri.getQueryParameter("feedbackId");
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_inquiry_inquirysession);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }

    /**
     * 按是否为分组询盘切换到分组列表或会话详情
     */
    public void onReplaceByFragmentDetail() {
        if (mHasSubject) {
            setActivityNavTitle(getString(R.string.messenger_inquiry_groupinquiry));
            // Each fragment is built once and reused if this method runs again.
            if (null == mFragmentGroupInquiryList) {
                mFragmentGroupInquiryList = FragmentGroupInquiryList.newInstance(mSubjectInquiries, messageType, getPageInfo());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                    mFragmentGroupInquiryList).commit();
        } else {
            if (mFragmentMessageList == null) {
                mFragmentMessageList = FragmentInquirySession.newInstance(mEncryptFeedbackId,
                        mEncryptTradeId, mTradeId, mFeedbackId, mMobileEncryptFeedbackId, mMobileEncryptTradeId, getPageInfo());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragmentMessageList).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Non-null only when the group path ran: the group fragment sets the activity result and
        // the activity finishes without calling super.
        if (null != mFragmentGroupInquiryList) {
            mFragmentGroupInquiryList.onCallSetActivityResult();
            finishActivity();
        } else {
            super.onBackPressed();
        }
        // Tracking and the cache clear run on both back paths.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                this.getPageInfo().getPageName(),
                "Back", "", 0);
        AppCacheSharedPreferences.clearCacheByName(this, "FeedbackMessage");
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            // Chosen on first call and then fixed, so mHasSubject must already be set.
            if (mHasSubject) {
                mPageTrackInfo = new PageTrackInfo("GroupMessage");
            } else {
                mPageTrackInfo = new PageTrackInfo("ReMessage");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public String getIdentity() {
        // getIdentity 组合消息id作为唯一标示
        StringBuilder sb = new StringBuilder();
        // Group identity joins message ids, each followed by a comma, skipping null items: ids "a"
        // and "b" give "a,b,"; a null or empty list gives "subjectInquiriesEmpty".
        if (mHasSubject) {
            if (null == mSubjectInquiries || mSubjectInquiries.isEmpty()) {
                sb.append("subjectInquiriesEmpty");
            } else {
                for (SubjectInquiry item : mSubjectInquiries) {
                    if (null != item) {
                        sb.append(item.messageId);
                        sb.append(",");
                    }
                }
            }
        } else {
            // Single identity concatenates labels and ids: trade 7 and feedback 9 give
            // "mTradeId7mFeedbackId9", and a null id is appended as "null".
            sb.append("mTradeId");
            sb.append(mTradeId);
            sb.append("mFeedbackId");
            sb.append(mFeedbackId);
        }
        return sb.toString();
    }
}

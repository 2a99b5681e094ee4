/*
 * Hosts FragmentInquiryDetail for one inquiry. onCreate first copies optional intent extras into
 * fields through initRuntime, then builds the fragment from them and places it in content_frame.
 * Back presses are tracked and clear the "FeedbackMessage" cache before leaving.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentInquiryDetail;
import android.alibaba.inquirybase.pojo.Chargement;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.os.Bundle;

public class ActivityInquiryDetail extends ActivityParentSecondary {

    /*************************
     ** Page tracking
     ********************************/
    private PageTrackInfo mPageTrackInfo;

    /*************************
     ** Data
     ********************************/
    private int mPosition;
    private String mSubject;
    /**
     * Read with getParcelableExtra, so the caller must put a Parcelable Chargement under
     * "_chargement_info".
     */
    private Chargement mChargement;

    private String mMobileEncryptFeedbackId;
    private String mMobileEncryptTradeId;

    /**
     * Filled from the "_session_feedback_id" extra and kept apart from the mobile encrypted ids;
     * both pairs are passed to the fragment.
     */
    private String mEncryFeedbackId;
    private String mEncryTradeId;
    private String mTradeId;

    private FragmentInquiryDetail mFragmentMessageDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRuntime();

        onReplaceByFragmentDetail();
    }

    private void initRuntime() {
        // Without an intent, finishing is requested and no fields are read, so they stay null and
        // mPosition stays 0.
        if (getIntent() == null) {
            finishActivity();
            return;
        } else {
            // Each extra is read only when present, so absent ones keep their field defaults: 0
            // for mPosition and null for the rest.
            if (getIntent().hasExtra("_item_position")) {
                mPosition = getIntent().getIntExtra("_item_position", 0);
            }

            if (getIntent().hasExtra("_subject_info")) {
                mSubject = getIntent().getStringExtra("_subject_info");
            }

            if (getIntent().hasExtra("_chargement_info")) {
                mChargement = getIntent().getParcelableExtra("_chargement_info");
            }

            if (getIntent().hasExtra("_mobile_encry_feedback_id")) {
                mMobileEncryptFeedbackId = getIntent().getStringExtra("_mobile_encry_feedback_id");
            }

            if (getIntent().hasExtra("_mobile_encry_trade_id")) {
                mMobileEncryptTradeId = getIntent().getStringExtra("_mobile_encry_trade_id");
            }

            if (getIntent().hasExtra("_session_feedback_id")) {
                mEncryFeedbackId = getIntent().getStringExtra("_session_feedback_id");
            }

            if (getIntent().hasExtra("_session_encry_trade_id")) {
                mEncryTradeId = getIntent().getStringExtra("_session_encry_trade_id");
            }

            if (getIntent().hasExtra("_session_trade_id")) {
                mTradeId = getIntent().getStringExtra("_session_trade_id");
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_inquiry_detailtitle);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }

    public void onReplaceByFragmentDetail() {
        // The fragment is built once. Later calls reuse it with the arguments from the first call
        // and only replace content_frame again.
        if (mFragmentMessageDetail == null) {
            mFragmentMessageDetail = FragmentInquiryDetail.newInstance(mPosition,
                    mSubject,
                    mEncryFeedbackId,
                    mEncryTradeId,
                    mTradeId,
                    mMobileEncryptFeedbackId,
                    mMobileEncryptTradeId,
                    mChargement,
                    getPageInfo());
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragmentMessageDetail).commit();
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        // The cached "FeedbackMessage" entry is cleared before the parent handles back.
        AppCacheSharedPreferences.clearCacheByName(this,"FeedbackMessage");

        super.onBackPressed();
    }

    /*****************************
     ** count page path
     **************************/

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and then reused, so the fragment and the back event share one
        // instance.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessageDetail", "A07");
        }

        return mPageTrackInfo;
    }
}

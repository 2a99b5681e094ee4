/*
 * Lets a user pick a sub account and assign a feedback to it. initRuntimeEnv gathers four feedback
 * and trade ids from the extras or the URI, and closes the screen if any of them is empty.
 * initBodyControl then fills the account list, either from sub-account info passed in the intent
 * or from a background fetch. Tapping a row marks it as the only owner and records its member seq,
 * and the assign button sends that seq with the ids in a background call. A result with
 * assignNumber 1 finishes the screen with RESULT_OK; any other outcome shows a failure toast and
 * the screen stays open.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.adapter.AdapterInqiryAssignAccount;
import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.FeedbackAssignResult;
import android.alibaba.inquiry.sdk.pojo.FeedbackSubAccount;
import android.alibaba.inquiry.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.DividerItemDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;

import java.util.ArrayList;

/**
 * feedback assign account to your company/division/team...
 *
 */
@RouteScheme(scheme_host = "inquiryAssign")
public class ActivityInquiryAssign extends ActivityParentSecondary implements View.OnClickListener, OnItemClickListener{


    /**
     * Member seq of the chosen account; -1 means nothing is chosen and makes submitAssign do
     * nothing.
     */
    private long mAssignAccountSeq = -1; // will assign feedback to this sub account

    private RecyclerViewExtended mListAccount;
    private AdapterInqiryAssignAccount mAdapterAccountList;

    private Button mButtonAssign;

    public String mEncryptFeedbackId;
    public String mFeedbackId;
    public String mTradeId;
    public String mEncryptTradeId;

    /**
     * Sub-account list passed in the intent. When it is null, the list is fetched by
     * AsyncGetAssignInfo, which stores its result here.
     */
    private FeedbackSubAccountInfo mSubAccountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel event first. If the parent back handling throws, the screen is closed
        // through finishActivity instead.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_cancel", "", 0);
        try {
            super.onBackPressed();
        }catch (Exception e){
            finishActivity();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_feedback_assign_account_sel;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.inquiry_assign);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("InquiryAssign");
        }

        return mPageTrackInfo;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        Intent intent    = getIntent();
        Uri    uri       = getIntent().getData();
        Bundle getBundle = getIntent().getExtras();

        // Intent extras are used when they carry "_trade_id". Otherwise the ids come from the URI
        // query and no sub-account info is set, so the list is loaded over the network.
        if (getBundle != null && getBundle.containsKey("_trade_id")) {
            mEncryptFeedbackId = intent.getStringExtra("_name_encry_feedback_id");
            mEncryptTradeId = intent.getStringExtra("_name_encry_trade_id");
            mFeedbackId = intent.getStringExtra("_name_feedback_id");
            mTradeId = intent.getStringExtra("_trade_id");
            mSubAccountInfo = (FeedbackSubAccountInfo)intent.getSerializableExtra("_name_feedback_assign_sub_account_info");
        } else {
            if (uri != null) {
                mTradeId = uri.getQueryParameter("tradeId");
                mEncryptTradeId = uri.getQueryParameter("encryTradeId");

                mFeedbackId = uri.getQueryParameter("feedbackId");
                mEncryptFeedbackId = uri.getQueryParameter("encryFeedbackId");
            }
        }

        // The assign call needs all four ids, so the screen finishes if any of them is null or
        // empty.
        if (TextUtils.isEmpty(mEncryptFeedbackId) || TextUtils.isEmpty(mEncryptTradeId)){
            finishActivity();
        } else if (TextUtils.isEmpty(mFeedbackId) || TextUtils.isEmpty(mTradeId)){
            finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mListAccount = (RecyclerViewExtended)findViewById(R.id.id_list_account_activity_feedback_assign);
        LinearLayoutManager layoutManagerAccountSel = new LinearLayoutManager(this);
        layoutManagerAccountSel.setOrientation(LinearLayoutManager.VERTICAL);
        mListAccount.setLayoutManager(layoutManagerAccountSel);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_recyclerview);
        mListAccount.addItemDecoration(dividerItemDecoration);
        mAdapterAccountList = new AdapterInqiryAssignAccount(this);
        mListAccount.setAdapter(mAdapterAccountList);
        mAdapterAccountList.setOnItemClickListener(this);

        // Passed-in info is shown at once, with the owner moved to the top. Otherwise the list is
        // requested in the background and filled in onPostExecute.
        if (mSubAccountInfo != null){
            mAdapterAccountList.addArrayList(resetAccountIndex(mSubAccountInfo.subAccountList));
        }else {
            new AsyncGetAssignInfo().execute(0);
        }
        mAdapterAccountList.notifyDataSetChanged();

        mButtonAssign = (Button)findViewById(R.id.id_assign_activity_feedback_assign);
        mButtonAssign.setOnClickListener(this);

        // The first row, which is the current owner when one is flagged, becomes the default
        // choice, so the button works without a tap.
        if (mAdapterAccountList.getArrayList() != null && mAdapterAccountList.getArrayList().size() > 0) {
            mAssignAccountSeq = mAdapterAccountList.getArrayList().get(0).memberSeq;
        }
    }

    // moves the current feedback owner to the top of the list
    private ArrayList<FeedbackSubAccount> resetAccountIndex(ArrayList<FeedbackSubAccount> alSub) {
        // Works in place on the given list and returns it. Only the first flagged owner is moved
        // and the rest keep their order: [A, B(owner), C] becomes [B, A, C]. With no owner, the
        // list is unchanged.
        FeedbackSubAccount subAccount = null;
        int  index      = 0;

        for (FeedbackSubAccount item : alSub) {
            if (item.isFeedbackOwner) {
                subAccount = item;
                // Removing inside the for-each works only because the loop breaks right after;
                // continuing to iterate would throw ConcurrentModificationException.
                alSub.remove(index);
                break;
            }

            index++;
        }

        if (subAccount != null) {
            alSub.add(0, subAccount);
        }

        return alSub;
    }

    @Override
    public void onItemClick(View view, int position) {
        FeedbackSubAccount subAccountItem = mAdapterAccountList.getItem(position);

        if (subAccountItem != null){
            // Clears the owner flag on every row except the one with the tapped member seq, so the
            // flags show the single current selection.
            for (FeedbackSubAccount temp : mAdapterAccountList.getArrayList()) {
                if (temp.memberSeq == subAccountItem.memberSeq) {
                    temp.isFeedbackOwner = true;
                } else {
                    temp.isFeedbackOwner = false;
                }
            }
            mAdapterAccountList.notifyDataSetChanged();
            mAssignAccountSeq = subAccountItem.memberSeq;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "account_select", "", 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_assign_activity_feedback_assign) {
            submitAssign();
        }
    }

    private void submitAssign(){
        // Does nothing until an account seq is known.
        if (mAssignAccountSeq != -1) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_confirm", "", 0);

            new AsyncDoAssign().execute(0);
        }
    }

    /**
     * Sends the assignment. mError is set only for error code 1101, and in onPostExecute it takes
     * priority over the result.
     */
    class AsyncDoAssign extends AsyncTask<Void, Void, FeedbackAssignResult> {

        private String mError;

        @Override
        protected FeedbackAssignResult doInBackground(Void... params) {

            try {
                return BizMessage.getInstance().doFeedbackAssignAction(String.valueOf(mAssignAccountSeq)
                        , mEncryptFeedbackId
                        , mEncryptTradeId
                        , mFeedbackId
                        , mTradeId
                );
            } catch (InvokeException exception){
                // Only code 1101 gets a message here. Any other failure returns null and falls to
                // the generic failure branch.
                if (exception.code == 1101) {
                    mError = getResources().getString(R.string.assign_failure);
                }

                exception.printStackTrace();
            } catch (Exception exception){
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FeedbackAssignResult assignResult) {
            // Results that arrive after the screen has started finishing are dropped.
            if (isFinishing()) {
                return;
            }

            // Three outcomes: a stored error (tracked as responseCode=401); exactly one assigned
            // feedback (success toast, RESULT_OK and finish); or anything else, including null
            // (tracked as responseCode=400).
            if (!TextUtils.isEmpty(mError)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_failed", "responseCode=401", 0);
                showToastMessage(mError, 0);
            } else if (assignResult != null && assignResult.assignNumber == 1) {
                showToastMessage(R.string.assign_success, 0);

                setResult(RESULT_OK);
                finish();
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_failed", "responseCode=400", 0);
                showToastMessage(R.string.assign_failure, 0);
            }
        }
    }

    /**
     * Loads the assignable sub accounts; any exception yields null.
     */
    class AsyncGetAssignInfo extends AsyncTask<Void, Void, FeedbackSubAccountInfo>{

        @Override
        protected FeedbackSubAccountInfo doInBackground(Void... params) {
            FeedbackSubAccountInfo subAccountInfo = null;
            try {
                subAccountInfo = BizMessage.getInstance().getFeedbackAssignSubAccount(mEncryptFeedbackId, mEncryptTradeId);
            }catch (Exception e){
                e.printStackTrace();
            }

            return subAccountInfo;
        }

        @Override
        protected void onPostExecute(FeedbackSubAccountInfo feedbackSubAccountInfo) {
            if (isFinishing()){
                return;
            }

            // Rows are added only when the server allows assigning. A null result or
            // canAssignFeedback set to false adds no rows and leaves mAssignAccountSeq unchanged.
            if (feedbackSubAccountInfo != null && feedbackSubAccountInfo.canAssignFeedback){
                mSubAccountInfo = feedbackSubAccountInfo;
                mAdapterAccountList.addArrayList(resetAccountIndex(mSubAccountInfo.subAccountList));
            }
        }
    }
}

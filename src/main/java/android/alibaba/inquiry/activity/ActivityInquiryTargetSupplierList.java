/*
 * Shows a list of feedback message forms, received as a JSON string extra, sorted and grouped by
 * company in a RecyclerView. initRuntimeEnv checks that the extra is present, and initBodyControl
 * wires the RecyclerView to its adapter before starting JsonParseAsyncTask. That task parses and
 * sorts the forms off the main thread and records the positions where a new company begins.
 * onPostExecute then hands those positions and the sorted list to the adapter. The parsed list
 * lives in mFeedbackMessageFormArrayList, which the background step writes and the main thread
 * later reads for the adapter and for page analytics.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.adapter.AdapterInquiryTargetSupplierList;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.model.TrackMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ActivityInquiryTargetSupplierList extends ActivityParentSecondary {

    private  AdapterInquiryTargetSupplierList mAdapterInquiryTargetSupplierList;
    private RecyclerViewExtended mRecyclerView;
    /**
     * Null until JsonParseAsyncTask assigns it, so the adapter and page-enter tracking see no data
     * before parsing finishes.
     */
    private ArrayList<FeedbackMessageForm> mFeedbackMessageFormArrayList;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // This extra key must match the one doInBackground reads; without it there is nothing to
        // parse.
        if(!getIntent().hasExtra("_name_feedback_message_form_list")){
            this.finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mAdapterInquiryTargetSupplierList = new AdapterInquiryTargetSupplierList(this);
        mRecyclerView = (RecyclerViewExtended) this.findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapterInquiryTargetSupplierList);
        // The field is still null at this point, because only the task started on the next line
        // fills it.
        mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);
        doJsonParseAsyncTask();
    }

    private void doJsonParseAsyncTask(){
        // 1. 根据传递过来的参数为JSON字符串， 转化为 mFeedbackMessageFormArrayList
        // 2. 根据解析出来的 mFeedbackMessageFormArrayList, 排序， 并更新 分段数据
        new JsonParseAsyncTask().execute(1);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_inquiry_target_supplier_list;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.suppliers_list_title);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        // Each id is prefixed with a comma and substring(1) drops the first one, e.g. ids 11 and
        // 22 build ",11,22" and give "11,22". The non-empty check keeps substring(1) from running
        // on an empty builder.
        if(mFeedbackMessageFormArrayList != null && !mFeedbackMessageFormArrayList.isEmpty()){
            StringBuilder idsBuilder = new StringBuilder();
            for(FeedbackMessageForm feedbackMessageForm:mFeedbackMessageFormArrayList){
                idsBuilder.append(",").append(feedbackMessageForm.productInfo.getId());
            }
            trackMap.put("product_id", idsBuilder.substring(1));
        }
        return trackMap;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("InquirySupplierList", "E04");
    }

    /**
     * Its result is the set of list positions where a new company section starts. A null result
     * means nothing was parsed.
     */
    public class JsonParseAsyncTask extends AsyncTask<Void, Void, HashSet<Integer>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before parsing; onPostExecute dismisses the dialog unless
            // the activity is finishing.
            showDialogLoading();
        }

        @Override
        protected HashSet<Integer> doInBackground(Void... params) {
            // 1. 根据传递过来的参数为JSON字符串， 转化为 mFeedbackMessageFormArrayList
            final String mFmf = getIntent().getStringExtra("_name_feedback_message_form_list");
            ArrayList<FeedbackMessageForm> feedbackMessageFormList = null;
            // A missing or empty extra, or a parse exception, leaves the list null, so the task
            // returns null and the adapter is left unchanged.
            if(!TextUtils.isEmpty(mFmf)){
                try {
                    feedbackMessageFormList = JsonMapper.string2PojoList(mFmf,FeedbackMessageForm.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (feedbackMessageFormList == null) {
                return null;
            } else {
                // 2. 根据解析出来的 mFeedbackMessageFormArrayList, 排序， 并更新 分段数据
                if(null != feedbackMessageFormList && feedbackMessageFormList.size()>0) {
                    // Tries the sort up to three times (i = 0, 1, 2) and stops at the first
                    // attempt that does not throw. If all three throw, the list keeps its parsed
                    // order.
                    for (int i = 0; i <= 2; i++) {
                        try{
                            sortFeedbackMessageForms(feedbackMessageFormList);
                            break;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // Written on the background thread and read on the main thread in onPostExecute
                // and getAnalyticsTrackPageEnterParams.
                mFeedbackMessageFormArrayList = feedbackMessageFormList;
                HashSet<Integer> hashSetCompanySectionIndex = new HashSet<Integer>();

                // Starting from "" marks position 0 as a section start unless its companyId is the
                // empty string. For example, companyIds A, A, B, C, C give {0, 2, 3}.
                String index = "";
                for (int i = 0; i < feedbackMessageFormList.size(); i++) {
                    FeedbackMessageForm feedbackMessageForm = feedbackMessageFormList.get(i);
                    if (!TextUtils.equals(index, feedbackMessageForm.companyId)) {
                        hashSetCompanySectionIndex.add(i);
                    }

                    index = feedbackMessageForm.companyId;
                }
                return hashSetCompanySectionIndex;
            }
        }

        private void sortFeedbackMessageForms(ArrayList<FeedbackMessageForm> feedbackMessageFormList) {
            // Null and empty companyIds both compare as "", so they sort ahead of any non-empty
            // id, and other ids follow String.compareTo order. Collections.sort is stable, so
            // forms of one company keep their parsed order.
            Collections.sort(feedbackMessageFormList, new Comparator<FeedbackMessageForm>() {
                @Override
                public int compare(FeedbackMessageForm m1, FeedbackMessageForm m2) {
                    String companyId1 = m1.companyId;
                    if(TextUtils.isEmpty(companyId1)){
                        companyId1 = "";
                    }

                    String companyId2 = m2.companyId;
                    if(TextUtils.isEmpty(companyId2)){
                        companyId2 = "";
                    }
                    if(companyId1.equals(companyId2)){
                        return 0;
                    }else{
                        return companyId1.compareTo(companyId2);
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(HashSet<Integer> result) {
            // If the activity is finishing, this returns before dismissing the dialog or touching
            // the adapter.
            if(isFinishing()) return;
            dismissDialogLoading();

            // A null result (nothing parsed) or an empty set (an empty list parsed) leaves the
            // adapter with its earlier data.
            if (result == null || result.size() == 0) {
                return;
            }
            if(mAdapterInquiryTargetSupplierList != null){
                // The section positions are set first, then the sorted list they index into.
                mAdapterInquiryTargetSupplierList.setHashSetCompanySectionIndex(result);
                mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);
            }
            super.onPostExecute(result);
        }
    }
}

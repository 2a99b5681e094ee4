/*
 * Shows the suppliers an inquiry was sent to, grouped by company. The form list arrives as a JSON
 * string extra, and the activity closes during setup when that extra is absent. Once the views are
 * built, a background task parses the JSON, sorts the forms by company ID and finds the positions
 * where each company's group begins. It then hands both the list and those positions to the
 * adapter on the main thread. The parsed list is kept in a field that also supplies the product
 * IDs reported on page entry.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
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
import java.util.HashMap;
import java.util.HashSet;

public class ActivityInquiryTargetSupplierList extends ActivityParentSecondary {

    private RecyclerViewExtended mRecyclerView;
    private AdapterInquiryTargetSupplierList mAdapterInquiryTargetSupplierList;
    /**
     * Holds the parsed forms sorted by company ID; only the background task assigns it, so it
     * stays null until parsing succeeds.
     */
    private ArrayList<FeedbackMessageForm> mFeedbackMessageFormArrayList;
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The list comes only from this extra; without it the screen has nothing to show, so it
        // closes and setup stops here.
        if(!getIntent().hasExtra("_name_feedback_message_form_list")){
            finishActivity();
            return;
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mAdapterInquiryTargetSupplierList =  new AdapterInquiryTargetSupplierList(this);
        mRecyclerView = (RecyclerViewExtended)findViewById(R.id.id_recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapterInquiryTargetSupplierList);
        // No list has been parsed yet at this point, so the adapter gets the field's current
        // value; the sorted list is passed again in onPostExecute.
        mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);
        // Parsing starts after the adapter is attached so the result can be pushed straight into
        // it.
        doJsonParseAsyncTask();
    }

    private void doJsonParseAsyncTask(){
        new JsonParseAsyncTask().execute(1, new Void[0]);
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
        return getString(R.string.suppliers_list_title);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams(){
        TrackMap map = new TrackMap();
        // Each product ID is prefixed with the delimiter and the leading one is dropped
        // afterwards: IDs 11 and 22 build ",11,22" and report "11,22". An unset or empty list
        // reports no product_id key.
        if(mFeedbackMessageFormArrayList != null && !mFeedbackMessageFormArrayList.isEmpty()){
            StringBuilder sb = new StringBuilder();
            String delimiter = ",";
            for (FeedbackMessageForm feedbackMessageForm : mFeedbackMessageFormArrayList) {
                sb.append(delimiter).append(feedbackMessageForm.productInfo.getId());
            }
            map.put("product_id", sb.substring(delimiter.length()));
        }
        return map;
    }

    /**
     * Works on the activity's state: it reads the intent extra, stores the sorted list in
     * mFeedbackMessageFormArrayList and returns the set of group-start positions for the adapter.
     */
    public class JsonParseAsyncTask extends AsyncTask<Void,Void,HashSet<Integer>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it.
            showDialogLoading();
        }

        @Override
        protected HashSet<Integer> doInBackground(Void... params) {
            ArrayList<FeedbackMessageForm> pojoList = null;
            String json = getIntent().getStringExtra("_name_feedback_message_form_list");
            if(!TextUtils.isEmpty(json)){
                try {
                    // Any parse exception is logged and leaves pojoList null, which ends the task
                    // with a null result.
                    pojoList = JsonMapper.string2PojoList(json,FeedbackMessageForm.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(pojoList == null){
                return null;
            }

            if(pojoList != null && pojoList.size() > 0) {
                // Sorting is attempted up to three times; the first run that returns normally
                // breaks out, and if every run throws, the list keeps its parsed order.
                for(int i = 0; i <= 2; i++) {
                    try {
                        sortFeedbackMessageForms(pojoList);
                        break;
                    }catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }
            }
            // Stored before the group positions are computed, so onPostExecute passes the list
            // these positions were taken from.
            mFeedbackMessageFormArrayList = pojoList;
            HashSet<Integer> mHashSetCompanySectionIndex = new HashSet<>();
            String companyId = "";
            // Marks each index whose company ID differs from the one before it, which after
            // sorting is the first row of each company: companies A, A, B, B, C give {0, 2, 4}.
            for(int i = 0; i < pojoList.size(); i++){
                FeedbackMessageForm pojo = pojoList.get(i);
                if(!TextUtils.equals(companyId, pojo.companyId)) {
                    mHashSetCompanySectionIndex.add(i);
                }
                companyId = pojo.companyId;
            }
            return mHashSetCompanySectionIndex;
        }

        private void sortFeedbackMessageForms(ArrayList<FeedbackMessageForm> pojoList) {
            Collections.sort(pojoList, new Comparator<FeedbackMessageForm>() {
                @Override
                public int compare(FeedbackMessageForm lhs, FeedbackMessageForm rhs) {
                    // Null and empty company IDs are mapped to the same value so they compare
                    // equal and sort together; Collections.sort is stable, so forms of one company
                    // keep their parsed order.
                    String src = lhs.companyId;
                    if (TextUtils.isEmpty(src)) {
                        src = "";
                    }

                    String dest = rhs.companyId;
                    if (TextUtils.isEmpty(dest)) {
                        dest = "";
                    }

                    if (src.equals(dest)) {
                        return 0;
                    } else {
                        return src.compareTo(dest);
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(HashSet<Integer> hashSet) {
            // If the activity is closing, nothing is touched, not even the dialog.
            if(isFinishing()) {
                return;
            }
            dismissDialogLoading();
            // A failed parse (null) or an empty list leaves the adapter with whatever it already
            // holds.
            if(hashSet == null || hashSet.size() == 0){
                return;
            }

            if(mAdapterInquiryTargetSupplierList!=null) {
                // The positions index into this same list, so both are handed over together.
                mAdapterInquiryTargetSupplierList.setHashSetCompanySectionIndex(hashSet);
                mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);
            }
            super.onPostExecute(hashSet);
        }


    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("InquirySupplierList", "E04");
    }

}

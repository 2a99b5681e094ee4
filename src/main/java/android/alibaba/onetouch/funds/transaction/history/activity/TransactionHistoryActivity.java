/*
 * Shows the transaction history screen by placing TransactionHistoryFragment in its container. It
 * then loads the list of transaction types in the background and feeds them to the inherited
 * expandable selector. When a type is chosen, it logs an analytics event, updates the section
 * title and the current type, and asks the fragment found by its tag to refresh for that type.
 * getType exposes the current selection.
 */
package android.alibaba.onetouch.funds.transaction.history.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.history.fragment.TransactionHistoryFragment;
import android.alibaba.onetouch.funds.transaction.history.sdk.biz.BizTransactionHistory;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionTypeData;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionTypeItem;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * Transaction History Activity
 */
public class TransactionHistoryActivity extends ActParentExpandableListSelector {

    /**
     * Type code of the last selected entry. It stays null until the user picks one, and it is used
     * to restore the section title when the type list arrives.
     */
    private String mCurType;
    /**
     * Tag the fragment is added under, so that onExpandedSelected can find it again.
     */
    private String VIEW_TAG = "transactionHistory";
    /**
     * True only for the first list passed to setTitleExpandedData; cleared after that call.
     */
    private boolean mIsFirstSetTitle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TransactionHistoryFragment fragment = TransactionHistoryFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_transaction_history, fragment, VIEW_TAG).commit();

        requestGetTypeList();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_transaction_history;
    }

    /**
     * Set in the task's onPreExecute and cleared when results are handled, so repeated calls while
     * a load is running start no second task.
     */
    private boolean mIsLoadingFilter = false;

    public void requestGetTypeList() {
        if (!mIsLoadingFilter) {
            new GetTypeListFilter().execute(2, new Void[0]);
        }
    }

    /**
     * Runs on the main thread through onPostExecute. It does nothing if the activity is finishing,
     * and a null or empty result leaves the selector as it was.
     */
    public void onRequestGetTypeListFilter(TransactionTypeData data) {
        if (!isFinishing()) {
            mIsLoadingFilter = false;
            if (data != null) {
                if (data.resultList.size() != 0) {
                    ArrayList<ItemExpandList> listObj = new ArrayList<>();
                    for (TransactionTypeItem item : data.resultList) {

                        ItemExpandList temp = new ItemExpandList();
                        temp.isAbleClick = true;
                        temp.title = item.transactionTypeName;
                        temp.type = item.transactionType;
                        // If the current selection appears in the new list, the section title is
                        // switched to that entry's name.
                        if(!TextUtils.isEmpty(mCurType) && mCurType.equals(temp.type)){
                            switchSection(temp.title);
                        }
                        listObj.add(temp);
                    }
                    setTitleExpandedData(listObj, mIsFirstSetTitle);

                    if(mIsFirstSetTitle){
                        mIsFirstSetTitle = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onExpandedSelected(ItemExpandList expandItem, boolean isChildOption) {
        super.onExpandedSelected(expandItem, isChildOption);
        if(expandItem != null) {

            HashMap<String, String> param = new HashMap<String, String>();
            // Logs an ItemClick event with the chosen type under this page's name.
            param.put("transaction.type", expandItem.type);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"ItemClick",param, 0);

            switchSection(expandItem.title);
            mCurType = expandItem.type;
            // Looked up by the tag set in onCreate. If the fragment is missing or of another
            // class, only the title and the current type change.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(VIEW_TAG);
            if (fragment != null && fragment instanceof TransactionHistoryFragment) {
                ((TransactionHistoryFragment) fragment).switchTitleRefresh(expandItem.title, expandItem.type);
            }
        }
    }

    public String getType() {
        return mCurType;
    }

    class GetTypeListFilter extends AsyncTask<Void, Void, TransactionTypeData> {

        private GetTypeListFilter() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before doInBackground starts, so the guard in
            // requestGetTypeList sees it.
            mIsLoadingFilter = true;
        }

        @Override
        protected TransactionTypeData doInBackground(Void... params) {
            // Network exceptions are printed and the task returns null, which the result handler
            // ignores.
            TransactionTypeData data = null;
            try {
                data = BizTransactionHistory.getInstance().getTransactionTypeData();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(TransactionTypeData result) {
            super.onPostExecute(result);
            onRequestGetTypeListFilter(result);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and kept in the inherited mPageTrackInfo field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OneTouchTransactionHistory", "H01");
        }
        return mPageTrackInfo;
    }


}

/*
 * Reads the company id in initRuntimeEnv. initBodyControl then finds the state TextView and starts
 * the load, so the view exists before any result can arrive. The request runs as a Job on the
 * network queue through Async. Its success or error callback picks the text that showState writes.
 */
package android.alibaba.products.category.activity;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.biz.BizCategory;
import android.alibaba.products.category.sdk.pojo.CompanyProductCategoryList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The product groups of one company (extra "_name_company_id_search_company_product"), asked
 * from the server when the page opens. The reply carries no fields this page can read, so once it
 * has come the page says that there are no groups to show; a failed request shows the network
 * error.
 */
public class ActCompanyCategory extends ActivityParentSecondary {

    private String mCompanyId;
    private TextView mStateTv;
    private CompanyProductCategoryList mCategoryList;
    private PageTrackInfo mPageTrackInfo;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Null when the extra is missing; loadCategories then shows the empty text without sending
        // a request.
        mCompanyId = getIntent().getStringExtra("_name_company_id_search_company_product");
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_act_company_category;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.company_category_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created on the first call and reused afterwards, so every tracking call gets the
            // same page object.
            mPageTrackInfo = new PageTrackInfo("CompanyProductGroup");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mStateTv = (TextView) findViewById(R.id.id_company_category_state);
        // Must come after findViewById, because showState does nothing while mStateTv is still
        // null.
        loadCategories();
    }

    private void loadCategories() {
        if (TextUtils.isEmpty(mCompanyId)) {
            showState(R.string.company_category_empty);
            return;
        }
        Async.on(this, new Job<CompanyProductCategoryList>() {
            @Override
            public CompanyProductCategoryList doJob() throws Exception {
                return BizCategory.getInstance().onMinisiteProductGroupGet(mCompanyId);
            }
        }).success(new Success<CompanyProductCategoryList>() {
            @Override
            public void result(CompanyProductCategoryList result) {
                // A null reply is treated as a failure, not as an empty list.
                if (result == null) {
                    showState(R.string.messenger_businesscard_networkerror);
                    return;
                }
                mCategoryList = result;
                showState(R.string.company_category_empty);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                showState(R.string.messenger_businesscard_networkerror);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void showState(int textRes) {
        // The request can finish after the user has left, and the isFinishing check keeps it from
        // writing text into a page that is closing.
        if (isFinishing() || mStateTv == null) {
            return;
        }
        mStateTv.setText(textRes);
    }
}

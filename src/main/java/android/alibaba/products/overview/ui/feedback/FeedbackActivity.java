/*
 * Hosts one feedback list screen: it reads a product id and a company id from the launching
 * intent, then puts a fragment built from them into the content frame. A new intent re-reads the
 * ids and replaces the fragment, so the list reloads.
 */
package android.alibaba.products.overview.ui.feedback;

import android.alibaba.products.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FeedbackActivity extends ActivityParentSecondary {

    private String mProductId;

    private String mCompanyId;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_frame_content;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Either extra can be null when absent, and the presenter then skips the request, leaving
        // an empty screen.
        mProductId = getIntent().getStringExtra("_product_id");
        mCompanyId = getIntent().getStringExtra("_company_id");
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        FeedbackFragment fragment = FeedbackFragment.newInstance(mCompanyId, mProductId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace rather than add keeps repeated calls from onNewIntent from stacking
        // several lists in the frame.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_detail_feedback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initRuntimeEnv, or the ids would be read from the old intent.
        setIntent(intent);
        initRuntimeEnv();

        // reload the data
        initBodyControl();
    }
}

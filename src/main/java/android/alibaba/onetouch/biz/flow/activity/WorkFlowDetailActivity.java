/*
 * Shows the detail of one work order by reading its id from the launching intent and hosting a
 * detail fragment for it. initRuntimeEnv resolves the id, and initBodyControl then hands it to the
 * fragment, so the id must be resolved before the body is built or the fragment receives 0.
 */
package android.alibaba.onetouch.biz.flow.activity;

import android.alibaba.onetouch.biz.flow.fragment.WorkFlowDetailFragment;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.bus.route.annotation.RouteScheme;

@RouteScheme(scheme_host = "workorder_detail")
public class WorkFlowDetailActivity extends ActivityParentSecondary {

    /**
     * Work order id; stays 0 when neither intent source yields a value or reading it fails.
     */
    private long mWorkOrderId;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The "workOrderId" extra wins over the URI. A missing data URI or a non-numeric "tid"
        // such as "abc" throws, is caught here and leaves the id at 0.
        try{
            if (getIntent().hasExtra("workOrderId"))
                mWorkOrderId = getIntent().getLongExtra("workOrderId", 0);
            else if (getIntent().getData().getQueryParameter("tid")!= null){
                mWorkOrderId = Long.valueOf(getIntent().getData().getQueryParameter("tid"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        WorkFlowDetailFragment fragment = WorkFlowDetailFragment.newInstance(mWorkOrderId);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity, fragment).commit();
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_workOrder_detail_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_flow_container;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("WorkOrderDetail", "W02");
        }
        return mPageTrackInfo;
    }
}

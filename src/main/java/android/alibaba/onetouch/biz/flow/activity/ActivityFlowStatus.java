/*
 * Shows the status of one flow by hosting FragmentFlowStatus: the biz id and biz type extras go
 * into the fragment, which is placed in the content container of activity_flow_container. The
 * activity registers itself as the fragment's support, so the fragment can set the navigation
 * title.
 */
package android.alibaba.onetouch.biz.flow.activity;

import android.alibaba.onetouch.biz.flow.fragment.FragmentFlowStatus;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;

/**
 * The progress of one one-touch business flow (extras "bizId", "bizType"); the page takes the
 * title that the flow gives.
 */
public class ActivityFlowStatus extends ActivityParentSecondary implements FragmentFlowStatus.FragmentFlowStatusSupport {

    public static final String EXTRA_BIZ_ID = "bizId";
    public static final String EXTRA_BIZ_TYPE = "bizType";

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Missing extras reach the fragment as null; replace swaps out any fragment already in the
        // container.
        FragmentFlowStatus fragment = FragmentFlowStatus.newInstance(getIntent().getStringExtra(EXTRA_BIZ_ID),
                getIntent().getStringExtra(EXTRA_BIZ_TYPE));
        fragment.setFragmentFlowStatusSupport(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity, fragment).commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_flow_container;
    }

    @Override
    public void setActivityTitle(String title) {
        setActivityNavTitle(title);
    }
}

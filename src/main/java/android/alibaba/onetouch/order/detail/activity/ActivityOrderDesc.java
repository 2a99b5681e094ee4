/*
 * Shows the summary page for one OrderDetail. start puts the object into the intent as a
 * parcelable, initRuntimeEnv reads it back, and initBodyControl passes it to a FragmentOrderDesc
 * placed in the content container. The layout and container ID are shared with the order status
 * page, while the title and tracking IDs are the summary's own.
 */
package android.alibaba.onetouch.order.detail.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.order.detail.fragment.FragmentOrderDesc;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.Intent;

/**
 * @Description 订单摘要页面
 *
 **/
public class ActivityOrderDesc extends ActivityParentSecondary {

    //intent传递对象key值
    public static final String _ORDER_DETAIL = "_order_detail";

    //订单摘要实体对象
    private OrderDetail mOrderDetail;

    /**
     * Does nothing when orderDetail is null, so this entry point never opens the page without
     * data.
     */
    public static void start(Context context, OrderDetail orderDetail) {
        if (orderDetail != null) {
            Intent intent = new Intent(context, ActivityOrderDesc.class);
            intent.putExtra(_ORDER_DETAIL, orderDetail);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Null if the extra is absent, for example when the page is reached other than through
        // start; the fragment then gets null.
        mOrderDetail = (OrderDetail) getIntent().getParcelableExtra(_ORDER_DETAIL);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        //加载订单摘要页面内容Fragment
        FragmentOrderDesc fragmentOrderDesc = FragmentOrderDesc.newInstance(mOrderDetail);
        // replace, not add, so the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_status, fragmentOrderDesc).commit();

    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_order_detail_page_name);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_status;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in the inherited field, so later calls return the same tracking
        // info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ORDER_DETAIL,
                    AnalyticsPageInfoConstants._PAGE_ORDER_DETAIL_ROUTE_ID);
        }
        return mPageTrackInfo;
    }
}

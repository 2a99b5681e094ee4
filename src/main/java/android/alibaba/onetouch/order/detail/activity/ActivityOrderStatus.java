/*
 * Shows the order status page for one bill. It can be reached by an explicit intent with extras or
 * by a routed URI with query parameters. initRuntimeEnv resolves the bill and encrypted IDs, and
 * initBodyControl passes them to a FragmentOrderStatus. That fragment reports a member ID back
 * through onMemberId, and the member ID decides whether the contact-us item shows and which chat
 * it opens. onNewIntent runs both steps again, so a reused instance shows the new bill.
 */
package android.alibaba.onetouch.order.detail.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.order.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.order.detail.fragment.FragmentOrderStatus;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

/**
 * @Description 订单状态页面
 **/
@RouteScheme(scheme_host = "oneTouchOrderStatus")
public class ActivityOrderStatus extends ActivityParentSecondary implements FragmentOrderStatus.listener {

    //订单ID
    private String billId;
    //加密ID
    private String encryptId;
    /**
     * Set only by onMemberId, and only when a non-empty ID arrives after the menu exists; it stays
     * null until then.
     */
    private String memberId;
    /**
     * Null until onCreateOptionsMenu runs; onMemberId ignores callbacks that arrive before then.
     */
    private MenuItem action_contact_us;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initRuntimeEnv reads getIntent(); without it, the
        // previous bill would load again.
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        //包含路由，走intent.data的路径
        try {
            // Each ID is checked on its own, and an extra wins over the URI. A caller may
            // therefore pass one ID as an extra and the other as a query parameter.
            if (getIntent().hasExtra(IntentExtrasNamesConstants._BILL_ID)) {
                //取intent中的值
                billId = getIntent().getStringExtra(IntentExtrasNamesConstants._BILL_ID);
            } else {
                //取路由传的路径
                billId = getIntent().getData().getQueryParameter("billId");
            }
            if (getIntent().hasExtra(IntentExtrasNamesConstants.ENCRYPT_ID)) {
                //取intent中的值
                encryptId = getIntent().getStringExtra(IntentExtrasNamesConstants.ENCRYPT_ID);
            } else {
                //取路由传的路径
                encryptId = getIntent().getData().getQueryParameter("encryptId");
            }

        } catch (Exception ex) {
            // If the extra is missing and the intent has no data, getData() is null and the
            // exception is caught here. Any ID not yet assigned in this call keeps its previous
            // value.
            ex.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        //加载订单状态页面内容Fragment
        FragmentOrderStatus fragmentOrderStatus = FragmentOrderStatus.newInstance(billId, encryptId);
        fragmentOrderStatus.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_status,
                fragmentOrderStatus).commit();
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_order_status_page_name);
    }

    @Override
    protected void setNavigationCloseIcon() {
        super.setNavigationCloseIcon();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_status;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ORDER_STATUS,
                    AnalyticsPageInfoConstants._PAGE_ORDER_STATUS_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        action_contact_us = menu.findItem(R.id.contrat_us);
        // Visibility follows the member ID known at inflation time: hidden while it is null or
        // empty.
        if (TextUtils.isEmpty(memberId)) {
            action_contact_us.setVisible(false);
        } else {
            action_contact_us.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The contact item is consumed even when no member ID is known, so it never reaches the
        // base handler.
        if (R.id.contrat_us == item.getItemId()) {
            if (memberId != null) {
                Intent imIntent = new Intent();
                imIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                StringBuilder link = new StringBuilder("enalibaba://im_chatting");
                link.append("?");
                link.append("memberId=").append(memberId);
                RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(this, link.toString(), imIntent);
            }


            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void closeOptionsMenu() {
        super.closeOptionsMenu();
    }


    @Override
    public void onMemberId(String memberId) {
        // Callback from the fragment. An empty ID hides the item but keeps any stored ID; a
        // non-empty ID shows the item and is stored for clicks. The seller-style check runs last,
        // so it hides the item in every case.
        if (action_contact_us != null) {
            if (TextUtils.isEmpty(memberId)) {
                action_contact_us.setVisible(false);
            } else {
                action_contact_us.setVisible(true);
                this.memberId = memberId;
            }
            //伙伴端屏蔽菜单
            if (AppTypeHelper.isSellerAppStyle()) {
                action_contact_us.setVisible(false);
            }
        }
    }
}

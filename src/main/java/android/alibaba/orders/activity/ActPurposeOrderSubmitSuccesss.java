/*
 * Shows the screen reached after an order is submitted. onCreate reads the order id and its paired
 * encrypted id from the intent before attaching the click listeners. Two buttons then open either
 * the order detail screen, passing those ids on with "ordersucess" as the source, or the order
 * manager through the router. Each click also logs an analytics event. On its first qualifying
 * visit the screen adds a rating dialog and stores two flags, so the dialog is not added again.
 */
package android.alibaba.orders.activity;

import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.AppConstants;
import android.alibaba.orders.R;
import android.alibaba.orders.manager.activity.OrderDetailActivity;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.RateDialog;
import android.alibaba.support.util.RateHelper;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

public class ActPurposeOrderSubmitSuccesss extends ActivityParentSecondary implements View.OnClickListener {

    private View mViewDetail;
    private View mViewStart;

    private String mOrderId;
    private String mOrderEncryId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the listeners are attached, so the ids are in place when either button is
        // clicked. If an extra is absent, its field stays null and is passed on as null.
        initRuntime();

        mViewDetail = findViewById(R.id.id_tv_detail_purpose_order_post);
        mViewDetail.setOnClickListener(this);
        mViewStart = findViewById(R.id.id_tv_order_purpose_order_post);
        mViewStart.setOnClickListener(this);

        // The dialog is added only when all three checks are false. showRateDialog then saves both
        // the displayed flag and the posted flag, so later visits skip it.
        if(!RateHelper.haveDisplayed(this) && !RateHelper.havePostPo(this) && !RateHelper.isChineseRate()){
            showRateDialog();
        }
    }

    private void showRateDialog() {
             RateDialog	ratedlg  = new RateDialog();
             Bundle argdata = new Bundle();
             argdata.putBoolean("isShowAsk", true);
             argdata.putSerializable("pageInfo", getPageInfo());
             ratedlg.setArguments(argdata);
             FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
             fragTransaction.add(ratedlg, "RateDialogNew");
             // commitAllowingStateLoss does not throw if the activity's state is already saved. In
             // that case the dialog can be dropped on recreation.
             fragTransaction.commitAllowingStateLoss();
                  
         // The flags are saved right after the commit, whether or not the dialog is actually seen.
         RateHelper.saveHavePostPo(this,true);
         RateHelper.saveHaveDisplayed(this,true);
       
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_purpose_order_posted;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ta_po_submitsuccessful);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.id_tv_detail_purpose_order_post) {
            openTAOrderDetailAction();

        } else if (id == R.id.id_tv_order_purpose_order_post) {
            openPOListAction();

        }
    }

    private void initRuntime() {
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra(AppConstants.IntentExtrasNamesConstants._NAME_ID);
        mOrderEncryId = intent.getStringExtra(AppConstants.IntentExtrasNamesConstants._NAME_ENCRY_ID);
    }

    private void openTAOrderDetailAction() {
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailActivity.class);

        intent.putExtra(AppConstants.IntentExtrasNamesConstants._NAME_ID, mOrderId);
        intent.putExtra(AppConstants.IntentExtrasNamesConstants._NAME_ENCRY_ID, mOrderEncryId);
        // Tells the detail screen it was opened from this success page.
        intent.putExtra(AppConstants.IntentExtrasNamesConstants._NAME_FROM, "ordersucess");
        startActivity(intent);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("TAform_Success", "gototaordertracking","",0);
    }

    private void openPOListAction() {
        // Passes null as the second argument to the router.
        AliSourcingOrderRouteImpl.getInstance().jumpToPagePurposeOrderManager(this, null);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("TAform_Success", "gototaorderlist","",0);
    }

}

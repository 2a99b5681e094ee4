/*
 * Shows the delivery tracking for one trade order that the caller passes in through the launching
 * intent. initRuntimeEnv stores the order model in mProductData, and initBodyControl looks up the
 * views and then calls bindData, which reads that field. bindData uses only the first logistics
 * order. With no usable order it shows the empty view and hides the company row. With an order but
 * no logs it shows the carrier or the expected shipment date. With logs it adds one timeline row
 * per entry. Back presses are reported as a click event on this page's tracking info.
 */
package android.alibaba.orders.manager.activity;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pnf.dex2jar0;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered for routing under this scheme host, with MemberSignInBefore named as the step to run
 * before the page opens.
 */
@RouteScheme(scheme_host = "logesticsInformation", before = MemberSignInBefore.class)
public class LogesticsInformationActivity extends ActivityParentSecondary {
    private ScrollView mTrackingScrollView;
    private LinearLayout mTrackingInfoLayout;
    private LinearLayout mEmptyViewLayout;
    private TextView mInformationLeftText1;
    private TextView mInformationLeftText2;
    private TextView mInformationRightValue1;
    private TextView mInformationRightValue2;
    /**
     * Stays null when the extra is missing or is not this model type, and bindData treats null as
     * the empty case.
     */
    TradeAssuranceOrderDetailModel mProductData;

    /**
     * Intent extra key under which a caller puts a serializable TradeAssuranceOrderDetailModel.
     */
    public static final String KEY_DELIVERY_INFO = "key_delivery_info";

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intentData = getIntent();
        // instanceof is false for a null extra, so a key present with a null value also falls to
        // the else branch and leaves the model null.
        if (intentData.hasExtra(KEY_DELIVERY_INFO) && intentData.getSerializableExtra(KEY_DELIVERY_INFO) instanceof TradeAssuranceOrderDetailModel){
            mProductData = (TradeAssuranceOrderDetailModel)intentData.getSerializableExtra(KEY_DELIVERY_INFO);
        }else {
            mProductData = null;
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mInformationLeftText1 = (TextView)findViewById(R.id.id_logestics_information_logistics_text1);
        mInformationLeftText2 = (TextView)findViewById(R.id.id_logestics_information_logistics_text2);
        mInformationRightValue1 = (TextView)findViewById(R.id.id_logestics_information_logistics_value1);
        mInformationRightValue2 = (TextView)findViewById(R.id.id_logestics_information_logistics_value2);
        mTrackingScrollView = (ScrollView)findViewById(R.id.id_logestics_information_tracking_info_scroll_layout);
        mTrackingInfoLayout = (LinearLayout)findViewById(R.id.id_logestics_information_tracking_info_layout);
        mEmptyViewLayout = (LinearLayout)findViewById(R.id.id_logestics_information_empty_view_layout);
        // Must come after every findViewById above, because bindData dereferences all of these
        // fields without null checks.
        bindData();
    }

    private void bindData() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The || chain short-circuits from left to right, so each level is null-checked before its
        // child is read. For example, an empty logisticsOrders list gives size 0, which shows the
        // empty view and hides the company row entirely.
        if (mProductData == null || mProductData.shipmentVO == null || mProductData.shipmentVO.logisticsOrders == null || mProductData.shipmentVO.logisticsOrders.size() <= 0 || mProductData.shipmentVO.logisticsOrders.get(0) == null) {
            mEmptyViewLayout.setVisibility(View.VISIBLE);
            mTrackingInfoLayout.setVisibility(View.GONE);
            mTrackingScrollView.setVisibility(View.GONE);
            findViewById(R.id.id_logestics_information_logistics_company_layout).setVisibility(View.GONE);
        }else{
            // An order with no log entries hides the timeline but keeps the company row, which
            // then carries whichever details exist.
            if (mProductData.shipmentVO.logisticsOrders.get(0).logs == null ||mProductData.shipmentVO.logisticsOrders.get(0).logs.size() <= 0) {
                mEmptyViewLayout.setVisibility(View.VISIBLE);
                mTrackingScrollView.setVisibility(View.GONE);
                mTrackingInfoLayout.setVisibility(View.GONE);
                // Without a carrier, row one shows the within-time label and the expected date's
                // mcmsValue, which is null when expectShipmentDate is missing, so the TextView is
                // left blank. Row two is hidden.
                if (TextUtils.isEmpty(mProductData.shipmentVO.logisticsOrders.get(0).carrier)) {
                    mInformationLeftText1.setText(R.string.ta_logestics_information_within_time);
                    mInformationRightValue1.setText(mProductData.shipmentVO.expectShipmentDate != null ? mProductData.shipmentVO.expectShipmentDate.mcmsValue : null);
                    mInformationLeftText2.setVisibility(View.GONE);
                    mInformationRightValue2.setVisibility(View.GONE);
                }else{
                    mInformationLeftText1.setText(R.string.ta_logestics_information_logistics_company);
                    mInformationRightValue1.setText(mProductData.shipmentVO.logisticsOrders.get(0).carrier);
                    // With a carrier, the second row appears only when an expected date with
                    // non-empty text exists.
                    if (mProductData.shipmentVO.expectShipmentDate != null && !TextUtils.isEmpty(mProductData.shipmentVO.expectShipmentDate.mcmsValue)) {
                        mInformationLeftText2.setText(R.string.ta_logestics_information_within_time);
                        mInformationRightValue2.setText(mProductData.shipmentVO.expectShipmentDate.mcmsValue);
                    }else {
                        mInformationLeftText2.setVisibility(View.GONE);
                        mInformationRightValue2.setVisibility(View.GONE);
                    }
                }
            }else{
                mEmptyViewLayout.setVisibility(View.GONE);
                mTrackingScrollView.setVisibility(View.VISIBLE);
                mTrackingInfoLayout.setVisibility(View.VISIBLE);
                // With logs present, row one holds the logistics order id and row two holds the
                // carrier.
                mInformationLeftText1.setText(R.string.ta_logestics_information_order_no);
                mInformationLeftText2.setText(R.string.ta_logestics_information_logistics_company);
                mInformationRightValue1.setText(mProductData.shipmentVO.logisticsOrders.get(0).id);
                mInformationRightValue2.setText(mProductData.shipmentVO.logisticsOrders.get(0).carrier);
                // only the first log entry is highlighted as the current position
                boolean isNewRecord = true;
                // Rows are appended in list order, so entry 0 sits at the top of the timeline and
                // is the one drawn as the current position.
                for (int i = 0; i < mProductData.shipmentVO.logisticsOrders.get(0).logs.size(); i++) {
                    TradeAssuranceOrderDetailModel.ShipmentLog dataItem = mProductData.shipmentVO.logisticsOrders.get(0).logs.get(i);
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params, and addView below attaches it.
                    View view = LayoutInflater.from(this).inflate(R.layout.order_detail_item_logestics_information_layout, mTrackingInfoLayout, false);
                    String date = "";
                    // A missing actionDate or a timestamp of 0 leaves date empty, which hides the
                    // time view further down. The no-argument SimpleDateFormat uses the default
                    // pattern and locale, and the timestamp is taken as epoch milliseconds.
                    if (dataItem.actionDate != null && dataItem.actionDate.timestamp != 0){
                        SimpleDateFormat formatter = new SimpleDateFormat();
                        date = formatter.format(new Date(dataItem.actionDate.timestamp));
                    }

                    // Empty or null text fields hide their view instead of showing a blank line.
                    if (TextUtils.isEmpty(dataItem.adress)) {
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_place)).setVisibility(View.GONE);
                    }else{
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_place)).setText(dataItem.adress);
                    }

                    if (TextUtils.isEmpty(dataItem.status)) {
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_status)).setVisibility(View.GONE);
                    }else{
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_status)).setText(dataItem.status);
                    }

                    if (TextUtils.isEmpty(date)) {
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_time)).setVisibility(View.GONE);
                    }else{
                        ((TextView)view.findViewById(R.id.id_logestics_information_current_time)).setText(date);
                    }
                    // The first row gets the blue status icon and the later rows get the pass
                    // icon. The connector is hidden on the last row, blue on the first row and
                    // gray elsewhere. With three logs, row 0 is blue with a blue link, row 1 is
                    // pass with a gray link, and row 2 is pass with no link. With a single log,
                    // the row is blue with no link.
                    if (isNewRecord) {
                        ((ImageView)view.findViewById(R.id.id_logestics_information_status_img)).setImageResource(R.drawable.ic_delivery_position_status_blue);
                        isNewRecord = false;
                        if (i != mProductData.shipmentVO.logisticsOrders.get(0).logs.size() - 1) {
                            ((ImageView)view.findViewById(R.id.id_logestics_information_status_link_img)).setImageResource(R.drawable.ic_delivery_position_link);
                        }else{
                            ((ImageView)view.findViewById(R.id.id_logestics_information_status_link_img)).setVisibility(View.GONE);
                        }
                    }else{
                        ((ImageView)view.findViewById(R.id.id_logestics_information_status_img)).setImageResource(R.drawable.ic_delivery_position_status_pass);
                        if (i != mProductData.shipmentVO.logisticsOrders.get(0).logs.size() - 1) {
                            ((ImageView)view.findViewById(R.id.id_logestics_information_status_link_img)).setImageResource(R.drawable.ic_delivery_position_link_gray);
                        }else{
                            ((ImageView)view.findViewById(R.id.id_logestics_information_status_link_img)).setVisibility(View.GONE);
                        }
                    }
                    // Rows are only appended here, and nothing earlier removes existing children
                    // from mTrackingInfoLayout.
                    mTrackingInfoLayout.addView(view);
                }
            }
        }
    }

    @Override
    protected int getLayoutContent() {
        // Layout resource that must contain every view id looked up in initBodyControl and
        // bindData.
        return R.layout.activity_logestics_information;
    }

    /**
     * Get Activity Nav title
     */
    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ta_logestics_information_title);
    }

    /**
     * 返回Page追踪信息
     */
    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if(mPageTrackInfo == null) {
            // Created lazily on first request and cached in the inherited field, so onBackPressed
            // and later calls report under the same page name.
            mPageTrackInfo = new PageTrackInfo("TA_LogisticsList");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This override does not call initRuntimeEnv or bindData, so mProductData keeps the model
        // read from the first intent.
        super.onNewIntent(intent);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Answers true to the base class query for any network state, with no check of its own.
        return true;
    }

    @Override
    public void onBackPressed() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Logs a "back" click for this page before delegating to the default back handling.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "back",null);
        super.onBackPressed();
    }

}

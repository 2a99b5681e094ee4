/*
 * Screen for creating a task with no order: the user types a task name and confirms to move on to
 * capture. initBodyControl wires the OK and cancel views, builds the header with its required
 * marker in colour, and checks login authority. OK validates the name. A non-empty name opens
 * ActivityShipmentMonitoringCapture for a no-order task, and an empty one shows a confirm dialog
 * with an input hint. When a later activity returns a task status that ActivityResultHelper can
 * read, the status is passed on to this screen's caller and the screen finishes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.ma.util.StringUtils;

/**
 * 新建一个无订单没货源任务，启拍
 */
public class ActivityShipmentMonitoringCreateNoOrder extends ActivityParentSecondary implements View.OnClickListener{

    /**
     * Request code that start uses, so the caller can recognise results coming from this screen.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int RESPNCE_CODE = 10002;
    public static final String PAGE_NAME = "OneTouchNewTask";
    public static final String TASK_ID = "TASK_ID";

    TextView mHeaderTv;
    EditText mNameEt;
    View mOkV ;
    View mCancelV;

    DialogConfirm mDialogConfirm;

    /**
     * Opens this screen for result under REQUEST_CODE.
     */
    public static void start(Activity activity){
        activity.startActivityForResult(new Intent(activity ,ActivityShipmentMonitoringCreateNoOrder.class),REQUEST_CODE);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mHeaderTv = (TextView) findViewById(R.id.create_no_order_header);
        mNameEt = (EditText) findViewById(R.id.create_no_order_name);
        mOkV =findViewById(R.id.create_no_order_ok);
        mCancelV = findViewById(R.id.create_no_order_cancel);

        mOkV.setOnClickListener(this);
        mCancelV.setOnClickListener(this);

        // The header is the prompt followed by the required marker. index records where the marker
        // begins, so only the marker gets colour F2_3.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.message_shipment_task_noorder_new_input_name_header));
        int index = spannableStringBuilder.length();
        spannableStringBuilder.append(getString(R.string.action_shipment_task_new_header_necessary));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3)), index, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHeaderTv.setText(spannableStringBuilder);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode,resultCode,data);
    }

    public void onTaskStatusResult(int requestCode,int resultCode, Intent data) {

        // ActivityResultHelper pulls a TaskGoodStatusChangePasser out of the result. Any result
        // that yields none is ignored and the screen stays open.
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode,data);

        if (passer != null) {
            ActivityResultHelper.setResultContinue(this,new Intent(),passer);
            finish();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_create_no_order;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_nonorder_create);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.create_no_order_cancel) {
            finish();
        } else if (id == R.id.create_no_order_ok) {
            // The name only has to be non-empty; whitespace alone passes.
            if(validate()){
                ActivityShipmentMonitoringCapture.startForNoOrder(this,mNameEt.getText().toString());
            }else {
                onDisplayDialogConfirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_NAME , "newTaskCancel", "", 0);
    }
    /**
     * The dialog is built once and reused, and its click listener takes no action. The isShowing
     * check keeps repeated OK taps from showing it twice. Always returns true.
     */
    private boolean onDisplayDialogConfirm(){
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                }
            });
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogConfirm.setTextContent(getString(R.string.notification_shipment_task_input_name_hint));
        }
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }

    /**
     * True when the name field holds at least one character, as judged by StringUtils.isNotEmpty.
     */
    public boolean validate(){
        return StringUtils.isNotEmpty(mNameEt.getText().toString());
    }

}

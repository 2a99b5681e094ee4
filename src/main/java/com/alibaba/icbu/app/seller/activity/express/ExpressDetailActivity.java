/*
 * Shows one shipment's summary and tracking events, lets the user edit a remark, and shares the
 * latest event. Each onResume starts a chain of remote calls: with a known expressId it queries
 * the details directly; otherwise it registers expressNo and company, follows the returned ID and
 * then queries. Replies come back through MyHandler into handleMessage, keyed by request ID, and
 * each case either moves the chain on or shows the no-result view. bindData keeps the parsed
 * detail that the share dialog reads later, and a remark is saved on a tap outside the edit box or
 * on the keyboard's Done action.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.dialog.ShareDialog;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TimeUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * MyHandler passes each reply message to handleMessage below.
     */
    private Handler handler = new MyHandler(this);

    private View expressTitle;
    private ImageView expressCompanyLogo;
    private TextView expressNoText;
    private EditText expressCommentEdit;
    private TextView expressAddressText;

    private View expressNoResult;
    private ListView expressTrackList;
    private ExpressTrackAdapter trackAdapter;
    private ExpressCompanyLogo companyLogo;
    private TextView mTvExpressShare;
    /**
     * expressId starts as the intent extra and is replaced by the ID from a successful register
     * reply. The follow, query and memo calls all use the current value.
     */
    private String expressId;
    private String expressNo;
    private String expressCompany;
    /**
     * Set by bindData, null included, and read by onShareExpress, which does nothing while it is
     * null.
     */
    private MyExpressDetail myExpressDetail;
    private ShareDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_details);
        init();
        initRuntimeEnv(getIntent());
        // This is created in onCreate, before onResume runs asyncData, which is the first place it
        // is used.
        remoteApiClient = new RemoteApiClient(this);
    }

    @Override
    public void onRefresh() {

    }

    private void init() {
        expressTitle = findViewById(R.id.express_title);
        expressCompanyLogo = (ImageView) findViewById(R.id.express_icon);
        expressNoText = (TextView) findViewById(R.id.express_no);
        expressCommentEdit = (EditText) findViewById(R.id.express_comment);
        expressAddressText = (TextView) findViewById(R.id.express_address);

        expressCommentEdit.setOnEditorActionListener(this);

        findViewById(R.id.btn_left).setOnClickListener(backBtnListener);
        mTvExpressShare = (TextView)findViewById(R.id.express_share);
        expressTrackList = (ListView) findViewById(R.id.express_track_list);
        expressNoResult = findViewById(R.id.express_no_result);
        // The list shows this view by itself while the adapter has no rows, and
        // onQueryDetailFailed also forces it visible.
        expressTrackList.setEmptyView(expressNoResult);

        trackAdapter = new ExpressTrackAdapter(this);
        expressTrackList.setAdapter(trackAdapter);

        companyLogo = new ExpressCompanyLogo();
    }

    private void initRuntimeEnv(Intent intent) {
        expressId = intent.getStringExtra("expressId");
        expressNo = intent.getStringExtra("expressNo");
        expressCompany = intent.getStringExtra("expressCompany");
    }

    /**
     * An expressId in the intent means the shipment is already known. Otherwise it is registered
     * first, and the register, follow and query-detail replies chain on to the query.
     */
    private void asyncData() {
        // onResume calls this every time the screen comes back. A successful register stores the
        // new ID in expressId, so later resumes skip registering and go straight to the query.
        if (!StringUtil.isBlank(expressId)) {
            onQueryExpress(expressId);
        } else {
            onRegisterExpress(expressNo, expressCompany);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        asyncData();
    }

    /**
     * 点击空白处关闭键盘，保存内容到服务器
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // This is true only when the focused view is an EditText and the touch lands outside
            // its bounds.
            if (isShouldHideInput(view, event)) {
                hideSoftInput(view.getWindowToken());
                view.clearFocus();
                // A blank remark is not sent, so clearing the text never reaches the server.
                String remark = expressCommentEdit.getText().toString().trim();
                if (!StringUtil.isBlank(remark)) {
                    onStoreMemo2Express(expressId, remark);
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view underneath it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // Example: an edit box whose window position is (40,300) and whose size is 600x100
            // keeps the keyboard for a touch at (200,350) and hides it for (200,420). Because the
            // checks are strict, a touch exactly on an edge also hides it.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, and nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 关注快递单
     *
     * @param expressId
     */
    protected void onFollowExpress(String expressId) {
        // The request IDs pair each request with its case in handleMessage. A new request needs
        // its own ID and case.
        remoteApiClient.followExpress(handler, AliHandlerMessageIDs.REQUEST_EXPRESS_FOLLOW, expressId);
    }

    /**
     * 注册快递单
     *
     * @param expressNo
     */
    protected void onRegisterExpress(String expressNo, String company) {
        // The reply's obj carries the new expressId, which the REQUEST_EXPRESS_REGISTER case
        // reads.
        remoteApiClient.sendRegisterExpressInfo(handler, AliHandlerMessageIDs.REQUEST_EXPRESS_REGISTER, expressNo, company);
    }

    /**
     * 查询快递物流信息
     *
     * @param expressId
     */
    protected void onQueryExpress(String expressId) {
        // The reply is parsed into MyExpressDetail and passed to bindData.
        remoteApiClient.queryExpressDetail(handler, AliHandlerMessageIDs.REQUEST_EXPRESS_QUERY_DETAIL, expressId);
    }

    /**
     * 记录客户备注
     *
     * @param expressId
     * @param memo
     */
    protected void onStoreMemo2Express(String expressId, String memo) {
        // On a successful reply the edit box loses focus; on failure nothing happens and the text
        // stays.
        remoteApiClient.storeMyExpress(handler, AliHandlerMessageIDs.REQUEST_EXPRESS_STORE_MEMO, expressId, memo);
    }

    /**
     * 绑定快递详情显示
     *
     * @param myExpressDetail
     */
    protected void bindData(MyExpressDetail myExpressDetail) {
        this.myExpressDetail = myExpressDetail;
        // A null detail also clears myExpressDetail, which turns sharing off.
        if (myExpressDetail == null) {
            onQueryDetailFailed();
        } else {
            if (myExpressDetail.summary != null) {
                expressNoText.setText(myExpressDetail.summary.expressNo);
                expressCommentEdit.setText(myExpressDetail.summary.remark);
                expressAddressText.setText(myExpressDetail.summary.destination);

                int resId = companyLogo.getCompanyLogo(myExpressDetail.summary.company);
                // getCompanyLogo returns 0 for a blank or unknown company, and that falls back to
                // the launcher icon.
                if (resId > 0) {
                    expressCompanyLogo.setImageResource(resId);
                } else {
                    expressCompanyLogo.setImageResource(R.drawable.ic_launcher);
                }
            }
            // The share button is shown only when there are tracking events; otherwise it is
            // hidden. Events are listed newest first: the first row is drawn as the current
            // state and is the one shared.
            if (myExpressDetail.tracking != null && !myExpressDetail.tracking.isEmpty()) {
                Collections.sort(myExpressDetail.tracking, new Comparator<MyExpressDetail.MyExpressTracking>() {
                    @Override
                    public int compare(MyExpressDetail.MyExpressTracking t1, MyExpressDetail.MyExpressTracking t2) {
                        // Larger eventDate comes first, so 1700 sorts before 1500. Comparing the
                        // longs directly avoids narrowing their difference to the int that compare
                        // returns. The sort works in place, so myExpressDetail.tracking itself
                        // ends up newest first.
                        return t1.eventDate > t2.eventDate ? -1 : (t1.eventDate == t2.eventDate ? 0 : 1);
                    }
                });
                trackAdapter.setDatas(myExpressDetail.tracking);
                mTvExpressShare.setVisibility(View.VISIBLE);
                mTvExpressShare.setOnClickListener(this);
            } else {
                mTvExpressShare.setVisibility(View.GONE);
            }
        }
    }

    protected void onQueryDetailFailed() {
        expressNoResult.setVisibility(View.VISIBLE);
    }


    protected void handleMessage(Message msg) {
        // Each case treats status == 1 as success before it reads response.obj.
        RemoteApiResponse response = (RemoteApiResponse) msg.obj;
        switch (msg.what) {
            case AliHandlerMessageIDs.REQUEST_EXPRESS_FOLLOW:
                // A follow only counts as done when status is 1 and the body's "success" is true;
                // only then is the query sent.
                if (response.status == 1 && (response.obj != null && response.obj.optBoolean("success"))) {
                    onQueryExpress(expressId);
                } else {
                    onQueryDetailFailed();
                }
                break;
            case AliHandlerMessageIDs.REQUEST_EXPRESS_REGISTER:
                if (response.status == 1) {
                    // This local expressId hides the field until it is copied into this.expressId
                    // below.
                    String expressId = response.obj.optString("expressId");
                    if (!StringUtil.isBlank(expressId)) {
                        this.expressId = expressId;
                        onFollowExpress(expressId);
                        Intent intent = new Intent(".action.express.follow.success");
                        // Other screens in the app hear this local broadcast right after the
                        // follow request is sent, before its reply arrives.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    } else {
                        onQueryDetailFailed();
                    }
                } else {
                    onQueryDetailFailed();
                }
                break;
            case AliHandlerMessageIDs.REQUEST_EXPRESS_QUERY_DETAIL:
                if (response.status == 1 && response.obj != null) {
                    // The JSON body is turned back into text and fastjson maps it onto
                    // MyExpressDetail's fields by name.
                    bindData(JSON.parseObject(response.obj.toString(), MyExpressDetail.class));
                } else {
                    onQueryDetailFailed();
                }
                break;
            case AliHandlerMessageIDs.REQUEST_EXPRESS_STORE_MEMO:
                if (response.status == 1 && response.obj != null && response.obj.optBoolean("success")) {
                    expressCommentEdit.clearFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isHandle = false;
        // For the remark field, any editor action returns true, which marks the action as handled.
        // Only Done with non-blank text saves the remark.
        switch (v.getId()) {
            case R.id.express_comment:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String remark = expressCommentEdit.getText().toString().trim();
                    if (!StringUtil.isBlank(remark)) {
                        UIHelper.hideKeyboard(this, expressCommentEdit);
                        onStoreMemo2Express(expressId, remark);
                    }
                }
                isHandle = true;
                break;
        }
        return isHandle;
    }

    static class MyHandler extends WeakReferenceHandler<ExpressDetailActivity> {

        public MyHandler(ExpressDetailActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(Message msg, ExpressDetailActivity reference) {
            // reference is the activity that MyHandler was created with.
            reference.handleMessage(msg);
        }
    }


    /**
     * 分享快递内容
     */
    protected void onShareExpress() {
        if(myExpressDetail != null) {
            if (dialog == null) {
                dialog = new ShareDialog(this);
            }
            // One dialog is reused: one that is already open is closed before it is shown again
            // with fresh content.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setShareContent(buildShareContent(myExpressDetail));
            dialog.show();
        }
    }

    protected String buildShareContent(MyExpressDetail myExpressDetail) {
        StringBuilder builder = new StringBuilder();
        if (myExpressDetail != null && myExpressDetail.summary != null) {
            // Example: company "UPS", number "1Z9", and a newest event with signed "Yes", address
            // "Hub" and description "Arrived" give "UPS\ntracking number 1Z9\n<date>:\nYes, Hub,
            // Arrived".
            String t = "tracking number ";
            builder.append(myExpressDetail.summary.company).append("\n")
                    .append(t + myExpressDetail.summary.expressNo);
            if (myExpressDetail.tracking != null && !myExpressDetail.tracking.isEmpty()) {
                Iterator<MyExpressDetail.MyExpressTracking> iterator = myExpressDetail.tracking.iterator();
                // Only the first event is shared, and after bindData's sort that is the newest
                // one.
                if (iterator.hasNext()) {
                    MyExpressDetail.MyExpressTracking myExpressTracking = iterator.next();
                    builder.append("\n").append(TimeUtil.parseTimeNoHour(myExpressTracking.eventDate) + ":").
                            append("\n");
                    if (!StringUtil.isBlank(myExpressTracking.signed)) {
                        builder.append(myExpressTracking.signed + ", ");
                    }
                    if (!StringUtil.isBlank(myExpressTracking.address)) {
                        builder.append(myExpressTracking.address + ", ");
                    }
                    if (!StringUtil.isBlank(myExpressTracking.eventDesc)) {
                        builder.append(myExpressTracking.eventDesc);
                    }
                }
            }
            return builder.toString();
        } else {

            // Without a summary the text is empty, even when there are tracking events.
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.express_share:
                onShareExpress();
                break;
            default:
                break;
        }
    }
}

/*
 * Confirms handing the buyer over to the account chosen on the list screen. It loads the inquiries
 * that would move, titles them with their count and the target's name, and takes an optional
 * remark. onCreate finds the views, focuses the remark field, reads the ids from the route URI or
 * intent extras, sets up the adapter and listeners, then calls requestTransferDetail. The detail
 * result either fills mDataList and the adapter or goes to showErrorEmpty. Both the filled list
 * and the empty-inquiry response set enableConfirm, which onConfirm checks before sending
 * mDataList's secTradeIds with the remark. A confirmed transfer sets RESULT_OK, which closes the
 * list screen too.
 */
package com.taobao.qianniu.module.im.ui.openim.chat;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.abilitykit.utils.ScreenUtil;
import com.taobao.qianniu.module.im.biz.BizCommon;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionConfirmModel;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionInquiryModel;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionModel;
import com.taobao.qianniu.module.im.ui.adapter.CLSellerReceptionInquiryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 转接客户确认
 */
@RouteScheme(scheme_host = "TransferToReceptionConfirm", before = MemberSignInBefore.class)
public class TransferToReceptionConfirmActivity extends ActivityAtmBase {

    private static final String KEY_SELF_ALI_ID = "selfAliId";
    public static final String KEY_BUYER_LOGIN_ID = "key_buyerLoginId";

    public static final String KEY_LAST_MSG_TIME = "lastMsgTime";

    /**
     * 当前卖家选择的转接客服
     */
    public static final String KEY_ASSIGN_TARGET_ACCOUNT_LOGIN_ID = "assignTargetAccountLoginId";
    public static final String KEY_ASSIGN_TARGET_FULL_NAME = "assignTargetFullName";

    private RecyclerView mRecyclerView;
    private String mSelfAliId;
    private String mBuyerLoginId;

    /**
     * Passed through unchanged from the list screen into the confirm request.
     */
    private String lastMsgTime;

    private String assignTargetAccountLoginId;
    private String assignTargetFullName;

    /**
     * Owned by this screen and handed to the adapter as the same list object. It is cleared and
     * refilled on each non-empty detail load, and onConfirm reads the trade ids from it.
     */
    private final List<CLTransferToReceptionInquiryModel.ObjectBean.ListBean> mDataList = new ArrayList<>();
    private CLSellerReceptionInquiryAdapter mAdapter;
    private TextView tvConfirm;
    private TextView tvInquiryTitle;
    private EditText etRemark;

    private LinearLayout llInputContent;
    private RelativeLayout rlNormalContent;

    private ConstraintLayout emptyView;
    private TextView tvNoInquiryYet;
    private TextView tvRefresh;

    /**
     * Starts false, so taps on confirm are ignored until a detail response has arrived. It is set
     * by a non-empty list, or by a non-null response with an empty list whose code is not 2001.
     */
    private boolean enableConfirm = false;

    private void initData() {
        Uri uriData = getIntent().getData();
        if (null != uriData) {
            mSelfAliId = uriData.getQueryParameter(KEY_SELF_ALI_ID);
            mBuyerLoginId = uriData.getQueryParameter(KEY_BUYER_LOGIN_ID);
            assignTargetAccountLoginId = uriData.getQueryParameter(KEY_ASSIGN_TARGET_ACCOUNT_LOGIN_ID);
            assignTargetFullName = uriData.getQueryParameter(KEY_ASSIGN_TARGET_FULL_NAME);
            lastMsgTime = uriData.getQueryParameter(KEY_LAST_MSG_TIME);
        } else {
            Intent intent = getIntent();
            mSelfAliId = intent.getStringExtra(KEY_SELF_ALI_ID);
            mBuyerLoginId = intent.getStringExtra(KEY_BUYER_LOGIN_ID);
            assignTargetAccountLoginId = intent.getStringExtra(KEY_ASSIGN_TARGET_ACCOUNT_LOGIN_ID);
            assignTargetFullName = intent.getStringExtra(KEY_ASSIGN_TARGET_FULL_NAME);
            lastMsgTime = intent.getStringExtra(KEY_LAST_MSG_TIME);
        }

        // Needs mRecyclerView from initView, which is why onCreate calls initView before initData.
        mAdapter = new CLSellerReceptionInquiryAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // 监听软键盘状态
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), ((v, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (bottom > 0) {
                // 软键盘弹出
                llInputContent.setBackgroundResource(R.drawable.bg_cl_input_gray);
            } else {
                // 软键盘隐藏
                llInputContent.setBackgroundResource(R.drawable.bg_cl_input);
            }

            // Returning the default dispatch keeps normal inset handling for the decor view's
            // children after the background swap.
            return ViewCompat.onApplyWindowInsets(v, insets);
        }));
        tvConfirm.setOnClickListener((v) -> onConfirm(v));
        tvRefresh.setOnClickListener((v) -> onRefresh(v));
        rlNormalContent.setOnClickListener((v) -> onNormalClick(v));


        // Any touch on the list hides the keyboard. Returning false leaves the touch unconsumed,
        // so scrolling and item handling still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(etRemark);
                return false;
            }
        });
    }

    private void initView() {
        llInputContent = findViewById(R.id.ll_input_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvInquiryTitle = findViewById(R.id.tv_inquiry_title);
        mRecyclerView = findViewById(R.id.id_transfer_to_reception_inquiry_recyclerview);
        etRemark = findViewById(R.id.et_remark);

        emptyView = findViewById(R.id.id_transfer_to_reception_empty);
        tvNoInquiryYet = findViewById(R.id.tv_no_inquiry_yet);
        tvRefresh = findViewById(R.id.tv_refresh);

        rlNormalContent = findViewById(R.id.rl_normal_content);
    }

    private void onConfirm(View view) {
        if(!enableConfirm){
            return;
        }
        // Null or empty ids are filtered out. For example, ids "a", "" and null give ["a"]. With
        // no inquiries the list is empty and is sent as the JSON array "[]".
        List<String> secTradeIds = mDataList.stream().map(item -> item.getSecTradeId()).filter(itemId -> !TextUtils.isEmpty(itemId)).collect(Collectors.toList());
        String remark = "";
        if (etRemark != null && etRemark.getText() != null) {
            remark = etRemark.getText().toString();
        }
        // The lambda needs an effectively final copy, since remark is reassigned above.
        String finalRemark = remark;
        Async.on(this, () ->
                        BizCommon.getInstance().requestTransferConfirm(mSelfAliId, JSON.toJSONString(secTradeIds),
                                lastMsgTime, finalRemark, mBuyerLoginId, assignTargetAccountLoginId))
                .success((CLTransferToReceptionConfirmModel result) -> {
                    if (!isDestroyed() && !isFinishing()) {
                        // Error code 200 hides the keyboard, shows a centred toast and sets
                        // RESULT_OK. Then finish is delayed 500 ms and rechecked because the
                        // activity may already be gone. Any other code closes the screen with no
                        // result set, so the list screen stays open.
                        if (result.getErrorCode() == 200 && etRemark != null) {
                            KeyboardUtil.hideKeyboard(etRemark);
                            showCenterToast(this, getString(R.string.subTransferDetail_confirmSuccess));

                            setResult(Activity.RESULT_OK);
                            etRemark.postDelayed(() -> {
                                if (!isDestroyed() && !isFinishing()) {
                                    finish();
                                }
                            }, 500L);
                        } else {
                            finish();
                        }
                    }
                }).error((e) -> {
                    // A failed request leaves the screen and enableConfirm as they were, so
                    // confirm can be tapped again.
                    ToastUtil.showToastMessage(this, getString(R.string.subTransferDetail_confirmFail));
                }).fireNetworkAsync();
    }

    private void requestTransferDetail() {
        // Without both the buyer and the target id, no request is made and confirm stays disabled.
        if (TextUtils.isEmpty(mBuyerLoginId) || TextUtils.isEmpty(assignTargetAccountLoginId)) {
            return;
        }
        Async.on(this, () ->
                        BizCommon.getInstance().requestTransferDetail(mSelfAliId, mBuyerLoginId,
                                assignTargetAccountLoginId))
                .success((CLTransferToReceptionInquiryModel result) -> {
                    if (!isDestroyed() && !isFinishing()) {
                        // Covers a null response, a missing object or list, and an empty list. The
                        // response itself goes to showErrorEmpty, which tells failure apart from
                        // "no inquiries".
                        if (result == null || result.getObject() == null || result.getObject().getList() == null || result.getObject().getList().isEmpty()) {
                            showErrorEmpty(result);
                            return;
                        }
                        tvConfirm.setBackgroundResource(R.drawable.bg_blue_round);
                        enableConfirm = true;
                        // The format gets the inquiry count and the target name, for example 3 and
                        // the tapped account's fullName.
                        String text = getString(R.string.transfer_tip_format, result.getObject().getList().size(), assignTargetFullName);
                        tvInquiryTitle.setText(text);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        mDataList.clear();
                        mDataList.addAll(result.getObject().getList());
                        mAdapter.setData(mDataList);
                    }
                }).error((e) -> {
                    // 网络请求失败
                    showErrorEmpty(null);
                }).fireNetworkAsync();
    }

    /**
     * A null model (network error or null response) or error code 2001 shows the load-failed text
     * and the refresh button, and leaves confirm as it was. Any other response shows the
     * no-inquiries tip and enables confirm, so the transfer can go through with an empty id list.
     * The refresh button is hidden first and is shown again only in the failure branch.
     */
    private void showErrorEmpty(CLTransferToReceptionInquiryModel model) {
        mRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        tvRefresh.setVisibility(View.GONE);
        if (model == null || model.getErrorCode() == 2001) {
            tvNoInquiryYet.setText(getString(R.string.load_failed_try_later));
            tvRefresh.setVisibility(View.VISIBLE);
            ImUtils.trackExposure(getPageInfo(), "transfer_confirm_user_deleted", new TrackMap());
        } else {
            ImUtils.trackExposure(getPageInfo(), "transfer_confirm_inquiry_empty", new TrackMap());
            tvNoInquiryYet.setText(getString(R.string.subTransferDetail_noInquiriesTip));
            tvConfirm.setBackgroundResource(R.drawable.bg_blue_round);
            enableConfirm = true;
        }
    }

    /**
     * Start TransferToReceptionConfirmActivity
     *
     * @param activity
     * @param selfAliId                       卖家账号
     * @param buyerLoginId                    买家账号
     * @param objectBean                      转接信息
     * @param lastMsgTime                     最近发送消息时间
     */
    public static void start(Activity activity, String selfAliId, String buyerLoginId,
                             CLTransferToReceptionModel.ObjectBean objectBean, String lastMsgTime) {
        // Started for result with the list screen's request code so that screen's onActivityResult
        // sees the RESULT_OK set after a confirmed transfer.
        Intent intent = new Intent(activity, TransferToReceptionConfirmActivity.class);
        intent.putExtra(KEY_SELF_ALI_ID, selfAliId);
        intent.putExtra(KEY_BUYER_LOGIN_ID, buyerLoginId);
        intent.putExtra(KEY_ASSIGN_TARGET_ACCOUNT_LOGIN_ID, objectBean.getLoginId());
        intent.putExtra(KEY_ASSIGN_TARGET_FULL_NAME, objectBean.getFullName());
        intent.putExtra(KEY_LAST_MSG_TIME, lastMsgTime);
        activity.startActivityForResult(intent, TransferToReceptionActivity.TRANSFER_TO_RECEPTION_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 30 and above the decor is set to fit system windows. Together with
        // SOFT_INPUT_ADJUST_RESIZE, the layout resizes for the keyboard, whose inset the listener
        // in initListener also reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(true);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        // The remark field takes focus at start, so it is the field the keyboard serves and the
        // one the hide calls target.
        etRemark.setFocusableInTouchMode(true);
        etRemark.requestFocus();
        initData();
        initListener();
        requestTransferDetail();
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_transfer_to_reception_confirm;
    }

    /**
     * Builds a toast with a custom centred text view instead of the default one. The padding is 32
     * dp horizontally and 16 dp vertically, converted with ScreenUtil.dip2px.
     */
    public void showCenterToast(Context context, String msg) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.bg_dark_round);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenUtil.dip2px(this, 32), ScreenUtil.dip2px(this, 16),
                ScreenUtil.dip2px(this, 32), ScreenUtil.dip2px(this, 16));
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.sub_transfer_detail_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached in the inherited mPageTrackInfo with behavix disabled. The
        // exposure events in showErrorEmpty are reported against this page.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("TransferToReceptionConfirm");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    private void onNormalClick(View view) {
        KeyboardUtil.hideKeyboard(etRemark);
    }

    /**
     * Reissues the detail request. The refresh button it is attached to is visible only in
     * showErrorEmpty's failure branch.
     */
    private void onRefresh(View view) {
        requestTransferDetail();
    }
}

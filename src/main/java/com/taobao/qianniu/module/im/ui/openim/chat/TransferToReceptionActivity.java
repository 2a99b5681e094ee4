/*
 * Shows the accounts a buyer conversation can be transferred to and opens the confirm screen for
 * the one tapped. onCreate reads the seller id, buyer login id and last message time from the
 * route URI query or, without a URI, from intent extras. It then wires the list adapter and
 * swipe-to-refresh and starts the first load. requestTransferToReception calls
 * BizCommon.requestCustomOwner asynchronously and routes the outcome to updateAdapterWithData or
 * updateAdapterWithError, and the isRequesting flag is shared by every entry point. The confirm
 * screen is started for result with TRANSFER_TO_RECEPTION_REQUEST_CODE, and an OK result closes
 * this list too.
 */
package com.taobao.qianniu.module.im.ui.openim.chat;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.taobao.qianniu.module.im.biz.BizCommon;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionModel;
import com.taobao.qianniu.module.im.ui.adapter.CLSellerReceptionAdapter;

import java.util.List;

/**
 * 转接对象列表
 */
@RouteScheme(scheme_host = "TransferToReception",before = MemberSignInBefore.class)
public class TransferToReceptionActivity extends ActivityAtmBase {

    private static final String TAG = "TransferToReceptionActivity";
    private static final String KEY_SELF_ALI_ID = "selfAliId";
    public static final String KEY_BUYER_LOGIN_ID = "key_buyerLoginId";

    public static final String KEY_LAST_MSG_TIME = "lastMsgTime";

    /**
     * Shared with TransferToReceptionConfirmActivity.start, which passes it to
     * startActivityForResult so onActivityResult here can recognise the confirm screen's result.
     */
    public static final int TRANSFER_TO_RECEPTION_REQUEST_CODE = 1201;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mEmptyView;
    private CLSellerReceptionAdapter mAdapter;
    private String mSelfAliId;
    private String mBuyerLoginId;
    private String mLastMsgTime;

    private boolean isRequesting = false;

    /**
     * False only for the load started from onCreate. The swipe listener sets it to true and
     * nothing resets it, so every later load, including the empty view's retry button, passes true
     * to requestCustomOwner.
     */
    private boolean loadByRefresh = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A route URI takes precedence: when getData() is non-null, extras are ignored even if set.
     * Only the buyer login id is required. finish() only schedules the close, so onCreate still
     * runs initView and fires the first request afterwards.
     */
    private void initData(){
        Uri uriData = getIntent().getData();
        if(null != uriData){
            mSelfAliId = uriData.getQueryParameter(KEY_SELF_ALI_ID);
            mBuyerLoginId = uriData.getQueryParameter(KEY_BUYER_LOGIN_ID);
            mLastMsgTime = uriData.getQueryParameter(KEY_LAST_MSG_TIME);
        }else{
            Intent intent = getIntent();
            mSelfAliId = intent.getStringExtra(KEY_SELF_ALI_ID);
            mBuyerLoginId = intent.getStringExtra(KEY_BUYER_LOGIN_ID);
            mLastMsgTime = intent.getStringExtra(KEY_LAST_MSG_TIME);
        }
        if(TextUtils.isEmpty(mBuyerLoginId)){
            ToastUtil.showToastMessage(this,R.string.common_failed_retry);
            finish();
        }
    }

    private void initView(){
        mRecyclerView = findViewById(R.id.id_transfer_to_reception_recyclerview);
        // Lookup the swipe container view
        mSwipeRefreshLayout = findViewById(R.id.id_transfer_to_reception_swipeRefreshLayout);
        mEmptyView = findViewById(R.id.id_transfer_to_reception_empty);
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(()->{
            loadByRefresh = true;
            requestTransferToReception();
        });
    }

    /**
     * Does not fetch any further pages: it only tells the adapter there is nothing more and ends
     * its loading state. Any exception is logged in debug builds only.
     */
    private void onLoadMore() {
        try {
            mAdapter.setLoading(true);
            if(isDestroyed()){
                return;
            }
            // TODO: load more
            mAdapter.setHasMore(false);
            mAdapter.setLoading(false);
        } catch (Exception e) {
            if(ImDebug.debug()) {
                ImLog.d(TAG, "onLoadMore error e = " + e.getMessage());
            }
        }
    }

    /**
     * Start TransferToReceptionActivity
     *
     * @param activity
     * @param selfAliId             卖家账号
     * @param buyerLoginId          买家账号
     * @param lastMsgTime           最近发送消息时间
     */
    public static void start(Activity activity, String selfAliId, String buyerLoginId, String lastMsgTime) {
        // Plain startActivity with extras, so the caller gets no result back; initData reads these
        // same keys.
        Intent intent = new Intent(activity, TransferToReceptionActivity.class);
        intent.putExtra(KEY_SELF_ALI_ID, selfAliId);
        intent.putExtra(KEY_BUYER_LOGIN_ID, buyerLoginId);
        intent.putExtra(KEY_LAST_MSG_TIME, lastMsgTime);
        activity.startActivity(intent);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.im_cl_slide_trans_accept_name);
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_transfer_to_reception;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm screen sets RESULT_OK only after a confirmed transfer, so closing here lets
        // both screens leave together. Any other result keeps the list open for another choice.
        if(requestCode == TRANSFER_TO_RECEPTION_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        mAdapter = new CLSellerReceptionAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(()->onLoadMore());
        mAdapter.setOnReceptionItemClickListener(data-> onReceptionItemClick(data));
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        // setRefreshing(true) does not invoke the refresh listener, so the spinner is shown by
        // hand and the load is started directly on the next line.
        mSwipeRefreshLayout.setRefreshing(true);
        requestTransferToReception();
    }

    public void requestTransferToReception(){
        // Stops overlapping loads from a swipe, the retry button and onCreate. The flag is cleared
        // in updateAdapterWithData, updateAdapterWithError, or when a success brings no list.
        if(isRequesting){
            return;
        }
        isRequesting = true;
        Async.on(this, () ->
                BizCommon.getInstance().requestCustomOwner(mSelfAliId, mBuyerLoginId, loadByRefresh))
        .success((CLTransferToReceptionModel result) -> {
            // A destroyed activity or a null result only ends the request. Otherwise the list is shown
            // again, replacing an earlier error view.
            if(!isDestroyed() && result != null && result.getObject() != null){
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                updateAdapterWithData(result.getObject());
            } else {
                isRequesting = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }).error((e) -> {
            updateAdapterWithError(e);
        }).fireNetworkAsync();
    }

    /**
     * Each success replaces the adapter's whole data set and marks no more pages, which keeps
     * onLoadMore from paging. The flag and spinner are reset before the views change.
     */
    private void updateAdapterWithData(List<CLTransferToReceptionModel.ObjectBean> objectList) {
        isRequesting = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setLoading(false);
        mAdapter.setHasMore(false);
        mAdapter.setData(objectList);
    }

    /**
     * Always clears the in-flight flag and the spinner first, so a failed load never blocks the
     * next swipe or retry.
     */
    private void updateAdapterWithError(Exception exception) {
        isRequesting = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if(ImDebug.debug()) {
            ImLog.d(TAG, "updateAdapterWithError e = " + exception.getMessage());
        }
        // For MtopException, whatever is on screen (the old list or the empty view) stays
        // unchanged. Every other exception switches to the empty view below.
        if(exception instanceof MtopException){
            // 网络异常直接返回就好
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        Button button = mEmptyView.findViewById(R.id.btn_refresh);
        // The retry listener is replaced on every error. The tap shows the spinner by hand, and a
        // tap during a running load is dropped by the isRequesting guard.
        button.setOnClickListener((view)->{
            mSwipeRefreshLayout.setRefreshing(true);
            requestTransferToReception();
        });
    }

    /**
     * The chosen entry's loginId and fullName become the transfer target on the confirm screen,
     * alongside the ids and last message time carried over from this screen.
     */
    private void onReceptionItemClick(@NonNull CLTransferToReceptionModel.ObjectBean bean) {
        TransferToReceptionConfirmActivity.start(this, mSelfAliId, mBuyerLoginId, bean, mLastMsgTime);
    }
}

/*
 * Opens a payment cashier page for one or more trade ids inside the H5 plugin container. It
 * returns success to the caller once the page reaches the cashier's payment-result URL. If the
 * stored per-user refresh time is over a day old, it first refreshes the account's session id in a
 * background job behind a wait dialog, then posts a RefreshSidEvent whose main-thread handler
 * dismisses the dialog and calls loadUrl. loadUrl puts the built URL in the intent and continues
 * the parent's fragment flow. When that fragment is delivered, a listener watches loaded URLs and
 * finishes with RESULT_OK.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.controller.AlipayController;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.IFragmentLifecycleListener;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ArrayUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoProgressDialog;

/**
 * @Describe 支付界面
 */
public class AlipayWebviewActivity extends H5PluginActivity {
    private AlipayController mAlipayController = new AlipayController();
    private CoProgressDialog mWatingDialog;

    static {
        ReportUtil.by(1407085146);
    }

    /**
     * 打开交易
     *
     * @param tradeIds 交易号
     */
    public static void startActivityForResult(Activity activity, int requestCode, String[] tradeIds, long userId) {
        // With null or no trade ids nothing starts, and the caller's requestCode never gets a
        // result.
        if (ArrayUtils.isEmpty(tradeIds)) {
            return;
        }

        Intent intent = new Intent(AppContext.getInstance().getContext(), AlipayWebviewActivity.class);
        intent.putExtra("trades", tradeIds);
        // The account is looked up by userId, and the cast fails if the returned object is not an
        // Account.
        intent.putExtra("key_account", (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId));
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void submitGetFragment() {

        // The default of 0 means a user with no stored timestamp always goes through the refresh
        // path.
        long submitTimestamp = PriviVel.account(String.valueOf(userId)).getLong("refreshTimestamp", 0);

        // 86400000 ms is 24 hours. A refresh made 25 hours ago triggers a new one, while one made
        // 2 hours ago goes straight to loadUrl.
        if (System.currentTimeMillis() - submitTimestamp > 86400000) {
            mWatingDialog = new CoProgressDialog(this);
            mWatingDialog.setMessage(getResources().getString(R.string.common_wait_loading));
            mWatingDialog.show();
            submitJob(new Runnable() {
                @Override
                public void run() {
                    mAlipayController.refreshMTopSid();
                    // The timestamp is saved only after refreshMTopSid returns. If it throws,
                    // neither the timestamp nor the event is written.
                    PriviVel.account(String.valueOf(userId)).putLong("refreshTimestamp", System.currentTimeMillis());
                    MsgBus.postMsg(new RefreshSidEvent());
                }
            });
        } else {
            loadUrl();
        }

    }

    private void loadUrl() {
        // The trades extra is the one set by startActivityForResult.
        String url = mAlipayController.createAlipayUrl(userId, getIntent().getStringArrayExtra("trades"));

        if (StringUtils.isNotBlank(url)) {
            // The URL is stored as the "url" extra before super.submitGetFragment runs.
            getIntent().putExtra("url", url);
            super.submitGetFragment();
        } else {
            // With a blank URL only a toast is shown, and the activity stays open with no page
            // loaded.
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.url_error);
        }
    }

    /**
     * The dialog is dismissed only while the activity is not finishing, but loadUrl runs in either
     * case.
     */
    public void onEventMainThread(RefreshSidEvent event) {
        if (!isFinishing()) {
            if (mWatingDialog != null && mWatingDialog.isShowing()) {
                mWatingDialog.dismiss();
            }
        }
        loadUrl();
    }


    @Override
    public void onEventMainThread(GetFragmentEvent event) {
        // Fragment events can belong to other activities, so only those for this instance are
        // handled.
        if (!equals(event.activity)) {
            return;
        }
        // The parent handling runs first, and then the delivered fragment is cast to
        // QAPContainerFragment to attach the listener.
        super.onEventMainThread(event);
        ((QAPContainerFragment) event.fragment).setFragmentLifecycleListener(new IFragmentLifecycleListener() {

            @Override
            public void onFragmentCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onFragmentResume() {
            }

            @Override
            public void onFragmentPause() {
            }

            @Override
            public void onFragmentHiddenChanged(boolean hidden) {
            }

            @Override
            public void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState) {
            }

            @Override
            public void onFragmentStart() {
            }

            @Override
            public void onFragmentStop() {
            }

            @Override
            public void onFragmentDestroy() {
            }

            @Override
            public void onViewCreate(View view, String url) {
                // Either the http or the https result URL with an orderId query marks the payment
                // as done. Reaching it on view creation or on refresh ends the activity with
                // success true.
                if (StringUtils.startsWith(url, "http://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=") || StringUtils.startsWith(url, "https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=")) {
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onViewRefresh(String url) {
                if (StringUtils.startsWith(url, "http://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=") || StringUtils.startsWith(url, "https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=")) {
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }


    /**
     * An empty marker event posted after the session refresh, and handled by onEventMainThread
     * above.
     */
    private static class RefreshSidEvent extends MsgRoot {
        static {
            ReportUtil.by(1648092157);
        }
    }

}

/*
 * Opens an order's detail page and runs a trade action for it in the background, then opens a web
 * view when the action returns a link.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.intl.android.order.base.OrderInterface;
import android.alibaba.orders.sdk.pojo.TradeActionResult;
import com.facebook.FacebookSdk;

/**
 * 支付相关工具类
 */
public class PayUtils {
    
    // 自动填充订单草稿的文案
    public static final String PO_AUTO_FILL_DRAFT = "Please draft an order for this product.";


    private PayUtils(){

    }

    /**
     * 跳转订单详情，并执行交易动作，返回链接时打开webview
     * @param fragment
     * @param tradeId
     */
    public static void toPayAction(Fragment fragment, final String tradeId, final String tradeEncryId, final String action){

        // Navigation happens first and does not wait for the trade action, so the detail page
        // opens even if the action fails.
        AliSourcingHermesRouteImpl.jumpToPageOrderDetail(fragment.getActivity(), tradeId, tradeEncryId);

        // The action runs on the network queue. Only a non-null result with a non-empty value
        // opens the web view; any other result does nothing.
        Async.on(fragment, new Job<TradeActionResult>() {
            @Override
            public TradeActionResult doJob() throws Exception {
                return OrderInterface.getInstance()
                        .tradeAction(tradeId, tradeEncryId, action, null);
            }
        }).success(new Success<TradeActionResult>() {
            @Override
            public void result(TradeActionResult result) {

                if (result != null && !TextUtils.isEmpty(result.value)) {

                    // Uses the application context rather than the fragment's activity, with a
                    // single space as the title.
                    HybridInterface.getInstance()
                            .navToCommonWebView(FacebookSdk.getApplicationContext(), result.value, " ");
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}

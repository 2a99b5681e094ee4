/*
 * Runs the place-order screen's three network calls as jobs on the network queue and pushes their
 * results back into TadPlaceOrderActivity. Each call shows the loading dialog and runs a
 * PlaceOrderBiz method at priority 5. It dismisses loading in both the error and success callbacks
 * before updating the screen. createTaOrder builds the first form, refreshTadOrder recomputes it
 * from the given address, express and coupon, and placeTadOrder submits it. onDestroy clears the
 * activity reference.
 */
package android.alibaba.orders.form.presenter;

import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.orders.form.activity.TadPlaceOrderActivity;
import android.alibaba.orders.form.sdk.biz.PlaceOrderBiz;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.orders.form.sdk.pojo.TadOrderResponse;
import android.alibaba.support.util.MonkeyUtils;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;

import java.util.List;

public class PlaceOrderPresenter {

  /**
   * Cleared by onDestroy. Every other method dereferences it, so none of them may be called after
   * that.
   */
  private TadPlaceOrderActivity mViewer;

  public PlaceOrderPresenter(TadPlaceOrderActivity viewer) {
    mViewer = viewer;
  }

  public void createTaOrder(final String productId, final List<Integer> skuCounts,
      final List<Long> skuIds) {
    mViewer.showDialogLoading();
    Async.on(mViewer, new Job<TadOrderFormInfo>() {
      @Override
      public TadOrderFormInfo doJob() throws Exception {
        return PlaceOrderBiz.getInstance().createTadOrder(productId, skuCounts, skuIds);
      }
    }).error(new Error() {
      @Override
      public void error(Exception e) {
        mViewer.dismissDialogLoading();
        mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
        // A failed initial load leaves no form to show, so the screen is closed after the toast.
        mViewer.finishActivity();
      }
    }).success(new Success<TadOrderFormInfo>() {
      @Override
      public void result(TadOrderFormInfo result) {
        mViewer.dismissDialogLoading();
        mViewer.renderFormInfo(result);
      }
    }).setPriority(5).fire(Queues.obtainNetworkQueue());
  }

  public void refreshTadOrder(final TadOrderFormInfo orderFormInfo, final String productId, final List<Integer> skuCounts,
      final List<Long> skuIds, final ShippingAddressInfo addressInfo, final TadOrderFormInfo.Express express,
      final String selectedCoupontIdByUser) {
    mViewer.showDialogLoading();
    Async.on(mViewer, new Job<TadOrderFormInfo>() {
      @Override
      public TadOrderFormInfo doJob() throws Exception {
        // The explicit addressInfo wins, then the form's own address when hasShippingAddress is
        // true; otherwise null is sent. orderFormInfo and its logistics are read either way, so
        // both must be non-null.
        ShippingAddressInfo address = null;
        if (addressInfo != null) {
          address = addressInfo;
        } else if (orderFormInfo.hasShippingAddress()) {
          address = orderFormInfo.logistics.address;
        }
        return PlaceOrderBiz.getInstance()
            .refreshTadOrder(productId, orderFormInfo.seller, skuCounts, skuIds, address,
                orderFormInfo.logistics.dispatchLocation, orderFormInfo.logistics.dispatchLocationName, express,
                selectedCoupontIdByUser);
      }
    }).error(new Error() {
      @Override
      public void error(Exception e) {
        mViewer.dismissDialogLoading();
        // On failure the previous form is rendered again, returning the screen to its last known
        // state before the error toast.
        mViewer.renderFormInfo(orderFormInfo);
        mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
      }
    }).success(new Success<TadOrderFormInfo>() {
      @Override
      public void result(TadOrderFormInfo result) {
        mViewer.dismissDialogLoading();
        // Success goes through updateFormInfo, unlike createTaOrder, whose result goes through
        // renderFormInfo.
        mViewer.updateFormInfo(result);
      }
    }).setPriority(5).fire(Queues.obtainNetworkQueue());
  }

  public void placeTadOrder(final TadOrderFormInfo tadOrderFormInfo, final String remark) {
    // No order is placed and no loading dialog appears when MonkeyUtils.isMonkeyEnable reports
    // true for this activity.
    if (MonkeyUtils.isMonkeyEnable(mViewer)) {
      return;
    }
    mViewer.showDialogLoading();
    Async.on(mViewer, new Job<TadOrderResponse>() {
      @Override
      public TadOrderResponse doJob() throws Exception {
        return PlaceOrderBiz.getInstance().placeTadOrder(tadOrderFormInfo, remark);
      }
    }).error(new Error(){
      @Override
      public void error(Exception e) {
        mViewer.dismissDialogLoading();
        mViewer.onPlaceOrderFailed();
        // Falls back to str_server_status_err when the exception is null or its message is empty.
        mViewer.showToastMessage((e != null && !TextUtils.isEmpty(e.getMessage()))
            ? e.getMessage() : mViewer.getString(R.string.str_server_status_err), Toast.LENGTH_SHORT);

        // After a failed submit, the activity is asked to refresh the form.
        mViewer.onRefreshFormInfo();
      }
    }).success(new Success<TadOrderResponse>(){
      @Override
      public void result(TadOrderResponse result) {
        mViewer.dismissDialogLoading();
        mViewer.showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
        mViewer.onPlaceOrderSuccess();
        //success
        AliSourcingOrderRouteImpl.getInstance()
            .jumpToPageTaOrderDetail(mViewer, result.tradeId, result.encryptTradeId);
        // The order detail page is opened first. When the response carries a url, a web view
        // titled ta_payment_title is opened after it.
        if (!TextUtils.isEmpty(result.url)) {
          HybridInterface.getInstance()
              .navToCommonWebView(mViewer, result.url, mViewer.getString(R.string.ta_payment_title),
                  "TA_Cashier");
        }
        // RESULT_OK is set before finishing so the calling screen receives it.
        mViewer.setResult(Activity.RESULT_OK);
        mViewer.finishActivity();
      }
    }).setPriority(5)
        .fire(Queues.obtainNetworkQueue());
  }

  public void onDestroy() {
    mViewer = null;
  }
}

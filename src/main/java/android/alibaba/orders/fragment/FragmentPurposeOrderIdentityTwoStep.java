/*
 * Submits the purpose order when the user confirms the second step. Unless monkey mode is on, it
 * shows a loading control and posts the product name and attachments with the supplier ids and
 * payment fields on the network queue. On a non-null result it opens the order detail page,
 * records a click event and finishes the activity; a null result or an error shows a network-error
 * snackbar instead.
 */
package android.alibaba.orders.fragment;

import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.R;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.PIorPICreateResult;
import android.alibaba.orders.sdk.pojo.SubjectMatterDetail;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FragmentPurposeOrderIdentityTwoStep extends FragmentPurposeOrderIdentityTwoStepBase {

    public static FragmentPurposeOrderIdentityTwoStep newInstance(PageTrackInfo pageTrackInfo

    ){
        Bundle args = new Bundle();

        FragmentPurposeOrderIdentityTwoStep fragment = new FragmentPurposeOrderIdentityTwoStep();

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onSubmitPurposeOrderAction() {
        super.onSubmitPurposeOrderAction();
        // When MonkeyUtils reports monkey mode for this context, only the superclass action runs
        // and nothing is posted.
        if (!MonkeyUtils.isMonkeyEnable(getContext())) {
            // Each of these calls is undone in both callbacks, by onPostSubmit and
            // dismisLoadingControl.
            onPreSubmit();
            showLoadingControl();

            Async.on(this, new Job<PIorPICreateResult>() {
                @Override
                public PIorPICreateResult doJob() throws Exception {

                    List<SubjectMatterDetail> array = new ArrayList<>();
                    // The product name entry always comes first, and any attachments follow it in
                    // their existing order.
                    array.add(SubjectMatterDetail.buildPIName(mProductName));

                    if (mAttachmentArrayJson != null) {
                        array.addAll(mAttachmentArrayJson);
                    }
                    // Currency is fixed to "USD". A quality type of "0" sends true, and any other
                    // value, including null, sends false.
                    return BizTradeAssurance.getInstance().postCreatePIorPO(true, null, null, null, null, null, null, null, null, mSupplierAccountId, mSupplierAliId, array, "USD", mInitialPayment, mBalancePayment, null, ("0".equals(mQualitySafeType) ? true : false), mCoveredAmount);
                }
            }).success(new Success<PIorPICreateResult>() {
                @Override
                public void result(PIorPICreateResult result) {

                    // onPostSubmit is called before the activity check, so it runs even when the
                    // screen is gone.
                    onPostSubmit();
                    if (isActivityAvaiable()) {
                        dismisLoadingControl();
                        if (result != null) {
                            String tradeId = String.valueOf(result.tradeId);
                            String encryptTradeId = result.encryptTradeId;
                            // A null encrypted id becomes "" before routing, and tradeId is turned
                            // into a string with String.valueOf.
                            encryptTradeId = encryptTradeId == null ? "" : encryptTradeId;
                            AliSourcingOrderRouteImpl.getInstance().jumpToPageTaOrderDetail(getActivity(), tradeId, encryptTradeId);

                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "piform_second_submit_success", new TrackMap());
                            // The activity finishes only after the detail page has been opened and
                            // the event tracked.
                            finishActivity();
                        } else {

                            // An empty result shows the same message as a thrown error.
                            showSnackBar(getString(R.string.ta_orderdetail_networkerror), 0);
                        }
                    }
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    onPostSubmit();
                    if (isActivityAvaiable()) {
                        dismisLoadingControl();

                        showSnackBar(getString(R.string.ta_orderdetail_networkerror), 0);
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }
}

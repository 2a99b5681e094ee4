/*
 * Fetches a transaction's detail for the signed-in member and turns it into a flat display list.
 * It reads the current account's access token, calls the detail API through its worker, and on a
 * 200 response hands the parsed body to TransactionDetailDataHandler. A missing account, an empty
 * ID, a null or non-200 response, or a null body all yield null, while network exceptions
 * propagate to the caller.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.funds.transaction.detail.sdk.api.ApiTransactionDetail;
import android.alibaba.onetouch.funds.transaction.detail.sdk.api.ApiTransactionDetail_ApiWorker;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailBaseData;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class BizTransactionDetail {

    private static BizTransactionDetail sInstance;
    private ApiTransactionDetail mApiTransactionDetail;

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized BizTransactionDetail getInstance() {
        if (null == sInstance) {
            sInstance = new BizTransactionDetail();
        }
        return sInstance;
    }

    /**
     * Each instance builds its own worker and uses it for every request.
     */
    public BizTransactionDetail() {
        mApiTransactionDetail = new ApiTransactionDetail_ApiWorker();
    }

    public ArrayList<TransactionDetailBaseData> getTransactionDetailData(String transactionId) throws ServerStatusException, InvokeException {

        ArrayList<TransactionDetailBaseData> data = null;

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        // With no current account there is no access token, so no request is made.
        if (accountInfo == null) {
        } else{

            if(TextUtils.isEmpty(transactionId)) {
            } else {

                OceanServerResponse<TransactionDetailData> response =
                        mApiTransactionDetail.getTransactionDetaiData(accountInfo.accessToken, transactionId);

                // Only responseCode 200 counts as success; the body is then parsed as
                // TransactionDetailData.
                if (response != null && response.responseCode == 200) {
                    TransactionDetailData transactionDetailData = null;
                    transactionDetailData = response.getBody(TransactionDetailData.class);
                    if(transactionDetailData == null) {
                    } else {
                        data = TransactionDetailDataHandler.dataHandler(transactionDetailData);
                    }
                } else {
                }
            }
        }
        return data;
    }

}

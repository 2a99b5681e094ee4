/*
 * Business layer that looks up the signed-in account, calls the transaction APIs with its access
 * token and unwraps each response body into the data classes. A shared instance is available
 * through getInstance, and each instance owns one ApiTransactionHistory_ApiWorker created in the
 * constructor. Both fetch methods return null when there is no current account, when the response
 * is null, or when its code is not HTTP 200, so a 500 response gives null rather than an
 * exception. InvokeException and ServerStatusException from the worker pass straight to the
 * caller.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.funds.transaction.history.sdk.api.ApiTransactionHistory;
import android.alibaba.onetouch.funds.transaction.history.sdk.api.ApiTransactionHistory_ApiWorker;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionHistoryData;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionTypeData;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;

public class BizTransactionHistory {

    /**
     * Created lazily by getInstance. The constructor is public, so other instances can still be
     * made directly.
     */
    private static BizTransactionHistory sInstance;

    /** Api client */
    private ApiTransactionHistory mApiTransactionHistory;

    public BizTransactionHistory(){
        mApiTransactionHistory = new ApiTransactionHistory_ApiWorker();
    }

    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized BizTransactionHistory getInstance() {
        if (sInstance == null)
            sInstance = new BizTransactionHistory();
        return sInstance;
    }

    /**
     * 获取交易记录
     */
    public TransactionHistoryData getTransactionHistoryData(String transactionType, int page, int pageSize) throws ServerStatusException, InvokeException {
        TransactionHistoryData data = null;
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if(info != null){
            // Arguments are reordered here because this method takes page before pageSize and the
            // API takes pageSize first. A call with page 2 and pageSize 20 therefore sends
            // pageSize=20 and page=2.
            OceanServerResponse<TransactionHistoryData> response =  mApiTransactionHistory.getTransactionHistoryData(info.accessToken, transactionType, pageSize, page);
            if(response != null && response.responseCode == HttpURLConnection.HTTP_OK){
                data = response.getBody(TransactionHistoryData.class);
            }
        }
        return data;
    }

    /**
     * 获取交易类型
     */
    public TransactionTypeData getTransactionTypeData() throws ServerStatusException, InvokeException {
        TransactionTypeData data = null;
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if(info != null){
            OceanServerResponse<TransactionTypeData> response =  mApiTransactionHistory.getTransactionTypeData(info.accessToken);
            if(response != null && response.responseCode == HttpURLConnection.HTTP_OK){
                data = response.getBody(TransactionTypeData.class);
            }
        }
        return data;
    }

}

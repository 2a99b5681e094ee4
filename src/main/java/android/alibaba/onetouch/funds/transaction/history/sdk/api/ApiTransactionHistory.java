/*
 * Declares the two remote calls of the transaction history feature as annotated interface methods.
 * Each one is a signed POST to a URL taken from TransactionHistoryApiConfig, with default
 * parameters added and each argument sent under the name in its parameter annotation.
 * ApiTransactionHistory_ApiWorker implements them, and BizTransactionHistory calls them with the
 * current account's access token.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.api;

import static android.alibaba.onetouch.funds.transaction.history.sdk.TransactionHistoryApiConfig._TRANSACTION_HISTORY;
import static android.alibaba.onetouch.funds.transaction.history.sdk.TransactionHistoryApiConfig._TRANSACTION_TYPE;

import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionHistoryData;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionTypeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiTransactionHistory {

    /**
     * 获取用户交易查询
     */
    @_HTTP_POST
    @_HTTP_URL(url = _TRANSACTION_HISTORY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TransactionHistoryData> getTransactionHistoryData(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("transactionType") String transactionType,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("page") int page
    ) throws InvokeException, ServerStatusException;


    /**
     * 获取交易类型
     */
    @_HTTP_POST
    @_HTTP_URL(url = _TRANSACTION_TYPE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TransactionTypeData> getTransactionTypeData(
            @_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;
}

/*
 * Declares the transaction detail call as a POST to the detail endpoint that carries an access
 * token and a transaction ID. Its annotations also name a default-parameter provider and a request
 * signer. The worker class in the same package implements it by hand, and the business layer calls
 * it through this interface and reads the response body as TransactionDetailData.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.api;

import android.alibaba.onetouch.funds.transaction.detail.sdk.TransactionDetailApiConfig;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailData;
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

public interface ApiTransactionDetail {

    @_HTTP_POST
    @_HTTP_URL(url = TransactionDetailApiConfig._TRANSACTION_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<TransactionDetailData> getTransactionDetaiData(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("transactionId") String transactionId)
            throws InvokeException, ServerStatusException;

}

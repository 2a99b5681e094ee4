/*
 * Declares the transfer endpoints as annotated method signatures. Each method ties one
 * ApiTransferConfig URL to a POST request, names its form fields through _HTTP_PARAM keys, and
 * attaches OceanApiDefaultParams for shared default fields and OceanApiSignature for signing.
 * ApiTransfer_ApiWorker implements every method by hand with the same URLs and keys, so a change
 * to an annotation here has to be mirrored there. Every call takes the access token first and
 * reports failure as InvokeException or ServerStatusException.
 */
package android.alibaba.onetouch.funds.transfer.sdk.api;

import android.alibaba.onetouch.funds.transfer.sdk.ApiTransferConfig;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.AccountBalanceInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayee;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListSubsidiary;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.PayeeCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SMSResult;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SettlementCheckData;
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

public interface ApiTransfer {

    @_HTTP_URL(url = ApiTransferConfig._GET_ACCOUNT_BALANCE_INFO)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountBalanceInfo> getAccountBalanceInfo(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("payeeType") String payeeType, @_HTTP_PARAM("payeeName") String payeeName, @_HTTP_PARAM("payeeId") String payeeId) throws InvokeException, ServerStatusException;

    /**
     * Sends the token plus a single payeeType field and declares a ListPayee payload.
     */
    @_HTTP_URL(url = ApiTransferConfig._LIST_PAYEE)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListPayee> getListPayee(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("payeeType") String payeeType) throws InvokeException, ServerStatusException;

    /**
     * This call and the next take nothing beyond the token, so the token and the default fields
     * are the only values they send.
     */
    @_HTTP_URL(url = ApiTransferConfig._LIST_PAYEE_TYPE)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListPayeeType> getListPayeeType(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * Bound to the listPayeeSubsidiary path even though the method is named getListSubsidiary.
     */
    @_HTTP_URL(url = ApiTransferConfig._LIST_PAYEE_SUBSIDIARY)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListSubsidiary> getListSubsidiary(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * Posts to the submitPayeeCheck path. The argument order here is token, payeeType,
     * subsidiaryId, payeeName, which differs from getAccountBalanceInfo, so positional String
     * arguments at call sites must match it exactly.
     */
    @_HTTP_URL(url = ApiTransferConfig._SUBMIT_PAYEE_CHECK)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PayeeCheckData> getPayeeCheck(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("payeeType") String payeeType, @_HTTP_PARAM("subsidiaryId") String subsidiaryId, @_HTTP_PARAM("payeeName") String payeeName) throws InvokeException, ServerStatusException;

    /**
     * The Java parameter aop_nonce goes out under the key _aop_nonce. The trailing four fields,
     * _aop_nonce, umidToken, uaToken and actionTimeStamp, also close the parameter list of
     * transferSubmit in the same order.
     */
    @_HTTP_URL(url = ApiTransferConfig._SEND_SHORT_MESSAGE)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SMSResult> sendShortMessage(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("payeeType") String payeeType, @_HTTP_PARAM("_aop_nonce") String aop_nonce, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;

    /**
     * Despite its name, this posts to the submitSettlementCheck URL and returns
     * SettlementCheckData, sending nothing but the token.
     */
    @_HTTP_URL(url = ApiTransferConfig._SUBMIT_TRANSFER_CHECK)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SettlementCheckData> transferCommit(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * This is the only call whose payload type is a plain String. amount is a long, so only an
     * integral value can be sent, and the last four fields repeat the sendShortMessage set.
     */
    @_HTTP_URL(url = ApiTransferConfig._TRANSFER_SUBMIT)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> transferSubmit(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("amount") long amount, @_HTTP_PARAM("payeeType") String payeeType, @_HTTP_PARAM("payeeName") String payeeName, @_HTTP_PARAM("payeeId") String payeeId, @_HTTP_PARAM("bankId") String bankId, @_HTTP_PARAM("bankName") String bankName, @_HTTP_PARAM("bankAccount") String bankAccount, @_HTTP_PARAM("messageCode") String messageCode, @_HTTP_PARAM("subsidiaryId") String subsidiaryId, @_HTTP_PARAM("remark") String remark, @_HTTP_PARAM("_aop_nonce") String aop_nonce, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;
}

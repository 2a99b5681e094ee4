/*
 * Fetches one-touch order data for the signed-in member through an ApiOrderDetail worker and
 * unwraps each server response into a pojo. getOneTouchOrderDetail and confirmSignLetter build
 * their requests the same way: they read the current account's access token, make a request id
 * with getAopNonce, and add the umid, ua and action-time values from getWuaToken, leaving any of
 * these empty when unavailable. checkUserEmail sends only the token and its own arguments. Each
 * request method parses a body only on response code 200 and otherwise returns null.
 */
package android.alibaba.onetouch.order.detail.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.detail.sdk.api.ApiOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.api.ApiOrderDetail_ApiWorker;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

/**
 * Business layer for order detail.
 */
public class BizOrderDetail {


    /**
     * Lazily created shared instance; getInstance is synchronized so concurrent first calls build
     * only one. The public constructor still allows separate instances, each with its own worker.
     */
    private static BizOrderDetail sSingltone;

    private ApiOrderDetail mApiOrderDetail;

    public BizOrderDetail() {
        mApiOrderDetail = new ApiOrderDetail_ApiWorker();
    }

    public static synchronized BizOrderDetail getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizOrderDetail();
        }
        return sSingltone;
    }

    /**
     * Get order detail.
     *
     * @return the order detail, or null if there is no account or the request failed
     */
    public OrderDetail getOneTouchOrderDetail(String billId, String billNumber) throws InvokeException, ServerStatusException  {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Stays null unless a 200 response is parsed, so callers must handle null for no account,
        // a non-200 response or any caught exception.
        OrderDetail orderDetail = null;

        AccountInfo member = MemberInterface.getInstance().getCurrentAccountInfo();
        // Without a signed-in member there is no token, so no request is sent.
        if (member == null) {
            return orderDetail;
        }

        String accessToken = member.accessToken;
        // Exceptions raised inside this block, including the declared invoke and server-status
        // ones, are printed and turn into a null result rather than reaching the caller.
        try {
            String requestId = getAopNonce();
            // Empty strings are the values sent when no Wua is available, for example when the
            // Mtop appkey is empty.
            String umidToken = "";
            String uaToken = "";
            String actionTime = "";
            WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (wua != null) {
                umidToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                actionTime = String.valueOf(wua.getActionTime());

            }

            OceanServerResponse response = mApiOrderDetail.orderDetail(accessToken, billId, billNumber,
                                                                       requestId, umidToken, uaToken, actionTime);
            // A missing response or any other code leaves orderDetail null; the body is only
            // deserialized on 200.
            if ((response != null) && (response.responseCode == 200)) {
                orderDetail = (OrderDetail) response.getBody(OrderDetail.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDetail;
    }

    /**
     * Get aop nonce
     */
    public String getAopNonce() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Returned empty when no member id can be found, so the request id sent is then an empty
        // string.
        String aopNonce = "";

        String currentUserId = "";
        if (MemberInterface.getInstance() != null) {
            // Seller-style apps take the id directly from the current account's aliId; other apps
            // use the decrypted ali id and only build a nonce when it is non-empty.
            if (AppTypeHelper.isSellerAppStyle()) {
                AccountInfo member = MemberInterface.getInstance().getCurrentAccountInfo();
                String memberId = member.aliId;
                currentUserId = memberId;
                aopNonce = RandomUtil.getAopNonce(currentUserId, System.currentTimeMillis());
            } else {
                String memberId = MemberInterface.getInstance().getDecryptedAliId(SourcingBase.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(memberId)) {
                    currentUserId = memberId;
                    aopNonce = RandomUtil.getAopNonce(currentUserId, System.currentTimeMillis());
                }
            }
        }

        return aopNonce;
    }


    /**
     * check user email
     *
     * @return the check result, or null if there is no account or the request failed
     */
    public CheckEmail checkUserEmail(String billId, String sendAction) throws InvokeException, ServerStatusException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        CheckEmail checkEmail = null;

        AccountInfo member = MemberInterface.getInstance().getCurrentAccountInfo();
        if (member == null) {
            return checkEmail;
        }

        String accessToken = member.accessToken;
        // There is no try block here, so any exception from the API call reaches the caller,
        // unlike the other two request methods.
        OceanServerResponse response = mApiOrderDetail.checkEmail(accessToken, billId, sendAction);
        if ((response != null) && (response.responseCode == 200)) {
            checkEmail = (CheckEmail) response.getBody(CheckEmail.class);
        }

        return checkEmail;
    }

    /**
     * Returns null when the runtime context has no Mtop appkey; otherwise requests a Wua with the
     * application context of the given context. Callers treat a null result as empty tokens.
     */
    public WuaUtil.Wua getWuaToken(Context mContext) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        WuaUtil.Wua wua = null;
        //1.get APPKEY
        String mAPPKEY = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        //2.validate APPKEY
        if (TextUtils.isEmpty(mAPPKEY)) {
            return wua;
        }
        //3.request WUA
        wua = WuaUtil.getWua(mContext.getApplicationContext(), mAPPKEY);

        return wua;
    }


    /**
     * Confirm Letter
     *
     * @return the confirm result, or null if the request failed
     */
    public ConfirmSign confirmSignLetter(String billId, String signUser) throws InvokeException, ServerStatusException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        ConfirmSign confirmSign = null;

        // Unlike the other requests, a missing account is not checked up front; its token is read
        // inside the try, so the resulting exception is printed and the method returns null.
        AccountInfo member = MemberInterface.getInstance().getCurrentAccountInfo();

        try {
            String accessToken = member.accessToken;
            String requestId = getAopNonce();
            String umidToken = "";
            String uaToken = "";
            String actionTime = "";
            WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (wua != null) {
                umidToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                actionTime = String.valueOf(wua.getActionTime());

            }
            // Sends the same token, nonce and Wua fields as the order detail request, with
            // signUser in place of the bill number.
            OceanServerResponse response = mApiOrderDetail.confirmSign(accessToken, billId, signUser,
                                                                       requestId, umidToken, uaToken, actionTime);
            if ((response != null) && (response.responseCode == 200)) {
                confirmSign = (ConfirmSign) response.getBody(ConfirmSign.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return confirmSign;
    }


}

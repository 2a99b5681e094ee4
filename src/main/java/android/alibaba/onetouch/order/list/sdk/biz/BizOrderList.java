/*
 * Fetches the signed-in account's one-touch order pages and status list, and sends a message
 * notice for a bill, through an ApiOrderList worker shared by a lazily built singleton. Each
 * public call first reads the current account and returns null when there is none. Otherwise it
 * passes the account's access token to the worker and parses the body only when the response code
 * is 200, returning null in every other case. The paging and message calls also attach a nonce
 * from getAopNonce and the umid, ua and action-time values from getWuaToken, falling back to empty
 * strings when no token is available.
 */
package android.alibaba.onetouch.order.list.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.list.sdk.api.ApiOrderList;
import android.alibaba.onetouch.order.list.sdk.api.ApiOrderList_ApiWorker;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class BizOrderList {
    private ApiOrderList mApiOrderList;
    private static BizOrderList sSingltone;

    /**
     * Synchronized so that concurrent first calls create one shared instance; the constructor
     * stays public, so other instances with their own worker can still be made.
     */
    public synchronized static BizOrderList getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizOrderList();
        }
        return sSingltone;
    }

    public BizOrderList() {
        this.mApiOrderList = new ApiOrderList_ApiWorker();
    }

    public OrderList listOneTouchOrder(String stateCode, int page, int pageSize) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        OrderList orderList = null;
        String aopNonce = getAopNonce();
        // Empty strings are sent when getWuaToken yields null, for example when no Mtop app key is
        // configured.
        String umidToken = "";
        String ua = "";
        String wuaTime = "";
        WuaUtil.Wua wuaToken = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wuaToken != null) {
            umidToken = wuaToken.getUmidToken();
            ua = wuaToken.getUaToken();
            wuaTime = String.valueOf(wuaToken.getActionTime());
        }

        // InvokeException and ServerStatusException from the worker reach the caller here, unlike
        // in sendMessageNotice.
        OceanServerResponse response = mApiOrderList.listOrder(account.accessToken, stateCode, page, pageSize, aopNonce, umidToken, ua, wuaTime);
        if(response != null) {
            if(response.responseCode == 200) {
                orderList = (OrderList) response.getBody(OrderList.class);
            }
        }
        return orderList;
    }

    public ArrayList<OrderStatus> listOneTouchOrderStatuses() throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        ArrayList<OrderStatus> orderStatusList = null;

        OceanServerResponse response = mApiOrderList.getOrderStatuses(account.accessToken);
        if(response != null) {
            if(response.responseCode == 200) {
                orderStatusList = response.getListBody(OrderStatus.class);
            }
        }
        return orderStatusList;
    }

    /**
     * Builds the nonce from an ali id and the current time in millis. Seller-style apps read aliId
     * from the current account info; other apps use the decrypted id and return an empty string if
     * that id is empty.
     */
    public String getAopNonce() {
        String aopNonce = "";
        if (MemberInterface.getInstance() == null) {
            return aopNonce;
        }
        if (AppTypeHelper.isSellerAppStyle()) {
            aopNonce = RandomUtil.getAopNonce(MemberInterface.getInstance().getCurrentAccountInfo().aliId, System.currentTimeMillis());
        } else {
            String aliId = MemberInterface.getInstance().getDecryptedAliId(SourcingBase.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(aliId)) {
                return "";
            }
            aopNonce = RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
        }
        return aopNonce;
    }

    public WuaUtil.Wua getWuaToken(Context context) {
        String mtopAppKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        if (TextUtils.isEmpty(mtopAppKey)) {
            return null;
        }
        // Returns whatever WuaUtil produces for the application context and key; callers treat
        // null as no token.
        return WuaUtil.getWua(context.getApplicationContext(), mtopAppKey);
    }

    public MessageNotice sendMessageNotice(String context, String billNumber) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        MessageNotice message = null;
        // Every exception inside this block, including the declared network ones, is printed and
        // swallowed, so a failed send returns null just like a non-200 response.
        try {
            String aopNonce = getAopNonce();
            String umidToken = "";
            String ua = "";
            String wuaTime = "";
            WuaUtil.Wua wuaToken = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (wuaToken != null) {
                umidToken = wuaToken.getUmidToken();
                ua = wuaToken.getUaToken();
                wuaTime = String.valueOf(wuaToken.getActionTime());
            }

            OceanServerResponse response = mApiOrderList.sendMessgae(account.accessToken, context, billNumber, aopNonce, umidToken, ua, wuaTime);
            if (response != null) {
                if (response.responseCode == 200) {
                    message = (MessageNotice) response.getBody(MessageNotice.class);
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        return message;
    }
}

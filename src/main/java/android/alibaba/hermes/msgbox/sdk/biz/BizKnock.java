/*
 * Wraps the knock-message endpoints for the member who is currently signed in. Each public call
 * reads the current AccountInfo from MemberInterface and passes its access token to the
 * ApiKnock_ApiWorker held in mApiKnock. It then unpacks the OceanServerResponse into a bean, a
 * list or a Boolean. With no signed-in account, a call returns null (FALSE for the reply) without
 * sending a request. Replying also collects a Wua token through getWuaToken and a nonce from
 * RandomUtil before sending. InvokeException and ServerStatusException from the API layer are not
 * caught here but passed to the caller.
 */
package android.alibaba.hermes.msgbox.sdk.biz;

import android.alibaba.hermes.msgbox.sdk.api.ApiKnock;
import android.alibaba.hermes.msgbox.sdk.api.ApiKnock_ApiWorker;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

/**
 * “敲一下”通信 biz
 */
public class BizKnock {
    
    /**
     * Created in the constructor and used by every request method of this instance.
     */
    private ApiKnock          mApiKnock;
    /**
     * Set lazily by getInstance; because the constructor is public, other instances can still be
     * created alongside it.
     */
    private static BizKnock   sSingltone;
    
    /** 获取业务单例类 */
    public static synchronized BizKnock getInstance() {
        // getInstance is synchronized, so concurrent first calls share a single instance.
        if (sSingltone == null) {
            sSingltone = new BizKnock();
        }
        return sSingltone;
    }
    
    public BizKnock() {
        this.mApiKnock = new ApiKnock_ApiWorker();
    }

    /**
     * 获取指定Id的敲一下消息详情
     * 
     * @param knockId
     * @param messageId
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public KnockMessageDetail getKnockDetail(String knockId, String messageId) throws InvokeException, ServerStatusException {
        // Stays null when no account is signed in, when the response is missing, or when its code
        // is not 200.
        KnockMessageDetail ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            OceanServerResponse response = mApiKnock.getKnockDetail(accessToken, knockId, messageId);
            if (null != response && response.responseCode == 200) {
                ret = (KnockMessageDetail) response.getBody(KnockMessageDetail.class);
            }
        }
        return ret;
    }

    /**
     * 回复敲一下消息
     * 
     * @param context
     * @param knockId
     * @param messageId
     * @param replyMessage
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public Boolean replyKnockMessage(Context context, String knockId, String messageId, String replyMessage) throws InvokeException, ServerStatusException {
        // Starts as FALSE, so a missing account or a missing or non-200 response all report FALSE.
        Boolean ret = Boolean.FALSE;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        
        WuaUtil.Wua wua = getWuaToken(context);
        // If no Wua token is available, these empty strings are sent in place of the token fields
        // and the reply still goes out.
        String umID = "";
        String tID = "";
        String actiontime = "";
        if (null != wua) {
            umID = wua.getUmidToken();
            tID = wua.getUaToken();
            // The action time is sent as its decimal string form.
            actiontime = String.valueOf(wua.getActionTime());
        }

        // The nonce is built from the member's aliId and the current time in milliseconds.
        String _aop_nonce = RandomUtil.getAopNonce(account.aliId, System.currentTimeMillis());
        OceanServerResponse response = mApiKnock.replyKnockMessage(accessToken, knockId, messageId, replyMessage, _aop_nonce, umID, tID, actiontime);
        if (null != response && response.responseCode == 200) {
            // Only the isSuccess field of the body is taken as the result.
            ret = (Boolean) response.getBody(Boolean.class, "isSuccess");
        }
        return ret;
    }

    /**
     * WUA防篡改加密<br>
     * context:上下文参数
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        // Hands WuaUtil the application context instead of the context the caller passed in.
        return WuaUtil.getWua(context.getApplicationContext(), "YOUR_APP_KEY");
    }

    /**
     * 获取KnockList的筛选信息
     * 
     * @param context
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public ArrayList<KnockListFilterBean> getKnockListFilters(Context context) throws InvokeException, ServerStatusException {
        ArrayList<KnockListFilterBean> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse<KnockListFilterBean> response = mApiKnock.getKnockListFilter(accessToken);
        // Unlike the detail and reply calls, no status code is checked here: any non-null response
        // is unpacked from its knockListFilters field. The context parameter is not used.
        if (null != response) {
            ret = response.getListBody(KnockListFilterBean.class, "knockListFilters");
        }
        return ret;
    }

    /**
     * 获取“敲一下”消息列表
     * 
     * @param context
     * @param currentPageNumber
     * @param currentPageSize
     * @param filter
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public ArrayList<KnockListBean> getKnockList(Context context, String currentPageNumber, String currentPageSize, String filter) throws InvokeException, ServerStatusException {
        ArrayList<KnockListBean> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse<KnockListBean> response = mApiKnock.getKnockList(accessToken, currentPageNumber, currentPageSize, filter);
        // The page number, page size and filter are passed through unchanged as strings. As with
        // the filters, no status code is checked and the list is read from the knockList field.
        if (null != response) {
            ret = response.getListBody(KnockListBean.class, "knockList");
        }
        return ret;
    }

}

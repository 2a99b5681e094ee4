/*
 * Saves a share on the server and merges the server's reply back into the caller's own QShare
 * object. saveShare sends the share's fields to the POST_SHARE endpoint, as the account for
 * userId. On success it writes the returned id and channels, and the returned target URL if the
 * share had none, into that same object. It returns a BizResult holding either the updated share
 * or the server's error text. Any exception is logged and becomes a failed result with no message.
 */
package com.taobao.daldafen.biz.qshare;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.QShare;

import java.util.HashMap;

import org.json.JSONObject;

public class QShareManager {

    public static final String sTAG = "QShareManager";
    /**
     * Both collaborators are fetched from their getInstance() accessors once, when the manager is
     * built, and are reused for every save.
     */
    NetProviderProxy mNetProvider = NetProviderProxy.getInstance();
    private AccountManager mAccountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(1855438407);
    }

    public BizResult<QShare> saveShare(QShare qshare,long userId) {
        BizResult<QShare> bizRet = new BizResult<QShare>();
        APIResult result = null;
        HashMap<String, String> params = new HashMap<String, String>(2);
        try {
            // An id of 0 marks a share not yet stored, so "id" is sent only when updating an
            // existing share; a new share omits it and takes the id returned below.
            if (qshare.getId() != 0l) {
                params.put("id", String.valueOf(qshare.getId()));
            }
            params.put("urls", qshare.getUris());
            params.put("content", qshare.getContent());
            params.put("channels", qshare.getChannels());
            params.put("title", qshare.getTitle());
            params.put("targetUrl", qshare.getTargetUrl());
            params.put("textStatus",String.valueOf(qshare.getTextStatus()));
            LogUtil.d("dxh","saveQShare params:"+params.toString());
            // The account is looked up from userId on every call, so the save is made as whichever
            // account that id maps to at that moment.
            result = mNetProvider.requestJdy2Api(mAccountManager.getAccount(userId),JDY_API.POST_SHARE,
                   params,null);
            if (result != null && result.isSuccess()) {
                JSONObject jresult = result.getJsonResult();
                LogUtil.d("dxh","saveQShare success,jresult:"+jresult);
                // If the reply lacks this object, mainJson is null and the next line throws; the
                // catch below turns that into a failed result.
                JSONObject mainJson = jresult.optJSONObject("save_promotion_info_post_response");
                String channels = mainJson.optString("channels");
                String url = mainJson.optString("targetUrl");
                long id = mainJson.optLong("id");
                qshare.setId(id);
                qshare.setChannels(channels);
                // A target URL the caller already set is kept; the server's value only fills an
                // empty one.
                if(StringUtils.isEmpty(qshare.getTargetUrl())) {
                    qshare.setTargetUrl(url);
                }
                bizRet.setSuccess(true);
                bizRet.setResult(qshare);

            } else {
                bizRet.setSuccess(false);
                // A null result gives a failed BizResult with no error message, so callers cannot
                // rely on getErrorMsg being set.
                if (result != null) {
                    bizRet.setErrorMsg(result.getErrorString());
                    LogUtil.d("dxh","error:"+result.getErrorString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "保存分享出现异常", e);
            bizRet.setSuccess(false);
        }
        return bizRet;
    }



}

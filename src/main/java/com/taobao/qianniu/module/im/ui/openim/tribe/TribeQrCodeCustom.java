/*
 * Replaces the group QR code share action. A non-empty media string is wrapped with a fixed target
 * URL into JSON, turned into an openShareComponent protocol URI and executed for the account
 * matching the IM user. The executor is created on the first share and reused afterwards. Empty
 * content returns false without sharing; otherwise the method returns true after dispatch.
 */
package com.taobao.qianniu.module.im.ui.openim.tribe;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.CustomShareTribeQrCodeAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeQrCodeCustom extends BaseAdvice implements CustomShareTribeQrCodeAdvice {

    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Created lazily in onClickShare and kept for later shares.
     */
    private UniformUriExecutor uniformUriExecutor;

    static {
        ReportUtil.by(-913618383);
        ReportUtil.by(-440375031);
    }

    public TribeQrCodeCustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onClickShare(UserContext userContext, String mediaContent) {
        if (TextUtils.isEmpty(mediaContent)) {
            return false;
        }
        final JSONObject params = new JSONObject();
        try {
            // put only throws for a null name or a non-finite number, neither possible with these
            // string values.
            params.put("mediaContent", mediaContent);
            params.put("targetUrl", "https://work.taobao.com/");
        } catch (JSONException ignore){
            ignore.printStackTrace();
        }
        Uri uri = UniformUri.buildProtocolUri("openShareComponent", params.toString(), "qn.share.0.0");
        // Creation is deferred to the first share, and the same executor serves every later share.
        if (this.uniformUriExecutor == null) {
            uniformUriExecutor = UniformUriExecutor.create();
        }
        // The IM long user id is mapped to a Taobao id, then resolved to the account id passed to
        // the executor.
        final String currentTBUid = AccountUtils.hupanIdToTbId(userContext.getLongUserId());
        long currentAccountId = accountManager.getUserIdByLongNick(currentTBUid);
        this.uniformUriExecutor.execute(uri, UniformCallerOrigin.QN, currentAccountId, null);
        return true;
    }
}

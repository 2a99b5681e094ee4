/*
 * Opens an account-type selection plugin page when an account's locally stored ICBU info says a
 * choice is still needed. The Account overload looks up that stored info by user id and passes it
 * to the AccountInfoIcbu overload, which builds an openPlugin protocol URI and runs it for the
 * foreground account.
 */
package com.taobao.daldafen.icbu.kp;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;

import org.json.JSONObject;

public class IcbuKpController {

    public void checkKpStatus(Account account) {
        if (account == null) {
            return;
        }
        long userId = account.getUserId();
        checkKpStatus(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(userId));
    }

    public void checkKpStatus(AccountInfoIcbu accountInfo) {
        // Nothing happens for null info or when isNeedKpChoose is false, and any exception while
        // building or running the URI is swallowed.
        if (accountInfo != null && accountInfo.isNeedKpChoose){
            try {
                JSONObject query = new JSONObject();
                query.put("appkey", "YOUR_APP_KEY");

                JSONObject pageObj = new JSONObject();
                pageObj.put("url", "qap:///accountTypeSelect.js");
                // The page object is turned into a string and stored as the "page" value, so the
                // query carries JSON text inside JSON.
                query.put("page", pageObj.toString());

                Uri uri = UniformUri.buildProtocolUri("openPlugin", query.toString(), "qn.mobileCommon.0.0");
                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId(), null);
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Builds and runs a TQL call against the Top client. The constructor only stores its inputs.
 * decorateBaseRequest then resolves an access token for the user, signs the query into the
 * parameter map, may switch the user id to the account the request is sent on behalf of, and sets
 * the protocol headers, the TQL URL and POST. execute times the call and reports the elapsed time
 * together with the URL and method name.
 */
package com.alibaba.icbu.alisupplier.network.net.webapi;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.android.base.monitor.AppMonitorTop;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.api.Response;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.HashMap;

public class TopTqlRequest extends Request {
    public static final String DEFAULT_SEPERATOR = "true";
    public static final String TQL_QL = "ql";
    public static final String TQL_SEPERATOR = "top_tql_seperator";
    private String tql;
    private Long userId;

    static {
        ReportUtil.by(943095781);
    }

    public TopTqlRequest(TopAndroidClient client, String tql,
                         Long userId, Request.Callback callback,
                         Object requestFlag) {
        // Rejects a null client or an empty query up front, so later steps can call client methods
        // without checks.
        if (client == null) {
            throw new IllegalArgumentException("client must not null");
        }
        if (TextUtils.isEmpty(tql)) {
            throw new IllegalArgumentException("tql must not empty.");
        }
        this.client = client;
        this.tql = tql;
        this.userId = userId;
        this.callback = callback;
        this.requestFlag = requestFlag;
    }

    @Override
    public Request decorateBaseRequest() {
        try {
            IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
            AccessToken token = (AccessToken) accountBehalf.checkTheAccessToken(client, userId);
            parameters = ProtocolUtils.generateApiParams(tql, client.getAppKey(), client.getAppSecret(), token);
            // Runs after the parameters are generated because it receives that map. A non-null
            // account replaces userId, which later callers see through getUserId.
            IAccount trueAccount = accountBehalf.checkTheForeAccountAndBehalf(userId, parameters);
            if (trueAccount != null) {
                userId = trueAccount.getUserId();
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked because decorateBaseRequest declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
        // Replaces any earlier headers map, so subclasses must add their own headers after calling
        // this method.
        headers = ProtocolUtils.getProtocolParams(client.getContext(), client);

        url = client.getEnv().getTqlUrl();
        httpMethod = HttpMethod.POST;
        return this;
    }

    public String getTql() {
        return tql;
    }

    public void setTql(String tql) {
        this.tql = tql;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public Response execute() {
        // Gives headers an empty map when decorateBaseRequest has not run before execute.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            return super.execute();
        } finally {
            // Runs in finally, so the time is also reported when the call throws. The method
            // dimension becomes "null" when no parameters were built.
            long useTime = SystemClock.elapsedRealtime() - startTime;
           AppMonitorTop.commit(
                            DimensionValueSet.create().setValue("url", url)
                                    .setValue("method", getParameters() == null ? "null" : getParameters().get("method"))
                                    .setValue("class", "TopTqlRequest"),
                            MeasureValueSet.create().setValue("time", useTime)
                    );
        }
    }
}

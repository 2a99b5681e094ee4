/*
 * Runs a single API call on top of Request. decorateBaseRequest fills in the parameters, protocol
 * headers, attachments, POST method and endpoint URL from the client and topParameters. It also
 * applies access-token and sub-account handling. execute then wraps the parent's execution and
 * reports the elapsed time, URL and method name to AppMonitorTop even when execution throws. The
 * PARAM_ constants are the wire parameter names, which BatchTopApiRequest also uses.
 */
package com.alibaba.icbu.alisupplier.network.net.webapi;

import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.daldafen.android.base.monitor.AppMonitorTop;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.api.Response;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.HashMap;

public class TopApiRequest extends Request {
    public static final String PARAM_METHOD = "method";
    public static final String PARAM_PARTNER_ID = "partner_id";
    public static final String PARAM_SESSION = "session";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_TIMESTAMP = "timestamp";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_V = "v";
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_SIGN_METHOD = "sign_method";
    public static final String PARAM_FIELDS = "fields";

    private TopParameters topParameters;
    private Long userId;

    /**
     * Both the parameters and the client are required, while userId, callback and requestFlag may
     * be null.
     */
    public TopApiRequest(TopAndroidClient client, TopParameters topParameters, Long userId,
                         Callback callback, Object requestFlag) {
        if (topParameters == null) {
            throw new IllegalArgumentException("params must not null.");
        }
        if (client == null) {
            throw new IllegalArgumentException("client must not null.");
        }
        this.client = client;
        this.topParameters = topParameters;
        this.userId = userId;
        this.callback = callback;
        this.requestFlag = requestFlag;
    }

    @Override
    public String getMonitorArg() {
        return topParameters.getMethod();
    }

    @Override
    public Request decorateBaseRequest() {

        try {

            IAccountBehalf iAccountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();

            // The token is looked up with the userId as passed in, before any sub-account
            // substitution below.
            AccessToken accessToken = (AccessToken) iAccountBehalf.checkTheAccessToken(client, userId);

            //该账户是否代子账户
            final IAccount account = iAccountBehalf.checkTheForeAccountAndBehalf(userId, topParameters.getParams());

            // When another account acts for the user, the stored userId is switched to that
            // account's id, and getUserId reports the switched id afterward.
            if (account != null) {
                //被子账户代时userId的转换
                userId = account.getUserId();
            }

            //产生对应的api参数
            this.parameters = ProtocolUtils.generateApiParams(topParameters, accessToken, client);

        } catch (IOException e) {
            // A parameter-generation IOException is rethrown unchecked, so decorateBaseRequest
            // declares no checked exception.
            throw new RuntimeException(e);
        }
        this.headers = ProtocolUtils.getProtocolParams(client.getContext(), client);
        this.attachments = this.topParameters.getAttachments();
        this.httpMethod = HttpMethod.POST;
        if (CoreApiImpl.getInstance().isDebug()) {
            this.url = client.getEnv().getApiUrl();
        } else {
            this.url = client.getEnv().getApiUrl();
        }
        return this;
    }

    public TopParameters getTopParameters() {
        return topParameters;
    }

    public void setTopParameters(TopParameters topParameters) {
        this.topParameters = topParameters;
    }


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public Response execute() {
        // Ensures the parent never sees null headers when execute runs without decorateBaseRequest
        // having been called first.
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        // elapsedRealtime is monotonic, so device clock changes do not distort the measured cost.
        long executeStart = SystemClock.elapsedRealtime();
        try {
            return super.execute();
        } finally {
            // Runs in finally, so failed calls are timed too. The method dimension falls back to
            // the text "null" when no parameters were built.
            long timeCost = SystemClock.elapsedRealtime() - executeStart;
            AppMonitorTop.commit(
                    DimensionValueSet.create().setValue("url", url).setValue("method", this.getParameters() != null ?
                            this.getParameters().get("method") : "null").setValue("class", "TopApiRequest"),
                    MeasureValueSet.create().setValue("time", timeCost)
            );
        }
    }
}

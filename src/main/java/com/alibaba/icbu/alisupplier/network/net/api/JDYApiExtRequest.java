/*
 * Builds and sends a TOP-client API request to a caller-given URL and HTTP method, adding account
 * identity headers. The constructors only store values. decorateBaseRequest first runs the
 * parent's decoration, then merges any extra headers queued by ExtendLangParams or
 * ExtendHeadersParams, writes the session, version, user id and nick headers, and finally
 * overwrites the parent's URL and method. execute checks network state, turns thrown exceptions
 * into an error Response and logs API failures.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import android.content.Context;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopApiRequest;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.RequestError;
import com.taobao.top.android.api.Response;

import java.util.HashMap;
import java.util.Map;

public class JDYApiExtRequest extends TopApiRequest {
    private static final String sTAG = "JDYApiExtRequest";

    public static final String HEADER_KEY_USESSION = "usession";
    public static final String HEADER_KEY_UID = "uid";
    public static final String HEADER_KEY_NICK = "nick";
    public static final String HEADER_KEY_SUB_UID = "sub-uid";
    public static final String HEADER_KEY_SUB_NICK = "sub-nick";
    public static final String HEADER_KEY_LANG = "lang";
    public static final String HEADER_KEY_CLIENT_VERSION = "client-version";

    /**
     * Target method and URL; they replace the parent's values only at the end of
     * decorateBaseRequest.
     */
    protected Request.HttpMethod apiHttpMethod;
    protected String apiUrl;
    protected String session;
    protected String version;
    protected String parentNick;
    /**
     * Account of the parent user; when parentNick is non-blank, the request is sent as a
     * sub-account of it.
     */
    protected Long parentUserId;
    protected String nick;

    /**
     * When false, decorateBaseRequest adds none of the session, version, uid or nick headers, but
     * extra headers and the URL and method are still applied.
     */
    protected boolean needAddUSessionHeader = true;


    public JDYApiExtRequest(TopAndroidClient client, String apiUrl, TopParameters parameters,//
                            Request.HttpMethod apiHttpMethod, Long userId, String nick, Long parentUserId, String parentNick, String session, String version,//
                            Request.Callback callback, Object o) {
        super(client, parameters, userId, callback, o);
        this.apiUrl = apiUrl;
        this.apiHttpMethod = apiHttpMethod;
        this.nick = nick;
        this.parentUserId = parentUserId;
        this.parentNick = parentNick;
        this.session = session;
        this.version = version;
    }


    public JDYApiExtRequest(TopAndroidClient client, String apiUrl, TopParameters parameters,//
                            Request.HttpMethod apiHttpMethod, Long userId, String nick, Long parentUserId, String parentNick, String session, String version) {
        // Same as the full constructor, with no callback and no extra object.
        this(client, apiUrl, parameters, apiHttpMethod, userId, nick ,parentUserId, parentNick, session, version, null, null);
    }

    @Override
    public String getMonitorArg() {
        return apiUrl;
    }

    public boolean isNeedAddUSessionHeader() {
        return needAddUSessionHeader;
    }

    public void setNeedAddUSessionHeader(boolean needAddUSessionHeader) {
        this.needAddUSessionHeader = needAddUSessionHeader;
    }

    @Override
    public Request decorateBaseRequest() {
        super.decorateBaseRequest();

        // Extra headers go in before the identity headers, so an extra header with the same key as
        // usession, uid or nick is overwritten below.
        if(headers != null && extendheaders != null) {
            headers.putAll(extendheaders);
        }
        
        if(needAddUSessionHeader){
            headers.put(HEADER_KEY_USESSION, session);
            headers.put(HEADER_KEY_CLIENT_VERSION, version);
            // In the sub-account case, nick and uid carry the parent's identity and sub-nick and
            // sub-uid carry the current user's; otherwise uid and nick describe the current user
            // alone. Nicks are percent-encoded with Uri.encode so non-ASCII names fit in a header.
            if(StringUtils.isNotBlank(parentNick)){
                try {
                    headers.put(HEADER_KEY_SUB_NICK, Uri.encode(nick));
                    headers.put(HEADER_KEY_NICK, Uri.encode(parentNick));
                } catch (Exception e) {
                    // ignore
                }
                headers.put(HEADER_KEY_SUB_UID, String.valueOf(getUserId()));
                headers.put(HEADER_KEY_UID, String.valueOf(parentUserId));
            } else {
                headers.put(HEADER_KEY_UID, String.valueOf(getUserId()));

                try {
                    headers.put(HEADER_KEY_NICK, Uri.encode(nick));
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // In order to override apiHttpMethod
        this.httpMethod = apiHttpMethod;
        // In order to override apiUrl
        this.url = apiUrl;

        return this;
    }

    /**
     * Queues a lang header. It takes effect only if set before decorateBaseRequest runs, and a
     * later call replaces the earlier value.
     */
    public void ExtendLangParams(String lang) {
        if(extendheaders == null){
            extendheaders = new HashMap<String, String>();
        }
        extendheaders.put(HEADER_KEY_LANG, lang);

    }

    /**
     * Queues extra headers for the next decorateBaseRequest; keys already queued are replaced by
     * the new map's values.
     */
    public void ExtendHeadersParams(Map<String, String> header) {
        if(extendheaders == null){
            extendheaders = new HashMap<String, String>();
        }
        extendheaders.putAll(header);

    }

    public Response execute() {
        Response response;
        try {
            Context context = CoreApiImpl.getInstance().getContext();
            // When the device has no network, returns an error Response with a localized message
            // instead of sending.
            if (!NetworkUtils.checkNetworkStatus(context)) {
                return Response.fromError(new RequestException(context.getString(R.string.download_error_net_work_disconnected)), null);
            }
            response = super.execute();
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            return Response.fromError(e, null);
        }
        // Failures are only logged here, and the Response is returned unchanged. A RequestError
        // without an ApiError logs nothing.
        if (!response.isSuccess()) {
            RequestError requestError = response.getRequestError();
            if (requestError != null) {
                ApiError apiError = requestError.getApiError();
                if (apiError != null) {
                    LogUtil.e(sTAG, apiError.getErrorCode() + apiError.getMsg());
                }
            } else {
                LogUtil.w(sTAG, "API请求失败，无法获取错误详细信息");
            }
        }
        return response;
    }

}

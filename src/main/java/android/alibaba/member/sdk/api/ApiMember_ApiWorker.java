/*
 * Turns each member API call into a POST to the ocean gateway and returns the parsed result. Most
 * methods block and share one recipe: parseParams fills three maps, parseUrlByParams resolves the
 * endpoint URL, gateway default parameters may be merged in, and a Request is built. That Request
 * then passes through doOnRequestBuildSucceed and goes to executeRequest with a fresh
 * OceanApiSignature. Three methods instead build a QuakeRequest for the trade namespace, send it
 * through OceanSdk and wrap parse failures in InvokeException. getRegisterCountryList returns an
 * Observable whose two functions build the request and then sign, execute and map it. The class
 * declares no fields; every map, request and signature object is created inside the method that
 * uses it.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.CollectLoginInfoResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.observable.ApiObservableDelegate;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import unnamed.ApiArgs;

/**
 * Builds and executes the requests of {@link ApiMember} against the ocean gateway.
 */
public class ApiMember_ApiWorker extends BaseApiWorker implements
    ApiMember {

    /**
     * Asks the safeAuth endpoint for an AccessToken from an account and password. Unlike most
     * methods further down, it merges no gateway default parameters, so the body holds only the
     * four parsed values plus whatever parseParams and the build hook add. The try blocks swallow
     * only exceptions from URL resolution and the build hook, so a request is still sent when
     * either of those fails.
     */
    @Override
    @Deprecated
    public AccessToken onMemberAskAccessToken(String accoumt, String password, boolean refreshToken, int appkey) throws InvokeException, ServerStatusException {

        // params holds the body values, while originalParams and fileParams are filled alongside
        // it by parseParams. All three maps are attached to the request below. A value put
        // straight into params, as the default merge does in later methods, therefore appears only
        // in params.
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        // Keys are the names sent on the wire, not the Java argument names. Every parseParams call
        // in this class passes "none" as the third argument.
        parseParams("account", accoumt, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        // The boolean is handed over as is; turning it into a parameter value is left to
        // parseParams.
        parseParams("needRefreshToken", refreshToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        // parseUrlByParams receives a shallow copy of params, so changes it makes to its own map
        // never reach the body parameters.
        String apiUrl = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/YOUR_APP_KEY";
        // If parseUrlByParams throws, the assignment never happens and apiUrl keeps the literal
        // above. The exception is only printed, so the request is built on that literal URL.
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method is given as the string "Post". The maps are attached by reference, so a later
        // change to params would still be seen by the request.
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        // doOnRequestBuildSucceed is inherited from BaseApiWorker and runs on the finished request
        // before executeRequest receives the signature. An exception from it is printed and the
        // request goes out as it stands.
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeRequest gets the result class, a new OceanApiSignature for this one call and an
        // empty third argument. The Observable path passes the same empty string when it calls
        // signature directly.
        return executeRequest(AccessToken.class, new OceanApiSignature(), "", request);
    }

    /**
     * Uses the same safeAuth endpoint and four keys as onMemberAskAccessToken and adds ccId and
     * checkCode. A change to the shared keys has to be made in both methods.
     */
    @Override
    @Deprecated
    public AccessToken onMemberAskAccessTokenByVerifyCode(String accoumt, String password, boolean refreshToken, int appkey, String ccId, String checkCode) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("account", accoumt, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        parseParams("needRefreshToken", refreshToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("ccId", ccId, "none", params, originalParams, fileParams);
        parseParams("checkCode", checkCode, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AccessToken is a concrete class, so the class literal fully gives the result type,
        // unlike the OceanServerResponse calls further down.
        return executeRequest(AccessToken.class, new OceanApiSignature(), "", request);
    }

    /**
     * International variant that posts to intlSafeAuth with an extra resourceOwnerScope key and
     * parses the body into AccessTokenIntl. A null scope is still handed to parseParams, and what
     * is sent for it depends on that method.
     */
    @Override
    @Deprecated
    public AccessTokenIntl onMemberAskAccessTokenIntl(String accoumt, String password, String resourceOwnerScope, boolean refreshToken, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("account", accoumt, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        parseParams("resourceOwnerScope", resourceOwnerScope, "none", params, originalParams, fileParams);
        parseParams("needRefreshToken", refreshToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        // The intl endpoints sit under param2/1, while the safeAuth pair uses param2/3. The
        // version segment is fixed in the literal and is not derived from any argument.
        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The class literal here must stay AccessTokenIntl to match the declared return type of
        // this method.
        return executeRequest(AccessTokenIntl.class, new OceanApiSignature(), "", request);
    }

    /**
     * Combines the intl endpoint of onMemberAskAccessTokenIntl with the ccId and checkCode pair of
     * onMemberAskAccessTokenByVerifyCode, seven keys in all, and merges no defaults.
     */
    @Override
    @Deprecated
    public AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(String accoumt, String password, String resourceOwnerScope, boolean refreshToken, int appkey, String ccId, String checkCode) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("account", accoumt, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        parseParams("resourceOwnerScope", resourceOwnerScope, "none", params, originalParams, fileParams);
        parseParams("needRefreshToken", refreshToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("ccId", ccId, "none", params, originalParams, fileParams);
        parseParams("checkCode", checkCode, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(AccessTokenIntl.class, new OceanApiSignature(), "", request);
    }

    /**
     * Exchanges a refresh token for a new AccessToken at getAccessToken. The string refreshToken
     * goes out under the key refreshToken, and the boolean refreshToken1 goes out under
     * needRefreshToken, the key the login methods use for their boolean.
     */
    @Override
    @Deprecated
    public AccessToken onMemberRefreshAccessToken(String refreshToken, boolean refreshToken1, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("refreshToken", refreshToken, "none", params, originalParams, fileParams);
        parseParams("needRefreshToken", refreshToken1, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like the four login calls, this posts under param2 without merging gateway defaults;
        // from the QR-code calls on, every param2 method merges them.
        return executeRequest(AccessToken.class, new OceanApiSignature(), "", request);
    }

    /**
     * First of three QR-code calls with one argument list and one body layout, differing only in
     * endpoint: scanedQrCode, confirmedQrCode and canceledQrCode. Each posts the access token,
     * key, app name and appkey and returns AutoSignInResult.
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInScanQrCode(String access_token, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("key", key, "none", params, originalParams, fileParams);
        parseParams("appName", appName, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            // Defaults are merged after the URL is resolved, so parseUrlByParams never sees them,
            // and they land only in params, not in originalParams. HashMap.putAll overwrites equal
            // keys, so a default with the same key as a parsed value replaces it. A null result
            // skips the merge.
            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh OceanApiSignature is made for each call because the class holds no signature
        // object to reuse.
        return executeRequest(AutoSignInResult.class, new OceanApiSignature(), "", request);
    }

    /**
     * Confirm step of the QR flow. It matches onAutoSignInScanQrCode in every step except the
     * confirmedQrCode endpoint.
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInConfirmQrCode(String access_token, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("key", key, "none", params, originalParams, fileParams);
        parseParams("appName", appName, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            // Every merge in this class passes true to getDefaultParamsValue.
            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(AutoSignInResult.class, new OceanApiSignature(), "", request);
    }

    /**
     * Cancel step of the QR flow. It matches the scan and confirm calls except for the
     * canceledQrCode endpoint.
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInCancelQrCode(String access_token, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("key", key, "none", params, originalParams, fileParams);
        parseParams("appName", appName, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(AutoSignInResult.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches AccountInfo, sending accountId under the key user_id together with the access token
     * and appkey. From here on the param2 endpoints sit under ali.intl.mobile, mostly at
     * param2/10, and results are wrapped in OceanServerResponse.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccountInfo> onMemberAskAccountInfo(String accountId, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        // The key user_id is also the one collectLoginInfo uses for its userId argument.
        parseParams("user_id", accountId, "none", params, originalParams, fileParams);
        parseParams("access_token", accessToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw class literal carries no type argument, so nothing in this call tells
        // executeRequest that the payload should be AccountInfo. The declared generic return type
        // is not checked at this point.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a logout for the access token together with site and appkey, and returns a Boolean
     * payload inside OceanServerResponse.
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> onMemberLogout(String access_token, int site, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("site", site, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Looks up ContactInfo for another member. relatedLoginid is sent under the key targetLoginId
     * next to the caller's access token.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(String relatedLoginid, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("targetLoginId", relatedLoginid, "none", params, originalParams, fileParams);
        parseParams("access_token", accessToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Has the same arguments, keys and result type as onMemberAskRelatedAccountInfo; only the
     * endpoint, getAccountInfoByRelationNew, differs. Callers pick the server endpoint by picking
     * the method.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(String relatedLoginid, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("targetLoginId", relatedLoginid, "none", params, originalParams, fileParams);
        parseParams("access_token", accessToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Sends a business card to the target member. Unlike most calls above, it parses no appkey
     * argument, so the body holds the target, the access token and whatever defaults are merged.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> onMemberAskSendBusinessCard(String targetMemberId, String accessToken) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        // targetMemberId goes out under targetLoginId, the same key the related-account lookups
        // use.
        parseParams("targetLoginId", targetMemberId, "none", params, originalParams, fileParams);
        parseParams("access_token", accessToken, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches IdentityInfo by login id and appkey. No access token is parsed, so the body carries
     * only those two values and the merged defaults.
     */
    @Override
    @Deprecated
    public OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(String loginId, int appkey) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("loginId", loginId, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Order-permission check against checkReadOrderAuth, built with the param2 URL recipe. The
     * one-argument overload below reaches the trade namespace through QuakeRequest instead.
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> onMemberOrderPermission(String access_token, int site) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("appkey", site, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Not deprecated. It builds a QuakeRequest for namespace trade and API allowBuy instead of a
     * full URL. setAutoAddDefaultParams(true) asks the request to add default parameters itself,
     * so no manual putAll merge appears on this path.
     */
    @Override
    public OceanServerResponse<Boolean> onMemberOrderPermission(String access_token) throws InvokeException, ServerStatusException {
        // The constructor receives the namespace, the API name and the method "Post". The leading
        // true and 0 are the same in all three trade calls.
        QuakeRequest request = new QuakeRequest(true, 0, "trade", "allowBuy", "Post");
        request.setAutoAddDefaultParams(true);
        // Parameters are added straight to the QuakeRequest with the same "none" marker that
        // parseParams receives elsewhere. This path builds no separate originalParams or
        // fileParams maps.
        request.addParameters("access_token", access_token, "none");
        // The call blocks in OceanSdk.syncRequestResponse. It sits outside the try, so whatever it
        // throws leaves the method unchanged; only parsing is guarded.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from parseResponse is printed and rethrown as InvokeException with
            // code -1 and message "parseResponse error". The original is kept as the cause so
            // callers can inspect it.
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Place-order check against checkPlaceOrderAuth with four values.
     * checkBuyerPlaceOrderPrivilege below sends the same four wire keys through QuakeRequest.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> checkPurposeOrderAuth(String productId, String supplierAccountId, String companyId, String accessToken) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("productId", productId, "none", params, originalParams, fileParams);
        parseParams("supplierAccountId", supplierAccountId, "none", params, originalParams, fileParams);
        parseParams("companyId", companyId, "none", params, originalParams, fileParams);
        parseParams("access_token", accessToken, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Trade-namespace counterpart of checkPurposeOrderAuth. The argument names differ but the wire
     * keys match: sellerMemberSeq goes as supplierAccountId and purchaseChannelId as companyId.
     */
    @Override
    public OceanServerResponse<Boolean> checkBuyerPlaceOrderPrivilege(String productid, String sellerMemberSeq, String purchaseChannelId, String access_token) throws InvokeException, ServerStatusException {
        QuakeRequest request = new QuakeRequest(true, 0, "trade", "checkBuyerPlaceOrderPrivilege", "Post");
        request.setAutoAddDefaultParams(true);
        request.addParameters("productId", productid, "none");
        request.addParameters("supplierAccountId", sellerMemberSeq, "none");
        request.addParameters("companyId", purchaseChannelId, "none");
        request.addParameters("access_token", access_token, "none");
        // Errors from the blocking call are not caught here; only parseResponse failures are
        // turned into InvokeException with code -1.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Checks the seller's privilege in the trade namespace using only the access token. The
     * response is parsed into OceanServerResponse with the same parse-failure wrapping as the
     * other trade calls.
     */
    @Override
    public OceanServerResponse<SellerTaInfo> checkSellerTradeAssurancePrivilege(String access_token) throws InvokeException, ServerStatusException {
        QuakeRequest request = new QuakeRequest(true, 0, "trade", "checkSellerTradeAssurancePrivilege", "Post");
        request.setAutoAddDefaultParams(true);
        request.addParameters("access_token", access_token, "none");
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Updates the member's first name, last name and avatar. headerPicUrl is passed as a String
     * under the key avatarUrl, not as a File.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> editAccountInfo(String firstName, String lastName, String headerPicUrl, String access_token) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("firstName", firstName, "none", params, originalParams, fileParams);
        parseParams("lastName", lastName, "none", params, originalParams, fileParams);
        parseParams("avatarUrl", headerPicUrl, "none", params, originalParams, fileParams);
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Reports a failed login to loginErrorInfoStore. All six arguments are strings, aliId is sent
     * under loginId, and no access token is parsed.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> postLoginErrorInfoToServer(String errorCode, String errorInfo, String aliId, String networkStat, String appVersion, String loginType) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("errorCode", errorCode, "none", params, originalParams, fileParams);
        parseParams("errorInfo", errorInfo, "none", params, originalParams, fileParams);
        parseParams("loginId", aliId, "none", params, originalParams, fileParams);
        parseParams("networkStat", networkStat, "none", params, originalParams, fileParams);
        parseParams("appVersion", appVersion, "none", params, originalParams, fileParams);
        parseParams("loginType", loginType, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts the access token, the called number and its country code to verifyCallAuth and returns
     * the verifyCallAuthInfo payload wrapped in OceanServerResponse.
     */
    @Override
    @Deprecated
    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(String access_token, String calledNumber, String calledCountryCode) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);
        parseParams("calledNumber", calledNumber, "none", params, originalParams, fileParams);
        parseParams("calledCountryCode", calledCountryCode, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Not deprecated and non-blocking. It returns an Observable from ApiObservableDelegate, built
     * from one function that creates the Request from ApiArgs and one that signs, executes and
     * parses it. The arguments are final because the anonymous classes capture them.
     */
    @Override
    public Observable<OceanServerResponse<RegisterCountryList>> getRegisterCountryList(final int appkey,
        final String partialCountryName) {
        return new ApiObservableDelegate<OceanServerResponse<RegisterCountryList>>()
            .observable(new ALFunc1RE<ApiArgs, Request>() {
                // Build step: the same recipe as the blocking methods but with no try blocks. A
                // failure in parseUrlByParams or doOnRequestBuildSucceed leaves call as a
                // Throwable instead of being printed and ignored.
                @Override
                public Request call(ApiArgs apiArgs) throws Throwable {
                    Map<String, Object> params = new HashMap<String, Object>();
                    Map<String, String> originalParams = new HashMap<String, String>();
                    Map<String, File> fileParams = new HashMap<String, File>();
                    parseParams("appkey", appkey, "none", params, originalParams, fileParams);
                    parseParams("partialCountryName", partialCountryName, "none", params, originalParams, fileParams);

                    // This URL ends in a braced {appkey} segment instead of a fixed final segment.
                    // The copy of params passed to parseUrlByParams holds the appkey entry parsed
                    // above.
                    String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}";
                    // Without a try block, a failing URL resolution aborts this function rather
                    // than falling back to the literal URL.
                    apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));

                            // Defaults are merged after URL resolution and only into params, as in
                            // the blocking methods.
                            HashMap<String, String> defaultParamsValue =
                            new OceanApiDefaultParams().getDefaultParamsValue(true);
                    if (defaultParamsValue != null) {
                        params.putAll(defaultParamsValue);
                    }
                    Request request = new Request(apiUrl);
                    request.setMethod("Post");
                    request.setParameters(params);
                    request.setOriginalParameters(originalParams);
                    request.setFiles(fileParams);

                    // The hook runs unguarded, and the request is returned only after it
                    // completes.
                    doOnRequestBuildSucceed(request);
                    return request;
                }
            }, new ALFunc1RE<Request, OceanServerResponse<?>>() {
                // Execute step: signing is done here explicitly because executeRequest is not used
                // on this path. It has to run before execute so the signed request is the one
                // sent.
                @Override
                public OceanServerResponse<?> call(Request request) throws Throwable {
                    OceanApiSignature signature = new OceanApiSignature();
                    signature(request, signature, "");
                    // Http2MechanismCenter supplies the HTTP delegate for this request, and
                    // execute blocks the thread running this function until a response arrives.
                    Response response =
                        Http2MechanismCenter.get().obtainHttpDelegate(request).execute();
                    // doOnResponseReceiveSucceed runs on the response before its body is read.
                    // JsonMapper then maps that body into OceanServerResponse, again through a raw
                    // class literal.
                    return JsonMapper.json2pojo(doOnResponseReceiveSucceed(request, response)
                        .getBody(), OceanServerResponse.class);
                }
            });
    }

    /**
     * Registration step that posts the mobile number, the umid and ua tokens and an action
     * timestamp to sendJoinInSMS. Like the other registration calls it uses the {appkey} URL form,
     * so the appkey argument is in the map given to parseUrlByParams as well as in the body.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterCountryList> sendJoinInSms(int appkey, String mobileNO, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("mobileNO", mobileNO, "none", params, originalParams, fileParams);
        parseParams("umidToken", umidToken, "none", params, originalParams, fileParams);
        parseParams("uaToken", uaToken, "none", params, originalParams, fileParams);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}";
        try {
            // If resolving the {appkey} URL throws, the exception is printed and the braced
            // literal is kept as the request URL.
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts the SMS validation code with the same mobile number, tokens and timestamp to
     * validateJoinInSMS. The payload type is RegisterCaptcha.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterCaptcha> validateJoinInSms(int appkey, String mobileNO, String smsValidationCode, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("mobileNO", mobileNO, "none", params, originalParams, fileParams);
        parseParams("smsValidationCode", smsValidationCode, "none", params, originalParams, fileParams);
        parseParams("umidToken", umidToken, "none", params, originalParams, fileParams);
        parseParams("uaToken", uaToken, "none", params, originalParams, fileParams);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Submits the registration form at submitJoinInForm. loginId is sent under emailAddress and
     * loginCompanyName under companyName, and the mobile number and SMS code travel with the form,
     * eleven keys in all.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(int appkey, String firstName, String lastName, String loginId, String loginCompanyName, String password, String mobileNO, String smsValidationCode, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("firstName", firstName, "none", params, originalParams, fileParams);
        parseParams("lastName", lastName, "none", params, originalParams, fileParams);
        parseParams("emailAddress", loginId, "none", params, originalParams, fileParams);
        parseParams("companyName", loginCompanyName, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        parseParams("mobileNO", mobileNO, "none", params, originalParams, fileParams);
        parseParams("smsValidationCode", smsValidationCode, "none", params, originalParams, fileParams);
        parseParams("umidToken", umidToken, "none", params, originalParams, fileParams);
        parseParams("uaToken", uaToken, "none", params, originalParams, fileParams);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Alternative registration form at submitIFMJoinInForm. It has no mobile number or SMS code
     * but adds countryAbbr and the ncSignature, ncSessionId and ncToken values, thirteen keys in
     * all.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(int appkey, String firstName, String lastName, String loginId, String loginCompanyName, String password, String countryAbbr, String ncSignature, String ncSessionId, String ncToken, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("firstName", firstName, "none", params, originalParams, fileParams);
        parseParams("lastName", lastName, "none", params, originalParams, fileParams);
        parseParams("emailAddress", loginId, "none", params, originalParams, fileParams);
        parseParams("companyName", loginCompanyName, "none", params, originalParams, fileParams);
        parseParams("password", password, "none", params, originalParams, fileParams);
        parseParams("countryAbbr", countryAbbr, "none", params, originalParams, fileParams);
        parseParams("ncSignature", ncSignature, "none", params, originalParams, fileParams);
        parseParams("ncSessionId", ncSessionId, "none", params, originalParams, fileParams);
        parseParams("ncToken", ncToken, "none", params, originalParams, fileParams);
        parseParams("umidToken", umidToken, "none", params, originalParams, fileParams);
        parseParams("uaToken", uaToken, "none", params, originalParams, fileParams);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Requests an OpenImLoginToken from applySsoToken, with the access token as the only parsed
     * value.
     */
    @Override
    @Deprecated
    public OceanServerResponse<OpenImLoginToken> getHavanaSsoToken(String access_token) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a login record to collectLoginInfo. Here appkey and isSuccess are Strings rather than
     * an int and a boolean, so whatever text the caller passes is handed to parseParams unchanged.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(String userId, String isSuccess, String failReason, String umidToken, String uaToken, String appkey, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("user_id", userId, "none", params, originalParams, fileParams);
        parseParams("isSuccess", isSuccess, "none", params, originalParams, fileParams);
        parseParams("failReason", failReason, "none", params, originalParams, fileParams);
        parseParams("umidToken", umidToken, "none", params, originalParams, fileParams);
        parseParams("uaToken", uaToken, "none", params, originalParams, fileParams);
        parseParams("appkey", appkey, "none", params, originalParams, fileParams);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a user action record to alibaba.intl.mobile.saveUserAction. Its path uses param2/1,
     * while the other ali.intl.mobile endpoints here use param2/10. One value is parsed before the
     * defaults are merged.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> recordUserAction(String param) throws InvokeException, ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> fileParams = new HashMap<String, File>();
        parseParams("access_token", param, "none", params, originalParams, fileParams);

        String apiUrl = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.intl.mobile.saveUserAction/YOUR_APP_KEY";
        try {
            apiUrl = parseUrlByParams(apiUrl, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

            HashMap<String, String> defaultParamsValue = 
                new OceanApiDefaultParams().getDefaultParamsValue(true);
            if (defaultParamsValue != null) {
                params.putAll(defaultParamsValue);
            }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(fileParams);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

}

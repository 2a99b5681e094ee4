/*
 * Builds and executes the HTTP requests behind the app init API: bucket A/B config, device info
 * upload, version update check, startup config and language patch lookup. Every method follows the
 * same steps: parseParams fills the parameter, original-parameter and file maps; parseUrlByParams
 * builds the URL from a copy of the parameters; OceanApiDefaultParams values are merged in; a
 * Request is configured and passed to doOnRequestBuildSucceed; and executeRequest sends it signed
 * with an OceanApiSignature. The GET methods ask for default params with false and the POST
 * methods with true. Only getCollectAppInfo catches send failures itself; the others propagate
 * them to the caller.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Holds no fields of its own; each call builds its maps and Request from scratch, so calls share
 * no state defined in this class.
 */
public class ApiAppInit_ApiWorker extends BaseApiWorker implements ApiAppInit {
    /**
     * Sends countryAbbr, platform and the integer appkey as GET parameters; AppInitService reads
     * the result only when its responseCode is 200.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(String countryAbbr, String platform, int appkey) throws InvokeException, ServerStatusException {
        // parseParams fills all three maps for each name/value pair, so the same three maps must
        // be passed to every call.
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("countryAbbr", countryAbbr, "none", parameters, originalParameters,
                files);
        parseParams("platform", platform, "none", parameters, originalParameters, files);
        // appkey is an int and goes through the same parseParams call as the string values.
        parseParams("appkey", appkey, "none", parameters, originalParameters, files);

        String requestUrl = null;
        try {
            // The URL builder gets a copy of parameters, so any change it makes to its map does
            // not reach the request. If it throws, the error is printed and requestUrl stays null.
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/10/ali.intl.mobile/getBucketTestResult/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults are merged after the URL is built, so they go into the request parameters but
        // not into URL building. On a key clash a default replaces the value set by parseParams,
        // and a null result adds nothing.
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(false);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Get");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            // Failures in this hook are printed and the request is sent anyway.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // InvokeException and ServerStatusException from the send propagate to
        // AppInitService.getAppBucket, which catches both.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * @param terminalType platform; operation system tye
     * @param loginId      buyerMemberSeq
     * @param aliId        buyerAliMemberId
     * @param timeZone     设备的标准时区
     * @param countryCode  所在国家的简码
     * @param network      当前网络
     * @param deviceModel  设备类型
     * @param screenWidth  设备屏幕的宽
     * @param screenHeight 设备屏幕的高
     * @param channelId    渠道名称
     * @param dpScaling    dpi
     * @param opVersion    android 版本号
     * @param appLanguage  应用语言
     * @param systemLanguage 当前设备的语言
     */
    @Override
    @Deprecated
    public OceanServerResponse getCollectAppInfo(String terminalType, String loginId,
                                                 String aliId, String timeZone,
                                                 String countryCode, String network,
                                                 String deviceModel, String screenWidth,
                                                 String screenHeight, String channelId,
                                                 String dpScaling, String opVersion,
                                                 String appLanguage, String systemLanguage){
        // Unlike the other methods, this one declares no checked exceptions; all fourteen values
        // are sent as POST parameters.
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("terminalType", terminalType, "none", parameters, originalParameters,
                files);
        parseParams("loginId", loginId, "none", parameters, originalParameters, files);
        parseParams("aliId", aliId, "none", parameters, originalParameters, files);
        parseParams("timeZone", timeZone, "none", parameters, originalParameters, files);
        parseParams("countryCode", countryCode, "none", parameters, originalParameters,
                files);
        parseParams("network", network, "none", parameters, originalParameters, files);
        parseParams("deviceModel", deviceModel, "none", parameters, originalParameters,
                files);
        parseParams("screenWidth", screenWidth, "none", parameters, originalParameters,
                files);
        parseParams("screenHeight", screenHeight, "none", parameters, originalParameters,
                files);
        parseParams("channelId", channelId, "none", parameters, originalParameters, files);
        parseParams("dpScaling", dpScaling, "none", parameters, originalParameters, files);
        parseParams("opVersion", opVersion, "none", parameters, originalParameters, files);
        parseParams("appLanguage", appLanguage, "none", parameters, originalParameters,
                files);
        parseParams("systemLanguage", systemLanguage, "none", parameters,
                originalParameters, files);

        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/10/ali.intl.mobile/collectAppInfo/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // This is a POST request, so defaults are requested with true.
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(true);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both send failures are printed and null is returned instead, so a failed upload looks
        // the same as a null response; AppInitService ignores the result either way.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the version passed in under the name "product", together with platform and appkey, as
     * GET parameters. The response goes to AppInitService.appUpdateInfoCheck, which propagates any
     * exception.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(String product, String platform,
                                                     int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("product", product, "none", parameters, originalParameters, files);
        parseParams("platform", platform, "none", parameters, originalParameters, files);
        parseParams("appkey", appkey, "none", parameters, originalParameters, files);

        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/10/ali.intl.mobile/getAppUpateInfo/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // This is a GET request, so defaults are requested with false, as in the bucket lookup.
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(false);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Get");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions propagate unchanged to the caller.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Sends the token under the name access_token, plus appkey, as POST parameters.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", parameters, originalParameters,
                files);
        parseParams("appkey", appkey, "none", parameters, originalParameters, files);

        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/11/ali.intl.mobile/getAppStartUpInfo/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // This is a POST request, so defaults are requested with true.
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(true);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Takes no arguments, so the parameter map ends up holding only the merged defaults.
     */
    @Override
    @Deprecated
    public OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode() throws InvokeException, ServerStatusException {
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        String requestUrl = null;
        try {
            // The URL is built from an empty map, since no parameters were parsed.
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/10/ali.intl.mobile/getAndroidPatchByVersionCode/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(true);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AppInitService reads the body only on code 200, and its language patch step caches an
        // empty string on any exception.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}

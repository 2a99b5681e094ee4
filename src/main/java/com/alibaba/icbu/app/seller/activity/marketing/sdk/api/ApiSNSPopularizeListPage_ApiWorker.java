/*
 * Implements the SNS promotion API by building each gateway request through BaseApiWorker helpers.
 * Every method runs the same steps. Each argument goes to parseParams under its wire name,
 * together with three maps. parseUrlByParams then resolves the endpoint from a copy of the params
 * map, and the OceanApiDefaultParams values are merged in. A Request carrying the three maps is
 * passed to doOnRequestBuildSucceed and sent by executeRequest with a new OceanApiSignature. The
 * class declares no fields, so each call starts from fresh maps and a fresh Request.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAccountBindEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSMinisiteInfoEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeListModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiSNSPopularizeListPage_ApiWorker extends BaseApiWorker implements ApiSNSPopularizeListPage {
    @Override
    @Deprecated
    public OceanServerResponse<SNSPopularizeListModel> getSNSPopularizeListInfo(String accessToken) throws InvokeException, ServerStatusException {

        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        // The literal "none" is passed with every argument in this class, and the three maps
        // filled here are the ones the Request carries later.
        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);

        String apiName = null;
        try{
            // The URL is resolved from a copy of params, so parseUrlByParams cannot change the
            // parameters that get sent. It runs before the defaults are merged, so only the
            // caller's arguments are in that copy.
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSNSRecommendProductList/20905", (new HashMap<>(params)));
        } catch (Exception e){
            // A failure here is printed and swallowed, and apiName keeps its null starting value.
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // false goes with the GET calls in this class, while every POST method passes true.
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(false);

        if (null != defaultParamsValue) {
            // putAll runs after the caller's values are in place, so a default whose key matches a
            // caller key replaces the caller's value.
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        // GET matches the interface method, which carries no @_HTTP_POST.
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            // This hook sees the finished Request before it is sent. Anything it throws is printed
            // and the call carries on to executeRequest.
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        // executeRequest is the only step not wrapped in a catch, so the declared InvokeException
        // and ServerStatusException reach the caller from here.
        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Follows the same steps as getSNSPopularizeListInfo, adds srcUrl as a second parameter, and
     * is sent as GET with the false default set.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SNSShortUrlModel> generateShortUrl(String accessToken, String srcUrl) throws InvokeException, ServerStatusException {
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);
        // srcUrl is sent as given, and no encoding happens in this method.
        this.parseParams("srcUrl", srcUrl, "none", params, orginalParams, files);

        String apiName = null;
        try{
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/generateShortUrl/20905", (new HashMap<>(params)));
        } catch (Exception e){
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(false);

        if (null != defaultParamsValue) {
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * This is the first POST method. It differs from the GET ones only in passing true for the
     * defaults and "Post" for the method.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SNSBindingStatusEntity> snsCheckAccountBindingStatus(String accessToken) throws InvokeException, ServerStatusException {
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);

        String apiName = null;
        try{
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkSnsAccountBindingStatus/74147", (new HashMap<>(params)));
        } catch (Exception e){
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // true is passed by all four POST methods in this class.
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);

        if (null != defaultParamsValue) {
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Sends six parameters by POST. rebinding is a boolean but goes through the same parseParams
     * call as the string arguments.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SNSAccountBindEntity> snsAccountBind(String accessToken, String snsMember, String snsPlatform, String tempToken, boolean rebinding, String userId) throws InvokeException, ServerStatusException {
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);
        this.parseParams("snsMember", snsMember, "none", params, orginalParams, files);
        this.parseParams("snsPlatform", snsPlatform, "none", params, orginalParams, files);
        this.parseParams("tempToken", tempToken, "none", params, orginalParams, files);
        // The primitive rebinding is handed to parseParams, which turns it into a parameter value.
        this.parseParams("rebinding", rebinding, "none", params, orginalParams, files);
        this.parseParams("userId", userId, "none", params, orginalParams, files);

        String apiName = null;
        try{
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBind/74147", (new HashMap<>(params)));
        } catch (Exception e){
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);

        if (null != defaultParamsValue) {
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Takes snsPlatform before snsMember, the reverse of snsAccountBind. The names given to
     * parseParams, not the argument order, decide which wire key each value uses.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SNSAccountBindEntity> snsAccountBindByAccessToken(String accessToken, String snsPlatform, String snsMember, String snsAccessToken, String accessTokenDeathTimestamp, String userId) throws InvokeException, ServerStatusException {
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);
        this.parseParams("snsPlatform", snsPlatform, "none", params, orginalParams, files);
        this.parseParams("snsMember", snsMember, "none", params, orginalParams, files);
        this.parseParams("snsAccessToken", snsAccessToken, "none", params, orginalParams, files);
        // The expiry timestamp arrives as a String and is sent unchanged, with no parsing or range
        // check here.
        this.parseParams("accessTokenDeathTimestamp", accessTokenDeathTimestamp, "none", params, orginalParams, files);
        this.parseParams("userId", userId, "none", params, orginalParams, files);

        String apiName = null;
        try{
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBindByAccessToken/74147", (new HashMap<>(params)));
        } catch (Exception e){
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);

        if (null != defaultParamsValue) {
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Sends only access_token by POST, with the true default set, the same as
     * snsCheckAccountBindingStatus apart from the URL and result type.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SNSMinisiteInfoEntity> snsMinisiteInfo(String accessToken) throws InvokeException, ServerStatusException {
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> orginalParams = new HashMap();
        HashMap<String, File> files = new HashMap();

        this.parseParams("access_token", accessToken, "none", params, orginalParams, files);

        String apiName = null;
        try{
            apiName = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMinisiteInfo/74147", (new HashMap<>(params)));
        } catch (Exception e){
            e.printStackTrace();
        }


        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);

        if (null != defaultParamsValue) {
            params.putAll(defaultParamsValue);
        }

        Request request = new Request(apiName);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(orginalParams);
        request.setFiles(files);

        try{
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        // The result type is the raw OceanServerResponse class, and the method's declared return
        // type is what types it to SNSMinisiteInfoEntity.
        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}

/*
 * Builds and sends favorite-related calls to the mobile gateway. These cover deleting several
 * favorites, listing favorite products and companies, reading a favorite summary, and adding,
 * deleting or checking one favorite, each of the last five in an HZ and a US variant. Every method
 * follows one fixed sequence: hand its arguments with their wire names to parseParams, derive the
 * URL from a copy of those parameters, merge in OceanApiDefaultParams, build a POST Request, call
 * doOnRequestBuildSucceed, then pass the request to executeRequest with an OceanApiSignature. The
 * methods share no state declared here; everything a call needs lives in its own local maps.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.CompanyListFavor;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusChange;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusCheck;
import android.alibaba.products.overview.sdk.pojo.MAFavoriteInfo;
import android.alibaba.products.overview.sdk.pojo.ProductListFavor;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Implements every ApiFavorite call, and each returns the OceanServerResponse directly to its
 * caller. The only declared failures are ServerStatusException and InvokeException; failures while
 * building the URL or running the build hook are caught and printed, not thrown.
 */
public class ApiFavorite_ApiWorker extends BaseApiWorker implements ApiFavorite {
    /**
     * Declares no fields and does no setup, so this class keeps nothing between calls; per-call
     * data never leaves the method that builds it.
     */
    public ApiFavorite_ApiWorker() {
    }

    @Override
    @Deprecated
    public OceanServerResponse<Boolean> deleteFavorites(String apiName, String accessToken, String targetType, String favoriteIds) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Left as a raw map, so it can take the String values here as well as the int values
        // passed in the list methods below; it later also receives the default parameters.
        HashMap params = new HashMap();
        // originalParams and files travel with params through every parseParams call and are then
        // attached to the same Request, so a new argument must be parsed before the URL is built
        // to reach any of them.
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("apiName", apiName, "none", params, originalParams, files);
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("favoriteIds", favoriteIds, "none", params, originalParams, files);
        // Starts null and stays null if parseUrlByParams throws, because the catch only prints the
        // stack trace; the Request below is then constructed with that null value.
        String url = null;

        try {
            // The URL is derived from a shallow copy of params taken before the defaults are
            // merged, so parseUrlByParams cannot change the map sent as the body, and default
            // values play no part in the URL. Moving the merge above this line would change both.
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginInvoke/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new OceanApiDefaultParams is created and queried on every call; nothing is cached
        // between calls.
        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            // putAll replaces existing keys, so if a default has the same name as an argument
            // parsed above, the default value is the one sent. A null result leaves params holding
            // the caller's values only.
            params.putAll(defaultParams);
        }

        // The request carries three maps: params with the defaults merged in, plus originalParams
        // and files as parseParams left them.
        Request request = new Request(url);
        // Every method in this class uses this same method string.
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // Hook run once the request is fully built and before it executes; anything it throws
            // is printed and swallowed, so the request is still sent.
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the raw OceanServerResponse class is passed, so the Boolean in the return type is
        // an unchecked generic assumption, not something verified in this method. A fresh
        // signature object is made for each call.
        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ProductListFavor> getProductFavorList(String apiName, String accessToken, int startRow, int pageSize, int preReadCompanyCount) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("apiName", apiName, "none", params, originalParams, files);
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        // These three arguments are ints, so they can never be null, unlike the String arguments
        // parsed before them.
        this.parseParams("startRow", startRow, "none", params, originalParams, files);
        this.parseParams("pageSize", pageSize, "none", params, originalParams, files);
        this.parseParams("preReadCompanyCount", preReadCompanyCount, "none", params, originalParams, files);
        String url = null;

        try {
            // Same URL as deleteFavorites; only the parameters tell the two requests apart.
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginInvoke/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MAFavoriteInfo> getMAFavoriteInfoHZ(String accessToken) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        // access_token is the only caller value; the rest of the body comes from the defaults
        // merged below.
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMaMainPageFavInfoHZ/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MAFavoriteInfo> getMAFavoriteInfoUS(String accessToken) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMaMainPageFavInfoUS/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusChange> addFavoriteHZ(String accessToken, String targetType, String targetId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        // Wire names are the literal strings given here, not the Java parameter names: accessToken
        // travels as access_token, while targetType and targetId keep their names.
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("targetId", targetId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addFavoriteSingletonHZ/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusChange> addFavoriteUS(String accessToken, String targetType, String targetId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("targetId", targetId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addFavoriteSingletonUS/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusChange> delFavoriteHZ(String accessToken, String targetType, String favoriteId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("favoriteId", favoriteId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFavoriteSingletonHZ/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusChange> delFavoriteUS(String accessToken, String targetType, String favoriteId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("favoriteId", favoriteId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFavoriteSingletonUS/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusCheck> checkFavoriteExistHZ(String accessToken, String targetType, String targetId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("targetId", targetId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkFavoriteExsitHZ/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FavoriteStatusCheck> checkFavoriteExistUS(String accessToken, String targetType, String targetId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("targetType", targetType, "none", params, originalParams, files);
        this.parseParams("targetId", targetId, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkFavoriteExsitUS/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<CompanyListFavor> getCompanyFavorListHZ(String accessToken, int startRow, int pageSize, int preReadCompanyCount) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("startRow", startRow, "none", params, originalParams, files);
        this.parseParams("pageSize", pageSize, "none", params, originalParams, files);
        this.parseParams("preReadCompanyCount", preReadCompanyCount, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompanyFavoriteInfoListHZ/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<CompanyListFavor> getCompanyFavorListUS(String accessToken, int startRow, int pageSize, int preReadCompanyCount) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap params = new HashMap();
        HashMap<String, String> originalParams = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", params, originalParams, files);
        this.parseParams("startRow", startRow, "none", params, originalParams, files);
        this.parseParams("pageSize", pageSize, "none", params, originalParams, files);
        this.parseParams("preReadCompanyCount", preReadCompanyCount, "none", params, originalParams, files);
        String url = null;

        try {
            url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompanyFavoriteInfoListUS/74147", new HashMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}

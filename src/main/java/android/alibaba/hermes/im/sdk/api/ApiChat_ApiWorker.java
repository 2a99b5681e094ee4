/*
 * Sends each ApiChat call to a remote gateway as a blocking request and returns the parsed
 * OceanServerResponse. The deprecated methods all repeat one pattern: pass every argument to
 * parseParams along with three fresh maps, build the URL from a copy of the parameters, merge
 * OceanApiDefaultParams, wrap everything in a Request, run the doOnRequestBuildSucceed hook, then
 * call executeRequest. The newer methods describe the API on a QuakeRequest, send it through
 * OceanSdk.syncRequestResponse and parse the result with parseResponse. No state is kept between
 * calls, because every call builds its own maps and request.
 */
package android.alibaba.hermes.im.sdk.api;

import android.alibaba.hermes.im.sdk.pojo.AccountCardInfo;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.im.sdk.response.AddBusinessCardResponse;
import android.alibaba.hermes.msgbox.sdk.pojo.AvailableAccount;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * parseParams, parseUrlByParams, doOnRequestBuildSucceed, executeRequest and parseResponse are
 * called here but not declared, so they come from BaseApiWorker. Each method blocks until the
 * gateway answers, so callers must keep these calls off any thread that must not wait.
 */
public class ApiChat_ApiWorker extends BaseApiWorker implements ApiChat {

    /**
     * Posts access_token, messages and appkey to the parseCardMessages endpoint. This method shows
     * the shared request-building steps in full; the other deprecated methods repeat them with
     * different keys and endpoints.
     */
    @Override
    @Deprecated
    public OceanServerResponse<BusinessCardInfoList> parseCardMessages(final String access_token, final String messages, final int appkey) throws InvokeException, ServerStatusException {
        // params feeds both the URL and the request body. originalParams and files are set on the
        // Request as filled by parseParams, and no code in this class writes to them directly.
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("messages", messages, "none", params, originalParams, files);
        // appkey is an int, so this call uses a parseParams overload for non-String values;
        // screenWidth in productContent goes the same way.
        parseParams("appkey", appkey, "none", params, originalParams, files);

        // paramsUrl starts as null and stays null if parseUrlByParams throws, because the catch
        // below only prints the trace.
        String paramsUrl = null;
        try {
            // parseUrlByParams gets a copy of params, so changes it makes to its map cannot reach
            // the body parameters. Defaults are merged only after this step, so the URL is built
            // from the call's own arguments alone: here the three keys access_token, messages and
            // appkey.
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/parseCardMessages/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The defaults go into params after the URL is built, so they travel as request parameters
        // only. A null result is skipped, and a default with the same key as an argument replaces
        // that argument's value because putAll overwrites.
        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        // If URL building failed above, the Request is created with a null URL, since nothing
        // stops the method at that point.
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            // Failures in this hook are printed and ignored, so the request still goes to
            // executeRequest exactly as built.
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the raw OceanServerResponse class is passed, and the empty string is the same third
        // argument used in every call in this class. Erasure means the type argument in the return
        // type is not checked at runtime.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts the caller's token, the target login and account ids, and appkey to
     * requestBusinessCard. The return type has no type argument, so callers get an untyped
     * OceanServerResponse. Because params is a HashMap, the order of the parseParams calls has no
     * effect on iteration order, so listing targetLoginId before targetAccountId changes nothing
     * compared with sendBusinessCard.
     */
    @Override
    @Deprecated
    public OceanServerResponse requestBusinessCard(final String access_token, final String targetLoginId, final String targetAccountId, final int appkey) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetLoginId", targetLoginId, "none", params, originalParams, files);
        parseParams("targetAccountId", targetAccountId, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/requestBusinessCard/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts to sendBusinessCard with the same four keys as requestBusinessCard in a different call
     * order, and declares a BusinessCardInfo payload. Everything after the parseParams calls is
     * identical to parseCardMessages.
     */
    @Override
    @Deprecated
    public OceanServerResponse<BusinessCardInfo> sendBusinessCard(final String access_token, final String targetAccountId, final String targetLoginId, final int appkey) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetAccountId", targetAccountId, "none", params, originalParams, files);
        parseParams("targetLoginId", targetLoginId, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Takes no arguments, so parseParams is never called and the URL comes from an empty map. The
     * posted parameters are then only whatever getDefaultParamsValue(true) returns, or nothing if
     * that is null.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SupportCardTypeList> getCardConfig() throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCardConfig/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Sends only access_token and targetLoginId. Unlike the card methods it adds no appkey, so any
     * appkey the endpoint needs must come from the defaults.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccountPrivacyInfo> getAccountPrivacyInfo(final String access_token, final String targetLoginId) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetLoginId", targetLoginId, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountPrivacyInfo/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Sends six values: token, target account, company, product, login id and appkey. The method
     * is named getCardAccountInfo but the endpoint path ends in getAccountCardInfo, and the key is
     * spelled targetAcountId, so the server expects that exact key; renaming it would change the
     * request.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccountCardInfo> getCardAccountInfo(final String access_token, final String targetAcountId, final String companyId, final String productId, final String loginId, final int appkey) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        // The key string must match the server's field name exactly, so it is kept as spelled.
        parseParams("targetAcountId", targetAcountId, "none", params, originalParams, files);
        parseParams("companyId", companyId, "none", params, originalParams, files);
        parseParams("productId", productId, "none", params, originalParams, files);
        parseParams("loginId", loginId, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountCardInfo/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Differs from the other deprecated methods in three ways: it uses the 11 path segment instead
     * of 10, it passes false to getDefaultParamsValue, and it sends with the Get method. The
     * ProductContent payload type is imported from the products module rather than the chat pojo
     * package.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ProductContent> productContent(String access_token, String product_id, int screenWidth, String currencyCode) throws ServerStatusException, InvokeException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("product_id", product_id, "none", params, originalParams, files);
        parseParams("screenWidth", screenWidth, "none", params, originalParams, files);
        parseParams("currencyCode", currencyCode, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductNew/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the one place where getDefaultParamsValue gets false; every other deprecated
        // method passes true.
        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        // Every other deprecated method posts; this one uses Get and still hands params to
        // setParameters the same way.
        req.setMethod("Get");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts only access_token to getOneTouchMessageGroup and declares a MessageList payload from
     * the message-box pojo package.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MessageList> getOneTouchMessageGroup(String access_token) throws ServerStatusException, InvokeException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchMessageGroup/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts fourteen string fields to addBusinessCard. cardImgFileName is sent as a plain string
     * parameter, not as a File in the files map. A null field still goes through parseParams like
     * any other value, so what is sent for it depends on that inherited method.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getAddBusinessCard(String access_token, String cardImgFileName, String name, String mobile, String tel, String email, String zip, String website, String fax, String title, String address, String companyName, String qq, String cardNonStructureInfo) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("cardImgFileName", cardImgFileName, "none", params, originalParams, files);
        parseParams("name", name, "none", params, originalParams, files);
        parseParams("mobile", mobile, "none", params, originalParams, files);
        parseParams("tel", tel, "none", params, originalParams, files);
        parseParams("email", email, "none", params, originalParams, files);
        parseParams("zip", zip, "none", params, originalParams, files);
        parseParams("website", website, "none", params, originalParams, files);
        parseParams("fax", fax, "none", params, originalParams, files);
        parseParams("title", title, "none", params, originalParams, files);
        parseParams("address", address, "none", params, originalParams, files);
        parseParams("companyName", companyName, "none", params, originalParams, files);
        parseParams("qq", qq, "none", params, originalParams, files);
        parseParams("cardNonStructureInfo", cardNonStructureInfo, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addBusinessCard/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Same fields and return type as getAddBusinessCard plus cardId, posted to editBusinessCard.
     * cardId is parsed right after access_token, but HashMap ordering makes that position
     * irrelevant. Any new field added here should also be considered for the add method, since
     * both send the same card layout.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getEditBusinessCard(String access_token, String cardId, String cardImgFileName, String name, String mobile, String tel, String email, String zip, String website, String fax, String title, String address, String companyName, String qq, String cardNonStructureInfo) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("cardId", cardId, "none", params, originalParams, files);
        parseParams("cardImgFileName", cardImgFileName, "none", params, originalParams, files);
        parseParams("name", name, "none", params, originalParams, files);
        parseParams("mobile", mobile, "none", params, originalParams, files);
        parseParams("tel", tel, "none", params, originalParams, files);
        parseParams("email", email, "none", params, originalParams, files);
        parseParams("zip", zip, "none", params, originalParams, files);
        parseParams("website", website, "none", params, originalParams, files);
        parseParams("fax", fax, "none", params, originalParams, files);
        parseParams("title", title, "none", params, originalParams, files);
        parseParams("address", address, "none", params, originalParams, files);
        parseParams("companyName", companyName, "none", params, originalParams, files);
        parseParams("qq", qq, "none", params, originalParams, files);
        parseParams("cardNonStructureInfo", cardNonStructureInfo, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editBusinessCard/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts access_token and cardId to removeBusinessCard. It reuses the AddBusinessCardEntity
     * payload type shared with the add and edit calls.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getRemoveBusinessCard(String access_token, String cardId) throws InvokeException, ServerStatusException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("cardId", cardId, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/removeBusinessCard/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Posts access_token, contactLoginId and scene to getChatRecommendAction and declares a
     * ChatRecommendActionList payload.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ChatRecommendActionList> getChatRecommendAction(String access_token, String contactLoginId, String scene) throws ServerStatusException, InvokeException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> originalParams = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("contactLoginId", contactLoginId, "none", params, originalParams, files);
        parseParams("scene", scene, "none", params, originalParams, files);

        String paramsUrl = null;
        try {
            paramsUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getChatRecommendAction/YOUR_APP_KEY", new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }
        Request req = new Request(paramsUrl);
        req.setMethod("Post");
        req.setParameters(params);
        req.setOriginalParameters(originalParams);
        req.setFiles(files);
        try {
            doOnRequestBuildSucceed(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", req);
    }

    /**
     * Not deprecated. It names the checkBuyerTAOrderPrivilege API under trade on a QuakeRequest,
     * sent as Post, so no URL string or parameter maps are built here. The request is sent
     * directly and is not passed through doOnRequestBuildSucceed.
     */
    @Override
    public OceanServerResponse<Boolean> checkTAOrderUserAuth(String access_token) throws ServerStatusException, InvokeException {
        BaseRequest req = new QuakeRequest(true, 0, "trade", "checkBuyerTAOrderPrivilege", "Post");
        // These newer methods never merge OceanApiDefaultParams by hand; instead they set this
        // flag before adding any parameters.
        req.setAutoAddDefaultParams(true);
        req.addParameters("access_token", access_token, "none");
        // The call blocks until a Response arrives. It uses the same OceanApiSignature and empty
        // third argument as the executeRequest path.
        Response response = OceanSdk.syncRequestResponse(req, new OceanApiSignature(), "");
        try {
            // A parse failure is printed and rethrown as InvokeException with code -1 and the
            // original exception as its cause. A caller therefore sees a request failure and a bad
            // response through the same checked exception type.
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Posts access_token and filename to saveCloudFileByName under mobile, then parses the result
     * into a SaveCloudFileResult payload. It wraps parse errors in the same way as
     * checkTAOrderUserAuth.
     */
    @Override
    public OceanServerResponse<SaveCloudFileResult> saveCloudFileByName(String access_token, String filename) throws ServerStatusException, InvokeException {
        BaseRequest req = new QuakeRequest(true, 0, "mobile", "saveCloudFileByName", "Post");
        req.setAutoAddDefaultParams(true);
        req.addParameters("access_token", access_token, "none");
        req.addParameters("filename", filename, "none");
        Response response = OceanSdk.syncRequestResponse(req, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * The file argument is a String added as an ordinary parameter, so no bytes are uploaded
     * through a files map. It shares the SaveCloudFileResult payload type and error handling with
     * saveCloudFileByName.
     */
    @Override
    public OceanServerResponse<SaveCloudFileResult> uploadCloudFile(String access_token, String file) throws ServerStatusException, InvokeException {
        BaseRequest req = new QuakeRequest(true, 0, "mobile", "uploadCloudFile", "Post");
        req.setAutoAddDefaultParams(true);
        req.addParameters("access_token", access_token, "none");
        req.addParameters("file", file, "none");
        Response response = OceanSdk.syncRequestResponse(req, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * md5 is forwarded exactly as given, and no hash is computed here, so the caller must supply
     * the digest of the file it is asking about. The result type is the FileExist type nested in
     * ApiChat.
     */
    @Override
    public OceanServerResponse<ApiChat.FileExist> checkCloudFileExisted(String access_token, String md5) throws ServerStatusException, InvokeException {
        BaseRequest req = new QuakeRequest(true, 0, "mobile", "checkCloudFileExisted", "Post");
        req.setAutoAddDefaultParams(true);
        req.addParameters("access_token", access_token, "none");
        req.addParameters("md5", md5, "none");
        Response response = OceanSdk.syncRequestResponse(req, new OceanApiSignature(), "");
        try {
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Uses Get and declares no checked exceptions. Unlike the other QuakeRequest methods, it does
     * not turn parse failures into InvokeException.
     */
    @Override
    public OceanServerResponse<AvailableAccount> checkAccountsAvailable(String access_token, String accountToBeChecked) {
        BaseRequest req = new QuakeRequest(true, 0, "mobile", "checkAccountsAvailable", "Get");
        req.setAutoAddDefaultParams(true);
        req.addParameters("access_token", access_token, "none");
        req.addParameters("accountToBeChecked", accountToBeChecked, "none");
        Response response = OceanSdk.syncRequestResponse(req, new OceanApiSignature(), "");
        // result stays null when parseResponse throws, so callers must check for null instead of
        // catching an exception.
        OceanServerResponse result = null;
        try {
            result = parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

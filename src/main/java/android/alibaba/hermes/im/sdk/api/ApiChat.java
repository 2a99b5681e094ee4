/*
 * Declares the chat and business-card remote calls as an annotated interface; ApiChat_ApiWorker,
 * which the presenter creates, is the implementation used at run time. Each method's annotations
 * choose the HTTP verb, the target and the signing class. Each _HTTP_PARAM gives the wire name, so
 * a Java parameter called session is sent as access_token. Two addressing styles are mixed: most
 * methods use a fixed ApiChatConfig URL together with OceanApiDefaultParams, while the
 * RpcRequestAnno methods give an apiName and namespace instead and carry no default-params
 * annotation. Every method returns an OceanServerResponse typed with its expected body.
 */
package android.alibaba.hermes.im.sdk.api;

import android.alibaba.hermes.im.sdk.ApiChatConfig;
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
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Callers depend on each method's parameter order, while the server sees only the annotation
 * names. Renaming a Java parameter therefore changes nothing on the wire, but editing an
 * _HTTP_PARAM value does. Four card calls (request, send, parse and account info) also take an
 * explicit int appkey, the same kind of value ApiSettingConfig.getRuntimeOceanAppkey returns.
 */
public interface ApiChat {

    /**
     * 获取微聊推荐语
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_GET_CHAT_RECOMMEND_ACTION)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ChatRecommendActionList> getChatRecommendAction(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("contactLoginId") String contactId, @_HTTP_PARAM("scene") String scene) throws ServerStatusException, InvokeException;

    /**
     * 获取产品详情
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiChatConfig._PRODUCT_CONTENT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ProductContent> productContent(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("product_id") String productId,
                                                       @_HTTP_PARAM("screenWidth") int screenWidth, @_HTTP_PARAM("currencyCode") String currencyCode) throws ServerStatusException, InvokeException;

    /**
     * 增加名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_ADD_BUSINESS_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getAddBusinessCard(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("cardImgFileName") String cardImgFileName,
                                                                                          @_HTTP_PARAM("name") String name, @_HTTP_PARAM("mobile") String mobile, @_HTTP_PARAM("tel") String tel,
                                                                                          @_HTTP_PARAM("email") String email, @_HTTP_PARAM("zip") String zip, @_HTTP_PARAM("website") String website, @_HTTP_PARAM("fax") String fax,
                                                                                          @_HTTP_PARAM("title") String title, @_HTTP_PARAM("address") String address, @_HTTP_PARAM("companyName") String companyName,
                                                                                          @_HTTP_PARAM("qq") String qq, @_HTTP_PARAM("cardNonStructureInfo") String cardNonStructureInfo) throws InvokeException, ServerStatusException;

    /**
     * 删除名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_REMOVE_BUSINESS_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getRemoveBusinessCard(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("cardId") String cardId) throws InvokeException, ServerStatusException;

    /**
     * 编辑名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_EDIT_BUSINESS_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> getEditBusinessCard(@_HTTP_PARAM("access_token") String session,
                                                                                           @_HTTP_PARAM("cardId") String cardId, @_HTTP_PARAM("cardImgFileName") String cardImgFileName,
                                                                                           @_HTTP_PARAM("name") String name, @_HTTP_PARAM("mobile") String mobile, @_HTTP_PARAM("tel") String tel,
                                                                                           @_HTTP_PARAM("email") String email, @_HTTP_PARAM("zip") String zip, @_HTTP_PARAM("website") String website, @_HTTP_PARAM("fax") String fax,
                                                                                           @_HTTP_PARAM("title") String title, @_HTTP_PARAM("address") String address, @_HTTP_PARAM("companyName") String companyName,
                                                                                           @_HTTP_PARAM("qq") String qq, @_HTTP_PARAM("cardNonStructureInfo") String cardNonStructureInfo) throws InvokeException, ServerStatusException;

    /**
     * 向对方申请名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._BUSINESS_CARD_REQUEST_BUSINESS_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse requestBusinessCard(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("targetLoginId") String targetLoginId, @_HTTP_PARAM("targetAccountId") String targetAccountId, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * 发送名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._BUSINESS_CARD_SEND_BUSINESS_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BusinessCardInfo> sendBusinessCard(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("targetAccountId") String targetAccountId, @_HTTP_PARAM("targetLoginId") String targetLoginId, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * 提取消息内的名片信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._BUSINESS_CARD_PARSE_CARD_MESSAGES)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BusinessCardInfoList> parseCardMessages(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("messages") String messages, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * 获取账号名片信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._BUSINESS_CARD_ACCOUNT_CARD_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountCardInfo> getCardAccountInfo(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("targetAcountId") String targetAcountId,
                                                            @_HTTP_PARAM("companyId") String companyId, @_HTTP_PARAM("productId") String productId,
                                                            @_HTTP_PARAM("loginId") String loginId, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Takes no arguments, not even a token, so anything sent beyond the URL comes from the
     * default-params and signature classes; the body is the list of supported card types.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._BUSINESS_CARD_CARD_CONFIG)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SupportCardTypeList> getCardConfig()
            throws InvokeException, ServerStatusException;


    // Msg Box 相关信息
    @RpcRequestAnno(apiName = "checkAccountsAvailable", namespace = "mobile", isQuake = true, needAuth = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AvailableAccount> checkAccountsAvailable(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("accountToBeChecked") String accountIdChecked);

    /**
     * Sends only the token beyond the defaults and returns the quick-message groups as a
     * MessageList body.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_ONE_TOUCH_MESSAGE_GROUP)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageList> getOneTouchMessageGroup(@_HTTP_PARAM("access_token") String session) throws ServerStatusException, InvokeException;


    // 校验云端文件是否存在
    class FileExist {
        /**
         * Flag whether the file corresponding to the md5 already existed in cloud
         */
        public boolean fileExisted;

        /**
         * Alert message
         */
        public String alert;
    }

    /**
     * Asks whether a file with the given MD5 is already stored in the cloud; the body fills
     * FileExist above, whose fileExisted flag and alert text the caller reads.
     */
    @RpcRequestAnno(apiName = "checkCloudFileExisted", namespace = "mobile", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FileExist> checkCloudFileExisted(@_HTTP_PARAM("access_token") String session, @_HTTP_PARAM("md5") String md5) throws ServerStatusException, InvokeException;

    /**
     * Posts the file as one String parameter, addressed by apiName uploadCloudFile in the mobile
     * namespace; the body type SaveCloudFileResult is the same one saveCloudFileByName returns.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName = "uploadCloudFile", namespace = "mobile", isQuake = true, needAuth = true)
    OceanServerResponse<SaveCloudFileResult> uploadCloudFile(@_HTTP_PARAM("access_token") String session,
                                                             @_HTTP_PARAM("file") String file) throws ServerStatusException, InvokeException;

    /**
     * The only call in the trade namespace rather than mobile; it sends just the token, and its
     * body is a bare Boolean rather than a pojo.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName="checkBuyerTAOrderPrivilege", namespace="trade", isQuake=true, needAuth = true)
    OceanServerResponse<Boolean> checkTAOrderUserAuth(@_HTTP_PARAM("access_token") String session) throws ServerStatusException, InvokeException;

    /**
     * The public modifier adds nothing, since interface methods are public anyway; the file is
     * identified by filename alone and the reply is the same SaveCloudFileResult as
     * uploadCloudFile.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName="saveCloudFileByName", namespace="mobile", isQuake=true, needAuth = true)
    public OceanServerResponse<SaveCloudFileResult> saveCloudFileByName(@_HTTP_PARAM("access_token") String session,
                                                                        @_HTTP_PARAM("filename") String filename) throws ServerStatusException, InvokeException;

    /**
     * Looks up privacy info for the target login id through the fixed privacy URL with default
     * params; unlike the four card calls above, it takes no appkey argument.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiChatConfig._GET_ACCOUNT_PRIVACY_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountPrivacyInfo> getAccountPrivacyInfo(@_HTTP_PARAM("access_token") String session,
                                                                  @_HTTP_PARAM("targetLoginId") String targetLoginId) throws InvokeException, ServerStatusException;

}

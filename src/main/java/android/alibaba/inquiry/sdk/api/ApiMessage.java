/*
 * Declares the message and feedback calls as annotated methods whose annotations describe each
 * HTTP request: GET or POST, the target, default parameters and signing, while each @_HTTP_PARAM
 * names the request field its argument fills. Fifteen methods name a full URL from
 * ApiMessageConfig and add OceanApiDefaultParams. The four template and response-rate calls
 * instead use @RpcRequestAnno with an apiName and namespace, and set autoAddDefaultParams to
 * false. Every method signs with OceanApiSignature and returns an OceanServerResponse wrapping a
 * typed result.
 */
package android.alibaba.inquiry.sdk.api;

import android.alibaba.inquiry.sdk.ApiMessageConfig;
import android.alibaba.inquiry.sdk.pojo.FeedbackAssignResult;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.inquiry.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.inquiry.sdk.pojo.MessageSendStatus;
import android.alibaba.inquiry.sdk.pojo.MsiteDetailUrlList;
import android.alibaba.inquiry.sdk.pojo.SuccessEntity;
import android.alibaba.inquiry.sdk.pojo.TemplateContentData;
import android.alibaba.inquiry.sdk.pojo.TemplateListData;
import android.alibaba.member.sdk.pojo.AccountPrivacyCardInfo;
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
 * Callers pass the access token on each call, and nothing here holds state between calls. Methods
 * with an int appkey send it as a request field; getRuntimeOceanAppkey in ApiMessageConfig yields
 * such a value. mergeFeedbackMessages and listOnePageSubject hit the same list URL, but only
 * listOnePageSubject adds filters such as folderIds, readStatus, isSpam and keyWords. The reply,
 * new-send and assign calls each also carry umidToken, uaToken, actionTimeStamp and _aop_nonce
 * fields. getMsiteDetailUrls and getMarkSpam declare no checked exceptions, while every other
 * method declares InvokeException and ServerStatusException.
 */
public interface ApiMessage {

    /**
     * <p> 消息列表-feedback 接口
     *
     * @param accessToken
     * @param requickMethod true 为上拉刷新和下拉拉取最新 false 为向上翻页或者下拉拉取老数据
     * @param startRow      为从数据集合的第几条读起,上拉刷新恒定为1。
     * @param requestPageSize   每一页的数据量，总数据量等于 CurPage * pageSize
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListFeedbackSubjectsWithLatestReply> mergeFeedbackMessages(@_HTTP_PARAM("access_token") String accessToken,
                                                                                   @_HTTP_PARAM("pageSize") int requestPageSize, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("clearFlag") boolean requickMethod,
                                                                                   @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 回复单个会话
     * @param accessToken
     * @param subject
     * @param content
     * @param targetType
     * @param targetId
     * @param tradeId
     * @param feedbackId
     * @param mobileEncryFeedbackId
     * @param mobileEncryTradeId
     * @param attachments
     * @param from
     * @param umidToken
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FeedbackMessageSendStatus> messageReplyNew(@_HTTP_PARAM("access_token") String accessToken,
                                                                   @_HTTP_PARAM("subject") String subject,
                                                                   @_HTTP_PARAM("content") String content,
                                                                   @_HTTP_PARAM("targetType") String targetType,
                                                                   @_HTTP_PARAM("targetId") String targetId,
                                                                   @_HTTP_PARAM("tradeId") String tradeId,
                                                                   @_HTTP_PARAM("feedbackId") String feedbackId,
                                                                   @_HTTP_PARAM("mobileEncryFeedbackId") String mobileEncryFeedbackId,
                                                                   @_HTTP_PARAM("mobileEncryTradeId") String mobileEncryTradeId,
                                                                   @_HTTP_PARAM("attachmentList") String attachments,
                                                                   @_HTTP_PARAM("from") String from,
                                                                   @_HTTP_PARAM("umidToken") String umidToken,
                                                                   @_HTTP_PARAM("uaToken") String uaToken,
                                                                   @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                                   @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
                                                                   @_HTTP_PARAM("messageCardProductId") String messageCardProductId,
                                                                   @_HTTP_PARAM("messageCardCompanyId") String messageCardCompanyId,
                                                                   @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;

    /**
     * 快速回复列表接口
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    @RpcRequestAnno(needAuth = true, isQuake = true, apiName = "queryTemplateList", namespace = "onepage", autoAddDefaultParams = false)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TemplateListData> queryTemplateList(@_HTTP_PARAM("templateType") String templateType, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException,
            ServerStatusException;

    /**
     * 快速回复详情接口
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    @RpcRequestAnno(needAuth = true, isQuake = true, apiName = "queryTemplateById", namespace = "onepage", autoAddDefaultParams = false)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TemplateContentData> queryTemplateId(@_HTTP_PARAM("templateId") String templateId, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException,
            ServerStatusException;

    /**
     * 消息详情数据接口
     *
     * @param accessToken
     * @param pageSize
     * @param startRow
     * @param preOnly
     * @param encryFeedbackId
     * @param encryTradeId
     * @param tradeId
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_By_SUBJECT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListFeedbackMessagesBySubject> getOnePageSessionDetail(@_HTTP_PARAM("access_token") String accessToken,
                                                                               @_HTTP_PARAM("pageSize") int pageSize,
                                                                               @_HTTP_PARAM("startRow") int startRow,
                                                                               @_HTTP_PARAM("preOnly") boolean preOnly,
                                                                               @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
                                                                               @_HTTP_PARAM("encryTradeId") String encryTradeId,
                                                                               @_HTTP_PARAM("tradeId") String tradeId,
                                                                               @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 映射到方法mobile.getResponseRateDetail
     *
     * @param accessToken
     * @return
     */
    @RpcRequestAnno(needAuth = true, isQuake = true, apiName = "getResponseRateDetail", namespace = "mobile", autoAddDefaultParams = false)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<InquiryReversionRateEntity> getResponseRateDetail(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * 映射到方法onepage.getResponseRateSummary
     *
     * @param accessToken
     * @return
     */
    @RpcRequestAnno(needAuth = true, isQuake = true, apiName = "getResponseRateSummary", namespace = "onepage", autoAddDefaultParams = false)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<InquiryReversionRateEntity> getResponseRateSummary(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * 消息列表-feedback 会话列表接口
     *
     * @param accessToken
     * @param pageSize
     * @param startRow
     * @param clearFlag
     * @param listModel
     * @param readStatus
     * @param folderIds
     * @param isDelete
     * @param isSpam
     * @param keyWords
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListFeedbackSubjectsWithLatestReply> listOnePageSubject(@_HTTP_PARAM("access_token") String accessToken,
                                                                                @_HTTP_PARAM("pageSize") int pageSize,
                                                                                @_HTTP_PARAM("startRow") int startRow,
                                                                                @_HTTP_PARAM("clearFlag") boolean clearFlag,
                                                                                @_HTTP_PARAM("listModel") String listModel,
                                                                                @_HTTP_PARAM("readStatus") String readStatus,
                                                                                @_HTTP_PARAM("folderIds") String folderIds,
                                                                                @_HTTP_PARAM("isDelete") boolean isDelete,
                                                                                @_HTTP_PARAM("isSpam") boolean isSpam,
                                                                                @_HTTP_PARAM("keyWords") String keyWords,
                                                                                @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * <p> 消息列表-feedback 文件夹列表接口
     *
     * @param accessToken
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_FOLDER_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FeedbackMessageFolders> feedbackMessageFolderList(@_HTTP_PARAM("access_token") String accessToken) throws ServerStatusException, InvokeException;


    /**
     * <p> 消息列表-feedback 接口-删除文件夹下消息
     *
     * @param accessToken
     * @param localIdsList
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_DELETE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Integer> feedbackMessageDelete(@_HTTP_PARAM("access_token") String accessToken,
                                                       @_HTTP_PARAM("listType") String listType,
                                                       @_HTTP_PARAM("deleteIdsList") String localIdsList,
                                                       @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;


    /**
     * <p> 消息列表-feedback 接口-永久删除消息
     *
     * @param accessToken
     * @param localIdsList
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_DELETE_FOREVER)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Integer> feedbackMessageDeleteForever(@_HTTP_PARAM("access_token") String accessToken,
                                                              @_HTTP_PARAM("deleteIdsList") String localIdsList, @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;

    /**
     * <p> 获取产品 msite 详情地址
     *
     * @param mAPI              根据接口API取得需要的域名信息
     * @param productId
     * @return
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiMessageConfig.GET_PRODUCT_MSITE_DETAIL_URL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MsiteDetailUrlList> getMsiteDetailUrls(@_HTTP_PARAM("apiName") String mAPI, @_HTTP_PARAM("productIds") String productId);

    /**
     * <p>
     * 消息列表 发送消息Style NEW
     *
     * @param subject
     * @param content
     * @param targetType
     * @param targetId     对方好id
     * @param p4pId        原来是对方id
     * @param p4pProductIds
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_SEND_NEW)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FeedbackMessageSendStatus> messageSendNew(@_HTTP_PARAM("access_token") String accessToken,
                                                                  @_HTTP_PARAM("subject") String subject,
                                                                  @_HTTP_PARAM("content") String content,
                                                                  @_HTTP_PARAM("targetType") String targetType,
                                                                  @_HTTP_PARAM("targetId") String targetId,
                                                                  @_HTTP_PARAM("p4pId") String p4pId,
                                                                  @_HTTP_PARAM("p4pProductIds") String p4pProductIds,
                                                                  @_HTTP_PARAM("isSendCard") boolean isSendCard,
                                                                  @_HTTP_PARAM("attachmentList") String attachments,
                                                                  @_HTTP_PARAM("from") String from,
                                                                  @_HTTP_PARAM("umidToken") String umidToken,
                                                                  @_HTTP_PARAM("uaToken") String uaToken,
                                                                  @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                                  @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
                                                                  @_HTTP_PARAM("isConvertToRfqAfter24hs") boolean isConvertToRfqAfter24hs,
                                                                  @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;

    /**
     * 消息列表 发送消息
     *
     * @param cmd
     * @param id
     * @param vaccount
     * @param domain
     * @param subject
     * @param content
     * @param attach
     * @throws InvokeException
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_SEND)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageSendStatus> messageSend(@_HTTP_PARAM("access_token") String accessToken,
                                                       @_HTTP_PARAM("cmd") String cmd,
                                                       @_HTTP_PARAM("id") long id,
                                                       @_HTTP_PARAM("Vaccount") long vaccount,
                                                       @_HTTP_PARAM("domain") int domain,
                                                       @_HTTP_PARAM("subject") String subject,
                                                       @_HTTP_PARAM("content") String content,
                                                       @_HTTP_PARAM("attach") String attach,
                                                       @_HTTP_PARAM("device_type") String deviceType,
                                                       @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;


    /**
     * 子账号分配列表
     *
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_ASSIGN_SUB_ACCOUNT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FeedbackSubAccountInfo> getFeedbackAssignSubAccount(@_HTTP_PARAM("access_token") String accessToken,
                                                                            @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
                                                                            @_HTTP_PARAM("encryTradeId") String encryTradeId,
                                                                            @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 将会话分配给子账号
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_ASSIGN)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FeedbackAssignResult> doFeedbackAssignAction(@_HTTP_PARAM("access_token") String accessToken,
                                                                     @_HTTP_PARAM("targetMemberSeq") String targetMemberSeq,
                                                                     @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
                                                                     @_HTTP_PARAM("encryTradeId") String encryTradeId,
                                                                     @_HTTP_PARAM("feedbackId") String feedbackId,
                                                                     @_HTTP_PARAM("tradeId") String tradeId,
                                                                     @_HTTP_PARAM("umidToken") String umidToken,
                                                                     @_HTTP_PARAM("uaToken") String uaToken,
                                                                     @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                                     @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
                                                                     @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;


    /**
     * 消息详情页面获取卡片信息的迭代接口
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_RPIVACY_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountPrivacyCardInfo> getAccountCardInfo(@_HTTP_PARAM("access_token") String accessToken,
                                                                   @_HTTP_PARAM("productId") String productId,
                                                                   @_HTTP_PARAM("companyId") String companyId,
                                                                   @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;


    /*是否需要im询盘*/
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FETCH_IS_CONVERT_TO_RFQ)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> fetchIsConvertToRfq(@_HTTP_PARAM("access_token") String accessToken,
                                                     @_HTTP_PARAM("memberId") String memberId) throws ServerStatusException, InvokeException;


    /**
     * 标记为垃圾信息的接口
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiMessageConfig.GET_MATK_SPAM)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SuccessEntity> getMarkSpam(@_HTTP_PARAM("access_token") String accessToken,
                                                   @_HTTP_PARAM("spamType") String spamType,
                                                   @_HTTP_PARAM("spamIds") String spamIds,
                                                   @_HTTP_PARAM("appkey") int appkey);
}

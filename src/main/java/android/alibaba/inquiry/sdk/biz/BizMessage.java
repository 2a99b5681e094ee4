/*
 * Wraps the message and inquiry calls of an ApiMessage worker. Each method reads the current
 * account (or takes one from the caller), passes its access token and, for most calls, the runtime
 * appkey to the worker, then maps the OceanServerResponse body to a result type. Most methods
 * return null or false when no account is logged in, when there is no response, or when the code
 * is not 200, and they pass InvokeException and ServerStatusException through. The sending methods
 * first run updateAttachment, which uploads local files through BizAppUtil and builds the
 * attachment JSON, and they add a nonce built from the account's aliId and the current time. The
 * delete and spam calls reduce a SubjectInquiry to a JSON list of session ids.
 */
package android.alibaba.inquiry.sdk.biz;

import android.alibaba.inquiry.sdk.ApiMessageConfig;
import android.alibaba.inquiry.sdk.api.ApiMessage;
import android.alibaba.inquiry.sdk.api.ApiMessage_ApiWorker;
import android.alibaba.inquiry.sdk.pojo.FS2UploadRes;
import android.alibaba.inquiry.sdk.pojo.FeedbackAssignResult;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.inquiry.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.inquiry.sdk.pojo.MessageSendStatus;
import android.alibaba.inquiry.sdk.pojo.MsiteDetailUrlList;
import android.alibaba.inquiry.sdk.pojo.SessionListCoreId;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquiry.sdk.pojo.SuccessEntity;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AccountPrivacyCardInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance shares one lazily created instance, but the constructor is public, so any other
 * instance gets its own ApiMessage_ApiWorker.
 */
public class BizMessage {
    private static BizMessage sSingltone;
    /**
     * Performs every network call in this class; it is set once in the constructor.
     */
    private ApiMessage mApiMessage;

    public BizMessage() {
        mApiMessage = new ApiMessage_ApiWorker();
    }

    public static synchronized BizMessage getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizMessage();
        }
        return sSingltone;
    }

    /**
     * The worker takes the page size before the page number, the reverse of this signature, plus a
     * fixed false flag; only a 200 response is mapped, and anything else gives null.
     */
    public ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply(int pageNumber_, int rowsPerPage_) throws InvokeException, ServerStatusException{
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        OceanServerResponse response = this.mApiMessage.mergeFeedbackMessages(accountInfo.accessToken, rowsPerPage_, pageNumber_, false, ApiMessageConfig.getRuntimeOceanAppkey());
        if(response != null && response.responseCode == 200) {
            ListFeedbackSubjectsWithLatestReply listFeedbackSubjects = (ListFeedbackSubjectsWithLatestReply)response.getBody(ListFeedbackSubjectsWithLatestReply.class);
            return listFeedbackSubjects;
        }
        return null;
    }

    /**
     * Here the page size comes first in the signature, unlike listFeedbackSubjectsWithLatestReply.
     * The worker call adds a fixed true between the paging values and the folder.
     */
    public ListFeedbackSubjectsWithLatestReply listOnePageSubject( int rowsPerPage_, int pageNumber_, String folder_, String subjectType_,String keyword_, boolean unreadOnly_, boolean includeLatestReply_,String sortBy_) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = accountInfo==null?"":accountInfo.accessToken;
        OceanServerResponse response = this.mApiMessage.listOnePageSubject(accessToken, rowsPerPage_, pageNumber_,true, folder_, subjectType_, keyword_, unreadOnly_, includeLatestReply_, sortBy_,ApiMessageConfig.getRuntimeOceanAppkey());
        if(response != null && response.responseCode == 200) {
            ListFeedbackSubjectsWithLatestReply listFeedbackSubjects = (ListFeedbackSubjectsWithLatestReply)response.getBody(ListFeedbackSubjectsWithLatestReply.class);
            return listFeedbackSubjects;
        }
        return null;
    }

    /**
     * Returns the sub-account info for the subject and the referenced login ids, or null when
     * there is no account or the code is not 200.
     */
    public FeedbackSubAccountInfo getFeedbackAssignSubAccount(String subject,String referenceLoginIds) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = accountInfo==null?"":accountInfo.accessToken;
        OceanServerResponse response = mApiMessage.getFeedbackAssignSubAccount(accessToken,subject,referenceLoginIds,ApiMessageConfig.getRuntimeOceanAppkey());
        if(response != null && response.responseCode == 200){
            FeedbackSubAccountInfo checkFeedbackResult = (FeedbackSubAccountInfo)response.getBody(FeedbackSubAccountInfo.class);
            return checkFeedbackResult;
        }
        return null;
    }

    /**
     * Sends an assign request that carries device tokens and a fresh nonce along with the
     * feedback, trade and member ids.
     */
    public FeedbackAssignResult doFeedbackAssignAction(String feedbackId,String tradeId,String memberId,String notifyBuyer,String comment) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo==null){
            return null;
        }
        String accessToken = accountInfo==null?"":accountInfo.accessToken;

        // The nonce is rebuilt on every call from the account's aliId and the current time in
        // milliseconds.
        String raAuthNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        String umidToken = "";
        String wua = "";
        long wuaTs = 0;
        // When getWua returns null, umidToken and wua stay empty strings and wuaTs stays 0, and
        // the request is still sent.
        WuaUtil.Wua wuaObj = WuaUtil.getWua(SourcingBase.getInstance().getApplicationContext(),"YOUR_WUA_APP_KEY");
        if(wuaObj != null){
            umidToken = wuaObj.getUmidToken();
            wua = wuaObj.getUaToken();
            wuaTs = wuaObj.getActionTime();
        }

        OceanServerResponse response = mApiMessage.doFeedbackAssignAction(accessToken,feedbackId,tradeId,memberId,notifyBuyer,comment,umidToken,wua,wuaTs,raAuthNonce,ApiMessageConfig.getRuntimeOceanAppkey());
        FeedbackAssignResult feedbackAssignResult = null;
        if (response != null) {
            // A 401 becomes InvokeException 1101 with an empty message, so callers can handle it
            // apart from other non-200 codes, which return null.
            if (response.responseCode == 401) {
                throw new InvokeException(1101,"");
            }
            if (response.responseCode != 200) {
                return null;
            }
        }
        // Reached with a 200 response or with no response at all; with no response the result is
        // null.
        feedbackAssignResult = response == null ? null : (FeedbackAssignResult)response.getBody(FeedbackAssignResult.class);
        return feedbackAssignResult;
    }

    /**
     * Returns the folder list, or null when there is no account or the code is not 200.
     */
    public FeedbackMessageFolders getFeedbackMessageFolders() throws ServerStatusException, InvokeException{
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = accountInfo==null?"":accountInfo.accessToken;

        // Unlike most calls here, this request passes only the token and no appkey.
        OceanServerResponse response = mApiMessage.feedbackMessageFolderList(accessToken);
        if(response != null && response.responseCode == 200) {
            FeedbackMessageFolders folders = (FeedbackMessageFolders)response.getBody(FeedbackMessageFolders.class);
            return folders;
        }
        return null;
    }

    /**
     * Returns the response code with the body, so the caller can tell a 200 from a 601. Both codes
     * are mapped, and any other code gives null.
     */
    public Pair<Integer, ListFeedbackMessagesBySubject> getOnePageSessionDetail(int pageNumber, int rowsPerPage, boolean includeSystemMessage, String subject, String folder, String feedbackIdStr) throws ServerStatusException, InvokeException{
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = accountInfo==null?"":accountInfo.accessToken;

        OceanServerResponse response = mApiMessage.getOnePageSessionDetail(accessToken, pageNumber, rowsPerPage, includeSystemMessage, subject, folder, feedbackIdStr,ApiMessageConfig.getRuntimeOceanAppkey());
        if(response != null && (response.responseCode == 200 || response.responseCode == 601)) {
            ListFeedbackMessagesBySubject messages = (ListFeedbackMessagesBySubject)response.getBody(ListFeedbackMessagesBySubject.class);
            // For example, a 601 reply yields a Pair of 601 and the mapped messages.
            return new Pair<Integer, ListFeedbackMessagesBySubject>(response.responseCode, messages);
        }
        return null;
    }

    /**
     * Sends a reply and returns String.valueOf(sentSuccess). It returns the server's errorMsg when
     * the body cannot be mapped, and null when there is no account or no response. The response
     * code is not checked here.
     */
    public String messageReplyNew(String replyTo_, String content_, String inquiryId_ ,String contactLoginId_,String contactCompanyId_, String contactAliId_,
                                               String encryptReplyTo,String encryptInquiryId, ArrayList<String> attachmentPath,ArrayList<CloudFileInfo> cloudAttachments, String feedbackType_,
                                               String feedbackSource_,String tag_, long clientTs_,String elementType_,String taskId_)
            throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }

        /**处理上传的图片 或 其他*/
        String json = updateAttachment(accountInfo, attachmentPath, cloudAttachments);
        // A fresh nonce per send, built from the aliId and the current time.
        String aopNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        OceanServerResponse oceanResponse = mApiMessage.messageReplyNew(accountInfo.accessToken,replyTo_,
                content_,inquiryId_, contactLoginId_, contactCompanyId_, contactAliId_, encryptReplyTo,
                encryptInquiryId,json,feedbackType_,feedbackSource_,tag_,clientTs_,aopNonce,elementType_,taskId_,ApiMessageConfig.getRuntimeOceanAppkey());
        if (oceanResponse==null) {
            return null;
        }

        FeedbackMessageSendStatus messageSendStatus = (FeedbackMessageSendStatus)oceanResponse.getBody(FeedbackMessageSendStatus.class);
        return messageSendStatus == null ? oceanResponse.errorMsg : String.valueOf(messageSendStatus.sentSuccess);
    }

    /**
     * Builds a JSON array with one entry per attachment. Local paths are uploaded one at a time,
     * paths starting with http are skipped, and cloud files are listed from their metadata. Either
     * list may be null; with nothing to add, the result is "[]". The entry keys, including the
     * spelling oraginalFileName, are sent to the server as written.
     */
    public String updateAttachment(AccountInfo accountInfo, ArrayList<String> attachmentPath, ArrayList<CloudFileInfo> newlyAttachments) throws InvokeException {
        JSONArray attachmentArray = new JSONArray();
        if (attachmentPath != null) {
            for (String path : attachmentPath) {
                if(path.toLowerCase().startsWith("http")){
                    continue;
                }
                JSONObject newlyUpload = new JSONObject();

                // An oversize or unknown-format file throws and aborts the whole method. A null
                // result (file not found, no extension, or an empty or unparseable reply) only
                // drops that path.
                FS2UploadRes fs2UploadRes = BizAppUtil.rfqMediaFileUpload(accountInfo, path);
                if(fs2UploadRes != null) {
                    try {
                        newlyUpload.put("attachmentType", 0);
                        String fileServerFileName = fs2UploadRes.getFs_url();
                        String oraginalFileName = "";
                        String attachmentType = "";

                        if((fileServerFileName != null)){
                            // The fallback "jpg" has no leading dot. A found extension keeps its
                            // dot, so "x/y.png" gives ".png".
                            attachmentType = "jpg";
                            int index = fileServerFileName.lastIndexOf(".");
                            // A dot at index 0, or no dot at all, keeps the fallback.
                            if(index > 0)
                                attachmentType = fileServerFileName.substring(index);
                            // When fs_url is null, no fileExt key is written, but the entry is
                            // still added.
                            newlyUpload.put("fileExt", attachmentType);
                        }

                        // For example, "/sdcard/a/photo.png" gives "photo.png". A path with no "/"
                        // is kept whole, because lastIndexOf returns -1 and the substring starts
                        // at 0.
                        oraginalFileName = path.substring(path.lastIndexOf("/") + 1);
                        newlyUpload.put("fileServerFileName", fileServerFileName);
                        newlyUpload.put("oraginalFileName", oraginalFileName);
                        newlyUpload.put("size", fs2UploadRes.getSize());
                        attachmentArray.put(newlyUpload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if(newlyAttachments != null){
            for (CloudFileInfo cloudFileInfo : newlyAttachments) {
                JSONObject newlyUpload = new JSONObject();
                try {
                    newlyUpload.put("attachmentType", 0);
                    // A leading dot is added, so an extension of "pdf" is sent as ".pdf".
                    newlyUpload.put("fileExt", "." + cloudFileInfo.getFileExtension());
                    newlyUpload.put("fileServerFileName",cloudFileInfo.getFilename());
                    newlyUpload.put("oraginalFileName", cloudFileInfo.getDisplayName());
                    newlyUpload.put("size", cloudFileInfo.getFileSize());
                    attachmentArray.put(newlyUpload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return attachmentArray.toString();
    }

    /**
     * Uses the account passed by the caller rather than the current one, so memberInfo must be
     * non-null. It sends with the fixed action "sendMsg" and platform "android", and it passes no
     * cloud attachments.
     */
    public String messageContactSupplier(AccountInfo memberInfo, long clientTs, int messageType, String msgContent, String relatedInfo, ArrayList<String> attachmentPath) throws ServerStatusException, InvokeException {
        String json = updateAttachment(memberInfo,attachmentPath,null);
        OceanServerResponse reponse = mApiMessage.messageSend(memberInfo.accessToken, "sendMsg",clientTs,memberInfo.vaccountId, messageType, msgContent, relatedInfo, json,"android",ApiMessageConfig.getRuntimeOceanAppkey());
        if (reponse==null){
            return null;
        }
        MessageSendStatus messageSendStatus = (MessageSendStatus)reponse.getBody(MessageSendStatus.class);
        // Returns isSendSuccess from the body, or errorMsg when the body is null; the response
        // code is not checked.
        return messageSendStatus == null ? reponse.errorMsg : messageSendStatus.isSendSuccess;
    }

    /**
     * Returns null when accountInfo is null or the code is not 200; memberId and scene are passed
     * through unchanged.
     */
    public AccountPrivacyCardInfo getAccountCardInfo(AccountInfo accountInfo, String memberId, String scene) throws ServerStatusException, InvokeException{
        AccountPrivacyCardInfo accountInfoCard = null;
        if(accountInfo != null) {
            OceanServerResponse response = this.mApiMessage.getAccountCardInfo(accountInfo.accessToken, memberId, scene,ApiMessageConfig.getRuntimeOceanAppkey());
            if(response != null && response.responseCode == 200) {
                accountInfoCard = (AccountPrivacyCardInfo)response.getBody(AccountPrivacyCardInfo.class);
            }
        }
        return accountInfoCard;
    }

    /**
     * Returns the mapped body of messageSendNew without checking the response code. It is null
     * only when there is no account or no response. Local attachments are uploaded first, with the
     * same throwing rules as updateAttachment.
     */
    public FeedbackMessageSendStatus messageContactSupplierNew(String feedbackId_,
                                                                       String messageContent_,
                                                                       String relatedInfoType_,
                                                                       String relatedInfoId_,
                                                                       String relatedInfoSubId_,
                                                                       String contactCompanyId_,
                                                                       boolean markInquiryAsRead,
                                                                       ArrayList<String> newAttachments_,
                                                                       String feedbackType_,
                                                                       String feedbackSource_,
                                                                       String tag_,
                                                                       long clientTs,
                                                                       boolean isWatermark
    ) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return null;
        }
        String attachmentJson = updateAttachment(accountInfo, newAttachments_, null);
        String aopNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        OceanServerResponse<FeedbackMessageSendStatus> response = this.mApiMessage.messageSendNew(accountInfo.accessToken,feedbackId_, messageContent_,
                relatedInfoType_, relatedInfoId_, relatedInfoSubId_, contactCompanyId_, markInquiryAsRead,
                attachmentJson, feedbackType_, feedbackSource_, tag_,clientTs,aopNonce,isWatermark,ApiMessageConfig.getRuntimeOceanAppkey());
        return response == null ? null :response.getBody(FeedbackMessageSendStatus.class);
    }

    /**
     * 通过api来删除留言
     * fetchType 为 SEND_LIST 时删除发件箱, 否则删除收件箱
     */
    public boolean feedbackMessageDelete(String fetchType, SubjectInquiry deleteInquiryList) throws Exception {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return false;
        }

        String sessionListJson = null;
        // Each Session is reduced to its encrypted and plain feedback and trade ids.
        // deleteInquiryList and its sessionList must be non-null.
        List<SessionListCoreId>  sessionList = new ArrayList<SessionListCoreId >(deleteInquiryList.sessionList.size());
        for(Session session : deleteInquiryList.sessionList) {
            SessionListCoreId coreId = new SessionListCoreId(session.encryFeedbackId, session.encryTradeId, session.feedbackId, session.tradeId);
            sessionList.add(coreId);
        }
        sessionListJson = JsonMapper.getJsonString(sessionList);

        // Any fetchType other than SEND_LIST, in any case and including null, uses REC_AGGREGATED.
        String inquiryType = "REC_AGGREGATED";
        if("SEND_LIST".equalsIgnoreCase(fetchType)){
            inquiryType = "SEND_LIST";
        }
        OceanServerResponse reponse = mApiMessage.feedbackMessageDelete(accountInfo.accessToken, inquiryType, sessionListJson,ApiMessageConfig.getRuntimeOceanAppkey());
        if (reponse == null || reponse.responseCode != 200) {
            return false;
        }

        boolean isSuccess = false;
        try{
            // A missing count unboxes to null and throws a NullPointerException, which is caught
            // here like a parse failure, so both give false. A count of 0 gives false and a count
            // of 3 gives true.
            Integer deleteSuccess = JsonMapper.json2pojo(reponse.entity, Integer.class, "deleteRecordsCount");
            isSuccess = deleteSuccess >= 1;
        }catch(Exception e){}
        return isSuccess;
    }

    /**
     * 获取是否已转为询盘
     */
    public boolean fetchConvertToRfq(String feedbackId) throws Exception{
        if(!MemberInterface.getInstance().hasAccountInfo()) {
            return false;
        }

        String token = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse reponse = mApiMessage.fetchIsConvertToRfq(token, feedbackId);
        if (reponse != null && reponse.responseCode == 200) {
            Boolean isConverted = JsonMapper.json2pojo(reponse.entity, Boolean.class);
            // Both null and false give false; only a parsed true returns true.
            return isConverted == null || isConverted == false ? false : true;
        }
        return false;
    }

    /**
     * 通过api来彻底删除留言
     */
    public boolean feedbackMessageDeleteForever(SubjectInquiry deleteInquiryList) throws Exception {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            return false;
        }

        String sessionListJson = null;
        List<SessionListCoreId>  sessionList = new ArrayList<SessionListCoreId >(deleteInquiryList.sessionList.size());
        for(Session session : deleteInquiryList.sessionList) {
            SessionListCoreId coreId = new SessionListCoreId(session.encryFeedbackId, session.encryTradeId, session.feedbackId, session.tradeId);
            sessionList.add(coreId);
        }
        sessionListJson = JsonMapper.getJsonString(sessionList);

        OceanServerResponse reponse = mApiMessage.feedbackMessageDeleteForever(accountInfo.accessToken, sessionListJson,ApiMessageConfig.getRuntimeOceanAppkey());
        if (reponse == null || reponse.responseCode != 200) {
            return false;
        }

        boolean isSuccess = false;
        try{
            Integer deleteSuccess = JsonMapper.json2pojo(reponse.entity, Integer.class, "deleteRecordsCount");
            isSuccess = deleteSuccess >= 1;
        }catch(Exception e){}
        return isSuccess;
    }


    /**
     * 获取MSITE产品详情页url地址
     */
    public MsiteDetailUrlList getMsiteDetailUrls(String command) {
        OceanServerResponse lisOceanServerResponse = mApiMessage.getMsiteDetailUrls("mobileGetMSiteDetailUrl", command);
        if (lisOceanServerResponse != null) {
            if (lisOceanServerResponse.responseCode == 200) {
                try {
                    MsiteDetailUrlList msiteDetailUrlList = (MsiteDetailUrlList)lisOceanServerResponse.getBody(MsiteDetailUrlList.class);
                    return msiteDetailUrlList;
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 举报
     */
    public SuccessEntity getMarkSpam(String spamType, SubjectInquiry spamBeans) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String spamRequest = null;
            List<SessionListCoreId>  spamList = new ArrayList<SessionListCoreId >(spamBeans.sessionList.size());
            for(Session session : spamBeans.sessionList) {
                SessionListCoreId coreId = new SessionListCoreId(session.encryFeedbackId, session.encryTradeId, session.feedbackId, session.tradeId);
                spamList.add(coreId);
            }
            try {
                // If serialization fails, spamRequest stays null and the request is still sent.
                spamRequest = JsonMapper.getJsonString(spamList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OceanServerResponse lisOceanServerResponse = mApiMessage.getMarkSpam(accountInfo.accessToken, spamType,spamRequest,ApiMessageConfig.getRuntimeOceanAppkey());
            if (lisOceanServerResponse != null && lisOceanServerResponse.responseCode == 200) {
                try {
                    SuccessEntity successEntity = (SuccessEntity) lisOceanServerResponse.getBody(SuccessEntity.class);
                    return successEntity;
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 获取询盘回复率详情数据接口
     */
    public InquiryReversionRateEntity getResponseRateDetail() throws InvokeException, ServerStatusException {
        // A missing account does not stop this call: the request goes out with a null token.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String accessToken =  null;
        if(accountInfo != null){
            accessToken = accountInfo.accessToken;
        }
        OceanServerResponse response = mApiMessage.getResponseRateDetail(accessToken);
        if (response != null && response.responseCode == 200) {
            InquiryReversionRateEntity InquiryReversionRateDetail = (InquiryReversionRateEntity) response.getBody(InquiryReversionRateEntity.class);
            return InquiryReversionRateDetail;
        }
        return null;
    }
    /**
     * 获取询盘回复率概要数据接口Summary
     */
    public InquiryReversionRateEntity getResponseRateSummary() throws InvokeException, ServerStatusException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String accessToken =  null;
        if(accountInfo != null){
            accessToken = accountInfo.accessToken;
        }
        OceanServerResponse response = mApiMessage.getResponseRateSummary(accessToken);
        if (response != null && response.responseCode == 200) {
            InquiryReversionRateEntity InquiryReversionRateDetail = (InquiryReversionRateEntity) response.getBody(InquiryReversionRateEntity.class);
            return InquiryReversionRateDetail;
        }
        return null;
    }
}

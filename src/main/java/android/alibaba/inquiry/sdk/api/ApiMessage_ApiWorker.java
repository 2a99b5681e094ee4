/*
 * Wraps a set of inquiry and message server calls behind the ApiMessage interface, each method
 * sending one request synchronously and returning the parsed OceanServerResponse to its caller.
 * Most methods follow one fixed sequence: parseParams fills three maps, parseUrlByParams derives
 * the URL from a copy of the parameter map, default parameters from OceanApiDefaultParams are
 * merged in, a Request is assembled and passed to doOnRequestBuildSucceed, and executeRequest
 * signs and runs it with a fresh OceanApiSignature. The last four methods instead build a
 * QuakeRequest and call OceanSdk.syncRequestResponse followed by parseResponse. No fields exist,
 * so calls share no state; every map, request and signature object is created per call.
 */
package android.alibaba.inquiry.sdk.api;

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

/**
 * Each interface method is a separate pipeline with its own endpoint and parameter names, so
 * adding a call means copying one whole method rather than sharing a helper. Methods marked
 * deprecated use the map-based BaseApiWorker flow, while the undeprecated ones at the end use the
 * QuakeRequest flow and never touch parseParams or doOnRequestBuildSucceed.
 */
public class ApiMessage_ApiWorker extends BaseApiWorker implements ApiMessage{


	/**
	 * 一页面查询商机
	 */
	@Override
	@Deprecated
	public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> mergeFeedbackMessages(String accessToken, int pageSize, int startRow, boolean clearFlag, int appkey) throws InvokeException, ServerStatusException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// The three maps are filled together by each parseParams call and all three are later
		// handed to the Request, so they must stay aligned. No caller argument here is a File, and
		// the same type tag "none" is passed for every parameter.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		// Unlike listOnePageSubject, which posts to the same endpoint path, this call sends only
		// paging, clearFlag and appkey, leaving out every filter field such as folderIds or
		// keyWords.
		parseParams("pageSize", pageSize, "none", hs, originalParams, fs);
		parseParams("startRow", startRow, "none", hs, originalParams, fs);
		parseParams("clearFlag", clearFlag, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		// parseUrlByParams receives a copy of hs taken before the defaults are merged, so the URL
		// is derived only from this call's own parameters, and whatever the helper does to its map
		// cannot alter hs.
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOnePageSubject/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The true argument is used by every POST method in this class, while the two GET methods
		// pass false, so the flag must follow the request method if a call is changed.
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		// A null result simply skips the merge. Because HashMap.putAll replaces existing keys, a
		// default sharing a name with a caller parameter wins: if hs held appkey from the caller
		// and the defaults also held appkey, the default value would be sent.
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		// The URL string, merged parameters, original parameters and files are all set before the
		// hook runs, so doOnRequestBuildSucceed sees the finished request.
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		// Any exception from the hook is printed and ignored, so the request is still executed
		// whether or not the hook completed.
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<ListFeedbackSubjectsWithLatestReply> oceanserverresponse = (OceanServerResponse<ListFeedbackSubjectsWithLatestReply>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		// The cast to the generic response type is unchecked; executeRequest is only given the raw
		// OceanServerResponse class, so the payload type named here is not verified at runtime by
		// this cast.
		return oceanserverresponse;
	
	}


	/**
	 * 一页面查询商机
	 */
	@Override
	@Deprecated
	public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> listOnePageSubject(String accessToken, int pageSize, int startRow, boolean clearFlag, String listModel, String readStatus, String folderIds, boolean isDelete, boolean isSpam, String keyWords, int appkey) throws InvokeException, ServerStatusException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// This is the full filtered listing: read status, folder ids, delete and spam flags and
		// keywords are all sent alongside the paging values. hs is a HashMap, so the order of
		// these calls fixes no order of parameters in the map.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		// int and boolean arguments are autoboxed into the Object-valued map; the method performs
		// no range check on pageSize or startRow and passes negative or zero values through
		// unchanged.
		parseParams("pageSize", pageSize, "none", hs, originalParams, fs);
		parseParams("startRow", startRow, "none", hs, originalParams, fs);
		parseParams("clearFlag", clearFlag, "none", hs, originalParams, fs);
		parseParams("listModel", listModel, "none", hs, originalParams, fs);
		parseParams("readStatus", readStatus, "none", hs, originalParams, fs);
		parseParams("folderIds", folderIds, "none", hs, originalParams, fs);
		parseParams("isDelete", isDelete, "none", hs, originalParams, fs);
		parseParams("isSpam", isSpam, "none", hs, originalParams, fs);
		parseParams("keyWords", keyWords, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			// Same endpoint path as mergeFeedbackMessages; the two differ only in which parameters
			// are posted.
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOnePageSubject/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<ListFeedbackSubjectsWithLatestReply> oceanserverresponse = (OceanServerResponse<ListFeedbackSubjectsWithLatestReply>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 一页面询单跟进
	 */
	@Override
	@Deprecated
	public OceanServerResponse<FeedbackSubAccountInfo> getFeedbackAssignSubAccount(String accessToken, String encryFeedbackId, String encryTradeId, int appkey) throws InvokeException, ServerStatusException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Despite the getter name, the request goes to the forward-sub-account listing endpoint
		// with the encrypted feedback and trade ids; both are passed as given and neither is
		// checked for null here.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("encryFeedbackId", encryFeedbackId, "none", hs, originalParams, fs);
		parseParams("encryTradeId", encryTradeId, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOnePageForwardSubAccount/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<FeedbackSubAccountInfo> oceanserverresponse = (OceanServerResponse<FeedbackSubAccountInfo>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 询单分配
	 */
	@Override
	@Deprecated
	public OceanServerResponse<FeedbackAssignResult> doFeedbackAssignAction(String accessToken, String targetMemberSeq, String encryFeedbackId, String encryTradeId, String feedbackId, String tradeId, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, int appkey) throws InvokeException, ServerStatusException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Both the encrypted and plain feedback and trade ids are sent, together with the
		// caller-supplied umidToken, uaToken, actionTimeStamp and _aop_nonce; the method generates
		// none of these values itself, so callers must supply fresh ones for each call.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("targetMemberSeq", targetMemberSeq, "none", hs, originalParams, fs);
		parseParams("encryFeedbackId", encryFeedbackId, "none", hs, originalParams, fs);
		parseParams("encryTradeId", encryTradeId, "none", hs, originalParams, fs);
		parseParams("feedbackId", feedbackId, "none", hs, originalParams, fs);
		parseParams("tradeId", tradeId, "none", hs, originalParams, fs);
		parseParams("umidToken", umidToken, "none", hs, originalParams, fs);
		parseParams("uaToken", uaToken, "none", hs, originalParams, fs);
		// actionTimeStamp is a long and is boxed as a Long before parseParams receives it.
		parseParams("actionTimeStamp", actionTimeStamp, "none", hs, originalParams, fs);
		parseParams("_aop_nonce", _aop_nonce, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/assignOnePageSubject/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<FeedbackAssignResult> oceanserverresponse = (OceanServerResponse<FeedbackAssignResult>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		// The response is returned as executeRequest produced it; failures reach the caller as the
		// declared InvokeException or ServerStatusException.
		return oceanserverresponse;
	
	}


	/**
	 * 询单详情
	 */
	@Override
	@Deprecated
	public OceanServerResponse<ListFeedbackMessagesBySubject> getOnePageSessionDetail(String accessToken, int pageSize, int startRow, boolean preOnly, String encryFeedbackId, String encryTradeId, String tradeId, int appkey) throws InvokeException, ServerStatusException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Paging values, the preOnly flag and three identifiers select which page of one
		// conversation is fetched; the method checks none of them for consistency with each other.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("pageSize", pageSize, "none", hs, originalParams, fs);
		parseParams("startRow", startRow, "none", hs, originalParams, fs);
		parseParams("preOnly", preOnly, "none", hs, originalParams, fs);
		parseParams("encryFeedbackId", encryFeedbackId, "none", hs, originalParams, fs);
		parseParams("encryTradeId", encryTradeId, "none", hs, originalParams, fs);
		parseParams("tradeId", tradeId, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOnePageSessionDetail/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<ListFeedbackMessagesBySubject> oceanserverresponse = (OceanServerResponse<ListFeedbackMessagesBySubject>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 询单回复
	 */
	@Override
	@Deprecated
	public OceanServerResponse<FeedbackMessageSendStatus> messageReplyNew(String accessToken, String subject, String content, String targetType, String targetId, String tradeId, String feedbackId, String mobileEncryFeedbackId, String mobileEncryTradeId, String attachmentList, String from, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, String messageCardProductId, String messageCardCompanyId, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// This reply call sends eighteen parameters, including both plain and mobile-encrypted ids
		// and the message card product and company ids; every argument goes through unchanged, so
		// empty or null values are left for parseParams and the server to handle.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("subject", subject, "none", hs, originalParams, fs);
		parseParams("content", content, "none", hs, originalParams, fs);
		parseParams("targetType", targetType, "none", hs, originalParams, fs);
		parseParams("targetId", targetId, "none", hs, originalParams, fs);
		parseParams("tradeId", tradeId, "none", hs, originalParams, fs);
		parseParams("feedbackId", feedbackId, "none", hs, originalParams, fs);
		parseParams("mobileEncryFeedbackId", mobileEncryFeedbackId, "none", hs, originalParams, fs);
		parseParams("mobileEncryTradeId", mobileEncryTradeId, "none", hs, originalParams, fs);
		// attachmentList is a single String, so any list encoding of several attachments must
		// already be applied by the caller.
		parseParams("attachmentList", attachmentList, "none", hs, originalParams, fs);
		parseParams("from", from, "none", hs, originalParams, fs);
		parseParams("umidToken", umidToken, "none", hs, originalParams, fs);
		parseParams("uaToken", uaToken, "none", hs, originalParams, fs);
		parseParams("actionTimeStamp", actionTimeStamp, "none", hs, originalParams, fs);
		parseParams("_aop_nonce", _aop_nonce, "none", hs, originalParams, fs);
		parseParams("messageCardProductId", messageCardProductId, "none", hs, originalParams, fs);
		parseParams("messageCardCompanyId", messageCardCompanyId, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			// Replies post to their own endpoint, separate from the one messageSendNew uses for
			// new messages.
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/replyFeedBackMessage/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<FeedbackMessageSendStatus> oceanserverresponse = (OceanServerResponse<FeedbackMessageSendStatus>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 消息发送
	 */
	@Override
	@Deprecated
	public OceanServerResponse<MessageSendStatus> messageSend(String accessToken, String cmd, long id, long vaccount, int domain, String subject, String content, String attach, String deviceType, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// This older send call identifies its target by numeric id, vaccount and domain rather
		// than by targetType and targetId as the newer send methods do.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("cmd", cmd, "none", hs, originalParams, fs);
		parseParams("id", id, "none", hs, originalParams, fs);
		// The server key is capitalised as "Vaccount" even though the Java parameter is vaccount;
		// the spelling must be kept exactly as sent.
		parseParams("Vaccount", vaccount, "none", hs, originalParams, fs);
		parseParams("domain", domain, "none", hs, originalParams, fs);
		parseParams("subject", subject, "none", hs, originalParams, fs);
		parseParams("content", content, "none", hs, originalParams, fs);
		parseParams("attach", attach, "none", hs, originalParams, fs);
		// Here the key uses an underscore, "device_type", unlike the camel-case keys of the other
		// methods.
		parseParams("device_type", deviceType, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendMessageNew/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<MessageSendStatus> oceanserverresponse = (OceanServerResponse<MessageSendStatus>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 获取卡片信息
	 */
	@Override
	@Deprecated
	public OceanServerResponse<AccountPrivacyCardInfo> getAccountCardInfo(String accessToken, String productId, String companyId, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Fetches card information for one product and company pair; only these two ids, the token
		// and appkey are sent.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("productId", productId, "none", hs, originalParams, fs);
		parseParams("companyId", companyId, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountCardInfo/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<AccountPrivacyCardInfo> oceanserverresponse = (OceanServerResponse<AccountPrivacyCardInfo>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 询单发送
	 */
	@Override
	@Deprecated
	public OceanServerResponse<FeedbackMessageSendStatus> messageSendNew(String accessToken, String subject, String content, String targetType, String targetId, String p4pId, String p4pProductIds, boolean isSendCard, String attachmentList, String from, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, boolean isConvertToRfqAfter24hs, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// New-message sending carries the paid-listing ids, the isSendCard flag and the same risk
		// tokens, timestamp and nonce as the reply call, all supplied by the caller.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("subject", subject, "none", hs, originalParams, fs);
		parseParams("content", content, "none", hs, originalParams, fs);
		parseParams("targetType", targetType, "none", hs, originalParams, fs);
		parseParams("targetId", targetId, "none", hs, originalParams, fs);
		parseParams("p4pId", p4pId, "none", hs, originalParams, fs);
		parseParams("p4pProductIds", p4pProductIds, "none", hs, originalParams, fs);
		parseParams("isSendCard", isSendCard, "none", hs, originalParams, fs);
		parseParams("attachmentList", attachmentList, "none", hs, originalParams, fs);
		parseParams("from", from, "none", hs, originalParams, fs);
		parseParams("umidToken", umidToken, "none", hs, originalParams, fs);
		parseParams("uaToken", uaToken, "none", hs, originalParams, fs);
		parseParams("actionTimeStamp", actionTimeStamp, "none", hs, originalParams, fs);
		parseParams("_aop_nonce", _aop_nonce, "none", hs, originalParams, fs);
		// The boolean is boxed and posted under the exact key name shown; fetchIsConvertToRfq is
		// the separate call that queries the server's answer for a member.
		parseParams("isConvertToRfqAfter24hs", isConvertToRfqAfter24hs, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendFeedBackMessage/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<FeedbackMessageSendStatus> oceanserverresponse = (OceanServerResponse<FeedbackMessageSendStatus>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 批量删除消息
	 */
	@Override
	@Deprecated
	public OceanServerResponse<Integer> feedbackMessageDelete(String accessToken, String listType, String deleteIdsList, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// deleteIdsList is one String, so the caller must format several ids into it; listType is
		// sent alongside it to say which list the ids belong to.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("listType", listType, "none", hs, originalParams, fs);
		parseParams("deleteIdsList", deleteIdsList, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageByFeedbackId/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<Integer> oceanserverresponse = (OceanServerResponse<Integer>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 批量彻底删除消息
	 */
	@Override
	@Deprecated
	public OceanServerResponse<Integer> feedbackMessageDeleteForever(String accessToken, String deleteIdsList, int appkey) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// The permanent delete posts to its own endpoint and, unlike feedbackMessageDelete, sends
		// no listType.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("deleteIdsList", deleteIdsList, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageByFeedbackIdForever/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<Integer> oceanserverresponse = (OceanServerResponse<Integer>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * 询单目录列表
	 */
	@Override
	@Deprecated
	public OceanServerResponse<FeedbackMessageFolders> feedbackMessageFolderList(String accessToken) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Only the access token is parsed here; no appkey is sent for the folder list, unlike most
		// calls above.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFeedBackMessageFolderList/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<FeedbackMessageFolders> oceanserverresponse = (OceanServerResponse<FeedbackMessageFolders>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}

	/**
	 * 查询询单是否需要转化为RFQ
	 */
	@Override
	@Deprecated
	public OceanServerResponse<Boolean> fetchIsConvertToRfq(String accessToken, String memberId) throws ServerStatusException, InvokeException {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		// Sends the member id and token without an appkey and expects a Boolean payload in the
		// response.
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("memberId", memberId, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getWhetherToRfq/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		OceanServerResponse<Boolean> oceanserverresponse = (OceanServerResponse<Boolean>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		
		return oceanserverresponse;
	
	}


	/**
	 * This GET call sends no access token: apiName selects the operation on a generic invoke
	 * endpoint and productIds is passed as one String. The method declares no checked exceptions,
	 * which is why the execution below is wrapped.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<MsiteDetailUrlList> getMsiteDetailUrls(String apiName, String productIds) {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("apiName", apiName, "none", hs, originalParams, fs);
		parseParams("productIds", productIds, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/invoke/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The false flag matches the GET request set below, as opposed to the true flag used by
		// every POST method.
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		// The method name is given as "Get" with that exact casing, just as the POST methods use
		// "Post".
		request.setMethod("Get");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		// This call declares no failure, so a failed request gives null.
		try {
			return (OceanServerResponse<MsiteDetailUrlList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	
	}


	/**
	 * Spam marking is also sent as a GET with the false default flag, carrying the token, spam
	 * type, a single spamIds String and appkey; like getMsiteDetailUrls it declares no checked
	 * exceptions and returns null on failure.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<SuccessEntity> getMarkSpam(String accessToken, String spamType, String spamIds, int appkey) {
		
		//创建HashMap，用于存放请求参数
		HashMap<String, Object> hs = new HashMap<String, Object>();
		//创建HashMap，用于存放原始请求参数，如果文件也将则新建一个文件请求参数
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> fs = new HashMap<String, File>();
		//初始化请求参数，依次传入名称，值，类型和存放参数的HashMap
		parseParams("access_token", accessToken, "none", hs, originalParams, fs);
		parseParams("spamType", spamType, "none", hs, originalParams, fs);
		parseParams("spamIds", spamIds, "none", hs, originalParams, fs);
		parseParams("appkey", appkey, "none", hs, originalParams, fs);
		//api请求的地址
		String url = null;
		try {
			url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/markSpam/YOUR_APP_KEY", new HashMap<String, Object>(hs));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if(defaultParamsValue != null){
			hs.putAll(defaultParamsValue);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(hs);
		request.setOriginalParameters(originalParams);
		request.setFiles(fs);
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//使用签名，同步执行
		// This call declares no failure, so a failed request gives null.
		try {
			return (OceanServerResponse<SuccessEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	
	}
	
	/**
	 * From here on the QuakeRequest flow is used: parameters are added to the request directly, no
	 * URL is derived from a map, and doOnRequestBuildSucceed is not called.
	 */
	@Override
	public OceanServerResponse<InquiryReversionRateEntity> getResponseRateDetail(String accessToken) throws InvokeException,
			ServerStatusException {
		// The namespace argument is "mobile" here but "onepage" in the three methods that follow,
		// so it must be kept per operation when copying this pattern.
		BaseRequest request = new QuakeRequest(true, 0, "mobile", "getResponseRateDetail", "Post");
		// Automatic default parameters are switched off before any parameter is added, so this
		// request does not take the OceanApiDefaultParams merge the older methods perform.
		request.setAutoAddDefaultParams(false);
		request.addParameters("access_token", accessToken, "none");
		// The request is signed with a new OceanApiSignature and executed synchronously; the
		// response is then handed to parseResponse.
		Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
		// Any exception from parseResponse, checked or not, is rethrown as an InvokeException with
		// code -1 and the original as its cause, so callers see parse failures in the same type as
		// invocation failures.
		try {
			return parseResponse(OceanServerResponse.class, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvokeException(-1, "parseResponse error", e);
		}
	}
	
	@Override
	public OceanServerResponse<InquiryReversionRateEntity> getResponseRateSummary(String accessToken)
			throws InvokeException, ServerStatusException {
		// Same sequence as getResponseRateDetail, differing only in namespace and operation name.
		BaseRequest request = new QuakeRequest(true, 0, "onepage", "getResponseRateSummary", "Post");
		request.setAutoAddDefaultParams(false);
		request.addParameters("access_token", accessToken, "none");
		Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
		try {
			return parseResponse(OceanServerResponse.class, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvokeException(-1, "parseResponse error", e);
		}
	}
	/**
	 * The template type is added before the access token; both use the "none" tag like the
	 * map-based methods.
	 */
	@Override
	public OceanServerResponse<TemplateListData> queryTemplateList(String templateType,String accessToken)
			throws InvokeException, ServerStatusException {
		BaseRequest request = new QuakeRequest(true, 0, "onepage", "queryTemplateList", "Post");
		request.setAutoAddDefaultParams(false);
		request.addParameters("templateType", templateType, "none");
		request.addParameters("access_token", accessToken, "none");
		Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
		try {
			return parseResponse(OceanServerResponse.class, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvokeException(-1, "parseResponse error", e);
		}
	}

	/**
	 * The operation name is queryTemplateById, which differs from the Java method name
	 * queryTemplateId, so searches by either name find only one of them.
	 */
	@Override
	public OceanServerResponse<TemplateContentData> queryTemplateId(String templateId, String accessToken)
			throws InvokeException, ServerStatusException {
		BaseRequest request = new QuakeRequest(true, 0, "onepage", "queryTemplateById", "Post");
		request.setAutoAddDefaultParams(false);
		request.addParameters("templateId", templateId, "none");
		request.addParameters("access_token", accessToken, "none");
		Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
		try {
			return parseResponse(OceanServerResponse.class, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvokeException(-1, "parseResponse error", e);
		}
	}
}

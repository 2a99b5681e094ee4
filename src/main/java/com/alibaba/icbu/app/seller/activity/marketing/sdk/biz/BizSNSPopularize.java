/*
 * Gives the app single-instance access to the SNS promotion calls: the promotion list, short-URL
 * generation, account binding status, account binding and minisite info. Each public method first
 * gets the login account through `checkLoginAccount` and stops early if there is none. Otherwise
 * it calls one method of the shared API worker with that account's access token. It keeps the body
 * only when the response is non-null and `responseCode` is 200, and returns null or false in every
 * other case. Network exceptions from the worker pass straight through to the caller.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiSNSPopularizeListPage;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiSNSPopularizeListPage_ApiWorker;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAccountBindEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSMinisiteInfoEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeListModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.List;

/**
 * description:SNS推广sdk
 */
public class BizSNSPopularize {

	/**
	 * Created once with the singleton and shared by every call; there are no other fields.
	 */
	private ApiSNSPopularizeListPage mApiSNSPopularizeListPage = new ApiSNSPopularizeListPage_ApiWorker();


	/**
	 * Private, so the only instance is the one `Inner` creates.
	 */
	private BizSNSPopularize() {
	}

	public static BizSNSPopularize getInstance() {
		// `Inner` is initialized by the JVM on first access, so the instance is created lazily and
		// only once, even when called from several threads.
		return Inner.sInstance;
	}

	/**
	 * 获取SNS推广列表
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public SNSPopularizeListModel getSNSPopularizeList() throws InvokeException, ServerStatusException {
		SNSPopularizeListModel snsPopularizeListModel = null;

		// With no account, the method makes no network call and returns null.
		AccountInfo info = checkLoginAccount();
		if (info != null){
			OceanServerResponse serverResponse = mApiSNSPopularizeListPage.getSNSPopularizeListInfo(info.accessToken);

			// Any code other than 200, or a null response, leaves the result null.
			if (serverResponse != null && serverResponse.responseCode == 200){
				snsPopularizeListModel = (SNSPopularizeListModel) serverResponse.getBody(SNSPopularizeListModel.class);
			}
		}

		return snsPopularizeListModel;
	}

	/**
	 * 生成短链接
	 * @param webUrl
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public SNSShortUrlModel generateShortUrl(String webUrl) throws InvokeException, ServerStatusException {

		SNSShortUrlModel snsShortUrlModel = null;

		// A null or empty `webUrl` returns null before the login check and without any request.
		if (!TextUtils.isEmpty(webUrl)){
			AccountInfo info = checkLoginAccount();
			if (info != null) {
				OceanServerResponse response = mApiSNSPopularizeListPage.generateShortUrl(info.accessToken, webUrl);
				if (response != null && response.responseCode == 200){
					snsShortUrlModel = (SNSShortUrlModel) response.getBody(SNSShortUrlModel.class);
				}
			}
		}
		return snsShortUrlModel;
	}

	/**
	 * 查询账号绑定状态
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public List<SNSBindingStatusData> checkSNSBindingStatus() throws InvokeException, ServerStatusException {

		List<SNSBindingStatusData> bindingStatus = null;

		AccountInfo info = checkLoginAccount();
		if (info == null){
			// `bindingStatus` is still null here, so a missing account yields null rather than an
			// empty list.
			return bindingStatus;
		}
		OceanServerResponse serverResponse = mApiSNSPopularizeListPage.snsCheckAccountBindingStatus(info.accessToken);
		if (serverResponse != null && serverResponse.responseCode == 200){
			SNSBindingStatusEntity snsBindingStatusEntity = (SNSBindingStatusEntity) serverResponse.getBody(SNSBindingStatusEntity.class);
			// A body that parses to null also yields null; an entity with no list passes on
			// whatever `getBindingStatus` returns.
			if (snsBindingStatusEntity!=null)
				bindingStatus =  snsBindingStatusEntity.getBindingStatus();

		}

		return bindingStatus;
	}

	/**
	 * 绑定账号信息
	 * @param snsName
	 * @param snsAccountId
	 * @param snsUrl
	 * @param userId
	 * @param type
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public boolean bindSNSAccount(String snsName,String snsAccountId, String snsUrl,boolean userId, String type) throws InvokeException, ServerStatusException {

		// Stays false unless a 200 response carries an entity reporting success.
		boolean isSuccss = false;

		AccountInfo info = checkLoginAccount();
		if (info == null){
			return isSuccss;
		}

		// The login account's token goes first; the method's own arguments follow in their
		// declared order.
		OceanServerResponse serverResponse = mApiSNSPopularizeListPage.snsAccountBind(info.accessToken, snsName,
				snsAccountId, snsUrl, userId, type);

		if (serverResponse != null && serverResponse.responseCode == 200){
			SNSAccountBindEntity snsAccountBindEntity = (SNSAccountBindEntity) serverResponse.getBody(SNSAccountBindEntity.class);
			if (snsAccountBindEntity!=null)
				isSuccss = snsAccountBindEntity.isSuccess();

		}

		return isSuccss;
	}

	/**
	 * 绑定账号信息
	 * @param snsName
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public boolean bindAccountByAccessToken(String snsAccountId, String snsName, String snsUrl,String accessToken,
											String snsUserId) throws InvokeException, ServerStatusException {
		boolean isSuccss = false;

		AccountInfo info = checkLoginAccount();
		if (info == null){
			return isSuccss;
		}

		// The argument order differs from this method's parameters. The login token goes first,
		// then `snsAccountId`, `snsName`, `snsUrl`, `snsUserId`, and the caller's `accessToken`
		// last, so swapping those two would send the SNS token in the user-id slot.
		OceanServerResponse serverResponse = mApiSNSPopularizeListPage.snsAccountBindByAccessToken(info.accessToken, snsAccountId, snsName, snsUrl, snsUserId, accessToken);

		if (serverResponse != null && serverResponse.responseCode == 200){
			SNSAccountBindEntity snsAccountBindEntity = (SNSAccountBindEntity) serverResponse.getBody(SNSAccountBindEntity.class);;
			if (snsAccountBindEntity!=null)
				isSuccss = snsAccountBindEntity.isSuccess();
		}

		return isSuccss;
	}

	/**
	 * 获取Minisite网址信息
	 * @return
	 * @throws InvokeException
	 * @throws ServerStatusException
	 */
	public SNSMinisiteInfoEntity getMinisiteInfo()throws InvokeException, ServerStatusException{

		SNSMinisiteInfoEntity minisiteInfoEntity = null;

		AccountInfo info = checkLoginAccount();
		if (info != null){
			OceanServerResponse serverResponse = mApiSNSPopularizeListPage.snsMinisiteInfo(info.accessToken);
			if (serverResponse != null && serverResponse.responseCode == 200){
				// Unlike the binding methods, the parsed entity is returned directly, so the
				// caller must check it for null.
				minisiteInfoEntity = (SNSMinisiteInfoEntity) serverResponse.getBody(SNSMinisiteInfoEntity.class);
			}
		}

		return minisiteInfoEntity;
	}
	/**
	 * Returns the current login account, or tries `initLoginAccount` when none is loaded. The
	 * result can still be null, and every caller checks for that.
	 */
	private AccountInfo checkLoginAccount(){
		AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
		if(info == null){
			info = BizMember.getInstance().initLoginAccount();
		}
		return info;
	}


	/**
	 * Holder class whose static field is initialized on first use; its private constructor
	 * prevents instances of the holder itself.
	 */
	static class Inner {
		private static final BizSNSPopularize sInstance = new BizSNSPopularize();

		private Inner() {
		}
	}
}

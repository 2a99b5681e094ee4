/*
 * Gets download addresses from the ecloud service in two ways: for personal-drive or system-folder
 * files by fileIds and spaceId, and for shared files by a short link. Both methods resolve the
 * account from userId and sign the data payload with calcParams. They send at most two GET
 * requests to the gateway. GetDownLoadUrlParse reads the result field of the response data as a
 * plain string.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件下载地址获取
 */
class ApiGetDownloadUrl extends BaseApi {

	private static final String API_ECLOUD_GET_DOWNLOAD_URL = "mtop.ecloud.file.getDownloadUrl";
	private static final String API_ECLOUD_GET_SHARE_FILE_DOWNLOAD_URL = "mtop.ecloud.share.getDownloadUrl";
	
	/**
	 * 获取我的网盘或系统文件的下载地址
	 * @param userId
	 * @param fileIds 文件ID
	 * @param spaceId 扩展字段
	 * @return ECloudResult
	 */
	public ECloudResult<String> getMyOrSysFileDownloadUrl(long userId, String fileIds, String spaceId){
		// A null fileIds or spaceId returns null before the account lookup; a blank fileIds is
		// caught only after the lookup.
		if(fileIds == null || spaceId == null)return null;
		ECloudResult<String> result = null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null || StringUtils.isBlank(fileIds))return null;
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            // fileIds is sent unchanged as one string value.
            json.put("fileIds", fileIds);
			json.put("spaceId", spaceId);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_GET_DOWNLOAD_URL, paramMap);
			// Same attempt counter as the other calls: at most two requests, and the second only
			// when checkRefreshMtopSid returns true.
			int i = 0;
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new GetDownLoadUrlParse(jsonObject).parse();
				if (checkRefreshMtopSid(account, result)){
					i ++;
				} else {
					i += 20;
				}
			}
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * 获取分享文件的下载地址
	 * @param userId
	 * @param shortLink 短链接
	 * @return ECloudResult
	 */
	public ECloudResult<String> getShareFileDownloadUrl(long userId, String shortLink){
		ECloudResult<String> result = null;
		// Only a null shortLink is rejected here; an empty one is still sent.
		if(shortLink == null)return null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null)return null;
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            json.put("shortLink", shortLink);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_GET_SHARE_FILE_DOWNLOAD_URL, paramMap);
			int i = 0;
			// Retries once under the same checkRefreshMtopSid rule as the method above.
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new GetDownLoadUrlParse(jsonObject).parse();
				if (checkRefreshMtopSid(account, result)){
					i ++;
				} else {
					i += 20;
				}
			}
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	private static class GetDownLoadUrlParse extends BaseApi.Parser<String> {
		GetDownLoadUrlParse(JSONObject jsonObject){
			super(jsonObject);
		}
		
		@Override
		protected String getData(JSONObject json) {
			if(json == null)return null;
			// optString yields an empty string, not null, when result is missing, so callers get
			// "" for an absent address.
			String result = json.optString("result");
			return result;
		}
	}
}

/*
 * Fetches the details of one file and parses them into a RemoteFile wrapped in ECloudResult. A
 * file is found either in the personal drive or system folders by file id and space id, or in a
 * share by its short link. Each method resolves the account, signs the data payload through
 * calcParams and sends at most two GET requests to the gateway. FileInfoParser reads the file
 * straight from the response data. ShareFileInfoParser first steps into its fileEntity object.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ApiGetFileInfo extends BaseApi {
	
	private static final String API_ECLOUD_FILE_INFO = "mtop.ecloud.file.info";

	private static final String API_ECLOUD_SHARE_FILE_INFO = "mtop.ecloud.share.detailShare";
	
	/**
	 * 获取我的网盘或系统文件中某个文件的详情
	 * @param userId
	 * @param folderId 文件ID
	 * @param spaceId 扩展字段
	 * @return ECloudResult
	 */
	public ECloudResult<RemoteFile> getMyOrSysCloudFileInfo(long userId, long folderId, long spaceId){
		ECloudResult<RemoteFile> result = null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null){
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            // folderId and spaceId are put as JSON numbers, unlike the string-valued ids in the
            // list requests.
            json.put("fileId", folderId);
			json.put("spaceId", spaceId);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_INFO, paramMap);
			int i = 0;
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				// The caller's userId, not account.getUserId(), is handed to the parser.
				result = new FileInfoParser(userId, jsonObject).parse();
				if (checkRefreshMtopSid(account, result)){
					i ++;
				} else {
					i += 20;
				}
			}
			return result;
			
		} catch (Exception e) {
			// The exception is printed to the error stream. Null covers both a missing account and any
			// request or parse failure.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取分享文件的详情
	 * @param userId
	 * @param shortLink 分享链接
	 * @return ECloudResult
	 */
	public ECloudResult<RemoteFile> getSharedFileInfo(long userId, String shortLink){
		ECloudResult<RemoteFile> result = null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null){
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            // shortLink is not checked. With org.json, a null value removes the key, so the
            // request would go out without it.
            json.put("shortLink", shortLink);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_SHARE_FILE_INFO, paramMap);
			int i = 0;
			// Same two-attempt rule as getMyOrSysCloudFileInfo, driven by checkRefreshMtopSid.
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new ShareFileInfoParser(userId, jsonObject).parse();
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
	
	private static class FileInfoParser extends BaseApi.Parser<RemoteFile> {
		
		long userId;
		
		FileInfoParser(long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
		}
		
		@Override
		protected RemoteFile getData(JSONObject json) {
			return parseFile(json, userId);
		}
	}
	
	private static class ShareFileInfoParser extends BaseApi.Parser<RemoteFile> {
		
		long userId;
		
		ShareFileInfoParser(long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
		}
		@Override
		protected RemoteFile getData(JSONObject json) {
			if(json == null)return null;
			// A share reply wraps the file under fileEntity. If that key is missing, optJSONObject
			// gives null, which is passed to parseFile as is.
			JSONObject jsonObject = json.optJSONObject("fileEntity");
			return parseFile(jsonObject, userId);
		}
	}
}

/*
 * Creates a share link without a password for one file and returns the short link as text.
 * shareFile resolves the account and signs a payload of fileId, spaceId and hasPwd false. It sends
 * the request at most twice under the checkRefreshMtopSid rule. ShareParse reads shortLink from
 * the response data.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *文件分享
 */
class ApiShareFile extends BaseApi {

	private static final String API_SHARE = "mtop.ecloud.share.createShare";
	
	/**
	 * 创建不带密码的分享短链接
	 * @param userId
	 * @param fileId
	 * @param spaceId 文件扩展字段
	 */
	public ECloudResult<String> shareFile(long userId, long fileId, long spaceId){
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null){
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("fileId", fileId);
			json.put("spaceId", spaceId);
			// hasPwd false asks for a link with no password, and no password field is sent.
			json.put("hasPwd", false);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_SHARE, paramMap);
			ECloudResult<String> result = null;
			// The attempt counter stops after a second request, or after the first if
			// checkRefreshMtopSid returns false.
			int i = 0;
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new ShareParse(jsonObject).parse();
				if (checkRefreshMtopSid(account, result))
					i ++;
				else 
					i += 20;
			}
			return result;
			
		} catch (Exception e) {
			// Failures return null without printing a stack trace, unlike the other calls shown
			// here.
			return null;
		}
	}
	
	private static class ShareParse extends BaseApi.Parser<String> {
		
		ShareParse(JSONObject jsonObject){
			super(jsonObject);
		}

		@Override
		protected String getData(JSONObject json) {
			if(json == null)return null;
			// optString returns an empty string when shortLink is absent, so a missing link shows
			// up as "" rather than null.
			String code = json.optString("shortLink");
			return code;
		}
	}
}

/*
 * Sends the folder-creation call for the foreground account and parses the reply into a RemoteFile
 * result. It retries once when checkRefreshMtopSid reports true.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates a folder in the cloud drive of the foreground account.
 */
class ApiMkDir extends BaseApi {

	private static final String API_ECLOUD_MKDIR = "mtop.ecloud.file.mkdir";

	/**
	 * Creates the folder createDirName under the folder dirId; null without a foreground account
	 * or on any failure.
	 */
	public ECloudResult<RemoteFile> mkDir(long dirId, String createDirName) {
		try {
			IAccount account = accountManager.getForeAccount();
			if (account == null) {
				return null;
			}
			long userId = account.getUserId();
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("parentId", dirId);
			json.put("name", createDirName);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			ECloudResult<RemoteFile> result = null;
			// 会话失效时刷新后重试一次
			int i = 0;
			// i rises by 1 after checkRefreshMtopSid returns true and by 20 otherwise, so the body
			// runs at most twice: i goes 0, then 1, and 2 or 21 ends the loop. The last attempt's
			// result is returned.
			while (i <= 1) {
				// Cleared first so each attempt starts from the data entry alone before calcParams
				// adds its entries.
				paramMap.clear();
				paramMap.put("data", json.toString());
				calcParams(account, API_ECLOUD_MKDIR, paramMap);
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN"), paramMap, 10000, 10000).getBody();
				result = new MkDirParser(userId, new JSONObject(body)).parse();
				if (checkRefreshMtopSid(account, result)) {
					i++;
				} else {
					i += 20;
				}
			}
			return result;
		} catch (Exception e) {
			// Any exception, such as a reply body that is not JSON, is swallowed and gives null,
			// the same as having no account.
			return null;
		}
	}

	private static class MkDirParser extends BaseApi.Parser<RemoteFile> {

		long userId;

		MkDirParser(long userId, JSONObject jsonObject) {
			super(jsonObject);
			this.userId = userId;
		}

		@Override
		protected RemoteFile getData(JSONObject json) {
			return parseFile(json, userId);
		}
	}
}

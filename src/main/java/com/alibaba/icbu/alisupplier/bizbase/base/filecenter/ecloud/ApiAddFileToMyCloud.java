/*
 * Adds a file, given by its inodeId and path, to the personal cloud drive through one mtop call,
 * and parses the reply into a RemoteFile wrapped in ECloudResult. fileAdd looks up the account for
 * userId and builds the data payload. It signs the payload once with calcParams and sends the GET
 * to the configured gateway at most twice. Each response body goes to FileApiParser, which hands
 * it to parseFile.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *添加文件到我的网盘
 */
class ApiAddFileToMyCloud extends BaseApi {

	private static final String API_ECLOUD_FILE_ADD = "mtop.ecloud.file.add";

	/**
	 *添加文件到我的网盘
	 * @param userId
	 * @param parentId 空间ID，小于0时不传
	 * @param path 文件路径
	 * @param fileName inodeId
	 * @return ECloudResult
	 */
	public ECloudResult<RemoteFile> fileAdd(String userId, long parentId, String path, String fileName){
		ECloudResult<RemoteFile> result = null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null){
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            json.put("filePath", path);
            // A negative parentId, such as -1, leaves spaceId out of the payload; 0 and above are
            // sent as a decimal string.
            if(parentId >= 0) {
                json.put("spaceId", String.valueOf(parentId));
            }
            json.put("overwrite", String.valueOf(true));
            json.put("fileEntityType", 1);
			// The fileName argument is sent under the inodeId key, not as a display name.
			json.put("inodeId", fileName);
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_ADD, paramMap);
			// i counts attempts. A true from checkRefreshMtopSid moves it from 0 to 1 and sends
			// again, and a second true moves it to 2, which ends the loop. A false adds 20, so the
			// loop stops after that response.
			int i = 0;
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new FileApiParser(account.getUserId(), jsonObject).parse();
				if (checkRefreshMtopSid(account, result)) 
					i ++;
				else 
					i += 20;
			}
			// Returns the last parsed result, which can be the second of two attempts.
			return result;
			
		} catch (Exception e) {
			// Any failure while building, sending or parsing yields null, the same as a missing
			// account.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Keeps the user id so it can pass it to parseFile along with each response body.
	 */
	private static class FileApiParser extends BaseApi.Parser<RemoteFile> {
		
		long userId;
		
		FileApiParser(long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
		}
		
		@Override
		protected RemoteFile getData(JSONObject json) {
			return parseFile(json, userId);
		}
	} 
}

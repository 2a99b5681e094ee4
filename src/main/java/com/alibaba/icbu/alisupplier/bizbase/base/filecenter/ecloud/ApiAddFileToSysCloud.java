/*
 * Asks the server to add a list of personal-drive files to the system folder named by keyName, and
 * returns the entries it reports as one QTaskAttachments holder. sysFileAdd puts each file's
 * fileId and spaceId into a JSON array, embeds that array as text in the data payload and signs it
 * with calcParams. It then sends the request at most twice. SysFileAddParser walks the result
 * array with parseSysFile and collects the non-null entries into the holder's file list.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.QTaskAttachments;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *从我的网盘文件添加到系统文件夹
 */
class ApiAddFileToSysCloud extends BaseApi {

	private static final String API_ECLOUD_FILE_SYSFILE_ADD = "mtop.ecloud.sysfile.add";

	/**
	 * 从我的网盘文件添加到系统文件夹
	 * @param keyName  key值
	 * @param remoteFiles 要添加的文件
	 * @return QTaskAttachments
	 */
	public QTaskAttachments sysFileAdd(List<RemoteFile> remoteFiles, String keyName, IAccount account){
		int i = 0;
		ECloudResult<QTaskAttachments> result = null;
		try {
			// Here the caller supplies the IAccount directly; a null one is logged before null is
			// returned.
			if(account == null){
				LogUtil.e("ApiAddFileToSysCloud", "sysFileAdd failed, account is null.");
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            json.put("keyName", keyName);
            json.put("overwrite", String.valueOf(true));
            JSONArray array = new JSONArray();
			// A null remoteFiles list throws at this loop and ends in the catch, which returns
			// null; an empty list sends an empty array.
			for(RemoteFile remoteFile : remoteFiles){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("fileId", remoteFile.getFileId());
	            jsonObject.put("spaceId", remoteFile.getSpaceId());
	            array.put(jsonObject);
			}
            // fileInfos is stored as the array's JSON text, a string inside the data object,
            // rather than as a nested array.
            json.put("fileInfos", array.toString());
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_SYSFILE_ADD, paramMap);
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new SysFileAddParser(account.getUserId(), jsonObject).parse();
				if (checkRefreshMtopSid(account, result)) 
					i ++;
				else 
					i += 20;
			}
			// Unwraps the holder from ECloudResult; a null result from the parser gives null.
			return result == null ? null : result.getData();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	static private class SysFileAddParser extends BaseApi.Parser<QTaskAttachments> {
		
		private long userId;
		/**
		 * Each parser builds a new holder, and each response gets a new parser, so a retry never
		 * sees entries from the first attempt.
		 */
		private QTaskAttachments folder;

		public SysFileAddParser(long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
			this.folder = new QTaskAttachments();
		}
		
		@Override
		protected QTaskAttachments getData(JSONObject json) {
			try {
				// If result is absent, optJSONArray gives null and length() throws. The catch
				// prints it, and the holder is returned with no file list set.
				JSONArray jsonArray = json.optJSONArray("result");
				int length = jsonArray.length();
				List<QTaskAttachments> list = new ArrayList<QTaskAttachments>(length);
				for(int i = 0; i < length; i ++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					QTaskAttachments attachments = parseSysFile(jsonObject, userId);
					// Entries that parseSysFile returns as null are dropped, so the list can be
					// shorter than the array.
					if(attachments != null){
						list.add(attachments);
					}
				}
				folder.setFiles(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return folder;
		}
	}
}

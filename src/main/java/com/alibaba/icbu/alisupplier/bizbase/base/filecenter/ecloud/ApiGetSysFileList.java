/*
 * Lists the entries of a system folder identified by a key name, locally through daldafenDAO and
 * remotely through a paged mtop call. querySysFileList selects stored QTaskAttachments rows by key
 * and user. requestSysFileList resolves the account and sends the key, offset, length and a fixed
 * sortType, signed by calcParams. It retries at most once. SysFileListApiParser turns the page
 * into one QTaskAttachments holder and tags each entry in it with keyName.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.QTaskAttachments;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiGetSysFileList extends BaseApi {
	private static final String API_ECLOUD_FILE_SYSFILE_LIST = "mtop.ecloud.sysfile.list";
	
	public List<QTaskAttachments> querySysFileList(String key, long userId) {
		String selection = SqlUtils.buildAnd("ATTACHMENTS", "USER_ID");
		// The key is passed as the ATTACHMENTS argument, the same value the parser below sets on
		// each entry through setAttachments.
		String[] selectionArgs = new String[] { key, String.valueOf(userId)};
		return daldafenDAO.queryForList(QTaskAttachments.class, selection, selectionArgs, null);
    }

	/**
	 * 获取系统文件夹列表
	 * @param keyName 属主key
	 * @param offset 文件分页起始位置
	 * @param length 返回的文件列表长度
	 * @return ECloudResult
	 */
	public ECloudResult<QTaskAttachments> requestSysFileList(long userId, String keyName, int offset, int length){
		ECloudResult<QTaskAttachments> result = null;
		try {
			IAccount account = accountManager.getAccount(userId);
			if(account == null){
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            json.put("keyName", keyName);
			json.put("offset", String.valueOf(offset));
			json.put("length", String.valueOf(length));
			json.put("sortType", String.valueOf(2));
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_SYSFILE_LIST, paramMap);
			// The attempt counter allows two requests at most: a true from checkRefreshMtopSid
			// adds 1 and a false adds 20.
			int i = 0;
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				// keyName is handed to the parser so that every parsed entry is tagged with it.
				result = new SysFileListApiParser(keyName, account.getUserId(), jsonObject).parse();
				if (checkRefreshMtopSid(account, result))
					i ++;
				else 
					i += 20;
			}
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	private static class SysFileListApiParser extends BaseApi.Parser<QTaskAttachments> {
		private long userId;
		private String key;
		/**
		 * Each parser builds a new holder, so each attempt starts with no files.
		 */
		private QTaskAttachments folder;
		
		SysFileListApiParser(String key, long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
			this.key = key;
			this.folder = new QTaskAttachments();
		}
		
		@Override
		protected QTaskAttachments getData(JSONObject json) {

			// A missing pageCount or offset is read as 0.
			int pageCount = json.optInt("pageCount");
			folder.setPageCount(pageCount);
			int offset = json.optInt("offset");
			folder.setOffset(offset);
			JSONArray jsonArray = json.optJSONArray("objects");
			// Without an objects array, the holder gets no file list. Entries that parseSysFile
			// returns as null are skipped and never tagged.
			if(jsonArray != null){
				int length = jsonArray.length();
				List<QTaskAttachments> list = new ArrayList<QTaskAttachments>(length);
				for(int i = 0; i < length; i ++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					QTaskAttachments attachments = parseSysFile(jsonObject, userId);
					if(attachments != null){
						attachments.setAttachments(key);
						list.add(attachments);
					}
				}
				folder.setFiles(list);
			}
			return folder;
		}
	}
}

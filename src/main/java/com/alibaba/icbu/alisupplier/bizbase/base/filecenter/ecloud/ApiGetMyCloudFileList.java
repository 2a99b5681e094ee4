/*
 * Lists personal cloud drive files in two ways: from local storage through daldafenDAO, and from
 * the ecloud service through paged mtop calls. queryMyCloudFiles reads stored RemoteFile rows for
 * a parent and user, optionally narrowed by a content type in 1 to 6. requestMyCloudFiles and
 * searchFiles build a paged payload, sign it with calcParams and send at most two requests.
 * FileListApiParser parses the body into one RemoteFile that serves as a folder holding the page
 * of children, its page count and its offset. After parsing, each method stamps the holder with
 * its query: the folder and space ids, or the search name.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiGetMyCloudFileList extends BaseApi {
	private static final String API_ECLOUD_FILE_LIST = "mtop.ecloud.file.list";
	private static final String API_ECLOUD_FILE_SEARCH = "mtop.ecloud.file.search";
	
	public List<RemoteFile> queryMyCloudFiles(long parent, long userId, int contentType) {
		// For contentType 1 to 6, two queries run. Any other value, for example 0, takes the else
		// branch and returns every child of parent for the user.
		if(contentType >= 1 && contentType <= 6){
			//按内容类型查询
			String selection1 = SqlUtils.buildAnd("PARENT_ID", "USER_ID", "CONTENT_TYPE");
			String[] selectionArgs1 = new String[] { String.valueOf(parent), String.valueOf(userId), String.valueOf(contentType)};
			List<RemoteFile> contentTypeFiles = daldafenDAO.queryForList(RemoteFile.class, selection1, selectionArgs1, null);
			
			//FILE_TYPE为0的文件，排在前面
			String selection2 = SqlUtils.buildAnd("PARENT_ID", "USER_ID", "FILE_TYPE");
			String[] selectionArgs2 = new String[] { String.valueOf(parent), String.valueOf(userId), String.valueOf(0)};
			List<RemoteFile> fileTypeFiles = daldafenDAO.queryForList(RemoteFile.class, selection2, selectionArgs2, null);
			
			// FILE_TYPE 0 rows come first, then rows matching the content type. For example,
			// contentType 3 gives the file-type-0 children of parent followed by its
			// content-type-3 children.
			List<RemoteFile> list = new ArrayList<RemoteFile>();
			// A null list from either query is skipped, so this branch returns an empty list
			// rather than null.
			if(fileTypeFiles != null){
				list.addAll(fileTypeFiles);
			}
			if(contentTypeFiles != null){
				list.addAll(contentTypeFiles);
			}
			return list;
		} else {
			String selection = SqlUtils.buildAnd("PARENT_ID", "USER_ID");
			String[] selectionArgs = new String[] { String.valueOf(parent), String.valueOf(userId)};
			// This branch returns whatever the DAO gives, without the null guard used above.
			return daldafenDAO.queryForList(RemoteFile.class, selection, selectionArgs, null);
		}
    }

	/**
	 * 请求网盘文件列表
	 * @param parentId 文件夹ID，为-1时不传
	 * @param folderId 空间ID
	 * @param offset 文件分页起始位置
	 * @param length 返回的文件列表长度
	 * @return ECloudResult
	 */
	public ECloudResult<RemoteFile> requestMyCloudFiles(long parentId, long folderId, int offset, int length, int contentType, IAccount account){
		int i = 0;
		ECloudResult<RemoteFile> result = null;
		try {
			if(account == null){
				LogUtil.e("ApiGetMyCloudFileList", "requestMyCloudFiles failed, account is null.");
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
            // A parentId of -1 leaves out both folderId and spaceId. Any other value, including
            // -2, sends both, with folderId taken from parentId.
            if(-1 != parentId){
            	json.put("folderId", String.valueOf(parentId));
            	json.put("spaceId", String.valueOf(folderId));
            }
			json.put("offset", String.valueOf(offset));
			json.put("length", String.valueOf(length));
			// sortType is the fixed value 2 here, as in searchFiles.
			json.put("sortType", String.valueOf(2));
			// fileType is only sent for content types 1 to 6, the same range queryMyCloudFiles
			// filters on.
			if(contentType >= 1 && contentType <= 6){
				json.put("fileType", String.valueOf(contentType));
			}
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_LIST, paramMap);
			// 会话失效时刷新后重试一次
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new FileListApiParser(account.getUserId(), jsonObject).parse();
				if (checkRefreshMtopSid(account, result))
					i ++;
				else 
					i += 20;
			}
			/** 手动设置folderId，spaceId*/
			if(result != null && result.getData() != null) {
				// Overwrites the holder's ids with the request's values. With parentId -1, the
				// holder's fileId is -1 even though no folderId was sent.
				result.getData().setFileId(parentId);
				result.getData().setSpaceId(folderId);
			}
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * 文件列表搜索
	 * @param searchName 关键词
	 * @param offset 文件分页起始位置
	 * @param length 返回的文件列表长度
	 * @return ECloudResult
	 */
	public ECloudResult<RemoteFile> searchFiles(String searchName, int offset, int length, int contentType, Account account){
		int i = 0;
		ECloudResult<RemoteFile> result = null;
		try {
			// searchFiles takes a concrete Account instead of IAccount; a null one is logged and
			// yields null.
			if(account == null){
				LogUtil.e("ApiGetMyCloudFileList", "searchFiles failed, account is null.");
				return null;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			// searchName goes in unchecked, and no folder or space limits the search.
			json.put("searchName", searchName);
			json.put("offset", String.valueOf(offset));
			json.put("length", String.valueOf(length));
			json.put("sortType", String.valueOf(2));
			if(contentType >= 1 && contentType <= 6){
				json.put("fileType", String.valueOf(contentType));
			}
			json.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));
			paramMap.put("data", json.toString());
			calcParams(account, API_ECLOUD_FILE_SEARCH, paramMap);
			while (i <= 1) {
				String body = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN") , paramMap, 10000, 10000).getBody();
				JSONObject jsonObject = new JSONObject(body);
				result = new FileListApiParser(account.getUserId(), jsonObject).parse();
				if (checkRefreshMtopSid(account, result))
					i ++;
				else 
					i += 20;
			}
			// The holder's fileName is set to the search keyword, so the returned page records
			// what was searched.
			if(result != null && result.getData() != null)
				result.getData().setFileName(searchName);
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	private static class FileListApiParser extends BaseApi.Parser<RemoteFile> {
		
		private long userId;
		/**
		 * Each parser builds a new holder, and a retry builds a new parser, so a retry also gets a
		 * new holder.
		 */
		private RemoteFile folder;

		FileListApiParser(long userId, JSONObject jsonObject){
			super(jsonObject);
			this.userId = userId;
			this.folder = new RemoteFile();
		}
		
		@Override
		protected RemoteFile getData(JSONObject json) {

			// optInt gives 0 for a missing pageCount or offset.
			int pageCount = json.optInt("pageCount");
			folder.setPageCount(pageCount);
			int offset = json.optInt("offset");
			folder.setOffset(offset);
			JSONArray jsonArray = json.optJSONArray("objects");
			// Without an objects array, the holder has no children but still carries its page
			// count and offset.
			if(jsonArray != null){
				int length = jsonArray.length();
				List<RemoteFile> list = new ArrayList<RemoteFile>(length);
				for(int i = 0; i < length; i ++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// Entries that parseFile returns as null are dropped, so the list can be
					// shorter than the array.
					RemoteFile file = parseFile(jsonObject, userId);
					if(file != null){
						list.add(file);
					}
				}
				// Children are added with addFiles, whereas the system-file parsers use setFiles.
				folder.addFiles(list);
			}
			return folder;
		}
	}
}

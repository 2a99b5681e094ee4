/*
 * Copies files into the user's personal cloud space through two mtop calls: one takes a share
 * short link, the other a list of file ids from another space. Each method looks up the account
 * and builds a JSON "data" parameter. It adds the common fields with calcParams, sends a GET to
 * the configured URL_MTOP_LOGIN endpoint, and parses the reply with FileListApiParser into
 * RemoteFile entries. A session error in the reply makes it send the same request once more. An
 * unknown account, an empty file list or any exception gives null.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 对应的mtop接口：mtop.ecloud.file.transfer , mtop.ecloud.share.transferFiles
 */
class ApiTransferFile extends BaseApi {

    private final static String API_ECLOUD_FILE_TRANSFER = "mtop.ecloud.file.transfer";
    /**
     * 从共享空间转存到个人空间的mtop接口
     */
    private final static String API_ECLOUD_SHARE_FILE_TRANSFER = "mtop.ecloud.share.transferFiles";

    /**
     * Turns the "result" array inside the reply's data object into RemoteFile entries tagged with
     * the caller's user id. Entries that parseFile returns as null, such as those without a
     * numeric fileId, are dropped. A missing array gives null data, not an empty list.
     */
    private static class FileListApiParser extends Parser<List<RemoteFile>> {

        private long userId;

        FileListApiParser(long userId, JSONObject response) {
            super(response);
            this.userId = userId;
        }

        @Override
        protected List<RemoteFile> getData(JSONObject data) {
            JSONArray list = data.optJSONArray("result");
            if (list != null) {
                int length = list.length();
                List<RemoteFile> files = new ArrayList<RemoteFile>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject j = list.optJSONObject(i);
                    RemoteFile entry = parseFile(j, userId);
                    if (entry != null) {
                        files.add(entry);
                    }
                }
                return files;
            }
            return null;
        }

    }

    /**
     * 从共享空间转存到个人空间的,通过文件的短链
     *
     * @param userId   当前使用的账号id
     * @param shortuid mtop返回的，转存文件的shortuid
     * @param destPath 目标路径
     */
    public ECloudResult<List<RemoteFile>> transferShareFileToMyCloudExt(long userId, String shortuid, String destPath) {
        try {
            IAccount account = accountManager.getAccount(userId);
            if (account == null) {
                return null;
            }

            Map<String, String> params = new HashMap<String, String>();
            JSONObject dataJson = new JSONObject();
            dataJson.put("shortLink", shortuid);
            if (!TextUtils.isEmpty(destPath)) {
                dataJson.put("parentPath", destPath);
            }

            dataJson.put("conflictHandle", "3");
            dataJson.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));

            params.put("data", dataJson.toString());

            // Runs after "data" is put, so the request carries data plus api, v, sid, ttid and
            // ecode; the returned map is not used here.
            calcParams(account, API_ECLOUD_SHARE_FILE_TRANSFER, params);

            ECloudResult<List<RemoteFile>> result = null;
            // 会话失效时重试一次
            for (int i = 0; i <= 1; i++) {
                // Both timeouts are 10000. A body that is not JSON makes the JSONObject
                // constructor throw, and the outer catch turns that into a null return.
                String ret = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN"), params, 10000, 10000).getBody();

                JSONObject jsonObject = new JSONObject(ret);
                result = new FileListApiParser(account.getUserId(), jsonObject).parse();

                // Loops again only when the error message names an invalid or rejected session.
                // After the second pass the last result is returned, even if it still failed.
                if (!checkRefreshMtopSid(account, result)) {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 通过RemoteFile，将文件从协作空间，企业空间等系统空间，转存到个人空间
     *
     * @param userId   当前使用的账号id
     * @param fileList 需要转存的文件
     * @param destPath 目标路径
     */
    public ECloudResult<List<RemoteFile>> transferSysFileToMyCloud(long userId, List<RemoteFile> fileList, String destPath) {
        try {
            IAccount account = accountManager.getAccount(userId);
            if (account == null) {
                return null;
            }

            // A null or empty list returns null before any request is built.
            int fileCount = (fileList == null ? 0 : fileList.size());
            if (fileCount == 0) {
                return null;
            }

            Map<String, String> params = new HashMap<String, String>();
            JSONObject dataJson = new JSONObject();
            StringBuffer sb = new StringBuffer();
            String souceSpaceId = null;
            // Only the first file's spaceId is sent, while every fileId is joined with commas.
            // Example: files 11, 12 and 13 whose first file is in space 5 give fileIds "11,12,13"
            // and sourceSpaceId "5".
            for (RemoteFile file : fileList) {
                if (souceSpaceId == null) {
                    souceSpaceId = String.valueOf(file.getSpaceId());
                }
                if (sb.length() == 0) {
                    sb.append(String.valueOf(file.getFileId()));
                } else {
                    sb.append(",");
                    sb.append(String.valueOf(file.getFileId()));
                }
            }
            dataJson.put("fileIds", sb.toString());
            dataJson.put("sourceSpaceId", souceSpaceId);

            // This API names the destination "targetPath", whereas the short-link call above uses
            // "parentPath".
            if (!TextUtils.isEmpty(destPath)) {
                dataJson.put("targetPath", destPath);
            }

            dataJson.put("conflictHandle", "3");
            dataJson.put("clientId", configManager.getString("ECLOUD_CLIENT_ID"));

            params.put("data", dataJson.toString());

            calcParams(account, API_ECLOUD_FILE_TRANSFER, params);

            ECloudResult<List<RemoteFile>> result = null;
            // 会话失效时重试一次
            for (int i = 0; i <= 1; i++) {
                String ret = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN"), params, 10000, 10000).getBody();

                JSONObject jsonObject = new JSONObject(ret);
                result = new FileListApiParser(account.getUserId(), jsonObject).parse();

                if (!checkRefreshMtopSid(account, result)) {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
        }
        return null;
    }
}

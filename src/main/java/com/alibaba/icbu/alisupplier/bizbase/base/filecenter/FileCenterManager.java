/*
 * Thin layer over the ECloudManager singleton that fetches cloud file download URLs, file info and
 * share links by user, file and space ids or by share short link, unwrapping each ECloudResult
 * into its data or null. It also builds a JSON error reply and works with local paths: making a
 * new download cache path and renaming a file to carry the extension for its MIME type.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.webkit.MimeTypeMap;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.FileCenterUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileCenterManager {
    public static final String LOCAL_FILE_PATH_HOST = "jdylocal";
    ECloudManager eCloudManager = ECloudManager.getInstance();


    public String getErrorResp() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The result is always the JSON text {"error":-1}; the catch exists because put
            // declares the checked JSONException.
            jsonObject.put("error", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getECloudFileDownloadUrl(long userId, long fileId, long spaceId) {
        // Ids are passed as decimal strings; null is returned unless the call succeeded and
        // carried data.
        ECloudResult<String> result = eCloudManager.getFileDownloadUrl(userId, String.valueOf(fileId), String.valueOf(spaceId));
        if (result != null && result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        return null;
    }

    public String getShareECloudFileDownloadUrl(long userId, String shortLink) {
        ECloudResult<String> result = eCloudManager.getShareFileDownloadUrl(userId, shortLink);
        if (result != null && result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        return null;
    }

    public RemoteFile getCloudFileInfo(long userId, long fileId, long spaceId) {
        ECloudResult<RemoteFile> result = eCloudManager.getFileInfo(userId, fileId, spaceId);
        if (result == null) {
            return null;
        }
        // Unlike the URL methods, isSuccess is not checked here, so the data is returned whatever
        // the success flag says.
        return result.getData();
    }

    public RemoteFile getShareCloudFileInfo(long userId, String shortLink) {
        ECloudResult<RemoteFile> result = eCloudManager.getShareFileInfo(userId, shortLink);
        if (result == null) {
            return null;
        }
        return result.getData();
    }

    /**
     * 分享
     */
    public String shareCloudFile(long userId, long fileId, long spaceId) {
        ECloudResult<String> result = eCloudManager.shareFile(userId, fileId, spaceId);
        return result == null ? null : result.getData();
    }

    public String newDownloadPath() {
        String dir = FileCenterUtils.getDownloadCacheDirectory(AppContext.getInstance().getContext());
        if (dir == null) {
            return null;
        }
        // The file name is the current time in milliseconds, so two calls in the same millisecond
        // give the same path; null means no cache directory was available.
        String path = dir + File.separator + System.currentTimeMillis();
        return path;
    }

    /**
     * 重命名文件 并返回文件重命名后的路径
     *
     * @param filePath 原文件路径
     * @param mimeType 文件mime
     * @return 如果重命名成功则返回重命名后路径，否则返回原文件路径
     */
    public String renameFileWithMimeType(String filePath, String mimeType) {
        if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(mimeType)) {
            // For example "/cache/123" with "image/png" gives extension "png" and target
            // "/cache/123.png"; an unknown MIME type yields an empty extension and the path comes
            // back unchanged.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (StringUtils.isEmpty(extension)) {
                return filePath;
            }

            String destPath = filePath + "." + extension;
            boolean result = FileTools.renameFile(filePath, destPath, true);
            if (result) {
                return destPath;
            }
        }

        return filePath;
    }
}

/*
 * Opens a local file for viewing: images go to an in-app picture viewer, with GIFs sent to the
 * animated one, and other files with a download URL are turned into a preview URL by a gateway API
 * call and shown in an h5 page. Every other path, including a missing download URL, a failed
 * preview request or any exception, falls back to a system intent chosen by MIME type. Failures
 * the caller must handle arrive as OpenFileErrorException, which holds a string resource id to
 * display.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class TaskOpenFile {
    private static final String TAG = "TaskOpenFile";

    public void openLocalFile(String accountId, String filePath, String fileMimeType, String downloadUrl) throws OpenFileErrorException {
        LogUtil.d(TAG, "openLocalFile() called with: accountId = [" + accountId + "], path = [" + filePath + "], mimeType = [" + fileMimeType + "], webUrl = [" + downloadUrl + "]");
        // Only the path is required; a null accountId, MIME type or download URL still proceeds.
        if (filePath == null) {
            throw new OpenFileErrorException(R.string.attachment_view_data_is_null);
        }
        try {
            if (FileTools.isImage(filePath)) {
                Bundle bundle = new Bundle();
                bundle.putString("key_account_id", accountId);
                bundle.putString("imageUri", "file://" + filePath);
                if (FileTools.isGif(filePath)) {
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "dynamic_picture_viewer", bundle);
                } else {
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "picture_viewer", bundle);
                }
            } else {
                if (downloadUrl == null) {
                    goDefaultFileOpen(filePath, fileMimeType);
                    return;
                }
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                String fileName = getFileName(filePath);
                // A new random id is generated for every preview request.
                String fid = UUID.randomUUID().toString();
                String previewUrl = requestFilePreviewUrl(account, fileName, fid, downloadUrl);
                if (previewUrl != null) {
                    if (AppContext.getInstance().isDebug()) {
                        // 日常情况下强制替换为http
                        if (ConfigManager.getInstance().isDailyEnv()) {
                            previewUrl = previewUrl.replace("https://", "http://");
                        }
                    }
                    Bundle bundle = new Bundle();
                    // When no account is found for accountId, the h5 page gets user id 0.
                    bundle.putLong("key_user_id", account != null ? account.getUserId() : 0);
                    bundle.putString("url", previewUrl);
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "h5_plugin", bundle);
                } else {
                    goDefaultFileOpen(filePath, fileMimeType);
                }
            }
        } catch (Exception e) {
            goDefaultFileOpen(filePath, fileMimeType);
        }
    }


    /**
     * Throws file_can_not_open when no intent can be built for the type, and
     * download_no_app_can_open_file when starting the intent throws, for example because no
     * installed app handles it.
     */
    private void goDefaultFileOpen(String filePath, String mimeType) throws OpenFileErrorException {
        LogUtil.d(TAG, "goDefaultFileOpen() called with: path = [" + filePath + "], mimeType = [" + mimeType + "]");
        Intent intentByMimeType = FileTools.getOpenFileIntentByMimeType(filePath, mimeType);
        if (intentByMimeType == null) {
            throw new OpenFileErrorException(R.string.file_can_not_open);
        } else {
            try {
                AppContext.getInstance().getContext().startActivity(intentByMimeType);
            } catch (Exception e) {
                throw new OpenFileErrorException(R.string.download_no_app_can_open_file);
            }
        }
    }


    private String requestFilePreviewUrl(IAccount account,
                                         String fileName, String fid, String downloadUrl) throws JSONException {
        Map<String, String> args = new HashMap<String, String>(1);
        args.put("file_name", fileName);
        args.put("fie", fid);
        args.put("download_url", downloadUrl);

        APIResult apiResult = NetProviderProxy.getInstance().requestWGApi(account, JDY_API.GET_PREVIEW_FILE_URL, args, null);
        if (apiResult.isSuccess()) {
            JSONObject jsonObject = apiResult.getJsonResult();
            // The URL is read from the response field named after the API method; a missing field
            // throws JSONException, which openLocalFile catches and turns into the default open.
            return jsonObject.getString(JDY_API.GET_PREVIEW_FILE_URL.method);
        } else {
            return null;
        }
    }

    /**
     * Returns the part after the last separator, so "/sdcard/docs/report.pdf" gives "report.pdf";
     * a path without a separator is returned unchanged.
     */
    protected String getFileName(String filePath) {
        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            filePath = filePath.substring(index + 1, filePath.length());
        }
        return filePath;
    }

    public static class OpenFileErrorException extends Exception {
        /**
         * String resource id of the message that explains why the file could not be opened.
         */
        public int errorMsgId;

        public OpenFileErrorException(int errorMsgId) {
            this.errorMsgId = errorMsgId;
        }
    }

}

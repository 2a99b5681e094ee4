/*
 * Downloads WEBHTTP and ECLOUD attachments one at a time on the calling thread and writes each
 * local path and mime type back into its IsvAttachmentMeta. An ECLOUD item is first turned into a
 * download URL, using its short link when present and otherwise its fileId and spaceId. Both kinds
 * then go through one shared CommonSyncDownloader into a fresh path from FileCenterManager, which
 * is renamed by mime type. The first failure stops the loop with DownloadErrorException, while
 * cancel(), called from another thread, makes the loop return normally instead. The private
 * helpers return 0 for success and a string resource id for failure.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * 下载文件任务，不是后台下载，可以被打断
 */
class TaskDownload {
    private FileCenterManager fileCenterManager;
    private volatile boolean isCancel;

    /**
     * Shared between the worker and cancel(); it is read into a local before use because cancel()
     * may set it to null at any time.
     */
    private volatile CommonSyncDownloader commonSyncDownloader;

    public TaskDownload(FileCenterManager fileCenterManager) {
        this.fileCenterManager = fileCenterManager;
    }

    /**
     * Returning false leaves the meta unchanged; a null filter lets every item through.
     */
    public interface TaskFilter {
        public boolean needDownload(IsvAttachmentMeta meta);
    }

    public static class DownloadErrorException extends Exception {
        public int errotMsgId;

        public DownloadErrorException(int _errotMsgId){
            errotMsgId = _errotMsgId;
        }
    }

    public void download(long userId, List<IsvAttachmentMeta> list, TaskFilter taskFilter) throws DownloadErrorException {
        // 网络文件和云文件下载到本地并写回本地路径，BIN和本地文件跳过
        for(IsvAttachmentMeta meta: list){
            // Checked before each item, so cancelling returns normally and leaves later items
            // without local paths; callers check their own cancel flag.
            if(isCancel){
                return;
            }

            if((taskFilter != null) && (!taskFilter.needDownload(meta))){
                // 最外层过滤后，无需下载，跳过方便外面处理
                continue;
            }

            int errorCode = 0;
            String localPath = null;

            if(meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN){
                // 跳过图片，交给外面处理
                continue;
            }

            if(meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL){
                // 跳过文件，交给外面处理
                continue;
            }

            switch (meta.getAttachmentType()){
                case WEBHTTP:{
                    final String downloadPath = fileCenterManager.newDownloadPath();
                    errorCode = prepareHttpFileInThread(meta.getUrl(), downloadPath);
                    // A cancelled download returns 0, so on cancel the file is not renamed and the
                    // raw download path is stored. On error localPath stays non-null but errorCode
                    // is positive, so the check below throws.
                    if((!isCancel) && (errorCode <= 0)){
                        CommonSyncDownloader downloader = commonSyncDownloader;
                        String mimeType = (downloader == null) ? null : downloader.getMimeType();
                        meta.setMimeType(mimeType);
                        localPath = fileCenterManager.renameFileWithMimeType(downloadPath, mimeType);
                    }else{
                        localPath = downloadPath;
                    }
                }
                break;
                case ECLOUD:{
                    // 云文件先获取下载URL，再下载到本地
                    final long fileId = meta.getFileId();
                    final long spaceId = meta.getSpaceId();
                    String shortLink = meta.getShortLink();

                    // Breaking here leaves localPath null, so the throw below uses this parameter
                    // error id.
                    if((meta.getCloudFileType() == 2) && (TextUtils.isEmpty(shortLink))){
                        // 参数错误
                        errorCode = R.string.download_error_param_is_null;
                        break;
                    }

                    String mimeType = "";

                    final String downloadPath = fileCenterManager.newDownloadPath();
                    localPath = downloadPath;
                    errorCode = prepareCloudFileInThread(userId, fileId, spaceId, meta.getShortLink(), downloadPath);
                    // The mime type comes from the downloader of the last download; it stays empty
                    // if cancel() has already cleared the downloader.
                    CommonSyncDownloader downloader = commonSyncDownloader;
                    if(downloader != null){
                        mimeType = downloader.getMimeType();
                    }
                    meta.setMimeType(mimeType);
                    if((!isCancel) && (errorCode <= 0)){
                        localPath = fileCenterManager.renameFileWithMimeType(downloadPath, mimeType);
                    }
                }
                break;
                // Other types leave localPath null, which the check below turns into the generic
                // download error.
                default:
                    // 未知附件类型，不理他
                    break;
            }
            if((errorCode > 0) || (localPath == null)){
                // Example: an unknown type gives errorCode 0 and a null path, so 0 is replaced by
                // attachment_view_data_is_download_error. A positive code, such as the
                // missing-storage id, is kept as it is.
                errorCode = (errorCode <= 0) ? R.string.attachment_view_data_is_download_error : errorCode;
                // 异常
                throw new DownloadErrorException(errorCode);
            }else{
                meta.setLocalPath(localPath);
            }
        }
    }

    private int prepareCloudFileInThread(long userId, long fileId, long spaceId, String shortLink, String localPath){
        String downloadUrl;

        // Any non-empty short link selects the share route, whatever the cloud file type.
        if(TextUtils.isEmpty(shortLink)){
            downloadUrl = fileCenterManager.getECloudFileDownloadUrl(userId, fileId, spaceId);
        }else{
            // 有短链时按分享文件获取下载地址
            downloadUrl = fileCenterManager.getShareECloudFileDownloadUrl(userId, shortLink);
        }

        // A null download URL is the only failure reported before the download starts, apart from
        // an empty local path.
        if(downloadUrl == null){
            return R.string.attachment_view_get_download_url_failed;
        }

        // An empty path from newDownloadPath is reported as missing SD card storage.
        if(StringUtils.isEmpty(localPath)){
            return R.string.download_error_sdcard_not_exist;
        }else{
            // 开始下载
            return downloadFileInThread(downloadUrl, localPath);
        }
    }

    private int prepareHttpFileInThread(String downloadUrl, String localPath){
        if(StringUtils.isEmpty(downloadUrl)){
            return R.string.attachment_view_data_is_download_error;
        }else if(StringUtils.isEmpty(localPath)){
            return R.string.download_error_sdcard_not_exist;
        }else{
            // 开始下载
            return downloadFileInThread(downloadUrl, localPath);
        }
    }

    private int downloadFileInThread(String downloadUrl, String localPath){
        // Created on first use and reused for every later item of this task until cancel() clears
        // it.
        CommonSyncDownloader downloader = commonSyncDownloader;
        if(downloader == null){
            downloader = new CommonSyncDownloader();
            commonSyncDownloader = downloader;
        }
        try {
            // A false result or an ErrorException counts as failure. CancelException falls through
            // to 0, so callers tell cancellation apart only through isCancel.
            if(!downloader.download(downloadUrl, localPath)){
                // 下载失败
                return R.string.attachment_view_data_is_download_error;
            }
        } catch (CommonSyncDownloader.CancelException e) {
            // 下载取消
        } catch (CommonSyncDownloader.ErrorException e) {
            return R.string.attachment_view_data_is_download_error;
        }

        return 0;
    }

    public void cancel() {
        // The flag is set before the downloader is stopped, so the loop and the rename checks see
        // it. Nothing resets it, so a cancelled task stays cancelled.
        isCancel = true;
        if(commonSyncDownloader != null){
            commonSyncDownloader.cancel();
            commonSyncDownloader = null;
        }
    }
}

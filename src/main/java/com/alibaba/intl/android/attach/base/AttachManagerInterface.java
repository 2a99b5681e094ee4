package com.alibaba.intl.android.attach.base;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.attach.EnumFileType;
import com.alibaba.intl.android.attach.callback.FileVirusCallback;
import com.alibaba.intl.android.attach.callback.OpenAttachmentCallback;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Service of the attachment module. The implementation registered for this class supplies the
 * grids and opens the files; these defaults have none, so they give null or false.
 */
public abstract class AttachManagerInterface extends BaseInterface {

    private static AttachManagerInterface sInstance = null;

    public static AttachManagerInterface getInstance() {
        // Nothing found is not kept, so the next call asks again.
        if (sInstance == null) {
            sInstance = getInterfaceInstance(AttachManagerInterface.class);
        }
        return sInstance;
    }

    /**
     * A new grid adapter for attachments shown in the given activity.
     */
    public IAdapterAttachmentGridView<AttachmentInfo> getAdapterAttachmentGridView(Activity activity) {
        return null;
    }

    /**
     * Whether the attachment was downloaded before and its file is on disk.
     */
    public boolean downloadAttachmentIsExist(AttachmentInfo attachmentInfo) {
        return false;
    }

    /**
     * Names the downloaded file of the attachment.
     */
    public Fs2DownloadTask.FsFileNameGenerator getAttachmentFileGenerator(AttachmentInfo attachmentInfo) {
        return null;
    }

    /**
     * Makes the temporary files of the pictures and videos attached to an RFQ.
     */
    public android.alibaba.inquiry.util.AttachFileManage getRfqAttachFileManager(Context context) {
        return new android.alibaba.inquiry.util.FeedbackAttachFileManager(context);
    }

    /**
     * Opens the downloaded copy of the attachment.
     */
    public void openAttachmentAction(Activity activity, AttachmentInfo attachmentInfo) {
    }

    /**
     * Opens the file just downloaded for the attachment.
     */
    public void openAttachmentAction(Activity activity, File file, AttachmentInfo attachmentInfo) {
    }

    /**
     * Opens the attachment at the given path or address and reports whether it opened.
     */
    public void openAttachment(Context context, String attachmentPath, OpenAttachmentCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("url", attachmentPath);
            callback.onResult(false, result);
        }
    }

    /**
     * Tells callback what the server's virus scan result means for opening the file. Without a
     * way to ask the user, a file the scan marked "virus" is not opened.
     */
    public void checkFileVirus(Activity activity, String scanResult, FileVirusCallback callback) {
        if (callback == null) {
            return;
        }
        if ("virus".equals(scanResult)) {
            callback.onFilePossibleInfectedCancel();
        } else {
            callback.onFileNormal();
        }
    }

    /**
     * Opens the cloud file list for picking files; the picked files come back to the activity's
     * onActivityResult with requestCode.
     *
     * @param mode           the list's mode
     * @param maxSelectCount how many files may be picked at most
     * @param fileFormat     the extensions that may be picked, comma-separated
     */
    public void jumpToCloudFileListForResult(Activity activity, int mode, int maxSelectCount, int requestCode,
                                             String fileFormat) {
    }

    /**
     * Whether files of the material type can be previewed in the app.
     */
    public boolean isSupportPreview(String materialType) {
        return false;
    }

    /**
     * The kind of file at the path or address, from its extension.
     */
    public EnumFileType getFileType(Context context, String path) {
        if (path == null) {
            return EnumFileType.Unknown;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(java.util.Locale.ENGLISH) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return EnumFileType.Image;
            case "htm": case "html":
                return EnumFileType.Html;
            case "mp3": case "wav": case "amr": case "aac": case "m4a":
                return EnumFileType.Audio;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv":
                return EnumFileType.Video;
            case "doc": case "docx":
                return EnumFileType.Word;
            case "xls": case "xlsx": case "csv":
                return EnumFileType.Excel;
            case "ppt": case "pptx":
                return EnumFileType.PPT;
            case "pdf":
                return EnumFileType.Pdf;
            case "txt":
                return EnumFileType.Text;
            default:
                return EnumFileType.Unknown;
        }
    }

    /**
     * An intent that opens the file of the given kind in another app.
     */
    public Intent getFileTypeIntent(Context context, EnumFileType fileType, File file) {
        String mimeType;
        switch (fileType == null ? EnumFileType.Unknown : fileType) {
            case Image: mimeType = "image/*"; break;
            case Html: mimeType = "text/html"; break;
            case Audio: mimeType = "audio/*"; break;
            case Video: mimeType = "video/*"; break;
            case Word: mimeType = "application/msword"; break;
            case Excel: mimeType = "application/vnd.ms-excel"; break;
            case PPT: mimeType = "application/vnd.ms-powerpoint"; break;
            case Pdf: mimeType = "application/pdf"; break;
            case Text: mimeType = "text/plain"; break;
            default: mimeType = "*/*"; break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

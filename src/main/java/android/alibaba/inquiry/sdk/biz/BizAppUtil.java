/*
 * Checks a local file's extension and size, picks an upload rule and bucket name for it, posts it
 * to the file server and turns the JSON reply into an FS2UploadRes. The media extension list is
 * checked before the image list, so an extension in both lists gets the media rule and its larger
 * limit. The method returns null when the path does not exist, the file has no extension, or the
 * reply is empty or cannot be parsed. It throws InvokeException 1010 for an oversize file and 1011
 * for an unknown format.
 */
package android.alibaba.inquiry.sdk.biz;

import android.alibaba.inquiry.sdk.pojo.FS2UploadRes;
import android.alibaba.inquiry.util.AliSDKFileUtil;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.fs2.constants.FileServer2Constants;

import com.alibaba.intl.android.network.HttpClient;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.File;

/**
 * Has no instance state: getInstance hands out one lazily built instance, while rfqMediaFileUpload
 * is static and needs no instance.
 */
public class BizAppUtil {
    private static BizAppUtil sSingltone;

    public static synchronized BizAppUtil getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizAppUtil();
        }
        return sSingltone;
    }

    /**
     * accountInfo is not read here; the upload depends only on the file at fullPath.
     */
    public static FS2UploadRes rfqMediaFileUpload(AccountInfo accountInfo,String fullPath) throws InvokeException {
        File file = new File(fullPath);
        if (file == null || !file.exists()) {
            return null;
        }

        long fileSize = file.length();
        String bizName = "";
        String buckName = "";
        String extendName = AliSDKFileUtil.getExtensionName(file);
        if (extendName == null) {
            return null;
        }
        // media files: up to 20 MB
        for (String ext : FileServer2Constants.IMediaFileRule.extensions) {
            if (ext.equals(extendName)) {
                // The check is strict, so a file of exactly 20971520 bytes throws 1010 and is not
                // uploaded.
                if (fileSize < 20971520L) {
                    bizName = "rfqMediaRule";
                    buckName = "default";
                    break;
                } else {
                    throw new InvokeException(1010,"The file size is over maximum limit.");
                }
            }
        }
        // image files: up to 1 MB
        if (StringUtil.isEmptyOrNull(bizName) && StringUtil.isEmptyOrNull(buckName)) {
            for (String ext : FileServer2Constants.IImageFileRule.extensions) {
                if (ext.equals(extendName)) {
                    if (fileSize < 1048576L) {
                        bizName = "rfqMediaImageRule";
                        buckName = "image";
                        break;
                    } else {
                        throw new InvokeException(1010,"The file size is over maximum limit.");
                    }
                }
            }
        }
        // Reached with both names empty only when the extension is in neither list.
        if(StringUtil.isEmptyOrNull(bizName) && StringUtil.isEmptyOrNull(buckName)){
            throw new InvokeException(1011,"The file format invalid.");
        }

        String json = HttpClient.postFileToFS2ByURLConnection(
                "https://fileupload.example/mupload", bizName, buckName, file);

        if (!StringUtil.isEmptyOrNull(json)) {
            // A parse failure is swallowed and falls through to the null return, so the caller
            // cannot tell it apart from an empty reply.
            try {
                return JsonMapper.json2pojo(json, FS2UploadRes.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

}

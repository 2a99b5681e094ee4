/*
 * Static helpers for chat files and messages: choosing and creating the app's storage folders,
 * cutting names and types out of paths and URLs, matching extensions to media kinds and icon
 * drawables, resolving content URIs to paths, checking the OSS sending pool, and preparing dynamic
 * card previews. getDataFile calls getAppDataDir, which calls getAppRootDir, and each level
 * creates its directory on the way. The icon table is built lazily into a static field on first
 * lookup.
 */
package android.alibaba.im.common.utils;

import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.MD5Utils;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AtmFileUtils {

    /**
     * Starts with a separator so it can be appended straight onto a base path string, as
     * getAppExtFileDir does.
     */
    private static final String APP_DIR_NAME = File.separator + "aliOpenAtm";
    /** Sub-directory, under the app directory, of saved images; a child for getAppExtFileDir. */
    public static final String IMG_SUB_DIR = File.separator + "images";
    /** Sub-directory, under the app directory, of images saved for the gallery. */
    public static final String PUB_IMG_DIR = File.separator + "pictures";
    /**
     * Icon type
     */
    private static HashMap<String, Integer> FILE_MAP;
    private static final List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");

    public AtmFileUtils() {
    }

    @Deprecated
    public static String getFileNameByUrl(String url) {
        // Empty or null URLs give null; otherwise the MD5 of the URL is used, so the same URL maps
        // to the same name.
        return TextUtils.isEmpty(url) ? null : MD5Utils.md5(url);
    }

    public static boolean checkSaveLocationExists() {
        String sDCardStatus = Environment.getExternalStorageState();
        // Compares with the literal state for mounted storage; any other state, read-only
        // included, counts as unavailable.
        return sDCardStatus.equals("mounted");
    }

    public static File getAppRootDir() {
        File baseDir = null;
        // Falls back to the app's internal files directory when external storage is not mounted,
        // so a path is always returned.
        if (checkSaveLocationExists()) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = SourcingBase.getInstance().getApplicationContext().getFilesDir();
        }
        File appDir = new File(baseDir, APP_DIR_NAME);
        appDir.mkdirs();
        return appDir;
    }

    public static File getAppDataDir(String dataDirName) {
        File appDir = getAppRootDir();
        File dataDir = new File(appDir, dataDirName);
        dataDir.mkdirs();
        return dataDir;
    }

    public static File getDataFile(String dataDirName, String fileName) {
        File dataDir = getAppDataDir(dataDirName);
        return new File(dataDir, fileName);
    }

    public static File getAppExtFileDir(String children) {
        // Unlike getAppRootDir there is no internal fallback: null comes back when storage is not
        // mounted, so callers must check.
        if (!checkSaveLocationExists()) {
            return null;
        }
        final File baseDir = Environment.getExternalStorageDirectory();
        // Joined as a string, so children needs a leading separator; IMG_SUB_DIR gives
        // <external>/aliOpenAtm/images.
        final File resultDir = new File(baseDir.getAbsolutePath() + APP_DIR_NAME + children);
        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }
        return resultDir;
    }

    /**
     * 将文件路径截取为文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        // With no separator lastIndexOf gives -1 and the whole string comes back; "/a/b.txt" gives
        // "b.txt", and a trailing separator gives an empty name.
        int start = filePath.lastIndexOf(File.separator);
        return filePath.substring(start + 1);
    }

    public static String truncateFileType(String openFileUrl) {
        String type = "png";

        // Defaults to png when the URL is empty or has no suffix parameter.
        if (TextUtils.isEmpty(openFileUrl) || !openFileUrl.contains("suffix")) {
            return type;
        }
        String[] parts = openFileUrl.split("suffix=");
        // The value is taken only when an & follows it, so "f?suffix=pdf&t=1" gives pdf, but a URL
        // ending in "suffix=pdf" still gives png.
        if (parts.length > 1 && parts[1].indexOf("&") > 0) {
            type = parts[1].substring(0, parts[1].indexOf("&"));
        }
        return type;
    }

    public static boolean isImageType(String type) {
        // Lower-cased with the English locale so "JPG" matches whatever the device language; null
        // is never an image.
        return type != null && IMAGE_EXTENSION.contains(type.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isVideoType(String type) {
        return type != null && VIDEO_EXTENSION.contains(type.toLowerCase(Locale.ENGLISH));
    }

    public static int getFileIconRes(String fileName) {
        // Lookups use the exact key, so pass a lower-case extension without a dot; unknown keys
        // give 0 rather than a drawable id.
        if (FILE_MAP == null) {
            initFileTypeMap();
        }
        Integer resId = FILE_MAP.get(fileName);
        return resId != null ? resId.intValue() : 0;
    }

    /**
     * Init parse icon type
     */
    private static void initFileTypeMap() {
        FILE_MAP = new HashMap<>(20);
        // Several extensions share one icon, for example doc and docx, or mp3 and m4a.
        FILE_MAP.put("txt", R.drawable.ic_file_type_txt);
        FILE_MAP.put("doc", R.drawable.ic_file_type_doc);
        FILE_MAP.put("docx", R.drawable.ic_file_type_doc);
        FILE_MAP.put("xls", R.drawable.ic_file_type_xls);
        FILE_MAP.put("xlsx", R.drawable.ic_file_type_xls);
        FILE_MAP.put("ppt", R.drawable.ic_file_type_ppt);
        FILE_MAP.put("pptx", R.drawable.ic_file_type_ppt);
        FILE_MAP.put("key", R.drawable.ic_file_type_key);
        FILE_MAP.put("psd", R.drawable.ic_file_type_psd);
        FILE_MAP.put("pdf", R.drawable.ic_file_type_pdf);
        //苹果的文件格式
        FILE_MAP.put("numbers", R.drawable.ic_file_type_nums);
        FILE_MAP.put("sketch", R.drawable.ic_file_type_sketch);
        FILE_MAP.put("pages", R.drawable.ic_file_type_pgs);
        //图片格式
        FILE_MAP.put("ai", R.drawable.ic_file_type_ai);
        //压缩文件格式
        FILE_MAP.put("rar", R.drawable.ic_file_type_rar);
        FILE_MAP.put("zip", R.drawable.ic_file_type_zip);
        //音频文件格式
        FILE_MAP.put("mp3", R.drawable.ic_file_type_sound);
        FILE_MAP.put("m4a", R.drawable.ic_file_type_sound);
    }

    /**
     * 从content uri获取文件路径
     */
    public static String getFilePathFromContentUri(Uri contentUri, ContentResolver contentResolver) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String filePath = null;
        Cursor cursor = null;
        try {
            // Any failure, such as a null cursor, an empty result or a missing column, is caught
            // and leaves filePath null; the cursor is closed either way.
            cursor = contentResolver.query(contentUri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public static boolean isOssLocalSending(ImMessage msg) {
        return OssMessageSendingPool.getPool().isOssLocalSending(msg);
    }

    /**
     * 是否文件发送失败：上传OSS时发送的文件(断网云加速了图、视频、文件)
     *
     * @param msg 消息体
     * @return 是否发送失败
     */
    public static boolean isSendFailedFile(YWMessage msg) {
        // Counts as failed only for a local message of subtype 1 whose id, as a string, is no
        // longer in the OSS sending pool; while it is still sending, false is returned.
        if (msg.getSubType() != 1) return false;
        if (!msg.getIsLocal()) return false;
        long msgId = msg.getMsgId();
        if (!OssMessageSendingPool.getPool().isOssLocalSending(String.valueOf(msgId))) return true;
        return false;
    }

    public static boolean isEnableFilesSaveToAliCloudDrive() {
        // Always returns true.
        return true;
    }

    public static FbCardWrapper convertDxCardWrapper(DynamicBizCardPreview dynamicBizCardPreview) {
        // Renders only when the preview, its parsed card and template exist and the raw message
        // text is non-empty; otherwise null is returned.
        boolean isNeedRender = dynamicBizCardPreview != null
                && dynamicBizCardPreview.parsedMessage != null
                && dynamicBizCardPreview.parsedMessage.template != null
                && !TextUtils.isEmpty(dynamicBizCardPreview.message);
        if (isNeedRender) {
            FbBizCard fbBizCard = dynamicBizCardPreview.parsedMessage;
            // For template names containing _dx_, the binary field is moved into templateUrl and
            // cleared, changing the caller's card in place before conversion.
            if (fbBizCard.template.templateName != null && fbBizCard.template.templateName.contains("_dx_")) {
                fbBizCard.template.templateUrl = fbBizCard.template.templateBin;
                fbBizCard.template.templateBin = null;
            }

            return BusinessCardUtil.convertFbCardWrapper(fbBizCard);
        }
        return null;
    }
}

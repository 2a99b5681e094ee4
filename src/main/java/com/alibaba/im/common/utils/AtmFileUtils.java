/*
 * Static file helpers for the IM module. A storage root is picked as external storage when it is
 * mounted, else the app's internal files dir, and named subfolders are built under it. The rest
 * measure and recursively delete folders, map extensions to icon drawables or image/video checks,
 * build and parse file ids and URL suffixes, and copy content URIs into temp files. The directory
 * getters create missing folders as a side effect, and several helpers return null, 0 or a default
 * instead of throwing.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.util.MD5Utils;
import android.alibaba.support.util.NirvanaFileUtil;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.IMEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AtmFileUtils {
    public final static String FILE_ID = "fileId";
    public static final String MD5 = "md5";
    public static final String SUFFIX = "suffix";
    public static final String AUDIO_MSG_PATH = "audio_";
    /**
     * Starts with a separator so it can be concatenated straight onto a path string; File(parent,
     * child) still resolves it as a child of the parent.
     */
    private static final String APP_DIR_NAME = File.separator + "aliOpenAtm";
    private final static List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png", "webp");
    private final static List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");

    /**
     * Extension to drawable id, left null until the first getFileIconRes call builds it.
     */
    private static HashMap<String, Integer> FILE_MAP;

    /**
     * The mkdirs result is ignored, so the returned File may not exist if creation failed.
     */
    public static File getAppRootDir() {
        File externalFilesDir;
        if (checkSaveLocationExists()) {
            externalFilesDir = Environment.getExternalStorageDirectory();
        } else {
            externalFilesDir = SourcingBase.getInstance().getApplicationContext().getFilesDir();
        }
        File result = new File(externalFilesDir, APP_DIR_NAME);
        result.mkdirs();
        return result;
    }


    /**
     * 数据目录
     */
    public static File getAppDataDir(String subPath) {
        File dataDir = getAppRootDir();
        File result = new File(dataDir, subPath);
        result.mkdirs();
        return result;
    }

    public static File getDataFile(String subDir, String fileName) {
        File dir = getAppDataDir(subDir);
        return new File(dir, fileName);
    }

    /**
     * App外部文件目录
     */
    public static File getAppExtFileDir(String subDir) {
        if (!checkSaveLocationExists()) {
            return null;
        }

        File sdDir = Environment.getExternalStorageDirectory();
        File audioDir = new File(sdDir.getAbsolutePath() + APP_DIR_NAME + subDir);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        return audioDir;
    }

    /**
     * Reads free bytes for the external storage root through StatFs without checking the mount
     * state first.
     */
    public static long getSdAvailableSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
        return sf.getAvailableBytes();
    }

    public static String getFormattedImDataSize() {
        return Formatter.formatFileSize(SourcingBase.getInstance().getApplicationContext(), getImDataSize());
    }

    public static String getFormattedSdAvailableSize() {
        return Formatter.formatFileSize(SourcingBase.getInstance().getApplicationContext(), getSdAvailableSize());
    }

    /**
     * Recursively sums file lengths; a null, missing, empty or unlistable folder counts as 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                return 0;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    size += fileList[i].length();
                } else {
                    size += getFolderSize(fileList[i]);
                }
            }
        }
        return size;
    }

    /**
     * The database path can be one file or a folder, so a plain file's length is used directly and
     * a folder is walked.
     */
    public static long getImDataSize() {
        String imDataFolder = IMEnvironment.getDatabasePath();
        File file = new File(imDataFolder);
        if (file.isFile()) {
            return file.length();
        } else {
            return getFolderSize(file);
        }
    }

    /**
     * Each length is read before the delete, since a deleted file reports 0; children go first
     * because a directory must be empty before File.delete can remove it. The total counts bytes
     * read, whether or not each delete succeeded.
     */
    private static long removeFile(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            size = file.length();
            file.delete();
            return size;
        }

        File[] fileList = file.listFiles();
        if (fileList == null) {
            file.delete();
            return 0;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size += removeFile(fileList[i]);
            } else {
                size += fileList[i].length();
                fileList[i].delete();
            }
        }
        file.delete();
        return size;
    }

    private static long removeDir(String path) {
        return removeFile(new File(path));
    }

    public static boolean checkSaveLocationExists() {
        String sDCardStatus = Environment.getExternalStorageState();
        boolean status;
        status = sDCardStatus.equals(Environment.MEDIA_MOUNTED);
        return status;
    }

    /**
     * Any Throwable from the walk is printed and reported as 0 bytes freed.
     */
    public static long deleteFile(String path) {
        try {
            return removeDir(path);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keys are lowercase bare extensions; several extensions share one icon, e.g. doc and docx.
     */
    private static void initFileTypeMap() {
        FILE_MAP = new HashMap<String, Integer>(20);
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
        FILE_MAP.put("numbers", R.drawable.ic_file_type_nums);
        FILE_MAP.put("sketch", R.drawable.ic_file_type_sketch);
        FILE_MAP.put("pages", R.drawable.ic_file_type_pgs);
        FILE_MAP.put("ai", R.drawable.ic_file_type_ai);
        FILE_MAP.put("rar", R.drawable.ic_file_type_rar);
        FILE_MAP.put("zip", R.drawable.ic_file_type_zip);
        FILE_MAP.put("mp3", R.drawable.ic_file_type_sound);
        FILE_MAP.put("m4a", R.drawable.ic_file_type_sound);
    }

    @DrawableRes
    public static int getFileIconRes(String path) {
        if (null == FILE_MAP) {
            initFileTypeMap();
        }
        Integer res = FILE_MAP.get(path);
        return res != null ? res : 0;
    }

    /**
     * lastIndexOf gives -1 when there is no separator, so +1 starts at 0 and the whole string
     * comes back; "a/b.txt" gives "b.txt".
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }

        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    @Deprecated
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return MD5Utils.md5(url);
    }

    public static boolean isEnableFilesSaveToAliCloudDrive() {
        return true;
    }

    /**
     * 将文件的xmd5 & suffix 组合成fileId
     *
     * @return 返回形如xmd5.png的组合
     */
    public static String buildFileId(String md5, String suffix) {
        // Adds a dot only when the suffix lacks one: ("abc", "png") and ("abc", ".png") both give
        // "abc.png".
        return (suffix != null && suffix.startsWith(".")) ? (md5 + suffix) : (md5 + "." + suffix);
    }

    /**
     * 判断文件url中是否包含后缀，如果没有则默认返回png
     */
    public static String truncateFileType(String url) {
        // The first check looks for "suffix" anywhere, but the split needs "suffix=", so a URL
        // with the bare word falls to the default.
        if (TextUtils.isEmpty(url) || !url.contains(SUFFIX)) {
            return "png";
        }
        String[] sList = url.split("suffix=");
        // The value must be followed by "&": "x?suffix=jpg&a=1" gives "jpg", while a URL ending in
        // "suffix=jpg" or holding "suffix=&" gives "png".
        if (sList.length > 1 && sList[1].indexOf("&") > 0) {
            return sList[1].substring(0, sList[1].indexOf("&"));
        } else {
            return "png";
        }
    }

    public static boolean isOssLocalSending(ImMessage imMessage) {
        return OssMessageSendingPool.getPool().isOssLocalSending(imMessage);
    }

    //判断是否图片
    public static boolean isImageType(String format) {
        // Lowercasing with Locale.ENGLISH keeps "JPG" matching "jpg" on devices whose default
        // locale changes how letters are lowercased.
        return format != null && IMAGE_EXTENSION.contains(format.toLowerCase(Locale.ENGLISH));
    }

    //判断视频的文件格式是否正确
    public static boolean isVideoType(String format) {
        return format != null && VIDEO_EXTENSION.contains(format.toLowerCase(Locale.ENGLISH));
    }

    /**
     * 从content uri中获取filePath
     */
    @Nullable
    public static String getFilePathFromUriFd(final Uri uri, final ContentResolver contentResolver) {
        if (uri == null) {
            return null;
        }

        //文件名补齐
        String name = new File(uri.getPath()).getName();
        // The name comes from the URI's last path segment and is sanitized before it becomes part
        // of a temp file name.
        name = NirvanaFileUtil.sanitizeFilename(name);
        int index = name.lastIndexOf(".");
        File tempFile = null;
        try {
            // Keeps the original extension so the copy is recognizable by type: "photo.png" gives
            // a name starting "img_photo" and ending ".png", and a name with no dot gets ".jpg".
            // The "img_" prefix also meets createTempFile's minimum of three prefix characters.
            if (index < 0) {
                //补齐格式
                tempFile = File.createTempFile("img_" + name, ".jpg");
            } else {
                tempFile = File.createTempFile("img_" + name.substring(0, index), name.substring(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempFile == null) {
            return null;
        }

        FileOutputStream fout = null;
        FileInputStream fin = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = contentResolver.openFileDescriptor(uri, "r");
            fin = new FileInputStream(pfd.getFileDescriptor());
            fout = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(fin);
                bufferedOutputStream = new BufferedOutputStream(fout);
                int len;
                // read returns -1 at end of stream, which stops the loop; the explicit flush
                // pushes the last buffered bytes to disk before the streams close.
                while ((len = bufferedInputStream.read(buffer)) > 0) {
                    bufferedOutputStream.write(buffer, 0, len);
                }
                bufferedOutputStream.flush();
            } catch (IOException e) {
                // Wraps the copy error with the temp path; the outer catch prints it and drops the temp file.
                throw new IOException("create file failed for " + tempFile, e);
            } finally {
                IOUtils.closeStream(bufferedOutputStream);
                IOUtils.closeStream(bufferedInputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
            return null;
        } finally {
            // The raw streams and the descriptor are closed here as well, which covers a failure
            // that happens before the buffered wrappers exist.
            IOUtils.closeStream(fout);
            IOUtils.closeStream(fin);
            IOUtils.closeStream(pfd);
        }

        // Null is returned when the temp file can't be created or the copy fails.
        return tempFile.getPath();
    }

    /**
     * 从content uri中获取filePath
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(selectedVideoUri, filePathColumn,
                    null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        } finally {
            // The cursor is closed on both the success and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    @Nullable
    public static FbCardWrapper convertDxCardWrapper(DynamicBizCardPreview dynamicBizCardPreview) {
        FbBizCard fbBizCard;
        if (dynamicBizCardPreview != null && (fbBizCard = dynamicBizCardPreview.parsedMessage) != null &&
                fbBizCard.template != null) {
            // The card goes through modifyDxCardTemplate first, so the wrapper is built from the
            // card as that call leaves it.
            PresenterBusinessCard.modifyDxCardTemplate(fbBizCard);
            return BusinessCardUtil.convertFbCardWrapper(fbBizCard);
        }
        return null;
    }

}

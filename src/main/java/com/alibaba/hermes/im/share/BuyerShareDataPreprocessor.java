package com.alibaba.hermes.im.share;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.UriUtils;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 跳板页面后台预处理分享数据所用到的方法
 */
public class BuyerShareDataPreprocessor {
    private static final String NAME = "ShareActivity";
    private static final String TAG = "BuyerShareDataUtil";
    /**
     * Static listener set by initShareData. createShareFilePojo also reads it on the background
     * queue, and the success and error handlers read it when the job completes.
     */
    private static IShareDataAction shareDataAction;

    /**
     * For TEXT_TYPE, content holds the shared text. For IMAGE_TYPE and FILE_TYPE it holds a local
     * file path, or null or empty when resolution failed.
     */
    public static class SharePojo {
        public int type;

        public String content;

        public static final int TEXT_TYPE = 0;
        public static final int IMAGE_TYPE = 1;
        public static final int FILE_TYPE = 2;

    }

    /**
     * share text pojo
     */
    private static SharePojo createShareTextPojo(Context context, Intent intent) {
        SharePojo sharePojo = new SharePojo();
        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A text/plain share without EXTRA_TEXT is treated as a file attached through
        // EXTRA_STREAM, and the result is FILE_TYPE.
        if (TextUtils.isEmpty(content)) {
            return createShareTextFilePojo(context, intent);
        } else {
            sharePojo.type = SharePojo.TEXT_TYPE;
            sharePojo.content = content;
            return sharePojo;
        }
    }

    /**
     * share single image pojo
     */
    private static SharePojo createShareImagePojo(Context context, Intent intent) {
        SharePojo pojo = new SharePojo();
        pojo.type = SharePojo.IMAGE_TYPE;
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A uri inside this app's own data directory is refused. A null uri skips the check; an
        // empty resolved path is then dropped by handleSingleSendAction.
        if (uri != null && isShareUriFromPrivateData(context, uri)) {
            ImUtils.monitorUT(NAME, new TrackMap("type", "image").addMap("case", "createShareImageUriIsPrivateData").addMap("uri", uri.toString()));
            return null;
        }
        // From Android 11 (R) on, the path is resolved through the file-descriptor variant; below
        // that, through the content-uri query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pojo.content = AtmFileUtils.getFilePathFromUriFd(uri, context.getContentResolver());
        } else {
            pojo.content = AtmFileUtils.getFilePathFromContentUri(uri, context.getContentResolver());
        }
        return pojo;
    }

    private static SharePojo createShareTextFilePojo(Context context, Intent intent) {
        SharePojo sharePojo = new SharePojo();
        sharePojo.type = SharePojo.FILE_TYPE;
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null && isShareUriFromPrivateData(context, uri)) {
            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "createShareTextFileUriIsPrivateData").addMap("uri", uri.toString()));
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sharePojo.content = AtmFileUtils.getFilePathFromUriFd(uri, context.getContentResolver());
        } else {
            sharePojo.content = AtmFileUtils.getFilePathFromContentUri(uri, context.getContentResolver());
        }
        return sharePojo;
    }

    private static SharePojo createShareFilePojo(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "createShareFileUriIsNull"));
            return null;
        }
        if (isShareUriFromPrivateData(context, uri)) {
            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "createShareFileUriIsPrivateData").addMap("uri", uri.toString()));
            return null;
        }

        SharePojo sharePojo = new SharePojo();
        sharePojo.type = SharePojo.FILE_TYPE;
        // content and file uris both resolve to an absolute path. Any other scheme is logged and
        // leaves content null, so handleSingleSendAction drops it.
        if (MediaStoreUtil.isContentUri(uri.toString())) {
            sharePojo.content = UriUtils.getFileAbsolutePath(context, uri);
        } else if ("file".equals(uri.getScheme())) {
            sharePojo.content = UriUtils.getFileAbsolutePath(context, uri);
            // Permission is requested, but the path is returned at once without waiting for the
            // answer.
            if (shareDataAction != null && !shareDataAction.isPermissionGranted()) {
                shareDataAction.requestPermission();
            }
        } else {
            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "WrongUri").addMap("uri", uri.toString()));
        }
        return sharePojo;
    }

    private static List<SharePojo> handleMultipleSendAction(Context context, String shareType, Intent intent) {
        // Multiple sends support only images; any other type yields null.
        if (shareType.startsWith("image/")) {
            return createMultipleShareImagePojos(context, intent);
        }
        return null;
    }

    private static List<SharePojo> handleSingleSendAction(Context context, String shareType, Intent intent) {
        SharePojo sharePojo = null;
        // Only the exact type text/plain counts as text. Other text types and unmatched types
        // leave sharePojo null.
        if ("text/plain".equals(shareType)) {
            // support sharing text message
            sharePojo = createShareTextPojo(context, intent);
        } else if (shareType.startsWith("image/")) {
            // support sharing single image message
            sharePojo = createShareImagePojo(context, intent);
        } else if (shareType.startsWith("application/")) {
            // support sharing file
            sharePojo = createShareFilePojo(context, intent);
        }
        // Null or empty content becomes null, not an empty list, so the caller gets a single
        // "nothing to share" signal.
        if (sharePojo == null || TextUtils.isEmpty(sharePojo.content)) {
            return null;
        }
        List<SharePojo> sharePojos = new ArrayList<>();
        sharePojos.add(sharePojo);

        return sharePojos;
    }

    private static List<SharePojo> createMultipleShareImagePojos(Context context, Intent intent) {
        List<SharePojo> sharePojos = new ArrayList<>();
        ArrayList<Uri> imageUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUri != null && imageUri.size() > 0) {
            for (Uri uri : imageUri) {
                // Private uris are skipped one by one, so the list may come back empty. Entries
                // with empty content stay in the list; the IMAGE_TYPE branch of
                // BuyerShareDataDistributor.shareMessages skips them.
                if (uri != null && isShareUriFromPrivateData(context, uri)) {
                    ImUtils.monitorUT(NAME, new TrackMap("type", "image").addMap("case", "createShareImageUriIsPrivateData").addMap("uri", uri.toString()));
                    continue;
                }
                SharePojo pojo = new SharePojo();
                pojo.type = SharePojo.IMAGE_TYPE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pojo.content = AtmFileUtils.getFilePathFromUriFd(uri, context.getContentResolver());
                } else {
                    pojo.content = AtmFileUtils.getFilePathFromContentUri(uri, context.getContentResolver());
                }
                sharePojos.add(pojo);
            }
        }
        return sharePojos;
    }

    private static List<SharePojo> createSharePojos(Context context, Intent intent) {
        // Action and type are read from custom extras, not from the intent's own action and type.
        String shareAction = intent.getStringExtra("externalShareAction");
        String shareType = intent.getStringExtra("externalShareType");
        if (shareAction == null || shareType == null) {
            return null;
        }
        if (Intent.ACTION_SEND.equals(shareAction)) {
            return handleSingleSendAction(context, shareType, intent);
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(shareAction)) {
            return handleMultipleSendAction(context, shareType, intent);
        }
        return null;
    }

    /**
     * context must be an Activity, or the cast throws. createSharePojos runs on the database
     * queue, and its result, possibly null, is passed to complete.
     */
    public static void initShareData(final Context context, final Intent intent, IShareDataAction dataAction) {
        shareDataAction = dataAction;
        Async.on((Activity) context, new Job<List<SharePojo>>() {
            @Override
            public List<SharePojo> doJob() throws Exception {
                try {
                    return createSharePojos(context, intent);
                } catch (Exception e) {
                    return null;
                }

            }
        }).success(new Success<List<SharePojo>>() {
            @Override
            public void result(List<SharePojo> sharePojo) {
                // The static field is read when the job completes, so calling clear() earlier
                // discards the result.
                if (shareDataAction != null) {
                    shareDataAction.complete(sharePojo);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (shareDataAction != null) {
                    shareDataAction.complete(null);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());

    }

    public static void clear() {
        shareDataAction = null;
    }

    public interface IShareDataAction {
        void complete(List<SharePojo> sharePojos);

        void requestPermission();

        boolean isPermissionGranted();
    }

    /**
     * Only file uris are checked. The canonical path resolves ".." and symlinks before it is
     * compared with the parent of filesDir. With data dir "/data/data/app",
     * "/data/data/app/files/../x" counts as private, but "/data/data/appX/x" does not, because the
     * separator is appended.
     */
    private static boolean isShareUriFromPrivateData(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
                try {
                    String dataDir = new File(context.getFilesDir().getParent()).getCanonicalPath();
                    String canonicalPath = new File(path).getCanonicalPath();
                    return canonicalPath.equals(dataDir) || canonicalPath.startsWith(dataDir + File.separator);
                } catch (IOException e) {
                    // A path that cannot be canonicalized is treated as private and refused.
                    return true;
                }
            }
        }
        return false;
    }
}

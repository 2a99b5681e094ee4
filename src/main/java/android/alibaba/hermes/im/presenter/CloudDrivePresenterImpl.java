/*
 * Saves a file to a cloud drive and tracks a save state per URL, reporting progress to a viewer
 * and to registered listeners. The three-argument save runs a chain of background jobs: turn the
 * URL into a local file (downloading "http" URLs), compress it and check by MD5 whether the drive
 * already has it, upload it with FS2, then submit the returned FS URL to the cloud save. The
 * two-argument save skips all of that and saves by name in one job. In the shared map, a URL holds
 * 1 while a save runs, 2 after success and 3 after failure.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult;
import android.alibaba.image.base.ImageUtilInterface;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.FileNameGenerator;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.collection.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CloudDrivePresenterImpl implements CloudDrivePresenter {
    private CloudDriveViewer mViewer;
    /**
     * Last state per URL; 0 is never stored but is what getCloudFileSavedState reports for URLs
     * not in the map.
     */
    SimpleArrayMap<String, Integer> mCloudFileSavedMap;
    ArrayList<CloudFileSavedStateChangeListener> mCloudFileSavedStateChangeListeners;

    public CloudDrivePresenterImpl(CloudDriveViewer viewer) {
        mViewer = viewer;
        mCloudFileSavedMap = new SimpleArrayMap<>();
        mCloudFileSavedStateChangeListeners = new ArrayList<>();
    }

    /**
     * Each stage's success callback starts the next stage: UrlToFileJob, then uploadToFs, then
     * CloudSaveDeleteSourceJob. A failure at any stage goes to the one shared errorHandler, which
     * ends the chain. The context must be an Activity because it is cast at both job starts.
     */
    @Override
    public void saveFileToCloudDrive(final Context context, @NonNull final String imageUrl, String fileName) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no usable network, the URL goes straight to state 3, without a loading
        // dialog and without passing through state 1.
        if (connectMgr == null || connectMgr.getActiveNetworkInfo() == null || !connectMgr.getActiveNetworkInfo().isAvailable()) {
            notifyCloudFileSavedFailed(imageUrl, context.getString(R.string.common_network_error));
            return;
        }

        if (mViewer != null) {
            mViewer.showLoadingDialog();
        }
        // The URL is marked 1 before any async work, so getCloudFileSavedState reports it as in
        // progress while the jobs run.
        mCloudFileSavedMap.put(imageUrl, 1);
        notifyCloudFileSavedStateChanged(imageUrl, 1);

        // A single instance serves as the error callback for all three stages; an exception with
        // an empty message is shown as the generic common_failed text.
        class ErrorHandler implements Error {
            @Override
            public void error(Exception e) {
                if (mViewer != null) {
                    mViewer.dismissLoadingDialog();
                }
                if (TextUtils.isEmpty(e.getMessage())) {
                    notifyCloudFileSavedFailed(imageUrl, context.getString(R.string.common_failed));
                } else {
                    notifyCloudFileSavedFailed(imageUrl, e.getMessage());
                }
            }
        };
        ErrorHandler errorHandler = new ErrorHandler();

        Success<SaveCloudFileResult> finalSuccess = new Success<SaveCloudFileResult>() {
            @Override
            public void result(SaveCloudFileResult data) {
                if (mViewer != null) {
                    mViewer.dismissLoadingDialog();
                }

                // A null result is reported as a network error; a result with success false passes
                // its server message through, and the viewer delegate falls back to common_failed
                // if that message is empty.
                if (data == null) {
                    notifyCloudFileSavedFailed(imageUrl, context.getString(R.string.common_network_error));
                    return;
                }

                if (!data.success) {
                    notifyCloudFileSavedFailed(imageUrl, data.message);
                    return;
                }

                notifyCloudFileSavedSuccess(imageUrl);
            }
        };
        Success<String> uploadSuccess = new Success<String>() {
            @Override
            public void result(String fsFileUrl) {
                Activity activity = (Activity) context;
                startTask(activity, new CloudSaveDeleteSourceJob(fsFileUrl), finalSuccess, errorHandler);
            }
        };
        Success<File> fileSuccess = new Success<File>() {
            @Override
            public void result(File data) {
                // Runs from the file job's success callback, so the upload starts only after
                // compression and the duplicate check have passed.
                uploadToFs(imageUrl, data, uploadSuccess, errorHandler);
            }
        };
        Activity activity = (Activity) context;
        startTask(activity, new UrlToFileJob(imageUrl, fileName), fileSuccess, errorHandler);
    }

    /**
     * Uploads the file with FS2 and hands the resulting FS URL to uploadSuccess; a missing result
     * or an empty URL counts as a failure. onFailure drops the original throwable and passes a
     * message-less Exception, so the user sees common_failed.
     */
    private static void uploadToFs(final String imageUrl, final File file, final Success<String> uploadSuccess, final Error error) {
        Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
        task.setUploadFile(file);
        task.setCallback(new FileCallback<File, Fs2UploadResult>() {
            @Override
            public void onStart(FileTask fileTask, File file) {
            }

            @Override
            public void onUpdate(FileTask fileTask, File sender, long current, long total) {
            }

            // Only temporary files downloaded from the network are removed
            private void delete() {
                try {
                    // Uses the same "http" test as UrlToFileJob, so only downloaded temp copies
                    // are removed; files given by local path are kept. "https" URLs also match.
                    if (imageUrl.startsWith("http")) {
                        file.delete();
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onFailure(FileTask fileTask, File sender, Throwable error1) {
                error.error(new Exception());
                delete();
            }

            @Override
            public void onSuccess(FileTask fileTask, File sender, Fs2UploadResult result) {
                if (result == null || TextUtils.isEmpty(result.getFs_url())) {
                    error.error(new Exception("Upload Failed"));
                } else {
                    uploadSuccess.result(result.getFs_url());
                }
                // Runs after both success and failure, so the temp file is cleaned up either way.
                delete();
            }
        });
        task.asyncStart();
    }

    /**
     * Saves by name in a single job, with no download, compression, duplicate check or FS upload.
     * The state, dialog and failure messages behave as in the three-argument version.
     */
    @Override
    public void saveFileToCloudDrive(final Context context, @NonNull final String fileUrl) {
        if (context == null || TextUtils.isEmpty(fileUrl)) {
            return;
        }
        if (mViewer != null) {
            mViewer.showLoadingDialog();
        }
        mCloudFileSavedMap.put(fileUrl, 1);
        notifyCloudFileSavedStateChanged(fileUrl, 1);

        Activity activity = (Activity) context;
        Async.on(activity, new Job<SaveCloudFileResult>() {
                    @Override
                    public SaveCloudFileResult doJob() throws Exception {
                        return BizChat.getInstance().saveCloudFileByName(fileUrl);
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        if (mViewer != null) {
                            mViewer.dismissLoadingDialog();
                        }
                        if (TextUtils.isEmpty(e.getMessage())) {
                            notifyCloudFileSavedFailed(fileUrl, context.getString(R.string.common_failed));
                        } else {
                            notifyCloudFileSavedFailed(fileUrl, e.getMessage());
                        }
                    }
                })
                .success(new Success<SaveCloudFileResult>() {
                    @Override
                    public void result(SaveCloudFileResult data) {
                        if (mViewer != null) {
                            mViewer.dismissLoadingDialog();
                        }
                        if (data == null) {
                            notifyCloudFileSavedFailed(fileUrl, context.getString(R.string.common_network_error));
                            return;
                        }
                        if (!data.success) {
                            notifyCloudFileSavedFailed(fileUrl, data.message);
                            return;
                        }
                        notifyCloudFileSavedSuccess(fileUrl);
                    }
                })
                .setPriority(5)
                .fire(Queues.obtainNetworkQueue());
    }

    @Override
    public int getCloudFileSavedState(Context context, @NonNull String url) {
        // Returns 0 for a URL never saved in this presenter's lifetime; otherwise it returns the
        // last state, 1, 2 or 3.
        return mCloudFileSavedMap.containsKey(url) ? mCloudFileSavedMap.get(url) : 0;
    }

    /**
     * Runs the job tied to the given activity on the network queue at priority 5, then routes its
     * result to success or its exception to error.
     */
    public static <T> void startTask(Activity activity, Job<T> job, Success<T> success, Error error) {
        Async.on(activity, job)
                .success(success)
                .error(error)
                .setPriority(5)
                .fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void addCloudFileSavedStateChangeListener(CloudFileSavedStateChangeListener listener) {
        mCloudFileSavedStateChangeListeners.add(listener);
    }

    /**
     * The map is updated before listeners are called, so a listener that calls
     * getCloudFileSavedState sees the new state.
     */
    void notifyCloudFileSavedStateChanged(String url, int state) {
        mCloudFileSavedMap.put(url, state);
        for (CloudFileSavedStateChangeListener listener : mCloudFileSavedStateChangeListeners) {
            listener.onCloudFileSavedStateChanged(url, state);
        }
    }

    void notifyCloudFileSavedFailed(String url, String errorMsg) {
        notifyCloudFileSavedStateChanged(url, 3);
        if (mViewer != null) {
            mViewer.onSaveFailed(url, errorMsg);
        }
    }

    void notifyCloudFileSavedSuccess(String url) {
        notifyCloudFileSavedStateChanged(url, 2);
        if (mViewer != null) {
            mViewer.onSaveSuccess(url);
        }
    }

    /**
     * Default viewer that holds its context weakly so it does not keep an Activity alive; every
     * call does nothing once the context has been collected.
     */
    public static class CloudDriveViewerDelegate implements CloudDriveViewer {
        private WeakReference<Context> mContext;
        private Dialog mDialog;

        public CloudDriveViewerDelegate(@NonNull Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void showLoadingDialog() {
            Context context = mContext.get();
            if (context != null) {
                // Builds a new dialog on each call and keeps only the latest in mDialog; the
                // spinner tint depends on whether the seller app style is active.
                mDialog = new Dialog(context, R.style.LoadingCustomDialog);
                mDialog.setContentView(R.layout.layout_dialog_loading);
                int colorInt = ContextCompat.getColor(context, (AppTypeHelper.isSellerAppStyle() ? R.color.color_standard_B2_6 : R.color.orange));
                ((ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading)).getIndeterminateDrawable().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                mDialog.show();
            }
        }

        @Override
        public void dismissLoadingDialog() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onSaveSuccess(String url) {
            Context context = mContext.get();
            if (context != null) {
                Toast.makeText(context, R.string.common_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSaveFailed(String url, String errorMsg) {
            Context context = mContext.get();
            if (context != null) {
                Toast.makeText(context, TextUtils.isEmpty(errorMsg) ? context.getString(R.string.common_failed) : errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves the URL to a File: "http" URLs are downloaded and any other text is treated as a
     * local path. An empty URL yields null. checkAndCompress can throw, which stops the chain
     * before upload.
     */
    public static class UrlToFileJob implements Job<File> {
        String imageUrl;
        String imageName;

        public UrlToFileJob(String imageUrl, String imageName) {
            this.imageUrl = imageUrl;
            this.imageName = imageName;
        }

        @Override
        public File doJob() throws Exception {
            File file = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("http")) {
                    file = loadToFile(imageUrl, imageName);
                } else {
                    file = new File(imageUrl);
                }
                if (file != null) {
                    checkAndCompress(file);
                }
            }
            return file;
        }
    }

    /**
     * Decodes the image into a Bitmap, re-encodes it as PNG and writes it into the
     * "atm_download_temp" cache. The identity name generator keeps fileName unchanged as the file
     * name. A null bitmap, or any failure while writing, becomes a plain Exception.
     */
    private static File loadToFile(String imageUrl, String fileName) throws Exception {
        final Bitmap bitmap = ScrawlerManager.loadBitmap(imageUrl, 10);
        if (bitmap == null) {
            throw new Exception("Download Error");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
        try {
            File file1 = DiskManager.getInstance().createFile("atm_download_temp", fileName, bais, new FileNameGenerator() {
                @Override
                public String generate(String key) {
                    return key;
                }
            });
            return file1;
        } catch (Throwable e) {
            throw new Exception("Create File Error");
        }
    }

    /**
     * Fails if the file is missing. A file of at least 1024 << 10 = 1,048,576 bytes is compressed
     * in place: 1,048,576 bytes is compressed, 1,048,575 is not. The MD5 is taken after
     * compression, so the duplicate check uses the bytes that would actually be uploaded.
     */
    private static void checkAndCompress(final File file) throws Exception {
        if (!file.exists()) {
            throw new Exception("File not Exists");
        }
        if (file.length() >= (1024 << 10)) {
            ImageUtilInterface.getInstance().compressBmpFromBmp(file.getAbsolutePath(), 1024 * 1024 - 1, 1024 * 1024);
        }
        final String md5 = MD5Utils.getFileMD5String(file);
        ApiChat.FileExist fileExist = BizChat.getInstance().checkCloudFileExisted(md5);

        // A null answer from the server, or one saying the file is absent, lets the chain
        // continue.
        if (fileExist == null || !fileExist.fileExisted) {
            return;
        }
        // A duplicate throws, and its message becomes the text of the failure toast: the server's
        // alert if present, otherwise "File Exists".
        if (TextUtils.isEmpty(fileExist.alert)) {
            throw new Exception("File Exists");
        } else {
            throw new Exception(fileExist.alert);
        }
    }

    /**
     * Submits the FS URL to the cloud save. A ServerStatusException is rethrown as is so its
     * message can reach the user. Any other exception is replaced by one with no message, so the
     * error handler shows common_failed.
     */
    public static class CloudSaveDeleteSourceJob implements Job<SaveCloudFileResult> {
        String mFsUrl;

        public CloudSaveDeleteSourceJob(String fsUrl) {
            mFsUrl = fsUrl;
        }

        @Override
        public SaveCloudFileResult doJob() throws Exception {
            try {
                return BizChat.getInstance().uploadCloudFile(mFsUrl);
            } catch (Exception e) {
                if (e instanceof ServerStatusException) {
                    throw e;
                } else {
                    throw new Exception();
                }
            }
        }
    }
}

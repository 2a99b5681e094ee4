/*
 * Keeps photo and video captures for shipment monitoring in local storage and uploads them. It
 * builds file paths in external or app-private storage, resizes large images, and records an
 * encryption code for each result using FileEncryptor. UploadTask runs in the background and takes
 * AMediaFile items from the IMediaStatus queue. For each item it checks the stored code against
 * the file, uploads through Django or FS2, and saves the template locally after each step. A
 * MediaPathModifier decides which path, URL and code fields of an item one upload reads and
 * writes. Progress, skipped files and the final result reach the ISubmit callback through
 * publishProgress and onPostExecute, and cached rows are read from and deleted in the
 * _media_file_capture table.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.support.onetouch.django.DjangoUploadResult;
import com.alibaba.support.onetouch.django.DjangoUploadTask;
import com.alibaba.support.onetouch.django.DjangoUtils;
import com.taobao.ma.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;

/**
 *文件管理类
 *
 */
public class MediaFileCapturedManager implements ApiTableClazzDeclare {
    /**
     * Suffixes that createAttachmentPath appends to the random file name, chosen by the attachment
     * type code.
     */
    private static final String _ATTACHMENT_IMAGE_SURFFIX = ".jpg";
    private static final String _ATTACHMENT_VIDEO_SURFFIX = ".mp4";

	/**
	 * Type codes accepted by createAttachmentPath; any other value makes it return null.
	 */
	public static final int RFQ_ATTACHMENT_IMAGE = 1;
	public static final int RFQ_ATTACHMENT_VIDEO = 2;
	/**
	 *最大像素
	 */
	private static final int _POST_IMAGE_MAX_PIXEL = 1000000;
	/**
	 * Root for attachments: external storage when it is mounted, otherwise the same folder as
	 * mBaseDirInnerData.
	 */
	private String baseDir = null;
    /**
     * App-private root under the data directory; isDataDir tests paths against this prefix, and
     * compressed images are always written here.
     */
    private String mBaseDirInnerData = null;
	private Context mContext;

    /**
     * Keeps only the application context, registers this class's table column declaration with
     * DatabaseCache, and creates both base directories.
     */
    public MediaFileCapturedManager(Context context){
        mContext = context.getApplicationContext();
        DatabaseCache.getInstance().declareColumnsClass(this);
		initBaseDir(context);
    }

    public static MediaFileCapturedManager sMediaFileCaptureMgr = null;
    /**
     * Lazily created shared instance, not synchronized. The first context passed fixes both base
     * directories, and later calls ignore their argument. The path modifiers reach compression
     * through this method.
     */
    public static MediaFileCapturedManager getInstance(Context context){
        if(sMediaFileCaptureMgr == null){
            sMediaFileCaptureMgr = new MediaFileCapturedManager(context);
        }
        return sMediaFileCaptureMgr;
    }

    /**
     * When dataDir is true or external storage is not mounted, the result is <data
     * dir>/data/<package name>/OneTouchTemp. Otherwise it is <external storage>/<app_name
     * string>/OneTouchTemp. With no external storage mounted, both results are therefore equal.
     */
    public String getMediaFileAttachPath(Context context, boolean dataDir) {
        StringBuilder sb = new StringBuilder();
        if (dataDir || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sb.append(Environment.getDataDirectory().getAbsolutePath());
            sb.append(File.separator).append("data");
            sb.append(File.separator).append(context.getPackageName());
        } else {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator).append(context.getString(R.string.app_name));
        }
        sb.append(File.separator).append("OneTouchTemp");
        return sb.toString();
    }

	/**
	 * Each directory is created on its own, so a failure on one does not stop the other.
	 * Exceptions are swallowed, so later writes may find the folder missing.
	 */
	private void initBaseDir(Context context) {
        baseDir = getMediaFileAttachPath(context, false);
        mBaseDirInnerData = getMediaFileAttachPath(context, true);
		File dir = new File(baseDir);
        try {
			if (!dir.isDirectory()) {
	            dir.mkdirs();
			}
			} catch (Exception e) {

        }
        File innerDataDir = new File(mBaseDirInnerData);
        try {
            if (!innerDataDir.isDirectory()) {
                innerDataDir.mkdirs();
            }
        } catch (Exception e) {

        }
	}

    /**
     * Prefix test against the private root. A null or empty path returns false. With no external
     * storage mounted, paths under baseDir also pass, because the two roots are equal.
     */
    public boolean isDataDir(String path) {
        return StringUtils.isEmpty(path) ? false : path.startsWith(mBaseDirInnerData);
    }
	
	/**
	 * Example: type RFQ_ATTACHMENT_VIDEO with inner=false gives baseDir + "/" + <uuid> + ".mp4".
	 * An unknown type returns null before any path is built. No file is created here.
	 */
	public String createAttachmentPath(int type, boolean inner) {
		StringBuilder newFileName;
		String surffix;
        StringBuilder path;
		switch (type) {
            case RFQ_ATTACHMENT_IMAGE:
                surffix = _ATTACHMENT_IMAGE_SURFFIX;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                surffix = _ATTACHMENT_VIDEO_SURFFIX;
                break;
            default:
                return null;
		}
        if (inner) {
            path = new StringBuilder(mBaseDirInnerData);
        } else {
            path = new StringBuilder(baseDir);
        }
        newFileName = new StringBuilder(path).append(File.separator).append(getFileName(type)).append(surffix);
		return newFileName.toString();
	}

    /**
     * Starts an UploadTask only when the template has media and is not yet submitted; otherwise it
     * returns null, so callers must check the result.
     */
    public UploadTask excuteUpload(Context context, String identity, IMediaStatus template, ISubmit onFileUploadCompletedCallback) {
        UploadTask uploadTask = null;
		if (!template.isEmpty()
				&& !template.isSubmited()) {
            uploadTask = new UploadTask(context, identity, template, onFileUploadCompletedCallback);
            uploadTask.execute(1);
		}
        return uploadTask;
    }


    /**
     * TO同步方法
     */
    public void compressImage(AMediaFile mediaFileCapture, MediaPathModifier modifier, boolean deleteOld) throws UploadFileException {
        // Runs in the caller's thread and works only on files of at least 1 MiB (1,048,576 bytes).
        // Smaller files keep their path, and isCompressed stays unset, so getCompressedPath checks
        // the size again on each call.
        File uploadFile = new File(modifier.getPath(mediaFileCapture));
        if (uploadFile.length() >= 1024 * 1024) {
            // Logs the item's name, type and size to the monitor before resizing.
            AliMonitorConfig.unexceptedAction(" image resize at name:"+mediaFileCapture.getName()+",type:"+mediaFileCapture.mediaType+",size:"+uploadFile.length());
            // The copy always goes into the private root, whatever root the original used.
            String destFilePath = createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
            compressImage(mediaFileCapture, modifier, destFilePath, deleteOld);
            try {
                // After the path points at the resized copy, it is encrypted, and the returned key
                // and value are stored through the modifier as encrypt type and code. Upload
                // checks can later compare the file against them.
                FileEncryptor encryptor = new FileEncryptor();
                KeyValue<String, String> encryptResult = encryptor.encrypt(destFilePath);
                modifier.setEncryptType(mediaFileCapture, encryptResult.getKey(), encryptResult.getValue());
            } catch (Exception e) {
                // Any encryption failure becomes a file error, which UploadTask.loop treats as a
                // reason to skip this item.
                throw UploadFileException.newFileError(" encrypt error file :" + e.getMessage());
            }
        }
    }

    /**
     * Copies the current file to destFilePath and then resizes the copy only if it is still at
     * least 1 MiB. The item is then pointed at the copy and marked compressed.
     */
    public void compressImage(AMediaFile mediaFileCapture, MediaPathModifier modifier, String destFilePath, boolean deleteOld) {
        FileUtil.copyFile(modifier.getPath(mediaFileCapture), destFilePath);
        File file = new File(destFilePath);
        if(file.length() >= 1024 * 1024) {
            FileUtil.zoomAndSaveImg(file, _POST_IMAGE_MAX_PIXEL);
        }

        // The old path is read before setPath replaces it, so deleteOld removes the original and
        // not the new copy.
        String oldPath = modifier.getPath(mediaFileCapture);
        modifier.setPath(mediaFileCapture, destFilePath);
        mediaFileCapture.isCompressed = true;
        // Deletion errors are only printed, so the item stays repointed even if the original
        // remains on disk.
        if (deleteOld) {
            try {
                FileUtil.deleteFile(oldPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * copy File and resize image if image is big than 1M
     * @param originalImgPath  original file location
     * @param deleteSource  delete original file or not
     * @return new file location
     * @throws Exception compression failed, original file not exist or cannot write new file
     */
    public String compressImage(String originalImgPath, boolean deleteSource) throws Exception {
        // Writes a new .jpg in the private root and returns its path. Any failure in the boolean
        // overload becomes a generic exception.
        String destFilePath = createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
        if (compressImage(originalImgPath, destFilePath, deleteSource)) {
            return destFilePath;
        }
        throw new Exception( "compress failed");
    }

    /**
     * Returns false on any exception. Since the copy comes first, a failed copy never reaches the
     * source deletion. A 3 MiB photo is copied, resized to at most _POST_IMAGE_MAX_PIXEL pixels
     * and, if asked, its source deleted. A 500 KB photo is only copied.
     */
    public boolean compressImage(String originalImgPath, String destFilePath, boolean deleteSource) {
        try {
            FileUtil.copyFile(originalImgPath, destFilePath);
            File file = new File(destFilePath);
            if (file.length() >= 1024 * 1024) {
                FileUtil.zoomAndSaveImg(file, _POST_IMAGE_MAX_PIXEL);
            }
            if (deleteSource) {
                FileUtil.deleteFile(originalImgPath);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


	/**
	 * 压缩摄影图片
	 *
	 */
	public void compressImage(VideoCaptureConfig videoCaptureConfig) {
		// Resizes the video's first-frame image in place; no copy is made and no code is recorded.
		String photoPath = videoCaptureConfig.getFirstFramePath();
        compressImage(photoPath);
	}

	/**
	 *压缩图片
	 *
	 */
	public void compressImage(String photoPath) {
		// In-place resize with the same 1 MiB threshold. A missing file has length 0 and is left
		// untouched.
		File file = new File(photoPath);
		if(file.length() >= 1024 * 1024) {
			FileUtil.zoomAndSaveImg(file, _POST_IMAGE_MAX_PIXEL);

		}
	}
    /**
     * Background job that uploads every pending item of one IMediaStatus and then submits it
     * through ISubmit. It can be paused, or restarted with another status object while it runs.
     */
    public static class UploadTask extends AsyncTask<Void, Integer, Boolean>{
		/**
		 * Codes sent through publishProgress; onProgressUpdate maps each one to an ISubmit
		 * callback.
		 */
		public static final int PROGRESS_UPDATE = 1;
        public static final int FILE_UPDATE = 2;
        public static final int ALL_FILE_UPLOADED = 3;
        public static final int FILE_ERROR_SKIP = 4;
		/**
		 * Item being processed now. The upload callbacks and modifiers read and write it, so it
		 * must be set before upload is called.
		 */
		AMediaFile mediaFileCapture = null;

        ISubmit onFileUploadCompletedCallback;
		/**
		 * Items still waiting. It is taken from the template at construction and replaced only on
		 * restart.
		 */
		Queue<AMediaFile> queue;
		Context context;

        IMediaStatus template;
        private String identity;

		/**
		 * The queue is fetched from the template right away, so the template must not be null here
		 * even though doInBackground checks for null later.
		 */
		public UploadTask(Context context, String identity,
                          IMediaStatus template, ISubmit onFileUploadCompletedCallback) {
			this.template = template;
            this.identity = identity;
            this.onFileUploadCompletedCallback = onFileUploadCompletedCallback;
			this.queue = template.getMediaFileWaitUpload();
			this.context = context;
		}
		
		/**
		 * Pausing is the only effect; the queue and template are kept, so restart can continue.
		 */
		public void clear(){
			setPaused();
		}
        /**
         * Written from other threads and read inside the loop and the upload progress callbacks,
         * hence volatile. paused stops the loop before the next item. restart asks doInBackground
         * to run loop again.
         */
        volatile boolean paused = false;
        volatile boolean restart = false;

        /**
         * Replacement status given by restart. doInBackground swaps it in only after the current
         * loop has returned without finishing.
         */
        IMediaStatus tempMediaStatus;
        public boolean isPaused(){
            return paused;
        }

		/**
		 * Clearing restart as well means a pause cancels any pending restart.
		 */
		public void setPaused() {
			paused = true;
            restart = false;
		}
		/**
		 * Only sets flags. Whether the new status is used depends on loop returning false before
		 * doInBackground checks restart.
		 */
		public void restart(IMediaStatus temp) {
            tempMediaStatus = temp;
			paused = false;
            restart = true;
		}

        /**
         * Reason passed to onSubmitFailed. Only failures in the loop or the submit step set it.
         */
        private Exception mSubmitException;
		/**
		 * Runs loop once and then keeps looping while it did not finish and a restart was asked
		 * for. Each extra pass clears restart first, so one restart call gives one extra pass. Any
		 * exception ends the task with false and a "loop error" message.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
            // 1. 检验模板是否为空
            if (template == null) {
                return false;
            }
            boolean doFinished;
            try {
                doFinished = loop();
                // If a restart sets tempMediaStatus, that template and its queue replace the
                // current ones. Without it, the same queue is retried.
                while (!doFinished && restart) {
                    if (restart && tempMediaStatus != null) {
                        template = tempMediaStatus;
                        queue = template.getMediaFileWaitUpload();
                    }
                    restart = false;
                    doFinished = loop();
                }
            } catch (Exception e) {
                mSubmitException = new Exception(" loop error:" + e.getMessage());
                return false;
            }
            return doFinished;
		}

        /**
         * Last skipped item and its error, kept for onProgressUpdate to report as FILE_ERROR_SKIP.
         */
        AMediaFile mUploadFileMedia;
        UploadFileException mUploadFileException;
        /**
         * Uploads queued items until the template is submitted, the task is paused or the queue is
         * empty, saving locally around each step. Then it submits if every file is uploaded. It
         * returns true only when submission succeeded or the template was already submitted.
         */
        public boolean loop() {
            boolean uploadNoError = true;
            boolean doFinished = false;
            // Saves once before any upload, so the current state is stored even if the loop body
            // never runs.
            postValidateAndSaveFile();
            while (!template.isSubmited()
                    && !isPaused()
                    && queue != null
                    && queue.size() > 0) {
                // 2. 取出文件
                try {
                    if (queue.isEmpty()) {
                        publishProgress(ALL_FILE_UPLOADED);
                        uploadNoError = true;
                        break;
                    }
                    // poll removes the item before it is handled, so a skipped item does not come
                    // back in this pass.
                    mediaFileCapture = queue.poll();
                    if (mediaFileCapture == null) {
                        continue;
                    }

                    // 3.1 如果已经提交，不进行上传
                    if (StringUtils.isNotEmpty(mediaFileCapture.mediaURL)) {
                        continue;
                    }

                    // 3.2 上传文件
                    switch (mediaFileCapture.mediaType) {
                        // Photo path: an empty or missing file is a file error, so the item is
                        // skipped. A code mismatch only marks the item as forged and reports it;
                        // the upload still goes ahead.
                        case "pic":
                            try {
                                if (!checkFileExists(mediaFileCapture.filePath)) {
                                    // set empty
                                    mediaFileCapture.filePath = null;
                                    mediaFileCapture.firstFramePath = null;
                                    String name = "no initliazed";
                                    if (mediaFileCapture != null) {
                                        name = mediaFileCapture.getName()+"";
                                    }
                                    AliMonitorConfig.exceptNotEquals("check_uplaod_file_path_empty", identity + ":" + name);
                                    throw UploadFileException.newFileError("The file format invalid");
                                }
                                // Recomputes the code of filePath with the stored encryptType and
                                // compares it with the stored encryptCode through codeEquals.
                                if (!validateEntrypt(mediaFileCapture.encryptType, mediaFileCapture.encryptCode, mediaFileCapture.filePath)) {
                                    mediaFileCapture.setIsForge(true);
                                    AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                                    String account = "not initialized";
                                    if (info != null) {
                                        account = info.aliId;
                                    }
                                    AliMonitorConfig.oneTouchTaskFileCheckReport(identity, mediaFileCapture.getName(), account);
                                } else {
                                    mediaFileCapture.setIsForge(false);
                                }
                            } catch (FileNotFoundException e) {
                                // Only a missing file during the check skips the item. The other
                                // check failures are logged to the monitor and the upload
                                // continues.
                                throw UploadFileException.newFileError("校验文件不存在:" + e.getMessage());
                            } catch (EncryptException e) {
                                AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " encrypt error "+e.getMessage());
                            } catch (UnSupportEncryptTypeException e) {
                                AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unsupported "+e.getMessage());
                            } catch (Exception e) {
                                AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unExcepted "+e.getMessage());
                            }
                            // Upload may compress the photo first, which changes filePath and the
                            // stored code.
                            upload(picModifier);
                            break;

                        // Video path: both the first-frame image and the video must exist with
                        // non-zero length. If either is missing, both paths are cleared and a file
                        // error skips the item.
                        case "video":
                            if (checkFileExists(mediaFileCapture.firstFramePath)
                                    && checkFileExists(mediaFileCapture.filePath)) {
                                try {
                                    // Only a first-frame mismatch sets the forged flag. A video
                                    // mismatch at the next check is reported but leaves the flag
                                    // as it is.
                                    if (!validateEntrypt(mediaFileCapture.firstFrameEncryptType, mediaFileCapture.firstFrameEncryptCode, mediaFileCapture.firstFramePath)) {
                                        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                                        mediaFileCapture.setIsForge(true);
                                        String account = "not initialized";
                                        if (info != null) {
                                            account = info.aliId;
                                        }
                                        AliMonitorConfig.oneTouchTaskFileCheckReport(identity + " pic", mediaFileCapture.getName(), account);
                                    } else {
                                        mediaFileCapture.setIsForge(false);
                                    }
                                    if (!validateEntrypt(mediaFileCapture.encryptType, mediaFileCapture.encryptCode, mediaFileCapture.filePath)) {
                                        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                                        String account = "not initialized";
                                        if (info != null) {
                                            account = info.aliId;
                                        }
                                        AliMonitorConfig.oneTouchTaskFileCheckReport(identity + " video", mediaFileCapture.getName(), account);
                                    }
                                } catch (FileNotFoundException e) {
                                    throw UploadFileException.newFileError("校验文件不存在:" + e.getMessage());
                                } catch (EncryptException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " encrypt error "+e.getMessage());
                                } catch (UnSupportEncryptTypeException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unsupported "+e.getMessage());
                                } catch (Exception e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unExcepted "+e.getMessage());
                                }
                                // The first frame goes first and its URL lands in firstFrame. The
                                // save between the two uploads keeps that URL if the video upload
                                // then fails.
                                upload(videoPicModifier);
                                postValidateAndSaveFile();
                                upload(videoVideoModifier);
                                break;
                            }
                            // set empty
                            mediaFileCapture.filePath = null;
                            mediaFileCapture.firstFramePath = null;
                            String name = "no initliazed";
                            if (mediaFileCapture != null) {
                                name = mediaFileCapture.getName()+"";
                            }
                            AliMonitorConfig.exceptNotEquals("check_uplaod_file_path_empty", identity + ":" + name);
                            throw UploadFileException.newFileError("The file format invalid");
                        // Other media types upload nothing, so the check below decides whether the
                        // item ends the loop.
                        default:
                            break;
                    }
                    // A local path with no URL after the switch is a failure. This covers an
                    // upload that returned without a URL, and any unknown mediaType with a file.
                    // It ends the loop through the generic catch.
                    if (StringUtils.isNotEmpty(mediaFileCapture.filePath)
                            && StringUtils.isEmpty(mediaFileCapture.mediaURL)) {
                        throw new Exception("upload error");
                    }
                    // Progress is reset and the template saved after each item is uploaded.
                    mediaFileCapture.progress = 0;
                    postValidateAndSaveFile();

                } catch (EncryptException e) {
                    // Encryption and validation failures at this level stop the whole loop instead
                    // of skipping the item.
                    mSubmitException = e;
                    uploadNoError = false;
                    break;
                } catch (FileValidateException e) {
                    mSubmitException = e;
                    uploadNoError = false;
                    break;
                } catch (UploadFileException e) {
                    // Progress is reset and state saved before deciding. File errors and size
                    // overflows skip only this item and keep looping. Network, other and unknown
                    // types stop the loop with the error kept for onSubmitFailed.
                    mediaFileCapture.progress = 0;
                    postValidateAndSaveFile();
                    if (e.getType() == UploadFileException.TYPE_FILE_ERROR) {
                        // skip this file
                        postSaveFileError(mediaFileCapture, e);
                        continue;
                    } else if (e.getType() == UploadFileException.TYPE_FILE_SIZE_OVER_FLOW) {
                        // skip this file
                        postSaveFileError(mediaFileCapture, e);
                        continue;
                    } else if (e.getType() == UploadFileException.TYPE_NETWORK) {
                        mSubmitException = e;
                        uploadNoError = false;
                        break;
                    } else if (e.getType() == UploadFileException.TYPE_OTHER) {
                        mSubmitException = e;
                        uploadNoError = false;
                        break;
                    } else {
                        mSubmitException = e;
                        uploadNoError = false;
                        break;
                    }
                } catch (Exception e) {
                    // Unexpected errors, including the missing-URL check above, stop the loop as a
                    // "logical error".
                    mSubmitException = new Exception(" logical error:" + e.getMessage());
                    mediaFileCapture.progress = 0;
                    postValidateAndSaveFile();
                    uploadNoError = false;
                    break;
                }
            }
            // Final save after the loop, whatever way it ended.
            postValidateAndSaveFile();

            // Only when the loop ended on its own (not submitted, paused or restarting): the
            // template's all-uploaded state is compared with this pass's error flag, and any
            // mismatch is reported. The outcome is not changed.
            if (!template.isSubmited() && !isPaused() && !restart) {
                /**
                 *没有提交，也没有暂停，如果判断两个变量不相等
                 */
                if (template.isAlluploaded() != uploadNoError) {
                    AliMonitorConfig.exceptNotEquals(identity, " isAllUpload("
                            + template.isAlluploaded() + ")  equals uploadNoError("
                            + uploadNoError + ")");
                }
            }

            // 4. 提交
            if (!template.isSubmited()
                    && !restart
                    && !isPaused()
                    && template.isAlluploaded()) {
                // Submission needs a callback. Without one, doFinished stays false and the task
                // ends as failed even if every file is uploaded.
                if(onFileUploadCompletedCallback != null) {
                    try {
                        if (!template.isSubmited()) {
                            doFinished = onFileUploadCompletedCallback.submitTemplate();
                        } else {
                            doFinished = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSubmitException = new Exception(" submit error:" + e.getMessage());
                    }
                }
                // 4.2 提交成功
                if (doFinished) {
                    // The template is marked submitted and its stored copy deleted only after
                    // submitTemplate returns true.
                    template.setSubmited();
                    //4.3 删除数据库数据
                    deleteFromDataBase();
                }
            }

            return doFinished;
        }

        /**
         * Removes the locally saved template only if the callback asks for database storage;
         * errors are printed.
         */
        private void deleteFromDataBase(){
            if (onFileUploadCompletedCallback != null && onFileUploadCompletedCallback.shouldSaveInDB()) {
                try {
                    template.deletFromLocal();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
		
		/**
		 * Picks success, then paused, then failure with mSubmitException. It then drops the
		 * context and callback, so later progress or saves from this task reach nobody and nothing
		 * is saved.
		 */
		@Override
		protected void onPostExecute(Boolean isAllUpload) {
			super.onPostExecute(isAllUpload);
            if (onFileUploadCompletedCallback != null) {
                if (isAllUpload) {
                    onFileUploadCompletedCallback.onSubmitSuccess();
                } else if(isPaused()){
                    onFileUploadCompletedCallback.onSubmitPaused();
                } else {
                    onFileUploadCompletedCallback.onSubmitFailed(mSubmitException);
                }

            }
			context = null;
			onFileUploadCompletedCallback = null;
		}

        /**
         * Stores the item and error in fields read on the progress side. The next FILE_ERROR_SKIP
         * delivery reports whatever pair is stored at that moment.
         */
        public void postSaveFileError(AMediaFile mediaFile, UploadFileException e){
            mUploadFileException = e;
            mUploadFileMedia = mediaFile;
            publishProgress(FILE_ERROR_SKIP);
        }

		/**
		 * Announces FILE_UPDATE and then saves the template if the callback wants database
		 * storage. Without a callback, nothing is saved.
		 */
		public void postValidateAndSaveFile(){
            //1. 验证文件完成
            //2. 保存本次操作到本地
            publishProgress(FILE_UPDATE);
            if (onFileUploadCompletedCallback != null
                && onFileUploadCompletedCallback.shouldSaveInDB()) {
                try {
                    template.saveLocally();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Throws FileNotFoundException, EncryptException or UnSupportEncryptTypeException from
         * FileEncryptor. Callers sort these into skipping the item or logging.
         */
        public boolean validateEntrypt(String encryptType, String encryptCode, String filePath)  throws FileNotFoundException, EncryptException, UnSupportEncryptTypeException {
            FileEncryptor md5 = new FileEncryptor();
            return codeEquals(encryptCode, md5.encrypt(encryptType, filePath));
        }

        /**
         * True for the same reference or when both are empty, so an item that has no stored code
         * and gets an empty computed code passes. Otherwise it uses String.equals: "abc" against
         * "abc" gives true, and "abc" against "abd" gives false.
         */
        public static boolean codeEquals(String encryptCode, String firstFrameEncryptCode) {
            if (encryptCode == firstFrameEncryptCode) {
                return true;
            }
            if (TextUtils.isEmpty(encryptCode) && TextUtils.isEmpty(firstFrameEncryptCode)) {
                return true;
            }
            return encryptCode.equals(firstFrameEncryptCode);
        }

        /**
         * A path is usable only if it is non-empty and names an existing regular file with
         * non-zero length. Failures with a path are sent to PerformanceTracker with the length and
         * existence.
         */
        public boolean checkFileExists(String path) {
            boolean isFileValidate = false;
            if (!StringUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.length() != 0 && !file.isDirectory()) {
                    isFileValidate = true;
                } else {
                    PerformanceTracker.getInstance().trackUploadFileLength0(file.length(), file.exists());
                }
            }
            return isFileValidate;
        }

        Throwable mUploadError;
        /**
         * Checks the raw path, then gets the path to send, which may compress and re-encrypt the
         * file. It checks that path again, then uploads through Django when the item is a
         * MediaFileCaptureFactory and Django is available, or through FS2 otherwise. Any error
         * recorded while uploading becomes an UploadFileException.
         */
        public void upload(MediaPathModifier modifier) throws UploadFileException {
            String uploadFilePath = modifier.getPath(mediaFileCapture);
            boolean isValidatePath = checkFileExists(uploadFilePath);
            if (!isValidatePath) {
                // set empty
                mediaFileCapture.filePath = null;
                mediaFileCapture.firstFramePath = null;
                String name = "no initliazed";
                if (mediaFileCapture != null) {
                    name = mediaFileCapture.getName()+"";
                }
                AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty", identity + ":" + name);
                throw UploadFileException.newFileError("The file format invalid");
            }
            // For photos and first frames this may copy, resize and repoint the item, so the path
            // is read again from the modifier.
            uploadFilePath = modifier.getCompressedPath(context, mediaFileCapture);
            isValidatePath = checkFileExists(uploadFilePath);
            if (!isValidatePath) {
                // set empty
                mediaFileCapture.filePath = null;
                mediaFileCapture.firstFramePath = null;
                String name = "no initliazed";
                if (mediaFileCapture != null) {
                    name = mediaFileCapture.getName()+"";
                }
                AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty", identity + ":" + name);
                throw UploadFileException.newFileError("The file format invalid");
            }

            // Repeats the file checks on the compressed path and reports a zero length to
            // PerformanceTracker before throwing a file error.
            File uploadFile = null;
            if (uploadFilePath != null) {
                uploadFile = new File(uploadFilePath);

                if (!uploadFile.exists() || uploadFile.length() == 0 || uploadFile.isDirectory()) {
                    // set empty
                    mediaFileCapture.filePath = null;
                    mediaFileCapture.firstFramePath = null;
                    PerformanceTracker.getInstance().trackUploadFileLength0(uploadFile.length(), uploadFile.exists());
                    throw UploadFileException.newFileError("The file format invalid");
                }
            }

            // Failures reach mUploadError either from the callback's onFailure or from this catch.
            // The finally block reads mUploadError right after start returns, so only failures
            // recorded by then are turned into exceptions.
            try {
                if (mediaFileCapture instanceof MediaFileCaptureFactory && DjangoUtils.isDjangoAvailable()) {
                    uploadWithDjango(uploadFilePath, modifier);
                } else {
                    uploadWithFs2(uploadFilePath, modifier);
                }
            } catch (Throwable e2) {
                mUploadError = e2;
            } finally {
                // mUploadError is cleared before the mapping, so the next upload starts clean.
                if (mUploadError != null) {
                    Throwable t = mUploadError;
                    mUploadError = null;
                    if (t instanceof IOException) {
                        // Exact message matches decide the type: two response failures count as
                        // network errors (loop stops), a bad format as a file error and the size
                        // limit as overflow (item skipped). Any other message becomes an other
                        // error.
                        if ("convert response to object error".equals(t.getMessage())) {
                            throw UploadFileException.newNetworkError("convert response to object error");
                        } else if ("response is empty or response code not 200 ".equals(t.getMessage())) {
                            throw UploadFileException.newNetworkError("response is empty or response code not 200 ");
                        } else if ("The file format invalid".equals(t.getMessage())) {
                            throw UploadFileException.newFileError("The file format invalid");
                        } else if ("The file size is over maximum limit.".equals(t.getMessage())) {
                            throw UploadFileException.newFileSizeOverFlowError();
                        }
                    } else if (t instanceof IllegalStateException) {
                        // An upload task started without a file counts as a file error, so the
                        // item is skipped instead of stopping the loop.
                        if ("please set upload file before start".equals(t.getMessage())) {
                            throw UploadFileException.newFileError("please set upload file before start");
                        }
                    }
                    throw UploadFileException.newOtherError(t.getMessage());
                }
            }
        }

        /**
         * On success the Django id is written through the modifier as the URL. On failure the
         * error is stored in mUploadError for upload to convert.
         */
        public void uploadWithDjango(String fileUploadPath, final MediaPathModifier modifier) throws Exception {
            DjangoUploadTask uploadTask = new DjangoUploadTask();
            uploadTask.setUploadFile(new File(fileUploadPath));
            uploadTask.setCallback(new FileCallback<File, DjangoUploadResult>() {

                private int nowProgress;

                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long totalSize, long currentProgress) {
                    // No progress is reported while paused. A factor of 0 from the modifier (first
                    // frames) turns off progress. Example: factor 100, 1,000,000 of 4,000,000
                    // bytes gives 100*1,000,000/4,000,000 = 25. It is published only when it
                    // differs from the stored value.
                    if (isPaused()) {
                        return;
                    }
                    if (modifier.getPercentProgress(mediaFileCapture) > 0) {
                        nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * currentProgress / totalSize);
                        if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
                            mediaFileCapture.progress = nowProgress;
                            publishProgress(PROGRESS_UPDATE);
                        }
                    }
                }

                @Override
                public void onSuccess(FileTask task, File file, DjangoUploadResult fs2UploadResult) {
                    modifier.setURL(mediaFileCapture, fs2UploadResult.getDjangoId());
                    mediaFileCapture.progress = 0;
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable error) {
                    mediaFileCapture.progress = 0;
                    error.printStackTrace();
                    mUploadError = error;
                }
            });
            uploadTask.start();
        }

        /**
         * Same flow as uploadWithDjango, with the FS2 implementation. The URL comes from getFs_url
         * and errors go into mUploadError.
         */
        public void uploadWithFs2(String fileUploadPath, final MediaPathModifier modifier) throws Exception {
            Fs2UploadTask uploadTask = new android.alibaba.support.fs2.upload.Fs2UploadTaskImpl();
            uploadTask.setUploadFile(new File(fileUploadPath));
            uploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {

                private int nowProgress;

                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long totalSize, long currentProgress) {
                    if (isPaused()) {
                        return;
                    }
                    if (modifier.getPercentProgress(mediaFileCapture) > 0) {
                        nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * currentProgress / totalSize);
                        if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
                            mediaFileCapture.progress = nowProgress;
                            publishProgress(PROGRESS_UPDATE);
                        }
                    }
                }

                @Override
                public void onSuccess(FileTask task, File file, Fs2UploadResult fs2UploadResult) {
                    modifier.setURL(mediaFileCapture, fs2UploadResult.getFs_url());
                    mediaFileCapture.progress = 0;
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable throwable) {
                    mediaFileCapture.progress = 0;
                    mUploadError = throwable;
                }
            });
            uploadTask.start();
        }
        /**
         * One modifier per field set of an item. loop passes picModifier for photos, and the two
         * video modifiers in first-frame-then-video order.
         */
        PicModifier picModifier = new PicModifier();
        VideoVideoModifier videoVideoModifier = new VideoVideoModifier();
        VideoPicModifier videoPicModifier = new VideoPicModifier();
		/**
		 * A null array or null first value is ignored. Each code calls its ISubmit method only
		 * while the callback is still set, and FILE_ERROR_SKIP also needs a stored item and error.
		 */
		@Override
        protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
            if (values == null ||  values[0] == null) {
                return;
            }
            switch (values[0]){
				case PROGRESS_UPDATE:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onFileProgressChanged();
                    }
                    break;
                case FILE_UPDATE:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onFileUploadSizeChanged();
                    }
                    break;

                case ALL_FILE_UPLOADED:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onUploadSuccess();
                    }
                    break;
                case FILE_ERROR_SKIP:
                    if (onFileUploadCompletedCallback != null) {
                        if (mUploadFileMedia != null && mUploadFileException != null) {
                            onFileUploadCompletedCallback.onOneFileError(mUploadFileMedia, mUploadFileException);
                        }
                    }
                    break;
                default:
                    break;
            }
		}
	}

    /**
     * Points upload at a video's first-frame image: firstFramePath as the file, firstFrame as the
     * URL, and the firstFrame encrypt fields for the code.
     */
    public static class VideoPicModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile mediaFileCapture, String url) {
            mediaFileCapture.firstFrame = url;
        }

        @Override
        public String getPath(AMediaFile mediaFileCapture) {
            return mediaFileCapture.firstFramePath;
        }

        @Override
        public String getURL(AMediaFile mediaFileCapture) {
            return mediaFileCapture.firstFrame;
        }

        @Override
        public void setPath(AMediaFile mediaFileCapture, String filePath) {
            mediaFileCapture.firstFramePath = filePath;
        }

        /**
         * Zero turns off per-byte progress for the first-frame upload, so only the video upload
         * moves the item's progress.
         */
        @Override
        public int getPercentProgress(AMediaFile mediaFileCapture) {
            return 0;
        }

        /**
         * Compresses once, then relies on isCompressed. The original first frame is kept
         * (deleteOld false). Images under 1 MiB are returned unchanged.
         */
        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            String filePath = null;
            if (file.isCompressed) {
                filePath = getPath(file);
            } else {
                MediaFileCapturedManager.getInstance(context).compressImage(file, this, false);
                filePath = getPath(file);
            }
            return filePath;
        }

        @Override
        public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encryptCode) {
            mediaFileCapture.firstFrameEncryptType = encryptType;
            mediaFileCapture.firstFrameEncryptCode = encryptCode;
        }
    }

    /**
     * Points upload at the video file itself: filePath and mediaURL. Videos are never compressed
     * here, so the path is returned as it is.
     */
    public static class VideoVideoModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile mediaFileCapture, String url) {
            mediaFileCapture.mediaURL = url;
        }

        @Override
        public String getPath(AMediaFile mediaFileCapture) {
            return mediaFileCapture.filePath;
        }

        @Override
        public String getURL(AMediaFile mediaFileCapture) {
            return mediaFileCapture.mediaURL;
        }

        @Override
        public void setPath(AMediaFile mediaFileCapture, String filePath) {
            mediaFileCapture.filePath = filePath;
        }

        @Override
        public int getPercentProgress(AMediaFile mediaFileCapture) {
            return 100;
        }

        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            return getPath(file);
        }

        /**
         * Does nothing, because videos are not re-encrypted by compression; the stored code stays
         * the capture-time value.
         */
        @Override
        public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encryptCode) {

        }
    }

    /**
     * Points upload at a photo: filePath, mediaURL and the main encrypt fields. Progress scales to
     * 100.
     */
    public static class PicModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile mediaFileCapture, String url) {
            mediaFileCapture.mediaURL = url;
        }

        @Override
        public String getPath(AMediaFile mediaFileCapture) {
            return mediaFileCapture.filePath;
        }

        @Override
        public String getURL(AMediaFile mediaFileCapture) {
            return mediaFileCapture.mediaURL;
        }

        @Override
        public void setPath(AMediaFile mediaFileCapture, String filePath) {
            mediaFileCapture.filePath = filePath;
        }

        @Override
        public int getPercentProgress(AMediaFile mediaFileCapture) {
            return 100;
        }

        /**
         * The first compression deletes the original photo (deleteOld true), so filePath
         * afterwards names only the resized copy in the private root.
         */
        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            String filePath = null;
            if (file.isCompressed) {
                filePath = getPath(file);
            } else {
                MediaFileCapturedManager.getInstance(context).compressImage(file, this, true);
                filePath = getPath(file);
            }
            return filePath;
        }

        @Override
        public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encryptCode) {
            mediaFileCapture.encryptType = encryptType;
            mediaFileCapture.encryptCode = encryptCode;
        }
    }
    /**
     * Lets the shared upload and compression code read and write one of two file/URL/code field
     * sets of an AMediaFile without knowing which one.
     */
    static interface MediaPathModifier {
        void setURL(AMediaFile mediaFileCapture, String url);
        String getPath(AMediaFile mediaFileCapture);
        String getURL(AMediaFile mediaFileCapture);
        void setPath(AMediaFile mediaFileCapture, String filePath);
        int getPercentProgress(AMediaFile mediaFileCapture);
        String getCompressedPath(Context context, AMediaFile file) throws UploadFileException;
        void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encryptCode);

    }


	/**
	 * Returns a new random UUID string whatever the type; createAttachmentPath adds the suffix.
	 */
	public String getFileName(int mediaType) {
		return UUID.randomUUID().toString();
	}
	
	
	/**
	 * Reads every row of _media_file_capture into MediaFileCapture objects, copying only the
	 * listed columns. It returns null when the query gives no cursor, and an empty list when the
	 * table is empty.
	 */
	public ArrayList<MediaFileCapture> onLoadLocalCachedMediaFileCaptureAction() {
	    ArrayList<MediaFileCapture> files = null;
	    StringBuilder queryString = new StringBuilder("SELECT * FROM ").append("_media_file_capture");
	    Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(queryString.toString());
	    if (cursor != null) {
	        // Sized from the row count; the loop walks from the first row until past the last.
	        files = new ArrayList<MediaFileCapture>(cursor.getCount());
	        try {
	            cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	                MediaFileCapture item = new MediaFileCapture();
	                item.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
	                item.address = cursor.getString(cursor.getColumnIndex("_file_address"));
	                item.GPS = cursor.getString(cursor.getColumnIndex("_file_gps"));
	                item.fileName = cursor.getString(cursor.getColumnIndex("_file_name"));
	                item.firstFrame = cursor.getString(cursor.getColumnIndex("_file_first_frame_name"));
	                item.timestamp = cursor.getLong(cursor.getColumnIndex("_file_timestamp"));
	                item.type = cursor.getString(cursor.getColumnIndex("_file_type"));
	                item.productName = cursor.getString(cursor.getColumnIndex("_product_name"));
	                item.filePath = cursor.getString(cursor.getColumnIndex("_file_local_path"));
	                item.firstFramePath = cursor.getString(cursor.getColumnIndex("_file_first_frame_local_path"));
	                files.add(item);
	                cursor.moveToNext();
	            }
	            
	            cursor.close();
	        } catch (Exception e) {
	            try {
	                cursor.close();
	            } catch (Exception exception) {
	            }
	        } finally {
	            try {
	                cursor.close();
	            } catch (Exception exception) {
	            }
	        }
	    }
	    
	    return files;
	}
	
	/**
	 * Passes an empty where clause and no arguments to the delete call; failures are only printed.
	 */
	public void deleteAll() {
	    try {
            String[] whereArgs = {};
            SQLiteOpenManager.getInstance().doDeleteDataAction("_media_file_capture", "", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Does nothing for an empty task id, including ignoring tempTemplate. Otherwise, on the shared
     * executor, it loads and checks the stored template for the task, deletes the task's status
     * row, deletes that template's files, and then deletes tempTemplate's files.
     */
    public static void asyncDelete(final String mTaskId, final MediaFileCaptureTemplate tempTemplate) {
        if (StringUtils.isNotEmpty(mTaskId)) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(mTaskId)) {
                            MediaFileCaptureTemplate mediaFileTemplate = BizShipmentMonitoring.getInstance().getLocalTaskTemplatedDataAndValidate(mTaskId);
                            BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
                            deleteTemplate(mediaFileTemplate);
                        }
                        deleteTemplate(tempTemplate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returns at once when the template has no steps, and skips null groups and
                // element lists. Each path is cleared only after its delete succeeds, so a failed
                // delete leaves the path set.
                public void deleteTemplate(MediaFileCaptureTemplate template) {
                    if (PojoHelper.isSetpListEmpty(template)) {
                        return;
                    }
                    for (MediaFileCaptureGroup group : template.stepList) {
                        if (group == null || group.elementList == null) {
                            continue;
                        }
                        for (AMediaFile file : group.elementList) {
                            if (StringUtils.isNotEmpty(file.firstFramePath)) {
                                try {
                                    FileUtil.deleteFile(file.firstFramePath);
                                    file.firstFramePath =null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (StringUtils.isNotEmpty(file.filePath)) {
                                try {
                                    FileUtil.deleteFile(file.filePath);
                                    file.filePath = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Column class that DatabaseCache registers for this class in the constructor.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> classList = new ArrayList<Class<?>>();
        classList.add(RiskManagerDatabaseConstants.MediaFileCaptureColumns.class);
        return classList;
    }
}

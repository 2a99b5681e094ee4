/*
 * Saves a bitmap as a JPEG in the app cache and uploads it to cloud storage on a background job,
 * then announces the outcome on the message bus. save2File writes the file and returns its path.
 * uploadFileToCloud calls it inside a job submitted through the base controller, resolves the
 * account for the user id, uploads the file, and always posts an UploadImageCompletedEvent, with
 * success false unless the upload reports success.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.controller.protocol;

import android.graphics.Bitmap;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改手机本地图片生成的图片的控制器.
 */
public class MultiImageModifyController extends BaseController {
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    ECloudManager mECloudManager;

    static {
        ReportUtil.by(1410799337);
    }

    public MultiImageModifyController() {
        mECloudManager = ECloudManager.getInstance();
    }

    /**
     * 返回保存的图片文件.
     */
    public static String save2File(Bitmap bitmap) {
        // A null bitmap gives an empty path, which uploadFileToCloud treats as failure because the
        // path is blank.
        if (bitmap == null) {
            return "";
        }
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // share a name and the second overwrites the first.
        String name = "" + Calendar.getInstance().getTimeInMillis();
        // For example, with cache dir /cache at time 12345 the path is /cache/multified/12345.jpg.
        // The same directory and name are passed to writeBitmap so the returned path matches the
        // written file.
        String path = AppContext.getInstance().getContext().getCacheDir().getAbsolutePath() + CACHE_DIR + name + CACHE_TYPE;
        FileTools.writeBitmap(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath() + CACHE_DIR, name + CACHE_TYPE, bitmap);
        return path;
    }

    public File getSaveImgFile(String filePath) {
        // Only wraps the path; it does not check that the file exists.
        return new File(filePath);
    }

    /**
     * 上传到云端.
     */
    public void uploadFileToCloud(final long userId, final Bitmap bitmap) {
        // A null bitmap returns at once and posts no event, unlike the other failures, which still
        // post one.
        if (bitmap == null) {
            return;
        }
        submitJob(new Runnable() {
            @Override
            public void run() {
                UploadImageCompletedEvent event = new UploadImageCompletedEvent();
                try {
                    String localPath = save2File(bitmap);
                    IAccount account = accountManager.getAccount(userId);
                    if (StringUtils.isNotBlank(localPath) && null != account) {
                        ArrayList<String> localFiles = new ArrayList<String>();
                        localFiles.add(localPath);
                        ECloudResult<List<RemoteFile>> result = mECloudManager.uploadLocalFileToJanGoAndMyCloud(account.getLongNick(), localFiles, null);
                        // The file name comes from the first returned remote file, and is read
                        // only after success is confirmed.
                        event.success = null != result && result.isSuccess();
                        if (event.success) {
                            event.name = result.getData().get(0).getFileName();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                }
                // Posted even after an exception or a missing account, so listeners always get a
                // reply for each submitted job.
                MsgBus.postMsg(event);
            }
        });
    }

    public static class UploadImageCompletedEvent extends MsgRoot {
        public boolean success = false;
        public String name = "";

        static {
            ReportUtil.by(2118972270);
        }
    }

    private static final String CACHE_DIR = "/multified/";
    private static final String RELATIVE_IMGS = "/modify/";
    private static final String CACHE_TYPE = ".jpg";
    private final String  TASK_UPLOAD_IMG            = "MultiImageModifyController upload image task";
}

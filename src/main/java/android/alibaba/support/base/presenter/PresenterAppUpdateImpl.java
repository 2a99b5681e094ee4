/*
 * Presenter that checks, downloads and installs updates for a ViewAppUpdate. checkUpdate stores
 * the current version code and runs a task that fetches AppUpdateInfo from AppInitService in the
 * background. onVersionUpdateAction then compares the result and calls the matching view method.
 * download forwards transfer callbacks to the view unless cancelUpdate was called. installApk
 * checks that the file is signed like the running app before opening the package installer.
 */
package android.alibaba.support.base.presenter;

import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.SignatureUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;

public class PresenterAppUpdateImpl implements PresenterAppUpdate {

    private ViewAppUpdate mViewAppUpdate;

    /**
     * Set by checkUpdate and compared in onVersionUpdateAction against the server's verCode.
     */
    private int mVersionCode;

    /**
     * Once set, it stays true for this presenter. It blocks progress, success and failure
     * callbacks, but onStart still shows the progress dialog.
     */
    private boolean mCanceled;

    public PresenterAppUpdateImpl(ViewAppUpdate viewAppUpdate) {
        mViewAppUpdate = viewAppUpdate;
    }

    @Override
    public void checkUpdate(String appName, int versionCode) {
        mVersionCode = versionCode;
        new VersionUpdateCheckAsyncTask(appName).execute(2);
    }

    @Override
    public void cancelUpdate() {
        mCanceled = true;
    }

    public class VersionUpdateCheckAsyncTask extends AsyncTask<Void, Void, AppUpdateInfo> {

        private String mAppName;

        public VersionUpdateCheckAsyncTask(String appName) {
            mAppName = appName;
        }

        @Override
        protected void onPostExecute(AppUpdateInfo updateInfo) {
            super.onPostExecute(updateInfo);
            onVersionUpdateAction(updateInfo);
        }

        @Override
        protected AppUpdateInfo doInBackground(Void... params) {
            // Any exception is printed and null is returned, and a null result makes
            // onVersionUpdateAction call neither view method.
            AppUpdateInfo info = null;
            try {
                //获取appUpdate信息
                info = AppInitService.getInstance().appUpdateInfoCheck(mAppName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }
    }

    @Override
    public void download(String url) {
        final Fs2DownloadTask downloadRequest =
                FileTransportInterface.getInstance().createFs2DownloadTask();
        downloadRequest.setDownloadUrl(url);
        downloadRequest.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask task, String tag) {
                mViewAppUpdate.showProgressDialog();
            }

            @Override
            public void onUpdate(FileTask task, String tag, long totalBytes, long currentBytes) {
                if (!mCanceled) {
                    mViewAppUpdate.updateProgress(totalBytes, currentBytes);
                }
            }

            @Override
            public void onSuccess(FileTask task, String tag, File downloadedFile) {
                if (!mCanceled) {
                    mViewAppUpdate.updateSuccess(downloadedFile);
                }
            }

            @Override
            public void onFailure(FileTask task, String tag, Throwable throwable) {
                if (!mCanceled) {
                    mViewAppUpdate.updateFailed(throwable);
                }
            }
        });
        // Starts the transfer asynchronously; results arrive only through the callback set above.
        downloadRequest.asyncStart();
    }

    @Override
    public void installApk(File updateFile, Context context) {

        // A signature mismatch is reported through updateFailed with an IllegalArgumentException
        // instead of launching the installer.
        if (!TextUtils.equals(SignatureUtil.getSignatureOfApk(context, updateFile.getAbsolutePath()),
                SignatureUtil.getCurrentAppSign(context))) {
            mViewAppUpdate.updateFailed(new IllegalArgumentException("The signature of file doesn't match the current running app"));
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A FileProvider content URI with a read grant lets the installer activity open the
            // file.
            intent.setDataAndType(FileUtil.getUriByFileProvider(context, updateFile),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }

    }


    void onVersionUpdateAction(AppUpdateInfo updateInfo) {
        // A null result from a failed check produces no view callback at all.
        if (updateInfo != null) {
            //返回versionCode为空或高于当前版本时提示更新，否则提示已是最新版本
            if (TextUtils.isEmpty(updateInfo.verCode)
                    || Integer.parseInt(updateInfo.verCode) > mVersionCode) {
                mViewAppUpdate.showUpdateInfo(updateInfo);
            } else {
                mViewAppUpdate.showNoNewVersionTips();
            }
        }
    }

}

package android.alibaba.support.base.presenter;

import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.content.Context;

import java.io.File;

/**
 * The app update flow: check for a new version, download its package, install it.
 */
public interface PresenterAppUpdate {

    void checkUpdate(String appName, int versionCode);

    void cancelUpdate();

    void download(String url);

    void installApk(File updateFile, Context context);

    /**
     * What the page shows of the update flow.
     */
    interface ViewAppUpdate {

        void showUpdateInfo(AppUpdateInfo updateInfo);

        void showNoNewVersionTips();

        void showProgressDialog();

        void updateProgress(long total, long current);

        void updateSuccess(File updateFile);

        void updateFailed(Throwable e);
    }
}

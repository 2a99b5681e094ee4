/*
 * Prepares one native library described by a PatchObject. A local file that passes
 * PatchObjectFileCheck is reused; otherwise the file is deleted and downloaded again from
 * downloadUrl. The download runs on the calling thread, through a Runnable invoked directly.
 * soPath returns the local file's path only while it passes the same check.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderConstants.SoLoaderError;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.PatchObject;

import java.io.File;

/**
 * 从HTTP获取so的SoSource
 */

public class HttpSoSource extends FileSoSource {

    private File mSoFile = null;
    private PatchObject mPatchObject = null;

    public HttpSoSource(PatchObject patchObject) {
        mPatchObject = patchObject;
    }

    @Override
    public void prepareSo() {
        // A null patch object returns with the status unchanged.
        if (mPatchObject == null) {
            return;
        }

        // A call made while preparation is running returns without doing anything.
        if (mSoStatus == SoStatus.PREPARING) {
            return;
        }

        mSoStatus = SoStatus.PREPARING;

        // There is nothing to download without a URL, so the status becomes FAILED.
        if (TextUtils.isEmpty(mPatchObject.downloadUrl)) {
            mSoStatus = SoStatus.FAILED;
            return;
        }

        // Without a local file there is no download destination, so preparation fails.
        if (mSoFile == null) {
            mSoStatus = SoStatus.FAILED;
            mSoStatus.msg = "";
            return;
        }

        // Downloads, then verifies the file. Only an identical SUCCESS constant marks it PREPARED.
        // Any exception sets FAILED and stores the stack trace in the status message.
        final Runnable downloadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SoLoaderUtils.downloadToFile(mPatchObject.downloadUrl, mSoFile);
                    SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject, mSoFile);
                    if (error == SoLoaderConstants.SUCCESS) {
                        mSoStatus = SoStatus.PREPARED;
                    } else {
                        mSoStatus = SoStatus.FAILED;
                    }
                } catch (Exception e) {
                    mSoStatus = SoStatus.FAILED;
                    mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
                    e.printStackTrace();
                }
            }
        };

        // A file that already passes the check skips the download. Otherwise the stale file is
        // removed first, so the download writes into an empty path.
        SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject, mSoFile);
        if (error == SoLoaderConstants.SUCCESS) {
            mSoStatus = SoStatus.PREPARED;
        } else {
            SoLoaderUtils.deleteDir(mSoFile);
            downloadRunnable.run();
        }

    }


    public File getSoFile() {
        return mSoFile;
    }

    public PatchObject getSoObject() {
        return mPatchObject;
    }

    @Override
    public String soPath() {
        // The file is checked again on every call, so a file changed after preparation yields
        // null.
        SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject, mSoFile);
        if (SoLoaderConstants.SUCCESS == error) {
            return mSoFile.getAbsolutePath();
        }
        return null;
    }
}

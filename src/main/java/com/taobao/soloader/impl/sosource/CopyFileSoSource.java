/*
 * Copies a native library file into the configured default target directory and marks it ready for
 * FileSoSource to load. The constructor fixes the target path from the source file's name.
 * prepareSo then copies the file and reports the result through mPrepareSoCallback, which a
 * loadLibrary call in another thread may be waiting on.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;

import java.io.File;

/**
 * 将源so复制到默认目标目录后加载
 */
public class CopyFileSoSource extends FileSoSource {

    private final File mSrcSoFile;

    public CopyFileSoSource(File srcFile) {
        mSrcSoFile = srcFile;

        // The target is set only when the source exists and the default directory is non-empty;
        // otherwise mTargetSoFile stays null and prepareSo ends FAILED. For example, source
        // libfoo.so and directory D give the target D/libfoo.so.
        if (srcFile != null && srcFile.exists()) {
            final String srcDir = ConfigManager.getInstance().getDefaultTargetSoDir();

            if (!TextUtils.isEmpty(srcDir)) {
                setTargetSoFile(new File(srcDir, srcFile.getName()));
            }
        }

    }

    @Override
    public void prepareSo() {
        // A second call while preparation is running returns at once, without changing the status
        // or calling the callback.
        if (mSoStatus == SoStatus.PREPARING) {
            return;
        }
        mSoStatus = SoStatus.PREPARING;

        if (null == mSrcSoFile || !mSrcSoFile.exists()) {
            mSoStatus = SoStatus.FAILED;
            mSoStatus.msg = "src so file is not exist";

            if (null != mPrepareSoCallback) {
                mPrepareSoCallback.finish(false);
            }
            return;
        }

        // The copy runs only when remote config is off; with it on, the result depends on whether
        // the target already exists. Copy errors are printed, not rethrown, and the existence
        // check below decides the outcome.
        if (!ConfigManager.getInstance().use_remote_config()) {
            try {
                SoLoaderUtils.copyFileWithException(mSrcSoFile, mTargetSoFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // The callback is notified on both branches, so a loadLibrary waiting on its latch can
        // stop waiting.
        if (null != mTargetSoFile && mTargetSoFile.exists()) {
            mSoStatus = SoStatus.PREPARED;
            if (null != mPrepareSoCallback) {
                mPrepareSoCallback.finish(true);
            }
        } else {
            mSoStatus = SoStatus.FAILED;
            if (null != mPrepareSoCallback) {
                mPrepareSoCallback.finish(false);
            }
        }
    }
}

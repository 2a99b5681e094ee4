/*
 * Loads a native library from one file path on disk, and is the base for sources that first copy
 * or fetch that file. loadLibrary drives the inherited mSoStatus. UnPREPARE runs prepareSo,
 * PREPARING waits briefly on a latch released through PrepareSoCallback, PREPARED leads to
 * System.load, and LOADED reports success. Subclasses that prepare asynchronously call
 * mPrepareSoCallback.finish to wake a waiting caller before its timeout. destroy deletes the
 * target file.
 */
package com.taobao.soloader.impl.sosource;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderConstants.SoLoaderError;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基础so加载，自身支持销毁
 */
@SuppressWarnings("unused")
public class FileSoSource extends SoSource {

    /**
     * Null until a constructor or setTargetSoFile sets it; every reader checks for null first.
     */
    public File mTargetSoFile = null;

    /**
     * Volatile so that a callback installed by a waiting thread in loadLibrary is seen by the
     * thread running prepareSo.
     */
    public volatile PrepareSoCallback mPrepareSoCallback;

    public FileSoSource() {
    }

    public FileSoSource(File targetFile) {
        this.mTargetSoFile = targetFile;
    }

    public FileSoSource(String file) {
        mTargetSoFile = new File(file);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Deletion runs only for an existing target; a null target is skipped.
        if (null != mTargetSoFile && mTargetSoFile.exists()) {
            SoLoaderUtils.deleteDir(mTargetSoFile);
        }
    }

    @Override
    public SoLoaderError loadLibrary() {
        {
            // The check is repeated inside the lock, so only one thread runs prepareSo from
            // UnPREPARE; threads that enter later see the changed status.
            if (mSoStatus == SoStatus.UnPREPARE) {
                synchronized (this) {
                    if (mSoStatus == SoStatus.UnPREPARE) {
                        prepareSo();
                    }
                }
            } else if (mSoStatus == SoStatus.PREPARING) {

                // Another thread is preparing, so this thread installs a callback that releases
                // the latch and then waits. The status is checked again after the callback is
                // installed, because preparation may have finished in between and the wait would
                // then run its full timeout.
                final CountDownLatch latch = new CountDownLatch(1);
                mPrepareSoCallback = new PrepareSoCallback() {
                    @Override
                    public void finish(boolean res) {
                        latch.countDown();
                    }
                };

                if (mSoStatus == SoStatus.PREPARING) {
                    try {
                        Config config = ConfigManager.getInstance().getRemoteConfig();
                        // The wait time comes from the remote config's loadSoWaitTime, or is 100
                        // ms with no config. A timeout returns silently, and the status checks
                        // below decide the result.
                        final long timeOut = (config != null)?config.loadSoWaitTime():100;
                        latch.await(timeOut, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // Interruption is logged and reported as WAIT_SO_READY_TIME_OUT, then the
                        // status checks below run.
                        latch.countDown();
                        LogUtils.throwAble(e);
                        Monitor.CommitError(SoLoaderConstants.WAIT_SO_READY_TIME_OUT,e);
                    }

                }

            }
        }

        if (mSoStatus == SoStatus.PREPARED) {
            try {
                // Any Throwable from System.load, including UnsatisfiedLinkError, sets FAILED and
                // returns LOAD_SO_FAILED.copy() with the stack trace as its message.
                System.load(mTargetSoFile.getAbsolutePath());
            } catch (Throwable e) {
                mSoStatus = SoStatus.FAILED;
                SoLoaderError error = SoLoaderConstants.LOAD_SO_FAILED.copy();
                error.msg = SoLoaderUtils.getStackTrace(e);
                LogUtils.throwAble(e);
                Monitor.CommitError(error,e);
                return error;
            }
            mSoStatus = SoStatus.LOADED;
        }

        // A source that is already LOADED returns SUCCESS without loading again.
        if (mSoStatus == SoStatus.LOADED) {
            return SoLoaderConstants.SUCCESS;
        }

        // This is reached when status is still UnPREPARE after prepareSo, still PREPARING after
        // the wait, or FAILED.
        SoLoaderError error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
        error.msg = "So file not be prepared";
        return error;
    }

    @Override
    public void prepareSo() {
        // The base preparation only checks that the file exists; a missing file leaves the status
        // unchanged and calls no callback.
        if(null != mTargetSoFile && mTargetSoFile.exists()) {
            mSoStatus = SoStatus.PREPARED;
        }
    }

    @Override
    public String soName() {
        // The name is derived by cutSoName from the file name, and is null while the file is
        // missing.
        if(null != mTargetSoFile && mTargetSoFile.exists()) {
            return SoLoaderUtils.cutSoName(mTargetSoFile.getName());
        }

        return null;
    }

    @Override
    public String soPath() {
        // The path is returned even when the file does not exist.
        if (mTargetSoFile != null)
            return mTargetSoFile.getAbsolutePath();
        return null;
    }


    public void setTargetSoFile(File soFile) {
        this.mTargetSoFile = soFile;
    }


    public interface PrepareSoCallback {
        void finish(boolean res);
    }

}

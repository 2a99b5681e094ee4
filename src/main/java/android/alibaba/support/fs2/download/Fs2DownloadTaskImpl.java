/*
 * Downloads one URL to a file on disk and reports progress back through a Handler. run does the
 * work on whichever thread calls it: it posts a start message, opens the resource with the
 * Downloader, and has DiskManager write the stream to a file named by the MD5 hex of the URL,
 * posting each progress step. Success or failure is posted last. handleMessage forwards every
 * message to the FileCallback on the Handler's looper thread, so callbacks do not run on the
 * download thread. asyncStart hands the task to an executor, and start runs it inline.
 */
package android.alibaba.support.fs2.download;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.nirvana.core.cache.DiskManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.HttpDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

/**
 * 文件下载任务
 *
 */
public class Fs2DownloadTaskImpl implements Fs2DownloadTask, Handler.Callback {

    private static final String TAG = "Fs2DownloadTaskImpl";
    public static final String TEMP = "app_temp";
    /**
     * what codes for the four Handler messages; handleMessage switches on them.
     */
    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;

    private String url;

    private String fileType;

    /**
     * Defaults to HttpDownloader until setDownloader swaps it out, which must happen before run.
     */
    private Downloader<String> downloader = new HttpDownloader();

    private FileCallback<String, File> callback;

    private FsFileNameGenerator fileNameGenerator;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the task. That thread
     * must therefore have a Looper, and every callback is delivered on it.
     */
    private Handler handler = new Handler(this);

    /**
     * volatile so that threads other than the one running run see the current flag.
     */
    private volatile boolean isRunning;

    /**
     * Produces the MD5 digest of the URL's UTF-8 bytes as 32 lowercase hex characters, so the same
     * URL always maps to the same file name.
     */
    private String generate(String url) {

        byte[] digsets = null;
        try {
           /*
             * 创建具有指定算法名称的信息摘要
            */
            digsets = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires both MD5 and UTF-8, so these branches only wrap the
            // checked exceptions.
            throw new RuntimeException("MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 should be supported?", e);
        }
           /*
             * 创建字符串缓冲区
            */
        StringBuilder sbHash = new StringBuilder(digsets.length * 2);
        for (byte b : digsets) {
                  /*
                    * 将字节转换为16进制
                    */
            String strHex = Integer.toHexString(b & 0xFF);
            // Single-digit values get a leading zero, e.g. byte 10 gives "a" and is written as
            // "0a", which keeps every byte at two characters.
            if (strHex.length() < 2)
                sbHash.append('0');
            sbHash.append(strHex);
        }
        return sbHash.toString();
    }

    @Override
    public void asyncStart() {
        // Uses the shared executor from FileExecutor.
        asyncStart(FileExecutor.getFileExecutor());
    }

    @Override
    public void asyncStart(Executor executor) {
        // The executor runs run() on its own thread, while results still arrive through the
        // handler.
        executor.execute(this);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START: {
                if (callback != null) {
                    callback.onStart(this, url);
                }
                return true;
            }
            case MSG_UPDATE: {
                if (callback != null) {
                    // values[0] is the total length and values[1] is the amount written so far, in
                    // the order onDownloadUpdate packs them.
                    long[] values = (long[]) msg.obj;
                    callback.onUpdate(this, url, values[0], values[1]);
                }
                return true;
            }
            case MSG_SUCCESS: {
                if (callback != null) {
                    callback.onSuccess(this, url, (File) msg.obj);
                }
                return true;
            }
            case MSG_FAILURE: {
                if (callback != null) {
                    callback.onFailure(this, url, (Throwable) msg.obj);
                }
                return true;
            }
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    public void onDownloadCompleted(File file) {
        // Each on* method only posts a message; the callback is invoked later when the handler
        // processes it.
        Message message = handler.obtainMessage(MSG_SUCCESS, file);
        handler.sendMessage(message);
    }

    public void onDownloadFailed(Throwable t) {
        Message message = handler.obtainMessage(MSG_FAILURE, t);
        handler.sendMessage(message);
    }

    public void onDownloadStart() {
        handler.sendEmptyMessage(MSG_START);
    }

    public void onDownloadUpdate(long amount, long current) {
        // This order must match the indexes read in handleMessage.
        long[] values = {amount, current};
        Message message = handler.obtainMessage(MSG_UPDATE, values);
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        isRunning = true;

        onDownloadStart();

        try {
            final Resource resource = downloader.createResource(url);

            // A null or empty fileType falls back to the "app_temp" folder.
            String type = TextUtils.isEmpty(fileType) ? TEMP : fileType;

            File file = DiskManager.getInstance().createFile(type, generate(url),
                    resource.getResourceStream(),
                    new DiskManager.Callback() {

                        @Override
                        public void onUpdate(DiskManager manager, String id, long current) {
                            // Pairs DiskManager's running count with the resource's total length,
                            // so the callback receives (total, current).
                            onDownloadUpdate(resource.getResourceLength(), current);
                        }
                    });
            onDownloadCompleted(file);
        } catch (Throwable t) {
            t.printStackTrace();
            onDownloadFailed(t);
        } finally {
            // Resets the flag on both success and failure.
            isRunning = false;
        }
    }

    @Override
    public void setCallback(FileCallback<String, File> callback) {
        this.callback = callback;
    }

    @Override
    public void setDownloader(Downloader<String> downloader) {
        this.downloader = downloader;
    }

    @Override
    public void setDownloadUrl(String url) {
        if(!TextUtils.isEmpty(url) && url.startsWith("//")){
            url = "http:"+url;
        }
        this.url = url;
    }

    @Override
    public void setFileNameGenerator(FsFileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public void start() {
        // Runs the download synchronously on the caller's thread; callbacks still go through the
        // handler.
        run();
    }
}

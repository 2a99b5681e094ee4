/*
 * Downloads a URL into a sibling ".part" file and renames it to the output path once the body has
 * been read. When the part file already exists, the download resumes from its current length
 * through an HTTP Range request. run blocks on network I/O; stop sets a volatile flag that the
 * read loop checks after each chunk. Progress goes to an optional DownloadProgressListener as
 * whole percentages, or to a ProgressSimulator when the server sends no content length. A
 * cancelled or failed transfer leaves the partial file in place, so the next run continues from it
 * unless setForceDownloadFromStart was called.
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private final String mDownloadUrl;
    private final String mOutputPath;
    /**
     * Set by setForceDownloadFromStart and never reset, so every later run of this task also
     * starts from zero.
     */
    private boolean forceFromStart;
    /**
     * Volatile so that a stop call on another thread is seen by the read loop in run.
     */
    private volatile boolean isCanceled;
    private DownloadProgressListener mDownloadProgressListener;
    /**
     * Created only when the content length is unknown and a listener exists; it then replaces real
     * percentage reporting.
     */
    private ProgressSimulator mProgressSimulator;

    public DownloadTask(String downloadUrl, String outputPath) {
        mDownloadUrl = downloadUrl;
        mOutputPath = outputPath;
    }

    public DownloadTask(String downloadUrl, String outputPath, DownloadProgressListener downloadProgressListener) {
        mDownloadUrl = downloadUrl;
        mOutputPath = outputPath;
        mDownloadProgressListener = downloadProgressListener;
    }

    public void setForceDownloadFromStart() {
        this.forceFromStart = true;
    }

    @Override
    public void run() {
        // run clears the cancel flag, so a stop issued before run starts has no effect.
        isCanceled = false;
        mProgressSimulator = null;
        boolean reConn = true;
        // Data is written to mOutputPath + ".part"; the final name appears only after a successful
        // rename.
        Uri outputPath = Uri.parse(mOutputPath + ".part");
        File destFile = new File(outputPath.toString());
        long dldIndex = 0;
        // Forcing a restart deletes the partial file and disables resuming.
        if (forceFromStart) {
            destFile.delete();
            reConn = false;
        }
        if (!destFile.exists()) {
            File parentFile = destFile.getParentFile();
            // A path without a parent makes run return silently, with no onError.
            if (parentFile == null) {
                return;
            }
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onError(new IOException("create file error"));
                    }
                    return;
                }
            }
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onError(e);
                }
                return;
            }
        } else if (reConn) {
            // An existing partial file supplies the resume offset: 4096 bytes on disk leads to the
            // header "Range: bytes=4096-".
            dldIndex = destFile.length();
        }
        RandomAccessFile downloadedFile = null;
        InputStream inputStream = null;
        HttpURLConnection huc = null;
        try {
            URL url = new URL(mDownloadUrl);
            huc = (HttpURLConnection) url.openConnection();
            huc.setConnectTimeout(5 * 1000);             //设置连接超时为5秒
            // Identity encoding keeps the content length and byte offsets in terms of the stored
            // bytes rather than a compressed stream.
            huc.setRequestProperty("Accept-Encoding", "identity");
            if (dldIndex > 0) {
                String str = "bytes=" + dldIndex + "-";
                huc.setRequestProperty("Range", str);
            }
            // Any status outside 200-299 ends the task with onError and leaves the file unchanged.
            if (huc.getResponseCode() < 200 || huc.getResponseCode() > 299) {
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onError(new IOException("wrong http code:" + huc.getResponseCode()));
                }
                return;
            }
            // getContentLength returns -1 when the server states no length; progress is then
            // simulated.
            long fileSize = huc.getContentLength();
            if (fileSize == -1) {
                if (mDownloadProgressListener != null) {
                    mProgressSimulator = new ProgressSimulator(mDownloadProgressListener);
                    mProgressSimulator.start();
                }
            }

            downloadedFile = new RandomAccessFile(destFile, "rw");
            // Only 206 means the server honoured the Range. Any other 2xx sends the whole body, so
            // writing restarts at offset 0.
            if (huc.getResponseCode() != 206) {
                dldIndex = 0;
                downloadedFile.seek(0);
            } else if (dldIndex != 0) {
                downloadedFile.seek(dldIndex);
            }
            // For a resumed transfer the content length covers only the remaining bytes, so adding
            // the offset gives the full size, e.g. 6144 + 4096 = 10240.
            fileSize += dldIndex;
            inputStream = huc.getInputStream();
            byte buf[] = new byte[2048];
            int numRead;
            int lastPercent = 0;
            while ((numRead = inputStream.read(buf)) != -1) {
                // The cancel check runs after a read, so the chunk just read is not written.
                // onCanceled fires, and the partial file stays for a later resume.
                if (isCanceled) {
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onCanceled();
                    }
                    break;
                }
                downloadedFile.write(buf, 0, numRead);
                // 有网络加载的data 为-1时进行动画模拟
                if (mProgressSimulator != null) {
                    continue;
                }
                dldIndex = dldIndex + numRead;
                // For example, 5120 of 10240 bytes gives 50. A callback goes out only when the
                // whole percentage changes, so 0 is never reported.
                int percent = (int) ((dldIndex * 1.0f / fileSize) * 100);
                if (lastPercent == percent) {
                    continue;
                }
                lastPercent = percent;
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onProgress(percent, dldIndex, fileSize);
                }
            }
            //中断连接
            huc.disconnect();
            if (mProgressSimulator != null) {
                mProgressSimulator.stop();
            }
            // An existing file at the output path is deleted so the rename can take its place;
            // both steps are skipped after cancellation.
            File targetDir = new File(mOutputPath);
            if (!isCanceled && targetDir.exists()) {
                targetDir.delete();
            }

            if (!isCanceled && !destFile.renameTo(targetDir)) {
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onError(new IOException("rename failed"));
                }
                return;
            }

            if (!isCanceled && mDownloadProgressListener != null) {
                mDownloadProgressListener.onComplete();
            }
        } catch (IOException e) {
            if (mProgressSimulator != null) {
                mProgressSimulator.stop();
            }
            if (mDownloadProgressListener != null) {
                mDownloadProgressListener.onError(e);
            }
        } finally {
            // Closes both streams and disconnects again on every exit from the try block,
            // including the early returns.
            try {
                if (downloadedFile != null) {
                    downloadedFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (huc != null) {
                huc.disconnect();
            }
        }
    }

    /**
     * Only sets the flag; the transfer ends after the next chunk read in run returns.
     */
    public void stop() {
        isCanceled = true;
    }

}

/*
 * Synchronously fetches a URL over HTTP GET, either into a file or into a byte array. It follows
 * one 302 redirect by hand and carries its cookies along. For files, it streams into a hidden
 * dot-prefixed temporary file beside the target and renames it only after the whole body is read,
 * so the target never holds a partial download. Connection, stream, file handle and progress
 * counters are instance fields, so one instance runs one transfer at a time. cancel(), called from
 * another thread, sets a volatile flag, closes those resources and deletes the temp file. Failures
 * surface as ErrorException carrying a DownloadResult code (3 bad input, 4 bad response, 5 file
 * problem, 6 I/O); cancellations surface as CancelException.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.net.TrafficStats;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MediaType;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CommonSyncDownloader {
    private static final String TAG = "CommonSyncDownloader";
    /**
     * 连接超时时间
     */
    private int connTime = 10000;
    /**
     * Stays null unless the Content-Type names a charset; the download methods first reset it to
     * "".
     */
    private String charSet;
    private HttpURLConnection connection;
    /**
     * Volatile so another thread polling getDownloaded or getFileSize sees current progress.
     */
    private volatile long downloaded;
    private volatile long fileSize;

    private DownloadListener listener;
    private String mimeType;
    private String path;
    private RandomAccessFile randomAccessFile;
    /**
     * Read and connect timeouts are in milliseconds; the defaults of 10000 are 10 seconds.
     */
    private int readTime = 10000;
    /**
     * Written by cancel() from another thread and polled through checkSignals during the transfer.
     */
    private volatile boolean signalCancel;
    private InputStream stream;
    private String url;

    /**
     * 是否支持缓存;。
     */
    private boolean mUseCaches = true;

    /**
     * True only after a transfer fully succeeded: the rename for files, or the whole body read for
     * bytes.
     */
    private boolean isDownloded;

    /***
     * 检查302
     *
     * @return 返回最终的连接
     */
    private HttpURLConnection check302() {
        // Returns the connection unchanged for any 2xx. A 302 is followed once, to a new
        // connection whose own status is not checked here. Any other code disconnects and returns
        // null, which the callers turn into error 4.
        try {
            if (connection.getResponseCode() / 100 == 2) {
                return connection;
            } else if (connection.getResponseCode() == 302) {
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    return null;
                }
                location = new URL(connection.getURL(), location).toString();

                // Headers are captured before the old connection is released, because
                // resetConnection replaces the connection field.
                Map<String, List<String>> map = connection.getHeaderFields();
                connection.disconnect();

                resetConnection(location);

                // 获取cookie.
                if (map != null) {
                    // Multiple Set-Cookie values are joined with ";", so ["a=1", "b=2"] is sent as
                    // Cookie "a=1;b=2".
                    List<String> cookieList = map.get("Set-Cookie");
                    if (cookieList != null) {
                        StringBuilder cookieResult = new StringBuilder("");

                        for (String cookie : cookieList) {
                            if ("".equals(cookieResult.toString())) {
                                cookieResult = new StringBuilder(cookie);
                            } else {
                                cookieResult.append(";").append(cookie);
                            }
                        }

                        connection.setRequestProperty("Cookie", cookieResult.toString());
                    }
                }

                connection.connect();
                return connection;
            } else {
                connection.disconnect();
                return null;
            }
        } catch (Exception e) {
            // On any exception the current field is returned; after a failed reconnect this may be
            // the new, unconnected connection.
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Turns an asynchronous cancel() into an exception at the next safe point in the download loop
     * or error path.
     */
    private void checkSignals() throws CancelException {
        if (signalCancel) {
            throw new CancelException();
        }
    }

    /**
     * Each field is nulled after closing, so the closeIO calls from cancel() and from the finally
     * block do not close anything twice.
     */
    private void closeIO() {
        try {
            if (null != randomAccessFile) {
                randomAccessFile.close();
                randomAccessFile = null;
            }
            if (null != stream) {
                stream.close();
                stream = null;
            }
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the same dot-prefixed temp path that download wrote to. It does nothing if no
     * path was ever set.
     */
    private void deleteTmpFile() {
        if (path != null) {
            String tmpPath = getTmpPath(path);
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                boolean ret = tmpFile.delete();
                log("cancel -- tmpFile.delete " + ret);
            }
        }

    }

    /**
     * For example, "text/html; charset=utf-8" gives mimeType "text/html" and charSet set to the
     * parsed charset's name. An unparsable value leaves mimeType "" and charSet null.
     */
    private void fillMimeType(String contentTypeTmp) {

        if (contentTypeTmp == null) {
            mimeType = "";
            return;
        }

        MediaType mediaType = MediaType.parse(contentTypeTmp);
        mimeType = "";
        charSet = null;

        if (mediaType != null) {
            mimeType = mediaType.type() + "/" + mediaType.subtype();

            if (mediaType.charset() != null) {
                charSet = mediaType.charset().name();
            }
        }
    }

    /**
     * The DAILY environment gets the debug connection from WebUtils. Any failure here becomes a
     * bare IOException, which download reports as error 6.
     */
    private HttpURLConnection getConnection(URL url, String requestMethod) throws IOException {
        HttpURLConnection conn = null;

        try {

            if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
                conn = WebUtils.getConnectionForDebug(url);
            }else {
                conn = WebUtils.getConnection(url);
            }

            conn.setUseCaches(mUseCaches);
            conn.setRequestMethod(requestMethod);
            conn.setDoInput(true);

            if ("post".equalsIgnoreCase(requestMethod)) {
                conn.setDoOutput(true);
            }

        } catch (Exception e) {
            throw new IOException();
        }

        return conn;
    }

    /**
     * Prefixes the file name with a dot in the same directory: "/sdcard/x/app.apk" becomes
     * "/sdcard/x/.app.apk" and "app.apk" becomes ".app.apk".
     */
    private String getTmpPath(String originalPath) {
        int lastSeprac = originalPath.lastIndexOf(File.separatorChar);

        if (lastSeprac < 0) {
            return "." + originalPath;
        } else {
            String base = originalPath.substring(0, lastSeprac);
            String name = originalPath.substring(lastSeprac + 1, originalPath.length());
            return base + File.separatorChar + "." + name;
        }

    }

    private void log(String str) {
        LogUtil.d(TAG, str);
    }

    /**
     * The fileLength parameter is not read; the progress total comes from the fileSize field, and
     * writing starts at offset 0 of the freshly opened file.
     */
    private void readAndWrite(long fileLength) throws CancelException, IOException {

        downloaded = 0;

        byte[] buf = new byte[1024];

        int counter = 0;
        while (true) {
            checkSignals();

            // A read of -1 (end of stream) or 0 ends the loop. A cancel that closes the stream
            // mid-read surfaces as an IOException instead.
            counter = stream.read(buf);

            if (counter > 0) {
                randomAccessFile.write(buf, 0, counter);

                downloaded += counter;
                if (listener != null) {
                    // Reported after every chunk of up to 1024 bytes; fileSize is -1 when the
                    // server sent no Content-Length.
                    listener.onDownloading(url, fileSize, downloaded);
                }
            } else {
                break;
            }
        }

        if (listener != null) {
            listener.onFinish(url, path, fileSize, null);
        }
    }

    /**
     * Every new connection, including the redirect target, gets the timeouts in force now, so
     * setConnTime and setReadTime affect only later connections.
     */
    private void resetConnection(String location) throws IOException {
        URL url = new URL(location);
        connection = getConnection(url, "GET");

        // 设置超时时间
        connection.setReadTimeout(readTime);
        connection.setConnectTimeout(connTime);
    }

    /**
     * Opening in "rw" mode does not truncate an existing file, so the length is always reset. An
     * unknown length truncates the file to 0. A known length pre-sizes it, so bytes left from an
     * earlier attempt are cut off or overwritten.
     */
    private void setUpTempFile(String tmpPath, long fileLength) throws ErrorException, IOException {
        // 创建临时文件
        File tmpFile = new File(tmpPath);

        if (!tmpFile.exists()) {
            boolean b = FileTools.createEmptyFile(tmpPath);
            if (!b) {
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(5));

            }
        }

        randomAccessFile = new RandomAccessFile(tmpPath, "rw");
        if (fileLength <= 0) {
            randomAccessFile.setLength(0);
        }

        if (fileLength > 0) {
            try {
                // If pre-sizing fails, for example for lack of space, the temp file is deleted and
                // error 5 is raised.
                randomAccessFile.setLength(fileLength);
            } catch (IOException e) {
                boolean b = tmpFile.delete();
                log("setUpTempFile setLength failed ,del tmp file " + b);
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(5));
            }
        }
    }

    /***
     * 取消
     */
    public void cancel() {
        log("cancel -- begin ");
        // The flag is set before resources are closed, so exceptions this causes in the
        // downloading thread are reported as CancelException by the catch blocks.
        signalCancel = true;
        closeIO();
        deleteTmpFile();
    }

    /***
     * 下载文件
     *
     * @param url  url
     * @param path 文件将要存放的路径
     * @throws CancelException、ErrorException
     */

    public boolean download(String url, String path) throws CancelException, ErrorException {

        log("download -- begin download " + url + " path = " + path);

        // Resets every per-transfer field, because the instance is reused and cancel() may have
        // left signalCancel true.
        signalCancel = false;
        downloaded = 0;
        fileSize = 0;
        mimeType = "";
        charSet = "";
        this.url = url;
        this.path = path;
        isDownloded = false;
        // Tags the thread's network traffic only if no tag is set yet, so a caller's own tag wins.
        // Failures to tag are ignored.
        if (TrafficStats.getThreadStatsTag() == 0) {
            try {
                TrafficStats.setThreadStatsTag(TrafficConstants.TrafficModule.DOWNLOAD_OTHERS.getValue());
            } catch (Throwable ignore) {

            }
        }

        try {
            // check url and path
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
                // A null or empty url or path is rejected with error 3 before any connection is
                // opened.
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(3));
            }

            resetConnection(url);
            // Automatic redirects are turned off so that check302 can copy Set-Cookie headers onto
            // the redirected request.
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            checkSignals();

            // Cancel is checked before the response is inspected, so a cancel during connect stops
            // here.
            connection = check302();

            if (connection == null) {
                // A null here means a status other than 2xx or 302, or a 302 without Location.
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(4));
            }

            // left length.
            fileSize = connection.getContentLength();


            // fileSize holds getContentLength, which is -1 when the length is unknown; that value
            // flows into setUpTempFile and the listener.
            log("download -- left length" + fileSize);

            // content type
            String contentTypeTmp = connection.getContentType();

            fillMimeType(contentTypeTmp);

            stream = connection.getInputStream();

            // Create temporary file.
            String tmpPath = getTmpPath(path);
            log("download -- tmpPath" + tmpPath);

            // May throw ErrorException code 5. That is not an IOException, so it skips the catches
            // below and propagates after closeIO.
            setUpTempFile(tmpPath, fileSize);

            // Read and write.
            readAndWrite(fileSize);

            log("downloaded size" + downloaded);

            // Download finish ! then rename the tmp file to origin file.
            boolean success = FileTools.renameFile(tmpPath, path, true);

            // A failed rename of the finished temp file is reported as error 5.
            if (!success) {
                log("download -- renameFile ");
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(5));
            }

            isDownloded = true;

        } catch (IOException e) {
            LogUtil.e(TAG, "download -- IOException ", e);
            // The flag is checked first, so an IOException caused by cancel() closing the stream
            // is rethrown as CancelException and is neither tracked nor reported as error 6.
            checkSignals();

            IcbuTrack.icbuMonitorTrack("AppDownloaderError",
                    new TrackMap("error", e.getMessage())
                            .addMap("type", "IOException")
                     );
            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } catch (NullPointerException e) {
            LogUtil.e(TAG, "download -- NullPointerException ", e);
            IcbuTrack.icbuMonitorTrack("AppDownloaderError",
                    new TrackMap("error", e.getMessage())
                    .addMap("type", "NullPointerException")
                     );
            checkSignals();

            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "download -- IllegalStateException ", e);
            IcbuTrack.icbuMonitorTrack("AppDownloaderError",
                    new TrackMap("error", e.getMessage())
                            .addMap("type", "IllegalStateException")
            );
            checkSignals();

            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } finally {
            // Runs on success, error and cancel alike, releasing the file handle, stream and
            // connection.
            closeIO();
        }

        // The method never returns false; every failure path throws instead.
        return true;

    }

    /***
     * 下载并以字节数组返回内容
     *
     * @param url  url
     * @throws CancelException、ErrorException
     */

    public byte[] downloadAndReturnByte(String url) throws CancelException, ErrorException {

        log("download -- begin download " + url);

        // Uses the same reset, connect and redirect path as download but never touches path, the
        // listener or a temp file.
        signalCancel = false;
        downloaded = 0;
        fileSize = 0;
        mimeType = "";
        charSet = "";
        this.url = url;
        isDownloded = false;

        try {
            // check url
            if (StringUtils.isEmpty(url)) {
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(3));
            }

            resetConnection(url);
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            checkSignals();

            connection = check302();

            if (connection == null) {
                throw new CommonSyncDownloader.ErrorException(new DownloadResult(4));
            }

            // left length.
            fileSize = connection.getContentLength();


            log("download -- left length" + fileSize);

            // content type
            String contentTypeTmp = connection.getContentType();

            fillMimeType(contentTypeTmp);

            stream = connection.getInputStream();

            // The whole body is held in memory, so its size is bounded only by available heap.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Read and write.
            byte[] dataSource = new byte[100];
            int read = 0;
            // This loop does not poll signalCancel; cancel() stops it by closing the stream, and
            // the catch then converts the failure through checkSignals.
            while((read = stream.read(dataSource, 0, dataSource.length)) > 0) {
                byteArrayOutputStream.write(dataSource, 0, read);
            }

            byte[] dataSuccess = byteArrayOutputStream.toByteArray();

            isDownloded = true;
            return dataSuccess;

        } catch (IOException e) {
            log("download -- IOException " + e.getMessage());
            checkSignals();

            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } catch (NullPointerException e) {
            log("download -- NullPointerException " + e.getMessage());

            checkSignals();

            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } catch (IllegalStateException e) {
            log("download -- IllegalStateException " + e.getMessage());

            checkSignals();

            throw new CommonSyncDownloader.ErrorException(new DownloadResult(6));

        } finally {
            closeIO();
        }

    }

    /**
     * 下载文件
     *
     * @param url  下载地址
     * @param file 文件将要存放的位置
     * @return 是否下载成功
     * @throws com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader.CancelException
     * @throws com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader.ErrorException
     */
    public boolean download(String url, File file) throws CancelException, ErrorException {
        // The File must not be null; its absolute path is passed on, so the temp file sits in the
        // same directory.
        return download(url, file.getAbsolutePath());

    }

    public String getCharSet() {
        return charSet;
    }

    /**
     * Meant to be polled while a transfer runs; it counts bytes written so far and is reset to 0
     * when a new download starts.
     */
    public long getDownloaded() {
        return downloaded;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 判断是否下载完毕
     *
     * @return 是否下载完毕
     */
    public boolean isDownloded() {
        // Stays false after any exception or cancel, until a later call succeeds.
        return isDownloded;
    }

    /**
     * 如果设置为 true，默认，数据将被缓存（如果数据是可缓存的）；如果设置值false，那么数据将始终是从服务器返回的。
     * @return
     */
    public boolean isUseCaches() {
        return mUseCaches;
    }

    /**
     * 设置连接超时时间
     *
     * @param connTime
     */
    public void setConnTime(int connTime) {
        this.connTime = connTime;
    }

    /**
     * Only the file download calls back: onDownloading after each chunk and onFinish once at the
     * end, with a null mime type.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置读写超时时间
     *
     * @param readTime
     */
    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    /**
     * 设置是否缓存
     * @param useCache
     */
    public void setUseCaches(boolean useCache) {
        // Applied to connections created after this call, including the one made for a redirect.
        this.mUseCaches = useCache;
    }

    /**
     * Thrown by checkSignals whenever cancel() has been called, including from inside the error
     * handlers.
     */
    public static class CancelException extends Exception {

    }

    public static class ErrorException extends Exception {

        /**
         * The result code for the failure, readable only from this package since the field is
         * package-private.
         */
        DownloadResult error;

        public ErrorException(DownloadResult err) {
            this.error = err;
        }
    }
}

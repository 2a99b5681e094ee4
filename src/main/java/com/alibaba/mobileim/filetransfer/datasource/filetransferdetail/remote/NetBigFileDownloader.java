/*
 * Downloads a URL into a local file and can resume a partial download. requestBigResource makes at
 * most two attempts through internalRequestResource. Each attempt reads the byte offset saved for
 * this account and unqId, asks the server for a Range starting there, seeks the
 * BufferedRandomAccessFile to it and streams the body in. Progress, pause, cancel, errors and
 * success go to jsonInterpret, the callback held by HttpRequest, cast to
 * NetRequestBigDownloaderCallback. The offset is saved through SaveDownloadPosition at progress
 * steps and on pause, and is reset to 0 on cancel, on a lost file and on completion. Other threads
 * stop the loop by setting the volatile isStop or isCancel flags, which are checked once per
 * buffer read.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.ReadDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.utils.BufferedRandomAccessFile;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.utility.IMFileUtilBasic;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

/**
 * 大文件下载方案，支持断点续传
 */
public class NetBigFileDownloader extends HttpRequest {

    private final static String TAG = "@ft";
    /*下载过程中，文件消失*/
    public static final int ERR_FILE_NOT_EXIST_DURING_DOWNLOAD = -3;
    /*下载过程中，空间不足*/
    public static final int ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD = -4;

    /**
     * Progress values passed here are whole percentages, computed as mCurrentPos divided by the
     * total size times 100; onError and onSuccess come from IWxCallback.
     */
    public interface NetRequestBigDownloaderCallback extends IWxCallback {
        void onProgress(final NetBigFileDownloader request, int progress);

        void onCancel(final NetBigFileDownloader request, final int errId);

        void onPaused(final NetBigFileDownloader request, int progress);
    }


    /**
     * 收到的http数据
     */
    private BufferedRandomAccessFile randomFile;
    /**
     * When empty, received bytes go to mResult in memory instead of randomFile.
     */
    private String mDestFilePath;
    /**
     * 目标文件
     */
    private File mDestFile;
    /**
     * False during the first attempt and set true in the finally block, so only the second attempt
     * reports exceptions through onError.
     */
    private boolean mIsRetried;
    //下载文件名字，如果包含中文，外面需要转换
    private String fileName = null;
    //用来标记多账戶的情况
    private EgoAccount wxContext = null;
    //用来标记用户在单聊会话和文件传输（页面）中的消息
    private String unqId = null;

    /**
     * 下载的数据存这里
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();

    /**
     * 当前下载的位置
     */
    private long mCurrentPos = 0;

    public boolean isStop() {
        return isStop;
    }

    /**
     * Setting true makes the read loop write the current chunk, save the offset and call onPaused;
     * the partial file is kept so a later call can resume with a Range request.
     */
    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * Volatile so that a flag set on another thread is seen by the downloading thread at its next
     * buffer read.
     */
    private volatile boolean isStop;

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Setting true makes the read loop reset the saved offset to 0, delete the destination file
     * and call onCancel with -1.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    private volatile boolean isCancel;

    /**
     * 构造，默认不解析http返回结果
     *
     * @param url
     */
    public NetBigFileDownloader(EgoAccount ego, String nickName, String unqId, String url, String destFilePath, Map<String, String> params, NetRequestBigDownloaderCallback callback) {
        // appendParams runs before super, so HttpRequest receives the final URL with the query
        // pairs already attached.
        super(callback, appendParams(url, params));
        this.mDestFilePath = destFilePath;
        this.mDestFile = new File(mDestFilePath);
        wxContext = ego;
        this.unqId = unqId;

        if (!TextUtils.isEmpty(destFilePath)) {
            StorageConstant.getFilePath();

            try {
                // Mode "rwd" writes file content to storage synchronously, with an 8192-byte
                // buffer; if opening fails the error is logged and randomFile stays null.
                randomFile = new BufferedRandomAccessFile(destFilePath, "rwd", 8192);
            } catch (FileNotFoundException e) {
                BaseLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder buffer = new StringBuilder(url);
        if (params != null) {
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        buffer.append("&");
                        buffer.append(entry.getKey());
                        buffer.append("=");
                        buffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        BaseLog.e("WxException", e.getMessage(), e);
                    }
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Runs the blocking download and always returns null, because the bytes go to the file or to
     * mResult.
     */
    public byte[] execute() {
        requestBigResource();
        return null;
    }

    /**
     * 后台线程去下载大资源
     *
     * @return
     */
    public boolean requestBigResource() {
        // If the first attempt fails it sleeps 1 s, drops retry to 0 and tries again; if the
        // second attempt fails it closes the file and returns false, so there are at most two
        // attempts.
        int retry = 1;
        while (!internalRequestResource(this.url)) {
            if (retry > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BaseLog.e("WxException", e.getMessage(), e);
                }
            }

            if (retry <= 0) {
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e) {
                        BaseLog.e("WxException", e.getMessage(), e);
                    }
                }
                return false;
            }
            retry--;
        }

        // After a successful attempt the file is closed here; running out of retries closed it above.
        if (randomFile == null) {
            return false;
        }
        try {
            randomFile.close();
            return true;
        } catch (IOException e) {
            BaseLog.e("WxException", e.getMessage(), e);
            return false;
        }
    }

    /**
     * 后台线程去下载大资源
     *
     * @return
     */
    private boolean internalRequestResource(String url2) {
        BaseLog.v("http_time", "internalRequestResource begin, url:" + url2);
        String url = url2;
        if (TextUtils.isEmpty(url2)) {
            return false;
        }
        SystemClock.elapsedRealtime();
        String retMsg = null;
        int retStatus = 0;
        HttpURLConnection conn2 = null;
        InputStream istream = null;
        try {
            URL url3 = new URL(url2.trim());
            // The query string is stripped only for the monitoring key, so counters group by path;
            // url3 still uses the full URL.
            int index = url2.indexOf("?");
            if (index != -1) {
                url = url2.substring(0, index);
            }
            String monitorUrl = getMonitorUrl(url).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorUrl, 1.0);

            if (url3.getProtocol().startsWith("https")) {
                conn2 = (HttpsURLConnection) url3.openConnection();
            } else {
                conn2 = (HttpURLConnection) url3.openConnection();
            }
            conn2.setRequestProperty("Content-Disposition", "filename=\"" + fileName + "\"");
            conn2.setConnectTimeout(30000);
            conn2.setReadTimeout(30000);
            conn2.setRequestMethod("GET");
            // Blocking read of the offset persisted for this account and unqId; it decides whether
            // this is a resume.
            mCurrentPos = syncReadCurrPos();
            // A Range header is sent only if the partial file still exists; otherwise the server
            // sends the whole body and writing starts at offset 0.
            if (mCurrentPos > 0) {//续传
                if (mDestFile != null && mDestFile.exists()) {
                    conn2.addRequestProperty("Range", "bytes=" + mCurrentPos + "-");
                }
            }

            int respCode = 0;
            try {
                url2.length();
                respCode = conn2.getResponseCode();
                retMsg = conn2.getResponseMessage();
                // A 200 reply carries the whole file, so the saved offset is ignored and writing
                // restarts at the start of the file.
                if (respCode == HttpURLConnection.HTTP_OK) {
                    mCurrentPos = 0;
                    AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorUrl);
                } else if (respCode == HttpURLConnection.HTTP_PARTIAL) {
                    WxLog.d(TAG, "is partial");
                } else if (respCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    //不报警
                    if (randomFile != null) {
                        try {
                            randomFile.close();
                        } catch (IOException closeError) {
                            BaseLog.e("WxException", closeError.getMessage(), closeError);
                        }
                    }
                    randomFile = null;
                    if(jsonInterpret != null){
                        jsonInterpret.onError(respCode, retMsg);
                    }
                    return true;
                } else {
                    // Other codes are sent to monitoring as failures, but the body is still read
                    // and written below.
                    AppMonitorWrapper.alarmCommitFail("Core", "http", monitorUrl, String.valueOf(respCode), conn2.getResponseMessage());
                }

                if (TextUtils.isEmpty(conn2.getContentEncoding())) {

                } else {
                    //gzip压缩的解压
                    String encoding = conn2.getContentEncoding().toLowerCase();
                    // A gzip body is wrapped for decompression; any other encoding falls through
                    // to the raw stream taken further down.
                    if (!TextUtils.isEmpty(encoding) && encoding.indexOf("gzip") >= 0) {
                        istream = new GZIPInputStream(conn2.getInputStream());
                    }
                }

                // For a 206 reply this is the length of the remaining part only, and it is -1 when
                // unknown; adding mCurrentPos below gives the total size, for example 1,000,000 +
                // 3,000,000 = 4,000,000, with the seek to byte 1,000,000.
                long nsize = conn2.getContentLength();
                if (this.jsonInterpret != null) {
                    long free = IMUtil.getSDFreeSize();
                    // nsize is turned into whole megabytes by two divisions by 1024, and free gets
                    // one unit of slack; for example 5,000,000 bytes gives 4, so the error fires
                    // only when free + 1 is below 4.
                    if ((free + 1) < ((nsize / 1024) / 1024)) {
                        ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD, SysUtil.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                        return true;
                    }
                }
                if (nsize >= 0) {
                    nsize += mCurrentPos;

                    randomFile.setLength(nsize);
                }
                randomFile.seek(mCurrentPos);
                // 进度回调的间隔字节数
                int steps;
                // Decides how many bytes pass between progress callbacks. On a bad network it is
                // 20 KB; below 4,096,000 bytes it is a twentieth of the total, for example 50,000
                // for 1,000,000; above that it is capped at 204,800.
                if (SysUtil.isBadNetworkStatus()) {
                    steps = 20 * 1024;
                } else if (nsize < 4096000) {
                    steps = (int) (nsize / 20);
                } else {
                    steps = 4096000 / 20;
                }
                int accSize = 0;
                if (istream == null) {
                    istream = conn2.getInputStream();
                }

                // Reports the resumed percentage at once, for example 25 for 1,000,000 of
                // 4,000,000.
                if (this.jsonInterpret != null && nsize > 0) {
                    int progress = (int) (mCurrentPos * 1.0f / (float) nsize * 100);
                    ((NetRequestBigDownloaderCallback) jsonInterpret).onProgress(this, progress);
                }
                byte[] buf;
                // Uses a larger buffer when a callback is present.
                if (jsonInterpret != null) {
                    buf = new byte[8192];
                } else {
                    buf = new byte[1024];
                }
                int readLen = -1;
                while ((readLen = istream.read(buf)) != -1) {
                    // Cancel is checked before the chunk just read is written, so it is discarded
                    // together with the file.
                    if (isCancel && jsonInterpret != null) {
                        mCurrentPos = 0;
                        asyncSaveCurrPos();
                        if (mDestFile != null && mDestFile.exists()) {
                            mDestFile.delete();
                        }
                        ((NetRequestBigDownloaderCallback) jsonInterpret).onCancel(this, -1);
                        return true;
                    }
                    // The file was removed by something else during the download; the offset is
                    // reset so the next download starts from zero.
                    if (!mDestFile.exists() && this.jsonInterpret != null) {
                        mCurrentPos = 0;
                        asyncSaveCurrPos();
                        if (mDestFile != null && mDestFile.exists()) {
                            mDestFile.delete();
                        }
                        ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_FILE_NOT_EXIST_DURING_DOWNLOAD, SysUtil.getApplication().getString(R.string.ft_file_lost_and_re_download));
                        return true;
                    }
                    //检查空间是否足够了
                    long free = IMUtil.getSDFreeSize();
                    // Stops when free space drops below 2; a negative value skips the check.
                    if (free >= 0 && free < 2) {
                        ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD, SysUtil.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                        return true;
                    }

                    accSize += readLen;
                    if (TextUtils.isEmpty(mDestFilePath)) {
                        mResult.write(buf, 0, readLen);
                    } else {
                        randomFile.write(buf, 0, readLen);
                    }

                    // The offset advances only after the chunk is written, so a saved offset never
                    // counts bytes that were not written.
                    mCurrentPos += readLen;
                    if (jsonInterpret != null && nsize > 0) {
                        // Saves the offset and reports progress every steps bytes and at the last
                        // byte.
                        if (accSize >= steps || mCurrentPos >= nsize) {//调整到某个比例后调用
                            asyncSaveCurrPos();
                            int progress = (int) (mCurrentPos * 1.0f / (float) nsize * 100);
                            ((NetRequestBigDownloaderCallback) jsonInterpret).onProgress(this, progress);
                            accSize = 0;
                        }
                    }

                    // Pause takes effect after the current chunk is written and its offset saved,
                    // so a resume continues at the right byte.
                    if (isStop && this.jsonInterpret != null) {
                        asyncSaveCurrPos();
                        int progress = (int) (mCurrentPos * 1.0f / (float) nsize * 100);
                        ((NetRequestBigDownloaderCallback) jsonInterpret).onPaused(this, progress);
                        return true;
                    }

                }

                // Buffered writes are flushed before success is signalled.
                randomFile.flush();
                // On completion the saved offset goes back to 0 so a later download starts fresh,
                // and a tag file is written after onSuccess.
                if (mDestFile != null && mDestFile.exists() && null != mDestFilePath) {
                    //下载完成
                    mCurrentPos = 0;
                    asyncSaveCurrPos();
                    this.jsonInterpret.onSuccess(this, "success");
                    //写成功标识
                    File fileTag = FileTransferUtils.getDestFileDownloadSuccessTagFile(mDestFilePath);
                    IMFileUtilBasic.writeFile(fileTag, "a".getBytes());
                }

                BaseLog.v("http_time", "internalRequestResource end, url:" + url2);
                return true;

            } catch (Exception e) {
                // respCode is still 0 if getResponseCode itself threw, otherwise it is the HTTP
                // status of the failed read.
                retStatus = respCode;
                BaseLog.e("WxException", e.getMessage(), e);
                //第一次请求不报错，失败直接return，第二次请求才回调error
                if (mIsRetried && jsonInterpret != null) {
                    jsonInterpret.onError(retStatus, e.getMessage());
                }
                return false;
            }
        } catch (Exception e) {
            // Covers URL parsing and connection-setup failures, which are reported with status 0.
            retStatus = 0;
            BaseLog.e("WxException", e.getMessage(), e);
            //第一次请求不报错，失败直接return，第二次请求才回调error
            if (mIsRetried && jsonInterpret != null) {
                jsonInterpret.onError(retStatus, e.getMessage());
            }
            return false;
        } finally {
            // Runs on every return, including pause, cancel and errors, so the connection and
            // stream are always released.
            if (conn2 != null) {
                try {
                    conn2.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException closeError) {
                    BaseLog.e("WxException", closeError.getMessage(), closeError);
                }
            }
            BaseLog.v("http_time", "doHttpRequestGet end, url:" + url2);
            // Marks the first attempt as done, which lets the second attempt report its error.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
    }

    /**
     * Builds a read request keyed by account and unqId and returns the stored offset through the
     * repository from Injection.
     */
    private Long syncReadCurrPos(){
        RequestReadOrSaveDownloadPosition req = new RequestReadOrSaveDownloadPosition(wxContext, unqId);
        ReadDownloadPosition readDownloadPosition = new ReadDownloadPosition(Injection.provideFileTransferRepository());
        return readDownloadPosition.getReadDownLoadPosition(req);
    }
    /**
     * Saves the value mCurrentPos holds at the moment of the call, keyed by account and unqId.
     */
    private void asyncSaveCurrPos(){
        RequestReadOrSaveDownloadPosition req = new RequestReadOrSaveDownloadPosition(wxContext, unqId);
        req.setCurrentPosition(mCurrentPos);
        SaveDownloadPosition saveDownloadPosition = Injection.provideSaveDownloadPosition();
        saveDownloadPosition.saveDownloadPosition(new SaveDownloadPosition.RequestValues(req));
    }

    public static class DefaultTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

}

/*
 * Uploads one resource to a file server as a multipart/form-data POST and turns the JSON reply
 * into an FBUploadResult. Each upload first runs init, which may add an extension to a dotless
 * resource name. init then matches the extension against three rule lists and enforces a size
 * ceiling, setting ruleId, contentType and mFileType on the handler. The upload then opens a
 * chunked connection and writes the bizCode and name parts and the file part header. It streams
 * the resource in 1024-byte pieces while watching the shared cancel flag, writes the closing
 * boundary and reads either the body or the error body. The synchronous doUpload returns the
 * result or throws. The callback variant reports start, progress, success or failure and never
 * throws.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.fs2.constants.FileServer2Constants;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.channel.HttpConnectionManager;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.UploadHandler;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * 新fileserver文件上传处理器
 */
public class FBUploadHandler implements UploadHandler<FBUploadResult> {

    /**
     * task and file are not used to build the request; they are only handed back to every callback
     * call.
     */
    private FileTask task;
    private File file;

    /**
     * mHostPath is the URL that is posted to. mBizCode is sent as the bizCode form field and also
     * tags each monitoring event.
     */
    public FBUploadHandler(FileTask task, File file, String mHostPath, String mBizCode) {
        this.task = task;
        this.file = file;
        this.mHostPath = mHostPath;
        this.mBizCode = mBizCode;
    }

    /**
     * Sends a "FBUploadEvent" custom event. Any Throwable is swallowed, so a monitoring problem
     * cannot turn a finished upload into a failure.
     */
    private void doMonitor(String bizCode, String retCode, String retMsg) {
        try {
            MonitorTrackInterface monitorTrack = MonitorTrackInterface.getInstance();
            if (null != monitorTrack) {
                TrackMap map = new TrackMap();
                map.put("bizCode", bizCode);
                map.put("retCode", retCode);
                map.put("retMsg", retMsg);
                monitorTrack.sendCustomEvent("FBUploadEvent", map);
            }
        } catch (Throwable e) {
            // ignore, be safe
        }
    }

    /**
     * 获取文件扩展名
     */
    public static String getExtensionName(String fileName) {
        // For example, "photo.png" gives "png". "archive." has its dot as the last character, so
        // the whole name "archive." comes back. "readme" comes back as "readme". Null or empty
        // input is returned unchanged, so init sees null only for a null name.
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length() - 1))) {
                return fileName.substring(dot + 1);
            }
        }
        return fileName;
    }



    /**
     * Delegates with a recursion count of 0.
     */
    private void init(Resource resource) throws IOException {
        init(resource, 0);
    }

    /**
     * Only a non-empty name with no dot is changed, and the Resource passed in is mutated in
     * place. The MIME type is read from the content at the resource path, parsed as a Uri. For
     * example, "image/png" makes "scan" into "scan.png". With no MIME type or no slash in it,
     * ".jpg" is appended.
     */
    private Resource wrapperResource(Resource resource) {
        if (resource != null && !TextUtils.isEmpty(resource.getResourceName())
                && resource.getResourceName().lastIndexOf('.') == -1) {
            String mimeType = MediaStoreUtil.getMimeTypeByContent(SourcingBase.getInstance().getApplicationContext(), Uri.parse(resource.getResourcePath()));
            String suffix = null;
            if (!TextUtils.isEmpty(mimeType)) {
                String[] ss = mimeType.split("/");
                if (ss.length > 1) {
                    suffix = ss[1];
                }
            }
            if (!TextUtils.isEmpty(suffix)) {
                resource.setResourceName(resource.getResourceName() + "." + suffix);
            } else {
                resource.setResourceName(resource.getResourceName() + ".jpg");
            }
        }
        return resource;
    }

    /**
     * 写入要传递的参数
     *
     * @param os
     * @throws IOException
     */
    private void writeParmsStart(Resource resource,OutputStream os) throws IOException {
        // Writes the bizCode and name parts in full. Of the file part it writes only the headers
        // and the blank line, so the caller must stream the raw file bytes straight after this and
        // then call writeParmsEnd.
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        // 业务标签
        sb.append("Content-Disposition: form-data; " + "name=\"bizCode\"" + LINEND);
        sb.append("Content-Type: text/plain; charset=" + CHARSET
                + LINEND);
        sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
        sb.append(LINEND);
        sb.append(mBizCode);
        sb.append(LINEND);

        // name
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; " + "name=\"name\"" + LINEND);
        sb.append("Content-Type: text/plain; charset=" + CHARSET
                + LINEND);
        sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
        sb.append(LINEND);
        sb.append(resource.getResourceName());
        sb.append(LINEND);
        os.write(sb.toString().getBytes());
        sb.setLength(0);


        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        // 文件内容
        sb.append("Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\""
                + resource.getResourceName() + "\"" + LINEND);
        // contentType is "image" or "default" after a successful init, and stays empty if init has
        // not run.
        sb.append("Content-Type: " + contentType + "; charset=" + CHARSET
                + LINEND);
        sb.append(LINEND);
        os.write(sb.toString().getBytes());
    }

    /**
     * The boundary in the Content-Type header is the same static BOUNDARY written into the body,
     * so both must come from this class. x-sid is added only when a MemberInterface instance
     * exists. The read timeout is 60000 ms.
     */
    public HttpURLConnection openConnection(String path) throws IOException {
        HttpURLConnection conn = null;
        URL url = new URL(path);
        conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(60000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                + ";boundary=" + BOUNDARY);
        conn.setRequestProperty("User-Agent", NetworkManager.getNetworkConfig().getUserAgent());
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null) {
            conn.setRequestProperty("x-sid", memberInterface.getLoginSid());
        }
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        conn.setRequestProperty("x-appKey", runtimeContext.getMtopAppkey());
        // 开启分块传输
        conn.setChunkedStreamingMode(1024);


        // 增加https反代支持
        if (runtimeContext.isHttpsHook() && conn instanceof HttpsURLConnection) {
            HttpConnectionManager.handleHttpsURLConnection((HttpsURLConnection) conn, "FB");
        }

        return conn;
    }


    /**
     * Returns Pair(body, errorBody), and at most one of them is non-empty. A 200 reads the input
     * stream. Any other code reads the error stream, if there is one. Each line read gets a
     * trailing "\n". getResponseCode is what completes sending the request, so this must run after
     * writeParmsEnd.
     */
    public Pair<String, String> parseResponse(HttpURLConnection conn) throws IOException {
        InputStream is = null;
        BufferedReader reader = null;

        int code = conn.getResponseCode();
        StringBuilder sb = new StringBuilder();
        StringBuilder error = new StringBuilder();
        sb.setLength(0);
        if (code == 200) {
            try {
                is = new BufferedInputStream(conn.getInputStream());
                reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8192);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } finally {
                IOUtils.closeStream(is, reader);
            }
        } else {
            try {
                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    is = new BufferedInputStream(errorStream);
                    reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        error.append(line);
                        error.append("\n");
                    }
                }
            } finally {
                IOUtils.closeStream(is, reader);
            }
        }
        return new Pair(sb.toString(), error.toString());
    }

    /**
     * Ends the file part with CRLF, then writes the closing delimiter "--" + BOUNDARY + "--" and
     * CRLF. The flush pushes the last buffered bytes out before the response is read.
     */
    public void writeParmsEnd(OutputStream os) throws IOException {
        os.write(LINEND.getBytes());
        os.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
        os.flush();
    }

    /**
     * 是否已取消
     */
    private volatile boolean cancel = false;

    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";
    /**
     * Generated once per class load and shared by every instance. The header and the body
     * delimiters must use this same value.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

    /**
     * Set by init to 2 for the media list, 1 for the image list or 3 for the document list.
     */
    private int mFileType;
    /**
     * Empty means no rule has matched yet. init uses that emptiness to decide whether to try the
     * next extension list.
     */
    private String ruleId = "";


    private String contentType = "";

    private String mHostPath = "";
    private String mBizCode = "";


    @Override
    public FBUploadResult doUpload(Resource resource) throws IOException {
        init(resource);

        String path = mHostPath;
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream os = null;
        String response = null;
        String error = null;
        FBUploadResult bizResult = null;

        try {
            conn = openConnection(path);
            os = new BufferedOutputStream(conn.getOutputStream());

            writeParmsStart(resource,os);
            byte[] buffer = new byte[1024];
            is = resource.getResourceStream();
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                // Returning here still runs the finally block, so the streams are closed and the
                // connection is disconnected.
                if (cancel) {
                    return null;
                }
                os.write(buffer, 0, length);
            }
            // 写入结束边界
            writeParmsEnd(os);
            Pair pair = parseResponse(conn);
            response = (String) pair.first;
            error = (String) pair.second;
        } finally {
            // close streams
            IOUtils.closeStream(is, os);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The error body is not used on this path, so a failed HTTP status yields null rather than
        // an exception.
        if (!TextUtils.isEmpty(response)) {
            try {
                bizResult = JsonMapper.json2pojo(response, FBUploadResult.class);
                bizResult.setResourceFileName(resource.getResourceName());
                int retCode = bizResult.getCode();
                doMonitor(mBizCode, "" + retCode, FBUploadResult.getCodeDescription(retCode));
            } catch (Exception e) {
                // Any mapping or getter exception becomes this IOException with a fixed message,
                // and the original exception is not attached as its cause.
                throw new IOException("convert response to object error");
            }
        }

        return bizResult;
    }

    /**
     * Checks the media list first, then the image list, then the document list, and the first
     * match wins. The size must be strictly below mUploadFileMaxSize, which defaults to 20 * 1024
     * * 1024 = 20971520 bytes. So a file of exactly 20971520 bytes fails with "over maximum
     * limit".
     */
    private void init(Resource resource, int recursionCount) throws IOException {
        // If adding the extension fails, the error is only logged and validation continues with
        // the original name.
        try {
            resource = wrapperResource(resource);
        } catch (Exception e) {
           LogUtil.e("FBUploadHandler",e.toString());
        }

        String extensionName = FBUploadHandler.getExtensionName(resource
                .getResourceName());
        if (extensionName == null) {
            throw new IOException("The file format invalid");
        }
        long fileSize = resource.getResourceLength();
        String[] imagePathSuffixes = FileServer2Constants.IMediaFileRule.extensions;
        for (String suffix : imagePathSuffixes) {
            if (suffix.equals(extensionName)) {
                if (mUploadFileMaxSize <= 0) {
                    mUploadFileMaxSize = 20 * 1024 * 1024;
                }
                if (fileSize < mUploadFileMaxSize) {
                    ruleId = "rfqMediaRule";
                    contentType = "default";
                    mFileType = 2;
                    break;
                } else {
                    throw new IOException("The file size is over maximum limit.");
                }
            }
        }

        // Runs only when the media list did not match, because a match there sets ruleId to a
        // non-empty value.
        if (TextUtils.isEmpty(ruleId)) {
            // 图片
            String[] ruleImageSuffixes = FileServer2Constants.IImageFileRule.extensions;
            for (String suffix : ruleImageSuffixes) {
                if (suffix.equals(extensionName)) {
                    if (mUploadFileMaxSize <= 0) {
                        mUploadFileMaxSize = 20 * 1024 * 1024;
                    }

                    if (fileSize < mUploadFileMaxSize) {
                        ruleId = "rfqMediaImageRule";
                        contentType = "image";
                        mFileType = 1;
                        break;
                    } else {
                        throw new IOException("The file size is over maximum limit.");
                    }
                }
            }
        }
        // Runs only when neither the media list nor the image list matched.
        if (TextUtils.isEmpty(ruleId)) {
            String[] ruleSuffixes = FileServer2Constants.IDocFileRule.extensions;
            int length = ruleSuffixes.length;
            for (int i = 0; i < length; i++) {
                if (ruleSuffixes[i].equals(extensionName)) {
                    if (mUploadFileMaxSize <= 0) {
                        mUploadFileMaxSize = 20 * 1024 * 1024;
                    }
                    if (fileSize < mUploadFileMaxSize) {
                        ruleId = "rule";
                        contentType = "default";
                        mFileType = 3;
                        break;
                    } else {
                        throw new IOException("The file size is over maximum limit.");
                    }
                }
            }
        }
        // None of the three lists contained the extension.
        if (TextUtils.isEmpty(ruleId)) {
            throw new IOException("The file format invalid");
        }
    }

    /**
     * Package-private and zero by default. init replaces any non-positive value with 20 MiB the
     * first time an extension matches.
     */
    long mUploadFileMaxSize = 0;

    /**
     * Never throws: any exception, including one raised by onStart, is passed to onFailure. The
     * order is onStart, then onUpdate per chunk, then exactly one of onSuccess or onFailure. When
     * cancelled, it returns without either of those.
     */
    @Override
    public void doUpload(Resource resource, int recursionCount,
                         FileCallback<File, FBUploadResult> callback) {
        try {
            if (callback != null) {
                callback.onStart(task, file);
            }

            init(resource, recursionCount);

            String path = mHostPath;
            HttpURLConnection conn = null;
            InputStream is = null;
            BufferedOutputStream os = null;
            String response = null;
            String error = null;
            try {
                conn = openConnection(path);

                os = new BufferedOutputStream(conn.getOutputStream());
                writeParmsStart(resource,os);

                is = resource.getResourceStream();
                // For example, a 2500-byte resource read in full 1024-byte chunks reports current
                // values of 1024, 2048 and 2500, each against a total of 2500.
                long totalSize = resource.getResourceLength();
                long current = 0;

                int length = -1;
                byte[] buffer = new byte[1024];

                while ((length = is.read(buffer)) != -1) {
                    if (cancel) {
                        return;
                    }
                    os.write(buffer, 0, length);
                    current += length;
                    if (callback != null) {
                        callback.onUpdate(task, file, totalSize, current);
                    }
                }

                // 写入结束边界
                writeParmsEnd(os);

                Pair pair = parseResponse(conn);
                response = (String) pair.first;
                error = (String) pair.second;
            } finally {
                // close streams
                IOUtils.closeStream(is, os);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (!TextUtils.isEmpty(response)) {
                FBUploadResult bizResult = null;
                try {
                    bizResult = JsonMapper.json2pojo(response, FBUploadResult.class);
                    bizResult.setResourceFileName(resource.getResourceName());
                } catch (Exception e) {
                    throw new IOException("convert response to object error");
                }
                // onSuccess fires for any parsed reply, including non-zero codes. The caller must
                // therefore check getCode itself.
                int retCount = bizResult.getCode();
                if (callback != null) {
                    callback.onSuccess(task, file, bizResult);
                }
                // The returned file name is passed on with the bizCode only when the code equals
                // CODE_SUCCESS, and this happens after onSuccess has run.
                if (retCount == FBUploadResult.CODE_SUCCESS) {
                    FileServer.confirmFilleBroker(bizResult.getFileName(), mBizCode);
                }
                doMonitor(mBizCode, "" + retCount, FBUploadResult.getCodeDescription(retCount));

            } else {
                // An empty body, which includes every non-200 reply, is reported with the error
                // stream text appended.
                if (callback != null) {
                    callback.onFailure(task, file, new Exception("response is empty or response code not 200  response :" + error));
                }
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(task, file, e);
            }
        }

    }

    /**
     * Delegates to the three-argument variant with a recursion count of 0.
     */
    @Override
    public void doUpload(Resource resource,
                         FileCallback<File, FBUploadResult> callback) {
        int recursionCount = 0;
        doUpload(resource, recursionCount, callback);
    }

    /**
     * Only sets the flag. An upload in progress stops at its next chunk.
     */
    @Override
    public void cancel() {
        cancel = true;
    }

}

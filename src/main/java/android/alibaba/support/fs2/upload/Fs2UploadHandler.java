/*
 * Uploads a Resource to a fixed file-server URL as a multipart/form-data POST. init classifies the
 * file by extension into a media, image or document rule, enforces a size limit, and picks the
 * "scene" form value and the file part's content type. writeParmsStart writes the text parts and
 * the file part header, the file bytes are copied in chunks of up to 1 KB, and writeParmsEnd
 * closes the body. parseResponse reads either the body or the error stream. The JSON body becomes
 * an Fs2UploadResult. The single-argument doUpload returns the result or throws, while the
 * callback forms report everything through FileCallback.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.fs2.constants.FileServer2Constants;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.channel.HttpConnectionManager;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.UploadHandler;
import com.alibaba.intl.android.network.util.JsonMapper;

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

public class Fs2UploadHandler implements UploadHandler<Fs2UploadResult> {

    private static final String _OPEN_FILE_SERVER_2 = "https://fileserver.example/kupload";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    /**
     * Static, so it is generated once per class load and shared by every instance; the same value
     * must appear in the Content-Type header and in the body delimiters.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private int mFileType;
    /**
     * Set by init and never reset, so on a reused instance an earlier rule stays in place unless
     * the media loop overwrites it.
     */
    private String ruleId = "";
    private String contentType = "";

    /**
     * Volatile so that cancel() from another thread is seen by the copy loop; it is never cleared,
     * so a cancelled instance stays cancelled.
     */
    private volatile boolean cancel = false;

    private FileTask task;
    private File file;

    public Fs2UploadHandler(FileTask task, File local) {
        this.task = task;
        this.file = local;
    }

    /**
     * Returns the text after the last dot: "photo.JPG" gives "JPG". For "archive." or "noext" the
     * whole name is returned, and null gives null. Callers compare the result with equals, so the
     * match is case-sensitive.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    private void init(Resource resource) throws IOException {
        // The plain entry point always uses scene 0, the non-onetouch image rule.
        init(resource, 0);
    }

    /**
     * Writes the "scene" part carrying ruleId and the "name" part carrying the resource name, then
     * the header of the "file" part. getBytes() uses the platform default charset, which on
     * Android is UTF-8.
     */
    private void writeParmsStart(Resource resource, OutputStream stream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Fs2UploadHandler.PREFIX);
        stringBuilder.append(Fs2UploadHandler.BOUNDARY);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Disposition: form-data; name=\"scene\"");
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Type: text/plain; charset=");
        stringBuilder.append(Fs2UploadHandler.CHARSET);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Transfer-Encoding: 8bit");
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append(ruleId);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append(Fs2UploadHandler.PREFIX);
        stringBuilder.append(Fs2UploadHandler.BOUNDARY);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Disposition: form-data; name=\"name\"");
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Type: text/plain; charset=");
        stringBuilder.append(Fs2UploadHandler.CHARSET);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append("Content-Transfer-Encoding: 8bit");
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append(Fs2UploadHandler.LINEND);
        stringBuilder.append(resource.getResourceName());
        stringBuilder.append(Fs2UploadHandler.LINEND);

        stream.write(stringBuilder.toString().getBytes());

        stringBuilder.setLength(0);

        // The blank line ends the file part's headers, so the next bytes written to the stream are
        // the raw file content.
        stream.write(stringBuilder.append(Fs2UploadHandler.PREFIX)
                .append(Fs2UploadHandler.BOUNDARY)
                .append(Fs2UploadHandler.LINEND)
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(resource.getResourceName()).append("\"")
                .append(Fs2UploadHandler.LINEND)
                .append("Content-Type: " + contentType + "; charset=").append(Fs2UploadHandler.CHARSET)
                .append(Fs2UploadHandler.LINEND)
                .append(Fs2UploadHandler.LINEND)
                .toString().getBytes());

    }

    /**
     * Sets a 60-second read timeout but no connect timeout. Chunked streaming with 1024-byte
     * chunks lets the body be sent without a Content-Length and without buffering the whole file.
     */
    public HttpURLConnection openConnection(String fileURLString) throws IOException {

        URL url;
        HttpURLConnection urlConnection;
        url = new URL(fileURLString);
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setReadTimeout(60000);

        urlConnection.setDoInput(true); // 允许输入
        urlConnection.setDoOutput(true); // 允许输出
        urlConnection.setUseCaches(false); // 不允许使用缓存
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("connection", "keep-alive");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + Fs2UploadHandler.BOUNDARY);
        urlConnection.setChunkedStreamingMode(1024);
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook() && urlConnection instanceof HttpsURLConnection) {
            HttpConnectionManager.handleHttpsURLConnection((HttpsURLConnection) urlConnection, "FS");
        }
        return urlConnection;
    }

    public Pair<String, String> parseResponse(HttpURLConnection connection) throws IOException {
        InputStream is;
        // Reading the response code completes the request, so this must run only after the body
        // has been fully written, which is why doUpload calls it after writeParmsEnd.
        int responseCode = connection.getResponseCode();
        BufferedReader br;
        StringBuilder resultBuffer = new StringBuilder();
        StringBuilder errorResultBuffer = new StringBuilder();
        String line = "";
        resultBuffer.setLength(0);
        // Only HTTP 200 fills the first element; any other code leaves it empty and puts the error
        // text in the second. A null error stream leaves both elements empty.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = null;
            br = null;
            try {
                is = new BufferedInputStream(connection.getInputStream());
                br = new BufferedReader(new InputStreamReader(is, "utf-8"), 8 * 1024);
                while ((line = br.readLine()) != null) {
                    // Every line, including the last, gets a trailing "\n", so a non-empty body
                    // never comes back as an empty string.
                    resultBuffer.append(line).append("\n");
                }
            } finally {
                IOUtils.closeStream(is, br);
            }
        } else { //read error content
            is = null;
            br = null;
            try {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    is = new BufferedInputStream(errorStream);
                    br = new BufferedReader(new InputStreamReader(is, "utf-8"), 8 * 1024);
                    while ((line = br.readLine()) != null) {
                        errorResultBuffer.append(line).append("\n");
                    }
                }
            } finally {
                IOUtils.closeStream(is, br);
            }
        }
        return new Pair<String, String>(resultBuffer.toString(), errorResultBuffer.toString());
    }

    /**
     * The CRLF ends the file bytes and "--boundary--" closes the multipart body; flush pushes out
     * whatever is still buffered.
     */
    public void writeParmsEnd(OutputStream stream) throws IOException {
        stream.write(Fs2UploadHandler.LINEND.getBytes());
        stream.write((Fs2UploadHandler.PREFIX + Fs2UploadHandler.BOUNDARY + Fs2UploadHandler.PREFIX + Fs2UploadHandler.LINEND).getBytes());
        stream.flush();
    }

    /**
     * Checks media, then image, then document extensions, and the first match wins. A limit of 0
     * or less becomes 20 * 1024 * 1024 = 20971520 bytes, and the check uses >=, so a file of
     * exactly 20971520 bytes is rejected. An extension found only in the image list, with scene 1,
     * gives "onetouchSecurityImageUploadRule", content type "image" and mFileType 1.
     */
    private void init(Resource resource, int scene) throws IOException {
        long fileSize = resource.getResourceLength();
        String fileExt = getExtensionName(resource.getResourceName());
        if (fileExt != null) {
            for (String mediaExt : FileServer2Constants.IMediaFileRule.extensions) {
                if (mediaExt.equals(fileExt)) {
                    if(mUploadFileMaxSize <= 0){
                        // The default is written back into the field, so later calls on this
                        // instance keep the 20 MiB limit.
                        mUploadFileMaxSize = 20 * 1024 * 1024;
                    }
                    if (fileSize >= mUploadFileMaxSize) {
                        throw new IOException("The file size is over maximum limit.");
                    }
                    ruleId = "rfqMediaRule";
                    contentType = "default";
                    mFileType = 2;
                    break;
                }
            }

            if (TextUtils.isEmpty(ruleId)) {
                for (String imageExt : FileServer2Constants.IImageFileRule.extensions) {
                    if (imageExt.equals(fileExt)) {
                        if(mUploadFileMaxSize <= 0){
                            mUploadFileMaxSize = 20 * 1024 * 1024;
                        }
                        if (fileSize >= mUploadFileMaxSize) {
                            throw new IOException("The file size is over maximum limit.");
                        }
                        if (scene == 1) { //图片身份认证oneTouch 特殊的规则url
                            ruleId = "onetouchSecurityImageUploadRule";
                        } else {
                            ruleId = "rfqMediaImageRule";
                        }
                        contentType = "image";
                        mFileType = 1;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(ruleId)) {
                for (String docExt : FileServer2Constants.IDocFileRule.extensions) {
                    if (docExt.equals(fileExt)) {
                        if(mUploadFileMaxSize <= 0){
                            mUploadFileMaxSize = 20 * 1024 * 1024;
                        }
                        if (fileSize >= mUploadFileMaxSize) {
                            throw new IOException("The file size is over maximum limit.");
                        }
                        ruleId = "rule";
                        contentType = "default";
                        mFileType = 3;
                        break;
                    }
                }
            }
            // Reached when no list matched the extension, which includes an extension that differs
            // only in letter case.
            if (TextUtils.isEmpty(ruleId)) {
                throw new IOException("The file format invalid");
            }
        } else {
            // getExtensionName returns its input whenever the input is not null, so fileExt is
            // null only when the resource name is null.
            throw new IOException("The file format invalid");
        }

    }

    @Override
    public Fs2UploadResult doUpload(Resource resource) throws IOException {
        // Size and format checks happen before any connection is opened. The method returns null
        // on cancellation and when the body is empty, which covers every non-200 response.
        init(resource);
        Fs2UploadResult result = null;
        boolean success = false;
        String resultContent = "";
        String errorContent = "";
        BufferedOutputStream bos = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection(Fs2UploadHandler._OPEN_FILE_SERVER_2);
            bos = new BufferedOutputStream(connection.getOutputStream());

            writeParmsStart(resource, bos);

            is = resource.getResourceStream();

            byte[] bufferOut = new byte[1024];
            int len;
            while ((len = is.read(bufferOut)) != -1) {
                if (cancel) {
                    break;
                }
                bos.write(bufferOut, 0, len);
            }

            if (cancel) {
                result = null;
            } else {
                writeParmsEnd(bos);
                Pair<String, String> pair = parseResponse(connection);
                resultContent = pair.first;
                errorContent = pair.second;
                success = true;
            }

        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, even though only
            // IOException is declared; the throw keyword only satisfies the compiler, because
            // sneakyThrow never returns.
            throw sneakyThrow(throwable);
        } finally {
            IOUtils.closeStream(is, bos);
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (success) {
            if (!TextUtils.isEmpty(resultContent)) {
                try {
                    result = JsonMapper.json2pojo(resultContent, Fs2UploadResult.class);
                    // fs_url takes the server's fileName; unlike the callback form, this path
                    // keeps the server's fileName as well.
                    result.setFs_url(result.getFileName());
                } catch (Exception e) {
                    throw new IOException("convert response to object error");
                }
            }
        }
        return result;
    }

    @Override
    public void doUpload(Resource resource, int scene, FileCallback<File, Fs2UploadResult> callback) {
        try {
            if (callback != null) {
                callback.onStart(task, file);
            }
            init(resource, scene);

            boolean success = false;
            String resultContent = "";
            String errorContent = "";
            long writerSize = 0;
            BufferedOutputStream bos = null;
            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                connection = openConnection(Fs2UploadHandler._OPEN_FILE_SERVER_2);
                bos = new BufferedOutputStream(connection.getOutputStream());

                //param
                writeParmsStart(resource, bos);

                //File
                is = resource.getResourceStream();
                long totalSize = resource.getResourceLength();

                byte[] bufferOut = new byte[1024];
                int len;
                while ((len = is.read(bufferOut)) != -1) {
                    if (cancel) {
                        break;
                    }
                    bos.write(bufferOut, 0, len);
                    writerSize += len;

                    if (callback != null) {
                        // Reports the total and the running count: a 2500-byte file read in full
                        // 1024-byte chunks gives 1024, 2048 and then 2500, although a read may
                        // return fewer bytes than the buffer holds.
                        callback.onUpdate(task, file, totalSize, writerSize);
                    }
                }

                if (!cancel) {
                    writeParmsEnd(bos);
                    Pair<String, String> pair = parseResponse(connection);
                    resultContent = pair.first;
                    errorContent = pair.second;
                    success = true;
                }
            } finally {
                IOUtils.closeStream(is, bos);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // success stays false only after a cancellation, and in that case no final callback is
            // made.
            if (success) {
                if (!TextUtils.isEmpty(resultContent)) {
                    //success
                    Fs2UploadResult fileInfo;
                    try {
                        fileInfo = JsonMapper.json2pojo(resultContent, Fs2UploadResult.class);
                        fileInfo.setFs_url(fileInfo.getFileName());
                        // fs_url holds the server's file name, and fileName is then replaced with
                        // the local resource name.
                        fileInfo.setFileName(resource.getResourceName());
                    } catch (Exception e) {
                        throw new IOException("convert response to object error");
                    }

                    if (callback != null) {
                        callback.onSuccess(task, file, fileInfo);
                        // The confirmation is sent only when a callback is present, after
                        // onSuccess has returned, and it uses the server-side name.
                        FileServer.confirm(fileInfo.getFs_url());
                    }
                } else {
                    if (callback != null) {
                        // Covers an empty 200 body and any non-200 response; the error stream's
                        // text is included in the message.
                        callback.onFailure(task, file, new Exception("response is empty or response code not 200  response :" + errorContent));
                    }
                }
            }
        } catch (Exception e) {
            // Also catches exceptions thrown from inside onSuccess, so a callback can receive
            // onFailure after onSuccess.
            if (callback != null) {
                callback.onFailure(task, file, e);
            }
        }
    }

    @Override
    public void doUpload(Resource resource, FileCallback<File, Fs2UploadResult> callback) {
        doUpload(resource, 0, callback);
    }

    @Override
    public void cancel() {
        // Takes effect at the next chunk boundary; once writeParmsEnd has run, the response is
        // still read and reported.
        cancel = true;
    }

    /**
     * Values of 0 or less mean the 20 MiB default that init applies; the field is package-private
     * so that code in this package can set it before an upload.
     */
    long mUploadFileMaxSize = 0;

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Sends plain HTTP requests outside the API workers. get wraps the address in a GET Request with
 * an empty header map and passes it to the pooled request channel. The upload opens its own
 * connection through HttpConnectionManager under this class's channel name, writes a multipart
 * body by hand and reads the answer as text. Upload failures surface as InvokeException: 1003 for
 * a missing file or an I/O error, 1004 for a non-2xx status.
 */
package com.alibaba.intl.android.network;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.channel.HttpConnectionManager;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.ConnectUrl;
import com.alibaba.intl.android.network.util.IOUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.UUID;

/**
 * Plain HTTP calls beside the API workers: a GET over the request channels, and a file upload
 * (multipart form) to a file server.
 */
public class HttpClient {

    /**
     * The name under which the SSL builder supplies the upload's time-outs and SSL set-up.
     */
    private static final String CHANNEL_NAME = "httpClient";

    private HttpClient() {
    }

    /** GETs the address; channelTag names the caller for the logs. */
    public static Response get(ConnectUrl url, String channelTag) throws ServerStatusException {
        // Both the holder and its address must be present; otherwise the call fails before any
        // channel is touched.
        if (url == null || url.getUrl() == null) {
            throw new IllegalArgumentException("url cannot be null");
        }
        Request request = new Request(url.getUrl(), Request.METHOD_GET);
        request.setHeaders(new HashMap<String, String>());
        return ChannelPool.getInstance().getChannel().request(request);
    }

    /**
     * Uploads the file as the "file" part of a multipart form, with the business and bucket
     * names as the "bizName" and "bucketName" parts, and gives back the answer's body.
     */
    public static String postFileToFS2ByURLConnection(String url, String bizName, String bucketName, File file)
            throws InvokeException {
        // A missing path or a directory is refused before any connection is opened.
        if (file == null || !file.isFile()) {
            throw new InvokeException(1003, "no file to upload");
        }
        // Four dashes plus the UUID's 32 hex digits without its dashes give a 36-character
        // separator that file bytes are unlikely to contain.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = HttpConnectionManager.openConnection(url, Request.METHOD_POST, null, null, CHANNEL_NAME);
            // Replaces the form-urlencoded content type that openConnection sets for every POST.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            writeField(out, boundary, "bizName", bizName);
            writeField(out, boundary, "bucketName", bucketName);
            out.writeBytes("--" + boundary + "\r\n");
            // Written as UTF-8 bytes because writeBytes keeps only the low byte of each character,
            // which would mangle a non-ASCII file name; writeBytes is used only for ASCII text.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            FileInputStream fileIn = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = fileIn.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                IOUtils.close(fileIn);
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            int status = connection.getResponseCode();
            in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String body = IOUtils.inputStream2String(in);
            if (status / 100 != 2) {
                throw new InvokeException(1004, "upload failed: HTTP " + status + " " + body);
            }
            return body;
        } catch (IOException e) {
            // The 1004 InvokeException thrown above is not an IOException and passes through; only
            // I/O failures become 1003, and a missing message reads "null".
            throw new InvokeException(1003, String.valueOf(e.getMessage()), e);
        } finally {
            IOUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        // A null value leaves the part out, so a null business or bucket name sends no such field.
        if (value == null) {
            return;
        }
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}

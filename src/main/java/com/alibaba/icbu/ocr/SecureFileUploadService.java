/*
 * Uploads an image by reading the whole stream on the caller's thread, then posting the bytes from
 * a new thread. Progress is reported per 16 KiB chunk, and the result reaches UploadCallback as a
 * trimmed file id or as an error text.
 */
package com.alibaba.icbu.ocr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads images to the file server named by the system property "ocr.upload.url" (this machine
 * by default): the image is posted as the request body with its name in the query, on a thread of
 * its own, and the answer's body is the file id.
 */
public class SecureFileUploadService implements FileUploadService {

    public static final String UPLOAD_URL_PROPERTY = "ocr.upload.url";
    private static final String DEFAULT_UPLOAD_URL = "http://127.0.0.1:8090/ocr/upload";
    private static final int CHUNK = 16 * 1024;

    @Override
    public void doUploadImage(final String name, InputStream in, final UploadCallback callback) throws IOException {
        // The stream is read and closed before the thread starts, so read errors are thrown to the
        // caller and not sent to the callback.
        final byte[] data = readAll(in);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread, so callbacks arrive off the caller's thread.
                upload(name, data, callback);
            }
        }, "ocr-upload").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[CHUNK];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The stream passed in is closed here; callers must not use it afterwards.
        in.close();
        return out.toByteArray();
    }

    private static void upload(String name, byte[] data, UploadCallback callback) {
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty(UPLOAD_URL_PROPERTY, DEFAULT_UPLOAD_URL);
            connection = (HttpURLConnection) new URL(url + "?name=" + URLEncoder.encode(name, "UTF-8")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            // Fixed-length mode sends the known byte count instead of buffering or chunked
            // encoding.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            // Writes the data in CHUNK pieces and reports the share sent after each one. For 40000
            // bytes, the pieces are 16384, 16384 and 7232, and progress reads 0.4096, 0.8192 and
            // 1.0. Empty data sends no progress.
            for (int offset = 0; offset < data.length; offset += CHUNK) {
                int count = Math.min(CHUNK, data.length - offset);
                out.write(data, offset, count);
                callback.onProgressUpdate((offset + count) / (double) data.length);
            }
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200 ends the upload as a failure with the status code in the
            // message.
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onUploadFail("HTTP " + status);
                return;
            }
            String fileId = new String(readAll(connection.getInputStream()), "UTF-8").trim();
            // An empty or whitespace-only body counts as a failure, because success needs a file
            // id.
            if (fileId.length() == 0) {
                callback.onUploadFail("no file id");
            } else {
                callback.onUploadSuccess(fileId);
            }
        } catch (IOException e) {
            // Connection, write and read errors all end up here as the exception's text.
            callback.onUploadFail(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

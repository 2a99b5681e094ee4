/*
 * Uploads one local file as a multipart/form-data POST to the URL given at construction and
 * returns the response body as text. startUpload calls doInBackground directly, so the whole
 * upload runs on the caller's thread. The file's extension and size pick a scene id and content
 * type, then the scene and name fields are written, followed by the file bytes while progress is
 * reported. cancelUpload sets a flag that is checked before the connection is opened, before the
 * first write and after each chunk is read; any of these checks makes the upload return null. null
 * means rejected, cancelled or failed, and an empty string means a non-200 response.
 */
package com.taobao.daldafen.icbu.util;

import android.text.TextUtils;

import android.alibaba.support.fs2.constants.FileServer2Constants.IImageFileRule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class FS2FileUploadAsync {

    private String mFilePath;
    private String fileServerUrl = "";
    /**
     * volatile so a cancel set on another thread is seen by the uploading loop.
     */
    private volatile boolean mIfCancelAction;
    private int mFileType;
    private UploadListener mUploadListener = null;

    public interface UploadListener {
        void onProgress(float progress);
    }

    public FS2FileUploadAsync(String fileServerUrl, UploadListener uploadListener) {
        this.fileServerUrl = fileServerUrl;
        mUploadListener = uploadListener;
    }

    /**
     * doInBackground reads mFilePath rather than its arguments, so the path has to be stored here
     * before the call.
     */
    public String startUpload(final String filePath) {
        this.mFilePath = filePath;
        return doInBackground(filePath);
    }

    public void cancelUpload() {
        mIfCancelAction = true;
    }


    protected String doInBackground(final Object... params) {
        File file = new File(mFilePath);
        if (!file.exists()) {
            return null;
        }
        long size = file.length();
        String fileName = file.getName();
        // Takes the text after the last dot. A name without a dot yields the whole name, which
        // matches only if it equals a listed extension. A trailing dot yields an empty extension
        // and returns null. Matching below uses equals, so it is case-sensitive.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);

        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        // Rules are tried in order: media (limit 20 MiB), then attachment (5 MiB), then image (1
        // MiB). The first list containing the extension decides, and an oversized file returns
        // null at once without trying later lists. Example: a 6 MiB pdf is not media, matches
        // attachment, and 6 MiB >= 5 MiB gives null. Because the test is >=, a file of exactly the
        // limit is rejected.
        String sceneId = "";
        String contentType = "default";
        //check size
        for (String extension: FS2MediaFileRule.extensions) {
            if (extension.equals(ext)) {
                if (size >= FS2MediaFileRule.maxSize) {//20m
                    return null;
                }else {
                    sceneId = FS2MediaFileRule.ruleId;
                    contentType = FS2MediaFileRule.contentType;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(sceneId)) {
            for (String extension: FS2AttachmentFileRule.extensions) {
                if (extension.equals(ext)) {
                    if (size >= FS2AttachmentFileRule.maxSize) {//5m
                        return null;
                    }else {
                        sceneId = FS2AttachmentFileRule.ruleId;
                        contentType = FS2AttachmentFileRule.contentType;
                        break;
                    }
                }
            }

        }

        // jpg, jpeg, png, gif, bmp and tif are already in the attachment list, so those names
        // never reach this image rule. It applies only to extensions found in neither earlier
        // list, with a 1,048,576-byte limit.
        if (TextUtils.isEmpty(sceneId)) {
            for (String extension: IImageFileRule.extensions) {
                if (extension.equals(ext)) {
                    if (size >= 1048576L) {//1m
                        return null;
                    }else {
                        sceneId = "rfqMediaImageRule";
                        contentType = "image";
                        break;
                    }
                }
            }

        }

        if (sceneId.length() == 0){
            return null;
        }

        //取消异步
        if (mIfCancelAction){
            return null;
        }

        String end = "\r\n";
        String twoHyphens = "--";
        // A random UUID is used as the part delimiter, and the Content-Type header and every
        // delimiter below must use this same value.
        String boundary = UUID.randomUUID().toString();
        InputStream is = null;
        BufferedReader bufferReader = null;
        HttpURLConnection conn = null;
        BufferedOutputStream out = null;
        FileInputStream fStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(fileServerUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 60-second read timeout is set here; no connect timeout is set.
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

            //scene
            sb.append(twoHyphens).append(boundary).append(end)
                    .append("Content-Disposition: form-data; name=\"scene\""
                    ).append(end)
                    .append("Content-Type: text/plain; charset="
                            + "UTF-8")
                    .append(end)
                    .append("Content-Transfer-Encoding: 8bit").append(
                    end).append(end);
            sb.append(sceneId).append(end);
            //name
            sb.append(twoHyphens).append(boundary).append(end)
                    .append("Content-Disposition: form-data; name=\"name\""
                    ).append(end)
                    .append("Content-Type: text/plain; charset="
                            + "UTF-8")
                    .append(end)
                    .append("Content-Transfer-Encoding: 8bit").append(
                    end).append(end);
            sb.append(file.getName()).append(end);

            //写出
            if (mIfCancelAction){
                return null;
            }

            // Obtaining the output stream opens the connection, which is why the cancel check
            // comes just before it.
            out = new BufferedOutputStream(conn.getOutputStream());
            byte[] data = sb.toString().getBytes();
            out.write(data);

            // If the file disappears after the checks above, this block is skipped and the method
            // falls through to the final return null.
            if (file.exists()) {
                sb.setLength(0);
                sb.append(twoHyphens).append(boundary).append(end);
                sb.append(
                        "Content-Disposition: form-data; name=\"file\"; filename=\""
                ).append(file.getName()).append("\"").append(end);
                sb.append("Content-Type: " + contentType + "; charset="
                        + "UTF-8").append(end).append(end);
                out.write(sb.toString().getBytes());

                //读文件
                fStream = new FileInputStream(file);
                int bufferSize = 1024*100;
                int bytesRead = -1;
                byte[] buffer = new byte[bufferSize];
                try {
                    // Progress is a fraction of file.length(): a 250 KiB file read in 100 KiB
                    // chunks reports 0.4, 0.8, then 1.0. An empty file never enters the loop, so
                    // onProgress is not called and no division by zero occurs. The listener runs
                    // on the uploading thread.
                    long total=file.length();
                    long uploadSize = 0;
                    while ((bytesRead = fStream.read(buffer)) != -1) {
                        if (mIfCancelAction){
                            return null;
                        }
                        out.write(buffer, 0, bytesRead);
                        uploadSize+=bytesRead;
                        if (mUploadListener != null)                        {
                            mUploadListener.onProgress((float) (uploadSize* 1.0/total));
                        }
                    }
                    data = end.getBytes();
                    out.write(data);

                    // The closing delimiter is the boundary with two hyphens on each side and ends
                    // the multipart body.
                    data = (twoHyphens + boundary + twoHyphens + end).getBytes();
                    out.write(data);
                    out.flush();

                    // This call finishes the request and blocks until the server replies or the
                    // read timeout expires.
                    int responseCode = conn.getResponseCode();
                    sb.setLength(0);
                    // Only a 200 response body is read. Each line gets a trailing newline, so a
                    // non-empty result ends with one.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = new BufferedInputStream(conn.getInputStream());

                        bufferReader = new BufferedReader(
                                new InputStreamReader(is, "utf-8"), 8192);
                        String tempLine = null;
                        while ((tempLine = bufferReader.readLine()) != null) {
                            sb.append(tempLine).append("\n");
                        }
                    } else {
                        sb.setLength(0);
                    }
                    return sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            //close
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when the file no longer exists at the second existence check.
        return null;
    }

}

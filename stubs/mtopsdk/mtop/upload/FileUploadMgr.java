/*
 * Stand-in for the API gateway SDK's file upload (mtopsdk.upload): uploads a file with OkHttp as a
 * multipart POST ("file" and "bizCode") to {gateway}/upload, the gateway address that MtopSetting
 * names (this machine by default). The server's answer body is the file's URL. Error codes:
 * ANDROID_SYS_FILE_NOT_FOUND, ANDROID_SYS_NETWORK_ERROR, or the HTTP status.
 */
package mtopsdk.mtop.upload;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each upload on one of two daemon threads. It reports only through the task-id form of
 * onError and the info-carrying onFinish, and it reports progress once, as 100, after success. The
 * useHttps flag is ignored, and the random task id is never returned to the caller.
 */
public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "mtopsdk-upload");
        t.setDaemon(true);
        return t;
    });

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    /** Starts the upload; the listener is told on an upload thread. */
    public boolean addTask(final UploadFileInfo info, final FileUploadBaseListener listener, boolean useHttps) {
        if (info == null || info.getFilePath() == null) {
            return false;
        }
        final String taskId = UUID.randomUUID().toString();
        executor.execute(() -> upload(taskId, info, listener));
        return true;
    }

    private void upload(String taskId, UploadFileInfo info, FileUploadBaseListener listener) {
        File file = new File(info.getFilePath());
        if (listener != null) {
            listener.onStart();
        }
        if (!file.isFile()) {
            if (listener != null) {
                listener.onError(taskId, "ANDROID_SYS_FILE_NOT_FOUND", "no file " + file);
            }
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bizCode", info.getBizCode() == null ? "" : info.getBizCode())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(MtopSetting.getGatewayUrl() + "/upload").post(body).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody rb = response.body();
            String text = rb == null ? "" : rb.string().trim();
            if (!response.isSuccessful()) {
                if (listener != null) {
                    listener.onError(taskId, String.valueOf(response.code()), text);
                }
                return;
            }
            if (listener != null) {
                listener.onProgress(100);
                listener.onFinish(info, text);
            }
        } catch (IOException | IllegalArgumentException e) {
            if (listener != null) {
                listener.onError(taskId, "ANDROID_SYS_NETWORK_ERROR", String.valueOf(e.getMessage()));
            }
        }
    }
}

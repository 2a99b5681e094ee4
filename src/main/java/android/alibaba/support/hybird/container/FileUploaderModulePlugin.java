/*
 * Uploads local files for hybrid pages, either through Fs2 upload tasks or through file-broker
 * (FB) tasks configured with bizCode, host and hostPath. Each entry point reads a JSON string from
 * params. On the network queue it then parses that string, collects the file paths, runs
 * compressImage on each, and starts one task per file. Every task reports to the same callback as
 * separate success Results whose payload status is "start", "success" or "failed", keyed by
 * absolute path, so one call yields many results. Unreadable input is reported as a failure
 * Result.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.LogUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUploaderModulePlugin extends BaseModulePlugin {

    public static final String TAG = "FileUploaderModulePlugin";

    /**
     * Every builder uses the absolute path as "id" so the page can match each event to the file it
     * sent.
     */
    private JSONObject buildStartResponseMap(File file) {
        JSONObject map = new JSONObject();
        map.put("id", file.getAbsolutePath());
        map.put("status", "start");
        return map;
    }

    private JSONObject buildSuccessResponseMap(File file, Fs2UploadResult uploadResult) {
        JSONObject map = new JSONObject();
        map.put("id", file.getAbsolutePath());
        map.put("status", "success");
        try {
            // The upload result is stored as a JSON string, not a nested object; if serialising
            // throws, the map is returned without "result".
            map.put("result", JsonMapper.getJsonString(uploadResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private JSONObject buildFailedResponseMap(File file, String errorMsg) {
        JSONObject map = new JSONObject();
        // The id is left out when no file is given; status and errorMsg are always set.
        if (file != null) {
            map.put("id", file.getAbsolutePath());
        }
        map.put("status", "failed");
        map.put("errorMsg", errorMsg);
        return map;
    }

    /**
     * Returns the same File reference it was given; only a null input gives null.
     */
    private File compressImage(File file) {
        if (file == null) {
            return null;
        }

        // Example: a 25 MB file (26214400 bytes) is over the limit and goes through
        // zoomAndSaveImg, while a 5 MB file passes through untouched.
        if (file.length() > 20971520L) { //20 * 1024 * 1024 bytes
            ImageUtil.zoomAndSaveImg(file, 4000000); // 4m
        }
        return file;
    }

    /**
     * Sends a failure Result and logs it; with no callback it does nothing, not even the log line.
     */
    private void sendResultFail(String str, ResultCallback resultCallback) {
        if (resultCallback == null) return;

        resultCallback.sendResult(Result.setResultFail(str));
        LogUtil.i(TAG, str);
    }

    public void uploadFiles(Context context, JSONObject params, ResultCallback callback) {
        String paramsString = "";
        // The whole request arrives as one JSON string under "paramsString".
        if (params != null && params.containsKey("paramsString")) {
            paramsString = params.getString("paramsString");
        }

        // Copied into an effectively final variable so the lambda can capture it.
        String finalParamsString = paramsString;
        Async.on(() -> {
                    // Returns once all tasks have been started, not when the uploads finish; the
                    // empty success handler ignores the boolean.
                    return uploadImages(finalParamsString, callback);
                }).success((bSuccess) ->{

                }).error(
                (error) -> {
                    // Reached when the background work throws; getMessage may be null, giving the
                    // text "uploadFiles fail:null".
                    sendResultFail("uploadFiles fail:" + error.getMessage(), callback);
                }
        ).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Parses paramsString into a map, reads "filesPaths", and starts one Fs2 upload per path
     * before returning true. When the params or the path list cannot be read, it sends one failure
     * Result and returns false.
     */
    private boolean uploadImages(String paramsString, ResultCallback callback) {
        List<String> filesPaths = null;
        HashMap<String, Object> params;
        try{
            // Parse errors are caught and handled the same way as a null map.
            params = JsonMapper.json2pojo(paramsString, HashMap.class);
        }catch (Exception e) {
            params = null;
        }
        if (params == null) {
            if (callback != null) {
                sendResultFail("params is invalid", callback);
            }
            return false;
        }
        Object filesPathsObj = params.get("filesPaths");
        if (filesPathsObj == null) {
            if (callback != null) {
                sendResultFail("No filesPaths", callback);
            }
            return false;
        } else {
            try{
                // Accepts a JSON-array string such as ["/a.jpg","/b.png"], an already parsed
                // JSONArray, or any other value whose toString parses as an array; a parse failure
                // counts as missing.
                if (filesPathsObj instanceof String) {
                    filesPaths = JsonMapper.json2pojo((String)filesPathsObj, ArrayList.class);
                } else if (filesPathsObj instanceof JSONArray){
                    filesPaths = ((JSONArray)filesPathsObj).toJavaObject(ArrayList.class);
                } else {
                    filesPaths = JsonMapper.json2pojo(filesPathsObj.toString(), ArrayList.class);
                }
            }catch (Exception e) {
                filesPaths = null;
            }
            if (filesPaths == null) {
                if (callback != null) {
                    sendResultFail("No filesPaths", callback);
                }
                return false;
            }
        }
        ArrayList<File> files = new ArrayList<>();
        // An empty list starts no tasks and still returns true, so the page receives no result at
        // all.
        for (String filePath : filesPaths) {
            // new File never yields null, so every path is kept here, including paths to files
            // that do not exist.
            File file = new File(filePath);
            file = compressImage(file);
            if (file != null) {
                files.add(file);
            }
        }
        for (File file : files) {
            // Each file gets its own task and callback, so events for different files may
            // interleave on the shared callback.
            Fs2UploadTask fs2UploadTask = FileTransportInterface.getInstance().createFs2UploadTask();
            fs2UploadTask.setUploadFile(file);
            fs2UploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onUpdate(FileTask task, File attachment, long start, long end) {
                }

                @Override
                public void onFailure(FileTask task, File attachment, Throwable e) {
                    if (callback != null) {
                        // Failures are still sent as success Results; only the "failed" status in
                        // the payload marks them.
                        callback.sendResult(Result.setResultSuccess(buildFailedResponseMap(attachment, e.getMessage()), true));
                    }
                }

                @Override
                public void onStart(FileTask task, File attachment) {
                    if (callback != null) {
                        callback.sendResult(Result.setResultSuccess(buildStartResponseMap(attachment), true));
                    }
                }

                @Override
                public void onSuccess(FileTask Task, File attachment, Fs2UploadResult result) {
                    if (callback != null) {
                        callback.sendResult(Result.setResultSuccess(buildSuccessResponseMap(attachment, result), true));
                    }
                }
            });
            // start is not awaited, so all uploads are launched back to back.
            fs2UploadTask.start();
        }

        return true;
    }

    public void uploadFiles2FB(Context context, JSONObject params, ResultCallback callback) {
        String paramsString = "";
        if (params != null && params.containsKey("paramsString")) {
            paramsString = params.getString("paramsString");
        }

        String finalParamsString = paramsString;
        Async.on(() -> {
            return uploadImages2FB(finalParamsString, callback);
        }).success((bSuccess) ->{

        }).error(
                (error) -> {
                    sendResultFail("uploadFiles2FB fail:" + error.getMessage(), callback);
                }
        ).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Same parsing and path handling as uploadImages; it differs only in the task type, the three
     * FB settings and the success payload builder.
     */
    private boolean uploadImages2FB(String paramsString, ResultCallback callback) {
        List<String> filesPaths = null;
        HashMap<String, Object> params;
        try{
            params = JsonMapper.json2pojo(paramsString, HashMap.class);
        }catch (Exception e) {
            params = null;
        }
        if (params == null) {
            if (callback != null) {
                sendResultFail("params is invalid", callback);
            }
            return false;
        }
        Object filesPathsObj = params.get("filesPaths");
        if (filesPathsObj == null) {
            if (callback != null) {
                sendResultFail("No filesPaths", callback);
            }
            return false;
        } else {
            try{
                if (filesPathsObj instanceof String) {
                    filesPaths = JsonMapper.json2pojo((String)filesPathsObj, ArrayList.class);
                } else if (filesPathsObj instanceof JSONArray){
                    filesPaths = ((JSONArray)filesPathsObj).toJavaObject(ArrayList.class);
                } else {
                    filesPaths = JsonMapper.json2pojo(filesPathsObj.toString(), ArrayList.class);
                }
            }catch (Exception e) {
                filesPaths = null;
            }
            if (filesPaths == null) {
                if (callback != null) {
                    sendResultFail("No filesPaths", callback);
                }
                return false;
            }
        }
        ArrayList<File> files = new ArrayList<>();
        for (String filePath : filesPaths) {
            File file = new File(filePath);
            file = compressImage(file);
            if (file != null) {
                files.add(file);
            }
        }

        // Cast directly, so a missing key gives a null setting. A non-string value throws
        // ClassCastException, which the Async error handler reports with the "uploadFiles2FB
        // fail:" prefix.
        String bizCode = (String)params.get("bizCode");
        String host = (String)params.get("host");
        String hostPath = (String)params.get("hostPath");
        for (File file : files) {

            // One FBUploadTask per file, all sharing the same bizCode, host and hostPath read
            // above.
            FBUploadTask fs2UploadTask = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
            fs2UploadTask.setFileBrokderHostPath(hostPath);
            fs2UploadTask.setFileBrokerHost(host);
            fs2UploadTask.setUploadFile(file);
            fs2UploadTask.setCallback(new FileCallback<File, FBUploadResult>() {
                @Override
                public void onUpdate(FileTask task, File attachment, long start, long end) {
                }

                @Override
                public void onFailure(FileTask task, File attachment, Throwable e) {
                    if (callback != null) {
                        callback.sendResult(Result.setResultSuccess(buildFailedResponseMap(attachment, e.getMessage()), true));
                    }
                }

                @Override
                public void onStart(FileTask task, File attachment) {
                    if (callback != null) {
                        callback.sendResult(Result.setResultSuccess(buildStartResponseMap(attachment), true));
                    }
                }

                @Override
                public void onSuccess(FileTask Task, File attachment, FBUploadResult result) {
                    if (callback != null) {
                        callback.sendResult(Result.setResultSuccess(buildSuccessResponseMap2FB(attachment, result), true));
                    }
                }
            });
            fs2UploadTask.start();
        }

        return true;
    }

    /**
     * Same shape as buildSuccessResponseMap, but for the FB result type.
     */
    private JSONObject buildSuccessResponseMap2FB(File file, FBUploadResult uploadResult) {
        JSONObject map = new JSONObject();
        map.put("id", file.getAbsolutePath());
        map.put("status", "success");
        try {
            map.put("result", JsonMapper.getJsonString(uploadResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // The synchronous overload returns null; both uploads answer only through ResultCallback.
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        // Only two method names are handled; any other name returns false.
        if (method.equals("uploadFiles")) {
            uploadFiles(context, params, callback);
            return true;
        }
        if (method.equals("uploadFiles2FB")) {
            uploadFiles2FB(context, params, callback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        // Fixed registration token, the same string on every call.
        return "Hd+rt/j7UeI2GOwvssQObvNEIEhkQZ2t1to3ytNo03A=";
    }
}

/*
 * Runs early-load tasks one at a time from a priority queue held by a singleton. appendTasks
 * enqueues tasks that have a consume handler and calls sendQueueLoop, which polls the
 * lowest-numbered task only while isExecuting is false. executeTask sets that flag, then clears it
 * and loops again once the task finishes, so completion callbacks drive the queue forward.
 * handleDownloadTask checks the cache or passes the request to the registered download handler.
 * consumeWithData hands the downloaded data to the consume handler. Handlers must be registered
 * before tasks are appended, or those tasks are dropped.
 */
package com.alibaba.android.early;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.early.adapter.ELConsumeHandler;
import com.alibaba.android.early.adapter.ELDownloadComplete;
import com.alibaba.android.early.adapter.ELDownloadHandler;
import com.alibaba.android.early.module.ELCdnRequest;
import com.alibaba.android.early.module.ELError;
import com.alibaba.android.early.module.ELFileRequest;
import com.alibaba.android.early.module.ELMtopRequest;
import com.alibaba.android.early.module.ELRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELTaskManager {
    private static final String TAG = "Early_ELTaskManager";
    private static final ELTaskManager sInstance = new ELTaskManager();
    /**
     * Keyed by handlerId; registering again with the same id replaces the earlier handler.
     */
    public HashMap<String, ELConsumeHandler> mConsumeHandlerMap = new HashMap<>();
    public ELConsumeHandler mDefaultConsumeHandler;
    public ELDownloadHandler mDownloadHandler;
    /**
     * Single-run guard shared with ELDataParser, which clears it after a failed preload.
     */
    public boolean isExecuting = false;
    private PriorityBlockingQueue<ELTask> mTaskQueue = new PriorityBlockingQueue<>();

    private ELTaskManager() {
    }

    public static ELTaskManager getInstance() {
        return sInstance;
    }

    public void registerConsumeHandler(ELConsumeHandler handler, String handlerId) {
        mConsumeHandlerMap.put(handlerId, handler);
    }

    public void registerDefaultConsumeHandler(ELConsumeHandler handler) {
        mDefaultConsumeHandler = handler;
    }

    public void registerDownloadHandler(ELDownloadHandler handler) {
        mDownloadHandler = handler;
    }

    public void appendTasks(ArrayList<ELTask> newTasks) {
        for (ELTask task : newTasks) {
            // Tasks with neither a matching nor a default consume handler are skipped without any
            // log.
            if (!canExecute(task)) {
                continue;
            }
            mTaskQueue.add(task);
        }
        sendQueueLoop();
    }

    public ELTask checkTaskState(ELRequest target) {
        ELTask result = null;
        // 暂未实现，始终返回空
        return result;
    }

    public boolean canExecute(ELTask task) {
        return consumeHandlerWithHandlerId(task.mHandlerId) != null;
    }

    public void executeTask(final ELTask task) {
        // A null task, as poll returns from an empty queue, just re-enters the loop.
        if (task == null) {
            sendQueueLoop();
            return;
        }
        isExecuting = true;
        final ELConsumeHandler consumeHandler = consumeHandlerWithHandlerId(task.mHandlerId);
        switch (task.mTaskType) {
            // Clear tasks finish synchronously: the handler is cleared and the queue moves on at
            // once.
            case 102: // clear task
                consumeHandler.clear();
                isExecuting = false;
                sendQueueLoop();
                break;
            case 101: { // preload task
                final long startTime = System.currentTimeMillis();
                // This callback releases the flag and advances the queue for preload tasks. It
                // fires with an error, with data to consume, or with both null when the cache
                // already satisfied the request.
                handleDownloadTask(task, new ELDownloadComplete() {
                    @Override
                    public void downloadComplete(ELError error, final JSONObject result) {
                        if (error != null) {
                            Log.e(TAG, "downloadComplete: " + error.toString());
                            if (task != null && task.mRequest != null && !TextUtils.isEmpty(task.mRequest.requestId)) {
                                trackResult(task.mRequest.requestId, startTime, false, error.toString());
                            } else {
                                TrackMap monitorData = new TrackMap();
                                monitorData.put("cacheKey", "null");
                                monitorData.put("timeConsumed", String.valueOf(System.currentTimeMillis() - startTime));
                                monitorData.put("isSuccess", "false");
                                monitorData.put("errorMsg", error.toString());
                                MonitorTrackInterface.getInstance().sendCustomEvent("ELTaskComplete", monitorData);
                            }
                            // On failure the task's own callback gets the error and null data.
                            if (task.mDownLoadResult != null) {
                                task.mDownLoadResult.downloadComplete(error, null);
                            }
                        } else if (result != null) {
                            trackResult(task.mRequest.requestId, startTime, true, null);
                            consumeWithData(result, task, consumeHandler);
                        }
                        isExecuting = false;
                        sendQueueLoop();
                    }
                });
                break;
            }
            default:
                Log.e(TAG, "executeTask: unknown task type");
                isExecuting = false;
                sendQueueLoop();
                break;
        }


    }

    /**
     * Reports ELTaskComplete with the time since startTime and the request's cache keys. Example:
     * "host??a.js,b.js" is reported as "host??a.js&host??b.js". A requestId with no "?" is not
     * reported, since the split yields nothing and the method returns early.
     */
    public void trackResult(String requestId, long startTime, boolean isSuccess, String errorMsg) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        String regex = "";
        String[] info = new String[0];
        if (requestId.contains("??")) {
            regex = "\\?\\?";
            info = requestId.split(regex);
        } else if (requestId.contains("?")) {
            regex = "\\?";
            info = requestId.split(regex);
        }
        if (info == null || info.length == 0 || info.length < 1) {
            Log.e(TAG, "first module path parser error, module content：" + requestId);
            return;
        }
        String host = info[0];
        /** 用于返回最终需要下载的文件，去除掉重复模块 **/
        ArrayList<String> result = new ELJsModuleHandler().parserJSModuleCombo(requestId);
        if (result != null && result.size() > 0) {
            for (int index = 0; index < result.size(); ++index) {

                String requestIdLocal = host + "??" + result.get(index);
                if (TextUtils.isEmpty(sb)) {
                    sb.append(requestIdLocal);
                } else {
                    sb.append("&").append(requestIdLocal);
                }
            }
        }
        TrackMap monitorData = new TrackMap();
        monitorData.put("cacheKey", String.valueOf(sb));
        monitorData.put("timeConsumed", String.valueOf(System.currentTimeMillis() - startTime));
        if (isSuccess) {
            monitorData.put("isSuccess", "true");
            MonitorTrackInterface.getInstance().sendCustomEvent("ELTaskComplete", monitorData);
        } else {
            monitorData.put("isSuccess", "false");
            monitorData.put("errorMsg", errorMsg);
            MonitorTrackInterface.getInstance().sendCustomEvent("ELTaskComplete", monitorData);
        }

    }

    /**
     * Downloaded data is keyed by requestId for file and CDN requests but passed whole for mtop.
     * For CDN, the string under that key is parsed and replaces result, so the task's callback
     * receives the parsed object. A parse failure skips setCdnMtopObject but still notifies the
     * callback with the unparsed result.
     */
    public void consumeWithData(JSONObject result, ELTask task, ELConsumeHandler consumeHandler) {
        switch (task.mRequest.resourceType) {
            case 1: { // mtop
                consumeHandler.setMtopObject(result, (ELMtopRequest) task.mRequest);
                break;
            }
            case 2: { // file
                String paramStr = task.mRequest.requestId;
                String scriptFile = result.optString(paramStr);
                JSONArray moduleInfoJson = ((ELFileRequest) task.mRequest).moduleMappingUrl;
                new ELJsModuleHandler().saveToCache(paramStr, scriptFile, consumeHandler, moduleInfoJson);
                break;
            }
            case 4: { // cdn mtop
                try {
                    String userData = result.optString(task.mRequest.requestId);
                    result = new JSONObject(userData);
                    consumeHandler.setCdnMtopObject(result, (ELCdnRequest) task.mRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                Log.e(TAG, "consumeWithData: unknown resource type");
                break;
        }
        if (task.mDownLoadResult != null) {
            task.mDownLoadResult.downloadComplete(null, result);
        }
    }


    /**
     * Each branch either ends the task at once with null error and null data when the cache
     * suffices, or forwards the request to the download handler, which later calls complete.
     */
    public void handleDownloadTask(ELTask task, ELDownloadComplete complete) {
        switch (task.mRequest.resourceType) {
            case 1: { // mtop
                // Only mtop tasks honor isForceNetwork; CDN tasks below always check the fresh
                // cache first.
                if (!task.isForceNetwork) {
                    //检测缓存，如果是新鲜缓存，不走网络;
                    ELMtopHandler mtopHandler = new ELMtopHandler();
                    boolean isUseCache = mtopHandler.checkMtopCache(task.mRequest, consumeHandlerWithHandlerId(task.mHandlerId));
                    if (isUseCache) {
                        if (complete != null) {
                            complete.downloadComplete(null, null);
                        }
                        return;
                    }
                }
                if (mDownloadHandler != null) {
                    mDownloadHandler.downloadMtopTask((ELMtopRequest) task.mRequest, complete);
                }
                break;
            }
            case 2: { // file
                ELFileRequest fileRequest = (ELFileRequest) task.mRequest;
                ELJsModuleHandler jsModuleHandle = new ELJsModuleHandler();
                // The URL is narrowed to the modules not yet cached; an empty result means all are
                // cached and no download is made.
                String checkresult = jsModuleHandle.checkModuleCache(fileRequest.url, consumeHandlerWithHandlerId(task.mHandlerId));
                if (TextUtils.isEmpty(checkresult)) {
                    if (complete != null) {
                        complete.downloadComplete(null, null);
                    }
                    return;
                }
                // Only url is rewritten; requestId keeps the full combo, and consumeWithData and
                // trackResult read requestId.
                fileRequest.url = checkresult;
                task.mRequest = fileRequest;
                if (mDownloadHandler != null) {
                    mDownloadHandler.downloadFileTask(fileRequest, complete);
                }
                break;
            }
            case 4: { // cdn mtop
                ELCdnRequest request = (ELCdnRequest) task.mRequest;

                //检测缓存，如果是新鲜缓存，不走网络;
                ELMtopHandler mtopHandler = new ELMtopHandler();
                boolean isUseCache = mtopHandler.checkMtopCache(task.mRequest, consumeHandlerWithHandlerId(task.mHandlerId));
                if (isUseCache) {
                    if (complete != null) {
                        complete.downloadComplete(null, null);
                    }
                    return;
                }
                task.mRequest = request;
                if (mDownloadHandler != null) {
                    mDownloadHandler.downloadCdnTask(request, complete);
                }
                break;
            }
            // Resource type 3, which ELTask maps to a file request, also lands here because this
            // switch handles only 1, 2 and 4.
            default: {
                ELError error = new ELError();
                error.errorMsg = "unknow resource type";
                complete.downloadComplete(error, null);
                isExecuting = false;
            }
        }
    }


    /**
     * Returns at once while a task runs; the next task starts only from that task's completion
     * path.
     */
    public void sendQueueLoop() {
        if (isExecuting) {
            return;
        }
        if (!mTaskQueue.isEmpty()) {
            executeTask(mTaskQueue.poll());
        }
    }

    /**
     * Falls back to the default handler, returning null when neither is registered.
     */
    public ELConsumeHandler consumeHandlerWithHandlerId(String handlerId) {
        ELConsumeHandler consumeHandler = mConsumeHandlerMap.get(handlerId);
        if (consumeHandler != null) {
            return consumeHandler;
        } else {
            return mDefaultConsumeHandler;
        }
    }

}

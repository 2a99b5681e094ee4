/*
 * Turns a preload JSON script into ELTask objects and hands them to the ELTaskManager singleton.
 * preload parses the string and calls handleTasks with type 101. handleTasks reads the current
 * network type and keeps only tasks that parse and whose network list includes that type. It then
 * appends them in one batch, which also starts the queue.
 */
package com.alibaba.android.early;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.early.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ELDataParser {
    private static final String TAG = "Early_ELDataParser";
    private static final ELDataParser sInstance = new ELDataParser();

    private ELDataParser() {
    }

    public static ELDataParser getInstance() {
        return sInstance;
    }

    public void handleTasks(Context context, JSONObject params, int taskType) {
        ArrayList<ELTask> tasks = new ArrayList<>();
        if (params == null) {
            Log.e(TAG, "params is null");
        }
        // Stays "NONE" when the lookup throws, returns null or has no "type" entry, so then only
        // tasks whose network list contains "NONE" are admitted.
        String netType = "NONE";
        try {
            Map<String, String> result = NetworkUtil.getNetWorkSubTypeMap(context);
            if (result != null && result.containsKey("type")) {
                netType = result.get("type");
            }
        } catch (Exception ignored) {

        }
        JSONArray earlyLoadTasks = params.optJSONArray("tasks");
        for (int i = 0; i < earlyLoadTasks.length(); ++i) {
            JSONObject requestObject = (JSONObject) earlyLoadTasks.opt(i);
            String jsonObjectStr = requestObject == null ? "" : requestObject.toString();
            ELTask task = ELTask.taskWithParams(jsonObjectStr, taskType);
            // A substring test on the pipe-separated list: with netType "WIFI", a task whose
            // network is "WIFI|4G" is kept and one with only "4G" is dropped.
            if (task != null && task.mNetwork.contains(netType)) {
                tasks.add(task);
                StringBuilder sb = new StringBuilder();
                sb.append("handleTasks: request is ").append(jsonObjectStr).append(",  net type is ").append(netType);
            } else {
                Log.e(TAG, "[Early] Error: task object is null when append task or net type not config：  " + jsonObjectStr);
            }
        }
        ELTaskManager.getInstance().appendTasks(tasks);
    }

    public void loadScript(String jsonObject) {

    }


    /**
     * 通过preload接口收集的任务都是任务类型preload
     *
     * @param context {@link Context}
     * @param script  任务列表JSON字符串
     */
    public void preload(Context context, String script) {
        try {
            JSONObject params = new JSONObject(script);
            // 101: preload task type
            handleTasks(context, params, 101);
        } catch (Exception e) {
            // Clears the shared executing flag when the script is not valid JSON or handling
            // throws, so sendQueueLoop is not left blocked by it.
            ELTaskManager.getInstance().isExecuting = false;
            Log.e(TAG, "error " + e.toString());
        }
    }
}

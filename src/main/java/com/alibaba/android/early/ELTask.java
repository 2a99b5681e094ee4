/*
 * Describes one early-load job, built from one JSON task entry by taskWithParams and ordered by
 * priority when the task manager queues it.
 */
package com.alibaba.android.early;

import android.text.TextUtils;

import com.alibaba.android.early.adapter.ELDownloadComplete;
import com.alibaba.android.early.module.ELCdnRequest;
import com.alibaba.android.early.module.ELFileRequest;
import com.alibaba.android.early.module.ELMtopRequest;
import com.alibaba.android.early.module.ELRequest;

import org.json.JSONObject;

public class ELTask implements Comparable<ELTask> {
    public int mTaskType;
    public String mHandlerId;
    public String mNetwork;
    public int mTaskState;
    public ELRequest mRequest;
    public ELDownloadComplete mDownLoadResult;
    /**
     * When true, mtop requests skip the fresh-cache check; taskWithParams never sets it.
     */
    public boolean isForceNetwork;
    public int mTaskPriority;

    /**
     * Returns null for an empty string, invalid JSON, an empty object, a missing or empty
     * "request" object, or a resourceType outside 1 to 4. Type 1 builds an mtop request, 2 and 3 a
     * file request, 4 a CDN request.
     */
    public static ELTask taskWithParams(String requestObj, int taskType) {
        if (TextUtils.isEmpty(requestObj)) {
            return null;
        }
        JSONObject params;
        try {
            params = new JSONObject(requestObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (params.length() <= 0) {
            return null;
        }
        ELTask task = new ELTask();
        task.mTaskType = taskType;
        task.mHandlerId = params.optString("handlerId");
        // A missing priority becomes 0, and a missing network list defaults to one naming WIFI,
        // 2G, 3G, 4G, NONE and UNKNOWN.
        task.mTaskPriority = TextUtils.isEmpty(params.optString("priority")) ? 0 : params.optInt("priority");
        task.mNetwork = TextUtils.isEmpty(params.optString("network")) ? "WIFI|2G|3G|4G|NONE|UNKNOWN" : params.optString("network");
        JSONObject requestObject = params.optJSONObject("request");
        if (requestObject == null || requestObject.length() <= 0) {
            return null;
        } else {
            int resourceType = requestObject.optInt("resourceType");
            switch (resourceType) {
                case 1:
                    task.mRequest = new ELMtopRequest().initWithParams(requestObject);
                    break;
                case 2:
                case 3:
                    task.mRequest = new ELFileRequest().initWithParams(requestObject);
                    break;
                case 4: {
                    task.mRequest = new ELCdnRequest().initWithParams(requestObject);
                    break;
                }
                default:
                    return null;
            }
        }

        return task;
    }


    /**
     * Orders by ascending priority, so the priority queue hands out lower numbers first: a task
     * with priority 1 runs before one with 5.
     */
    @Override
    public int compareTo(ELTask o) {
        return this.mTaskPriority - o.mTaskPriority;
    }

}

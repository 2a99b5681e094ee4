/*
 * Combines several request tasks into one multiRequest call whose actionList holds each sub-task's
 * body. The reply is split by operation type, and each sub-task parses its own part. Groups are
 * flattened when added, so the list only holds plain tasks. Follow-up tasks from every member are
 * batched the same way.
 */
package com.alibaba.icbu.app.seller.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.network.ocean.AlikeResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlikeGroupRequestTask extends AlikeBasicRequestTask {

    private static final String LOG_TAG = "AlikeGroupRequestTask";
    /**
     * Order here is the order of results in the success list that handleResponse returns.
     */
    final List<AlikeBasicRequestTask> tasks = new ArrayList<AlikeBasicRequestTask>();

    /**
     * Adding a group holding A and B adds A and B themselves, so groups never nest.
     */
    public void addTask(AlikeBasicRequestTask task) {
        if (task != null) {
            if (task instanceof AlikeGroupRequestTask) {
                addTask(((AlikeGroupRequestTask) task).getTasks());
            } else {
                tasks.add(task);
            }
        }
    }

    public void addTask(List<AlikeBasicRequestTask> list) {
        if (list != null) {
            for (AlikeBasicRequestTask task : list) {
                addTask(task);
            }
        }
    }

    @Override
    public AsyncPresenterTask getNextTask() {
        // If A yields A2 and B yields nothing, A2 is returned alone; two follow-ups form a new
        // group, and none returns null, which ends the chain.
        List<AlikeBasicRequestTask> nextList = new ArrayList<AlikeBasicRequestTask>();
        AsyncPresenterTask nextTask;
        for (AlikeBasicRequestTask cur : tasks) {
            nextTask = cur.getNextTask();
            if (nextTask instanceof AlikeBasicRequestTask)
                nextList.add((AlikeBasicRequestTask) nextTask);
        }
        int taskSz = nextList.size();
        nextTask = null;
        if (taskSz > 1) {
            AlikeGroupRequestTask task = new AlikeGroupRequestTask();
            task.addTask(nextList);
            nextTask = task;
        } else if (taskSz > 0) {
            nextTask = nextList.get(0);
        }
        return nextTask;
    }

    @Override
    public void cancel() {
        //do nothing for group request
    }

    @Override
    public String getOpType() {
        return "multiRequest";
    }

    @Override
    public JSONObject setupParams() throws JSONException {
        JSONObject params = new JSONObject();
        JSONArray actionArray = new JSONArray();
        for (AlikeBasicRequestTask cur : tasks) {
            // Each sub-body carries its operationType, which the reply is keyed by; a sub-task
            // with a null body is left out of actionList but is still looked up in handleResponse.
            JSONObject reqParams = cur.getParams();
            if (reqParams != null) {
                actionArray.put(reqParams);
            }
        }
        params.put("actionList", actionArray);
        return params;
    }

    /**
     * Returns 10000 when the reply has no object, the failing sub-task's code on the first
     * failure, 21 on any exception, or 1 with the list of results.
     */
    public TaskResult handleResponse(RemoteApiResponse obj) {
        int errorCode = 10000;
        Object result = null;
        if (obj.obj != null) {
            try {
                int taskCnt = tasks.size();
                List<Object> subObjects = new ArrayList<Object>();
                for (int i = 0; i < taskCnt; i++) {
                    AlikeBasicRequestTask task = tasks.get(i);
                    String op = task.getOpType();
                    // getString throws if the key is absent, giving 21; two sub-tasks with the
                    // same operation type read the same entry.
                    String subResponse = obj.obj.getString(op);
                    Logger.d(LOG_TAG, "handleResponse, OP:" + op + " data:" + subResponse);
                    TaskResult subResult = task.handleResponse(AlikeResponseDelivery
                            .transfer(JSON.parseObject(subResponse, OceanServerResponse.class)));
                    if (subResult.responseCode == 1) {
                        subObjects.add(subResult.result);
                    } else {
                        Logger.d(LOG_TAG, "handleResponse, error OP:" + op
                                + " errorCode:" + subResult);
                        errorCode = subResult.responseCode;
                        // Parsing stops at the first failure, so later sub-tasks are never handed
                        // their part.
                        break;
                    }
                }
                // With 3 tasks all succeeding the list has 3 entries and the code becomes 1; after
                // a break the list is shorter and the sub-task's code stays; an empty group yields
                // 1 with an empty list.
                if (subObjects.size() == taskCnt) {
                    result = subObjects;
                    errorCode = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = 21;
            }
        }
        return new TaskResult(errorCode, result);
    }

    /**
     * Returns the live list, which addTask reads when flattening one group into another.
     */
    public List<AlikeBasicRequestTask> getTasks() {
        return tasks;
    }
}

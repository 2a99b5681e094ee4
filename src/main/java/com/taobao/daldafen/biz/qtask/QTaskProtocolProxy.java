/*
 * Routes task-module link requests to the list, detail and create screens. dispatch splits a
 * "k=v&k=v" string into a map and picks a screen from the sub-module, using the keys MetaID,
 * BizID, BizNick, BizType and SubBizType. Any exception it hits is only logged. The public
 * openQTask* methods take an already parsed map with their own keys: index/uid,
 * meta_ids/_task_id_/sub_from, and items or flat biz fields. Those methods add
 * FLAG_ACTIVITY_NEW_TASK before starting an activity themselves.
 */
package com.taobao.daldafen.biz.qtask;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.UniformUriSubModule;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.qtask.QTaskDetailActivity;
import com.taobao.daldafen.ui.qtask.QTaskListActivity;
import com.taobao.daldafen.ui.qtask.QTaskNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTaskProtocolProxy {

    private static final String sTAG = "QTaskProtocolProxy";
    private static final String taskIdKey = "_task_id_";

    static {
        ReportUtil.by(1388338274);
    }

    /**
     * Number parsing and screen starts run inside the try, so a bad or missing value just logs and
     * opens nothing.
     */
    public static void dispatch(Context context, long userId, String parameters, UniformUriSubModule subModule) {
        try {
            Map<String, String> paramMap = parseParams(parameters);
            switch (subModule) {
                case SUB_MODULE_QTASK_LIST:
                    openQTaskList(context, userId, paramMap);
                    break;
                case SUB_MODULE_QTASK_DETAIL:
                    // Integer.valueOf on a missing MetaID throws NumberFormatException, which the
                    // catch below absorbs. The detail screen opens with task id 0 and no sub_from.
                    QTaskDetailActivity.start(context, Integer.valueOf(paramMap.get("MetaID")), 0, null, userId);
                    break;
                case SUB_MODULE_QTASK_CREATE:
                    String bizID = paramMap.get("BizID");
                    String bizNick = paramMap.get("BizNick");
                    String bizType = paramMap.get("BizType");
                    String subBizType = paramMap.get("SubBizType");

                    // When no SubBizType is given, the sub type repeats BizType, e.g.
                    // BizType=order alone gives sub type order.
                    if (subBizType == null) {
                        subBizType = bizType;
                    }
                    // As in openQTaskCreate, the last two arguments are the receiver list and
                    // priority, so this opens with no preset receivers and priority 0.
                    QTaskNewActivity.start(context, userId, new QTask(bizType,subBizType,bizID,bizNick,null),  null, 0);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * Only pieces with exactly one '=' are kept, and values are not URL-decoded. For example,
     * "a=1&b&c=x=y" yields just {a=1}, and a repeated key keeps its last value. A null string
     * gives an empty map.
     */
    private static Map<String, String> parseParams(String parameters) {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (parameters != null) {
            String[] paramList = parameters.split("&");
            for (int i = 0; i < paramList.length; i++) {
                String[] item = paramList[i].split("=");
                if (item.length == 2) {
                    paramMap.put(item[0], item[1]);
                }
            }
        }
        return paramMap;
    }

    public static void openQTaskList(Context context, long userId, Map<String, String> params) {

        String indexStr = params.get("index");
        long uid = userId;
        // A positive userId always wins; the "uid" parameter is used only when userId <= 0. A
        // non-numeric uid throws NumberFormatException to the caller, since this method has no
        // catch.
        if (uid <= 0 && StringUtils.isNotEmpty(params.get("uid"))) {
            uid = Long.valueOf(params.get("uid"));
        }
        int index = 0;
        if (indexStr != null) {
            // A missing index defaults to 0; it is then passed through flipListIndex, so index=1
            // opens tab 2.
            index = Integer.parseInt(indexStr);
        }
        Intent intent = QTaskListActivity.getIntent(context, flipListIndex(index), uid);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openQTaskDetail(Context context, long userId, Map<String, String> params) {

        String metaIds = params.get("meta_ids");
        String subFrom = params.get("sub_from");

        // The task id comes under the "_task_id_" key, and a blank or missing value leaves it 0.
        String taskIdStr = params.get(taskIdKey);

        int taskId = 0;
        if (StringUtils.isNotBlank(taskIdStr)) {
            taskId = Integer.parseInt(taskIdStr);
        }

        // Nothing opens when meta_ids is absent. When present, it must parse as one int: "12"
        // works, while "12,13" throws NumberFormatException to the caller.
        if (metaIds != null) {
            Intent intent = QTaskDetailActivity.getIntent(context, Integer.valueOf(metaIds), taskId, subFrom, userId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openQTaskCreate(Context context, long userId, Map<String, String> params) {

        String items = params.get("items");
        // The "items" JSON form takes precedence, and only its first element is used; otherwise
        // the task is built from flat parameters.
        if (StringUtils.isNotBlank(items)) {
            try {
                JSONArray jsonArray = new JSONArray(items);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // biz_id, biz_nick and biz_type are required here; getString throws
                    // JSONException when one is missing, which is logged and no screen opens.
                    String bizID = jsonObject.getString("biz_id");
                    String bizNick = jsonObject.getString("biz_nick");
                    String bizType = jsonObject.getString("biz_type");
                    // The null fallback means an absent content leaves the task content null, not
                    // an empty string.
                    String content = jsonObject.optString("content", null);
                    int priority = jsonObject.optInt("priority");
                    // The sub type is set to biz_type, since the items form carries no separate
                    // sub type.
                    QTask task = new QTask(bizType,bizType,bizID,bizNick,null);
                    task.setContent(content);
                    QTaskNewActivity.start(context, userId, task,  null, priority);
                } else {
                    LogUtil.e(sTAG, "jumpToCreateActivity failed. json array is null.");
                }
            } catch (JSONException e) {
                LogUtil.e(sTAG, "jumpToCreateActivity failed. " + e.getMessage());
            }
        } else {
            QTask task = new QTask();
            task.setBizType(params.get("bizType"));
            task.setBizSubType(params.get("subBizType"));
            task.setBizId(params.get("bizId"));
            task.setBizNick(params.get("bizNick"));
            task.setContent(params.get("content"));
            ArrayList<SubuserEntity> list = null;
            String receivers = params.get("receivers");
            if(StringUtils.isNotBlank(receivers)){
                try {
                    // receivers is a JSON array of {id, nick}; entries that are not objects are
                    // skipped. If the string is not a valid array, list stays null and the screen
                    // opens with no receivers.
                    JSONArray main = new JSONArray(receivers);
                    int len = main.length();
                    list = new ArrayList<SubuserEntity>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject object = main.optJSONObject(i);
                        if (object != null) {
                            SubuserEntity entity = new SubuserEntity();
                            entity.setSubId(object.optLong("id"));
                            entity.setNick(object.optString("nick"));
                            list.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The flat form always opens with priority 0, unlike the items form, which passes the
            // parsed priority.
            QTaskNewActivity.start(context, userId, task, list, 0);
        }
    }

    /**
     * Swaps list indexes 1 and 2; any other index is returned unchanged.
     */
    private static int flipListIndex(int index) {
        if (index == 1)
            return 2;
        else if (index == 2)
            return 1;
        return index;
    }
}

/*
 * Looks up the work-ticket count for a chat group and broadcasts it on the message bus.
 * postWorkTaskNumber runs off the main thread. It maps the tribe id to a group id through the
 * local incbook_group resource, switches to the employee's own sub-user account, and asks the
 * server for the group's task count with loadGroupTaskNum. It then posts a WorkTaskNumberEvent
 * carrying the count and the original tribe id. A group id of zero means the lookup failed and
 * stops the chain without posting.
 */
package com.taobao.daldafen.module.im.controller;

import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得工单相关信息的工具类
 */
public class ChatETaskHelper {

    private static String sTAG = "ChatETask";

    static {
        ReportUtil.by(1687833602);
    }

    /**
     * Reads incbook_group rows whose ww_tribe equals the tribe id and parses the id field of the
     * first. Every failure (no data, empty result, blank id, non-numeric id) yields 0, so callers
     * must treat 0 as not found; for example an id of "123" returns 123 and "12a" returns 0.
     */
    @WorkerThread
    public static long queryTribeGroupId(long userId, long tribeId){

        JSONObject jsonObject = ResourceManager.getInstance().queryDataByNameSpaceWithCheck(userId,"incbook_group","ww_tribe=?",new String[]{tribeId+""},"1",null);
        if(jsonObject == null){
            return 0;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("result");


        if(jsonArray == null || jsonArray.length() == 0){
            LogUtil.i(sTAG, "submitLoadEtaskNumberById jsonArray="+jsonArray);
            return 0;
        }

        JSONObject tribeInfoObj = jsonArray.optJSONObject(0);
        String groupIdStr = tribeInfoObj.optString("id");
        if (TextUtils.isEmpty(groupIdStr)){
            LogUtil.i(sTAG, "submitLoadEtaskNumberById groupIdStr is empty");
            return 0;
        }
        long groupId = 0;
        try {
            groupId = Long.valueOf(groupIdStr);
        } catch (NumberFormatException e){
            LogUtil.i(sTAG, "submitLoadEtaskNumberById NumberFormatException groupIdStr="+groupIdStr+",e="+e);
            return 0;
        }
        LogUtil.i(sTAG, "submitLoadEtaskNumberById tribeId=" + groupId);
        return groupId;
    }

    public static void postWorkTaskNumber(final long userId, final long tribeId) {
        ThreadManager.getInstance().submitTask(sTAG,false,false, new Runnable() {
            @Override
            public void run() {
                // No event is posted when the tribe has no group.
                long groupId = queryTribeGroupId(userId, tribeId);
                if (groupId == 0) return;

                WorkTaskNumberEvent workTaskNumberEvent = new WorkTaskNumberEvent();
                // The count is fetched as the employee's sub-user account: user id to account, its
                // long nick to employee, employee id back to an account.
                Account account = AccountManager.getInstance().getAccount(userId);
                Employee employee = EmployeeManager.getInstance().getEmployee(account.getLongNick());
                Account subUserAccount = AccountManager.getInstance().getAccount(employee.getEmployeeId().longValue());
                workTaskNumberEvent.taskNumber = loadGroupTaskNum(subUserAccount,groupId);
                workTaskNumberEvent.tribeId = tribeId;
                MsgBus.postMsg(workTaskNumberEvent);
            }
        });
    }

    /**
     * Returns 0 when the request fails or the reply lacks the method's object; optInt also gives 0
     * when group_task is absent.
     */
    public static int loadGroupTaskNum(Account account, long groupId) {
        int taskNumber = 0;
        ArrayMap arguments = new ArrayMap();
        arguments.put("countType", "64");
        arguments.put("groupId", groupId+"");
        APIResult result = NetProviderProxy.getInstance().requestWGApi(account,JDY_API.WORKLINK_TICKET_GROUP,arguments,null);
        if(result.isSuccess()){
            Log.i(sTAG, "loadGroupTaskNumById success");
            JSONObject obj = result.getJsonResult();
            Log.i(sTAG, "loadGroupTaskNumById obj="+obj);
            JSONObject groupTasks =  obj.optJSONObject(JDY_API.WORKLINK_TICKET_GROUP.method);
            if (null != groupTasks) {
                taskNumber = groupTasks.optInt("group_task");
            }
        }else{
            Log.i(sTAG, "loadGroupTaskNumById fail");
        }
        return taskNumber;
    }


    /**
     * tribeId lets receivers tell which chat the count belongs to; taskNumber is boxed and stays
     * null until set.
     */
    public static class WorkTaskNumberEvent extends MsgRoot {
        public Integer taskNumber;
        public Long tribeId = 0l;

        static {
            ReportUtil.by(2001763065);
        }
    }
}

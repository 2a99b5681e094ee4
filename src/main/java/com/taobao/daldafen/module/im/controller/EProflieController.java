/*
 * Loads employee data for the profile screens. loadStaffByEnterprise and loadProfile each run one
 * query on a background job through EmployMemberManager and report the result as an event on the
 * message bus, with the payload set through setObj. queryTribeGroupId maps a chat tribe id to an
 * incbook_group id from local resources and must be called off the main thread.
 */
package com.taobao.daldafen.module.im.controller;

import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.employ.EmployMemberManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EProflieController extends BaseController {

    EmployMemberManager employMemberManager;

    static {
        ReportUtil.by(-1035934268);
    }

    public EProflieController() {
        super();
        this.employMemberManager = EmployMemberManager.getInstance();
    }

    public class EStaffEvent extends MsgRoot {
    }

    public void loadStaffByEnterprise(final String nick, final long enterpriseId) {
        // A blank nick or enterprise id 0 posts nothing; negative ids pass this check and then
        // match the first staff entry.
        if (StringUtils.isEmpty(nick) || enterpriseId == 0) {
            return;
        }
        submitJob(new Runnable() {
            @Override
            public void run() {
                List<EStaff> staffList = employMemberManager.getStaffList(nick, false);
                if (staffList != null) {
                    for (EStaff staff : staffList) {
                        // Posts at most one EStaffEvent, for the first staff whose enterprise id
                        // equals the requested one; if none match, no event is posted at all.
                        if (enterpriseId <= 0 || (staff.getEnterpriseId() != null && enterpriseId == staff.getEnterpriseId())) {
                            EStaffEvent event = new EStaffEvent();
                            event.setObj(staff);
                            MsgBus.postMsg(event);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * params echoes the request map so receivers can tell which request the profile in obj
     * answers.
     */
    public class EProfileEvent extends MsgRoot {
        public Object params;
    }

    public void loadProfile(final long userId, final Map<String, String> params){
        submitJob(new Runnable() {
            @Override
            public void run() {
                EProfileEvent event = new EProfileEvent();
                event.setObj(employMemberManager.queryProfile(userId, params));
                event.params = params;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 根据群id从incbook_group中查询对应的组id
     * @param userId
     * @param tribeId
     * @return
     */
    @WorkerThread
    public long queryTribeGroupId(long userId, long tribeId){

        // Reads incbook_group rows whose ww_tribe matches the tribe id; every failure below
        // returns 0, which callers must read as no group.
        JSONObject jsonObject = ResourceManager.getInstance().queryDataByNameSpaceWithCheck(userId,"incbook_group","ww_tribe=?",new String[]{tribeId+""},"1",null);
        if(jsonObject == null){
            return 0;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("result");


        if(jsonArray == null || jsonArray.length() == 0){
            LogUtil.i("BaseController", "submitLoadEtaskNumberById jsonArray="+jsonArray);
            return 0;
        }

        // Only the first row is used; an id such as "57" parses to 57 and a non-numeric one
        // returns 0.
        JSONObject tribeInfoObj = jsonArray.optJSONObject(0);
        String groupIdStr = tribeInfoObj.optString("id");
        if (TextUtils.isEmpty(groupIdStr)){
            LogUtil.i("BaseController", "submitLoadEtaskNumberById groupIdStr is empty");
            return 0;
        }
        long groupId = 0;
        try {
            groupId = Long.valueOf(groupIdStr);
        } catch (NumberFormatException e){
            LogUtil.i("BaseController", "submitLoadEtaskNumberById NumberFormatException groupIdStr="+groupIdStr+",e="+e);
            return 0;
        }
        LogUtil.i("BaseController", "submitLoadEtaskNumberById tribeId=" + groupId);
        return groupId;
    }
}

/*
 * Turns staff records from a JSON response into EStaff objects, one field per JSON key.
 * parseStaffList maps each array element through parseStaff and keeps the array order.
 */
package com.taobao.daldafen.module.search.parse;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeStaffParser {

    private long userId;

    static {
        ReportUtil.by(-231885628);
    }

    public EmployeeStaffParser(long userId) {
        this.userId = userId;
    }

    public EStaff parseStaff(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        EStaff staff = new EStaff();
        // The opt getters never throw on a missing key. An absent name or nick becomes an empty
        // string, and an absent id or status becomes 0.
        staff.setName(jObject.optString("name"));
        staff.setEnterpriseNick(jObject.optString("nick"));
        staff.setAvatar(jObject.optString("picture_url"));
        staff.setJob(jObject.optString("position"));
        staff.setOpenAccountId(jObject.optLong("open_account_id"));
        staff.setStaffId(jObject.optLong("employee_id"));
        staff.setEnterpriseId(jObject.optLong("enterprise_id"));
        staff.setStatus(jObject.optInt("status"));
        return staff;
    }

    public List<EStaff> parseStaffList(JSONArray jArray) {
        if (jArray == null) {
            return null;
        }
        List<EStaff> staffList = new ArrayList<EStaff>();
        for (int index = 0; index < jArray.length(); index ++) {
            // A non-object element makes optJSONObject return null, and parseStaff then returns
            // null. That position holds a null entry, so the list size always equals the array
            // length.
            staffList.add(parseStaff(jArray.optJSONObject(index)));
        }
        return staffList;
    }
}

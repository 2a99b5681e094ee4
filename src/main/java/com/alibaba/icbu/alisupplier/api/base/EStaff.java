/*
 * Staff contact model that adds a group id, a group name and an int type starting at 4 to
 * StaffEntity. It builds a display name from the enterprise and staff nicknames, and treats two
 * staff as equal only when both their enterprise ids and their staff ids match by value.
 */
package com.alibaba.icbu.alisupplier.api.base;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class EStaff extends StaffEntity implements Serializable {
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_UNACTIVE = 0;
    private long groupId;
    private String groupName;
    private int type = 4;

    static {
        ReportUtil.by(-1812473730);
        ReportUtil.by(1028243835);
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFullName() {
        return genMultiNick(getEnterpriseNick(), getName());
    }

    /**
     * Falls back to whichever nick is non-empty. When both are present and differ it joins them,
     * so "shop" and "amy" give "shop(amy)", while equal nicks give just the enterprise nick. If
     * both are empty, staffNick is returned as passed, whether null or empty.
     */
    public static String genMultiNick(String enterpriseNick, String staffNick) {
        if (TextUtils.isEmpty(enterpriseNick)) {
            return staffNick;
        }
        if (TextUtils.isEmpty(staffNick)) {
            return enterpriseNick;
        }
        return !TextUtils.equals(enterpriseNick, staffNick) ?
            String.format("%1$s(%2$s)", enterpriseNick, staffNick) : enterpriseNick;

    }

    /**
     * 获取全局唯一的id
     */
    public String getUniqId() {
        return String.valueOf(getOpenAccountId());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EStaff)) {
            return false;
        }
        // A null id on either side makes the check false, so such a staff is not equal even to
        // itself.
        EStaff contact = (EStaff)o;
        return isSameEnterprise(contact) && isSameStaff(contact);
    }

    public boolean isSameEnterprise(EStaff contact) {
        // Compares unboxed values, so two distinct Long objects holding the same number still
        // match.
        return getEnterpriseId() != null && contact.getEnterpriseId() != null
            && getEnterpriseId().longValue() == contact.getEnterpriseId().longValue();
    }

    public boolean isSameStaff(EStaff contact) {
        return getStaffId() != null && contact.getStaffId() != null
            && getStaffId().longValue() == contact.getStaffId().longValue();
    }

}

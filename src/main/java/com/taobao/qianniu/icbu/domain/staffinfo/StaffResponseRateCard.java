/*
 * Serializable card of response-rate data: the rate as text, the lowest responder's name and two
 * display and permission flags, read and written directly because it has no accessors.
 */
package com.taobao.qianniu.icbu.domain.staffinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class StaffResponseRateCard implements Serializable{

    /**
     * 响应率
     */
    public String responseRate;

    /**
     * 最低响应人姓名
     */
    public String lowStaffName;

    /**
     * 是否存在该页面
     */
    public boolean display;

    /**
     * 是否有权限
     */
    public boolean hasPermissions;

    static {
        ReportUtil.by(-1868968390);
        ReportUtil.by(1028243835);
    }
}

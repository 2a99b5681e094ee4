/*
 * Event object with public mutable fields; the sender fills the staff list and the isAdd flag
 * before posting it, and nothing here checks them.
 */
package com.alibaba.icbu.alisupplier.api.im;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 被选中的子账号有变化时发出的事件
 */
public class SelectStaffChangeEvent {
    /**
     * 变化的选中账号列表
     */
    public List<EStaff> staffs;

    /**
     * true：增加 false：删除
     */
    public boolean isAdd;

    static {
        ReportUtil.by(-1500511882);
    }

}

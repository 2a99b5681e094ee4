/*
 * Keeps one process-wide list of IWxContact tribe members. The single instance is created eagerly
 * and reached through getInstance, and its getter and setter share one field.
 */
package com.alibaba.taobaotribe.ui.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class TbTribeMemberListCache {

    /**
     * 群成员列表
     */
    public List<IWxContact> getTribeMemberList() {
        return mTribeMemberList;
    }

    public void setTribeMemberList(List<IWxContact> tribeMemberList) {
        // Stores the caller's list itself, so later changes to that list show through the cache.
        this.mTribeMemberList = tribeMemberList;
    }

    private List<IWxContact> mTribeMemberList = new ArrayList<IWxContact>();

    static {
        ReportUtil.by(-519776956);
    }

    private static  TbTribeMemberListCache  instance = new TbTribeMemberListCache();

    private TbTribeMemberListCache()
    {
    }

    public void clearmTribeMemberList(){
        // After this, getTribeMemberList returns null until setTribeMemberList is called again.
        mTribeMemberList = null;
    }

    public static TbTribeMemberListCache getInstance(){
        return instance;
    }
}

/*
 * Holds a list adapter through a soft reference and, when a contact's profile update is signalled,
 * asks it to redraw; the user id goes to the parent callback.
 */
package com.taobao.daldafen.module.im.biz.listener;

import android.widget.BaseAdapter;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.SoftReference;
import com.taobao.qianniu.module.im.biz.listener.YWContactProfileCallback;

/**
 * 获取头像后通知更新数据的Adapter
 */
public class YWContactProfileAdapterCallback extends YWContactProfileCallback {

    private SoftReference<BaseAdapter> adapterRef;

    static {
        ReportUtil.by(1637347747);
    }

    public YWContactProfileAdapterCallback(String usertId, BaseAdapter adapter) {
        super(usertId);
        this.adapterRef = new SoftReference<BaseAdapter>(adapter);
    }

    /**
     * Does nothing once the adapter has been reclaimed, so a late callback after the adapter is
     * gone is skipped.
     */
    public void notifyContactProfileUpdate() {
        BaseAdapter adapter = adapterRef.get();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

package com.alibaba.im.common.message.model.load;

import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of a continuous (page after page, towards older messages) load of a conversation:
 * the conversation id, the page size, and the messages already loaded, oldest first.
 */
public class LoadMessageArgs {
    private final String cId;
    private final int pageSize;
    private List<ImMessage> allData = new ArrayList<>();

    public LoadMessageArgs(String cId, int pageSize) {
        this.cId = cId;
        this.pageSize = pageSize;
    }

    public String getCId() {
        return cId;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Never null; an empty list means nothing is loaded yet.
     */
    public List<ImMessage> getAllData() {
        return allData;
    }

    public void setAllData(List<ImMessage> allData) {
        this.allData = allData != null ? allData : new ArrayList<>();
    }

    @Override
    public String toString() {
        return "LoadMessageArgs{cId=" + cId + ", pageSize=" + pageSize + ", loaded=" + allData.size() + '}';
    }
}

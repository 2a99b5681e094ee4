/*
 * Serializable chat message holding an id, timestamps, a type string and an ordered item list. The
 * first item acts as the main item and the rest are exposed as sub-items. The sub-items are built
 * lazily from the list and cached until setItemList replaces it.
 */
package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Message implements Serializable {
    private String id;
    private long createTime;
    private String type; // 消息内容的类型，目前有 text 与 news
    private String content;
    private String strCreateTime;
    private ArrayList<MessageItem> itemList;
    private ArrayList<MessageItem> subItems;
    private int warperId;//对应的cardwarper 的id
    public String getStrCreateTime() {
        return strCreateTime;
    }

    public void setStrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }


    public int getWarperId() {
        return warperId;
    }

    public void setWarperId(int warperId) {
        this.warperId = warperId;
    }

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_NEWS = "news";

    /**
     * True when there is no item list or exactly one item; an empty list counts as not single.
     */
    public boolean isSingle() {
        return itemList == null || itemList.size() == 1;
    }

    /**
     * Expects a non-empty itemList; the first entry is the main item.
     */
    public MessageItem getMainItem() {
        return itemList.get(0);
    }

    public ArrayList<MessageItem> getSubItems() {
        // Built once from itemList entries 1 to n-1 and cached; e.g. 3 items give 2 sub-items, and
        // 1 item gives an empty list. Requires itemList to be non-null.
        if (subItems == null) {
            subItems = new ArrayList<MessageItem>(Math.max(itemList.size() - 1, 0));
            for (int i = 1; i < itemList.size(); i++) {
                subItems.add(itemList.get(i));
            }
        }
        return subItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<MessageItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<MessageItem> itemList) {
        this.itemList = itemList;
        // Drops the cached sub-items so the next getSubItems call rebuilds them from the new list.
        this.subItems = null;
    }
}

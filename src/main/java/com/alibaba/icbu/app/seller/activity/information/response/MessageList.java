/*
 * Serializable wrapper holding one list of Message entries; the getter returns the stored list as
 * is, null until set.
 */
package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageList implements Serializable {
    private ArrayList<Message> listContent;

    public ArrayList<Message> getListContent() {
        return listContent;
    }

    public void setListContent(ArrayList<Message> listContent) {
        this.listContent = listContent;
    }
}

/*
 * Serializable wrapper holding one list of Account entries; the getter returns the stored list as
 * is, null until set.
 */
package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountList implements Serializable {
    private ArrayList<Account> listContent;

    public ArrayList<Account> getListContent() {
        return listContent;
    }

    public void setListContent(ArrayList<Account> listContent) {
        this.listContent = listContent;
    }
}

package com.alibaba.icbu.app.seller.sdk.response;

import com.alibaba.icbu.app.seller.sdk.pojo.Account;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of new inquiries, with the sub-accounts they can be assigned to. Both lists are null
 * until set.
 */
public class GetNewInquiryList implements Serializable {

    private ArrayList<Inquiry> onepageList;

    private ArrayList<Account> accountList;

    public ArrayList<Inquiry> getOnepageList() {
        return onepageList;
    }

    public void setOnepageList(ArrayList<Inquiry> onepageList) {
        this.onepageList = onepageList;
    }

    public ArrayList<Account> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<Account> accountList) {
        this.accountList = accountList;
    }
}

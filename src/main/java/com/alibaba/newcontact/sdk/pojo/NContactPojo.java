package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

/**
 * The profiles returned for one request of contact extra info.
 */
public class NContactPojo extends NCBaseList<NContactItemPojo> {

    public List<NContactItemPojo> accountInfoList;

    @Override
    public List<NContactItemPojo> getList() {
        return accountInfoList;
    }
}

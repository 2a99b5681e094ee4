/*
 * One page of a versioned black list sync; each entry is stored under the contact's aliId.
 */
package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

public class NBlackListPojo extends NCBaseList<NBlackItemPojo> {

    public List<NBlackItemPojo> list;

    @Override
    public List<NBlackItemPojo> getList() {
        return list;
    }
}

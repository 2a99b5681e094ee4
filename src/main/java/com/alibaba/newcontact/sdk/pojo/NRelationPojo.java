/*
 * One page of a versioned sync of contact relations, each stored under the contact's aliId.
 */
package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

public class NRelationPojo extends NCBaseList<NRelationItemPojo> {

    public List<NRelationItemPojo> list;

    @Override
    public List<NRelationItemPojo> getList() {
        return list;
    }
}

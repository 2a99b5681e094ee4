package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

/**
 * Result of a remote contact search.
 */
public class NSearchContactListPojo {

    public List<NContactItemPojo> inquiryContacts;
    public int totalCount;
}

package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * A page of earlier inquiries between the two parties.
 */
public class BusinessHistoryInquiryList {

    public List<BusinessHistoryInquiry> object;
}

package com.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

/**
 * A page of earlier inquiries between the two parties.
 */
public class BusinessHistoryInquiryList {

    public ArrayList<BusinessHistoryInquiry> object;
}

package android.alibaba.inquirybase.pojo;

import java.io.Serializable;

public class MemberContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String countryAbbr;
}

package android.alibaba.member.base.models;

import java.io.Serializable;

public class MemberRequestParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public String signInNeedSmartLockRecord;
}

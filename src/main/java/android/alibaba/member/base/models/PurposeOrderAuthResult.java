package android.alibaba.member.base.models;

import java.io.Serializable;

public class PurposeOrderAuthResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int responseCode;
    public String errorMsg;
}

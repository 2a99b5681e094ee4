package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class SuccessEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean success;
}

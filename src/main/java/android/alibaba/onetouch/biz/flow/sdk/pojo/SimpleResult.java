/*
 * Serializable result that holds only whether the call succeeded.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import java.io.Serializable;

public class SimpleResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isSuccess;
}

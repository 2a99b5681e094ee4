/*
 * Serializable result that carries one validation state string, readable through the field or the
 * getter.
 */
package android.alibaba.onetouch.order.detail.sdk.pojo;

import java.io.Serializable;

public class CheckEmail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String validateState;

    public String getValidateState() {
        return validateState;
    }
}

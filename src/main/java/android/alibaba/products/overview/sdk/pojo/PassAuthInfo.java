/*
 * Serializable holder of one passport URL string, read straight from its public field.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class PassAuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String passportUrl;
}

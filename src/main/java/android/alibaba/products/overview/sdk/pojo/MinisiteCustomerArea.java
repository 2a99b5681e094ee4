/*
 * Serializable area name and percent text, the rows CtrlMinisiteOnlineServiceMap draws; the
 * percent stays text until drawing parses it.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class MinisiteCustomerArea implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String percent;

    public String getName() {
        return name;
    }

    public String getPercent() {
        return percent;
    }
}

/*
 * Carries the single flag that the hasNewTaskAuth gateway call returns.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class CreateNewTaskAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean hasAuth;
}

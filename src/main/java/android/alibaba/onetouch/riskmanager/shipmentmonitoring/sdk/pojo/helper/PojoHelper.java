package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper;

import java.io.Serializable;

public class PojoHelper implements Serializable {

    private static final long serialVersionUID = 1L;
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

import java.io.Serializable;

public class TaskGoodStatusChangedException extends Exception {
}

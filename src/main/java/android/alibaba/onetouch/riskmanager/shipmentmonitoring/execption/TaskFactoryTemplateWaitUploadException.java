package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

import java.io.Serializable;

public class TaskFactoryTemplateWaitUploadException extends Exception {
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

import java.io.Serializable;

public class UnSupportEncryptTypeException extends Exception {
}

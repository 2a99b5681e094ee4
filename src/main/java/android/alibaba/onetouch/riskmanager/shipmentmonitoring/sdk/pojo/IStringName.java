package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

public interface IStringName {
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * Something shown by a name.
 */
public interface IStringName {

    String getName();

    void setName(String name);
}

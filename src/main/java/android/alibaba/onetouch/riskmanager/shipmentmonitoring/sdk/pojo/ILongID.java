package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * Something known by a numeric id.
 */
public interface ILongID {

    long getId();

    void setId(long id);
}

package android.alibaba.onetouch.riskmanager.location.pojo;

import java.io.Serializable;

public class LocationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public double longitude;
    public double latitude;
    public String address;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Serializable error that holds only a text message, such as one of the reasons LocationHelper's
 * fail passes.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import java.io.Serializable;

public class LocationError implements Serializable {

    private static final long serialVersionUID = 1L;

    public String message;

    public LocationError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LocationError: " + message;
    }
}

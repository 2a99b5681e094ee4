/*
 * Stand-in for the API gateway's device id call (mtop.sys.newDeviceId): the data of its answer.
 */
package mtop.sys.newDeviceId;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Data implements IMTOPDataObject {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String deviceId) {
        this.device_id = deviceId;
    }
}

/*
 * Stand-in for the API gateway's device id call (mtop.sys.newDeviceId): its answer.
 */
package mtop.sys.newDeviceId;

import mtopsdk.mtop.domain.BaseOutDo;

public class Response extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

import java.util.ArrayList;
import java.util.List;

public class WVCommonConfigData {
    public boolean enableGpuGoneReload;
    public UCParam ucParam = new UCParam();
    public double ucsdk_alinetwork_rate;

    /** Settings of the UC core. */
    public static class UCParam {
        /** Pages (host and path) that are not reloaded after the GPU process is lost. */
        public List<String> glLostUnreloadList = new ArrayList<String>();
    }
}

package android.taobao.util;

import android.taobao.common.SDKConfig;
import android.taobao.common.TaoToolBox;

import java.util.Map;

public class TaoApiSign {

    /**
     * The signature of the request parameters with the app secret of SDKConfig.
     */
    public static String getSign(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return TaoToolBox.sign(params, SDKConfig.getInstance().getGlobalAppSecret());
    }
}

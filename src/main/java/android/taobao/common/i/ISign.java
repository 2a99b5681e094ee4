package android.taobao.common.i;

import java.util.Map;

/**
 * Signs the parameters of an API request; null when it cannot.
 */
public interface ISign {
    String getSign(Map<String, String> params);
}

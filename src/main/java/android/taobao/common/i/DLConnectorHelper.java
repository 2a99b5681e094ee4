package android.taobao.common.i;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.util.Parameter;

/**
 * A connector helper that a data source fills with the parameters of each request before sending
 * it.
 */
public interface DLConnectorHelper extends ConnectorHelper {
    void setParam(Parameter param);
}

package android.taobao.datalogic;

import android.taobao.util.Parameter;

/**
 * Where a list gets its pages: from the network or from its cache.
 */
public interface DataSource {
    Object getData(Parameter param);

    Object getCacheData(Parameter param);

    boolean putCacheData(Parameter param, Object data);

    void clearCache();

    int getCacheType();

    int getCachePolicyFlag();

    void setCachePolicyFlag(int flag);
}

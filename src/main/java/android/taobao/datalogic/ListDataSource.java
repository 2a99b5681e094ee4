/*
 * Data source bound to PageDataObject results, with cache type 0 unless one is given.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ListDataSource extends DataSourceImpl {
    static {
        ReportUtil.by(-2098180257);
    }

    public ListDataSource(DLConnectorHelper lib, Application app) {
        super(lib, 0, app, PageDataObject.class);
    }

    public ListDataSource(DLConnectorHelper lib, int cacheType, Application app){
        super(lib, cacheType, app, PageDataObject.class);
    }
}

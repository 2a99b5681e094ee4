/*
 * Abstract service hook whose one instance is looked up lazily through BaseInterface and cached in
 * a static field; subclasses must supply a synchronous record-count query, while the app-update
 * check does nothing by default.
 */
package com.alibaba.intl.android.ma.base.interfaces;

import android.app.Activity;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.ma.base.sdk.pojo.MaRecordCountInfo;

public abstract class MyAlibabaInterface extends BaseInterface {
    private static MyAlibabaInterface sInstance;

    public static MyAlibabaInterface getInstance() {
        // The lookup runs only while the cached instance is null, so later calls return the same
        // object.
        if (sInstance == null) {
            sInstance = BaseInterface.getInterfaceInstance(MyAlibabaInterface.class);
        }
        return sInstance;
    }

    public abstract MaRecordCountInfo getMaRecordCountSync();

    public void checkAppUpdateAndShowDialog(Activity activity) {}
}

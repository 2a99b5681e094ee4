package com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SyncAdapterService extends Service {
    private static final String TAG = "SyncService";
    /**
     * Guards lazy creation so one SyncAdapter is shared by every instance of this service in the
     * process.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    static {
        ReportUtil.by(-989128529);
    }

    public SyncAdapterService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service created");
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                // Built with the application context, so the static adapter does not hold this
                // service.
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service destroyed");
        super.onDestroy();
    }

    /**
     * onCreate always runs before onBind in the service lifecycle, so the adapter exists here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes to call onPerformSync().
         * The object is created in the base class code when the SyncAdapter
         * constructors call super()
         */
        return sSyncAdapter.getSyncAdapterBinder();
    }
}

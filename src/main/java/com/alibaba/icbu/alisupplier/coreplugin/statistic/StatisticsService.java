/*
 * A bound Android service whose IStatisticsApi stub accepts start, completed, load-URL and
 * load-completed calls but does nothing with their arguments. Each call only writes a fixed
 * error-level log line under the STAG tag. The stub is created in onCreate and the same instance
 * is returned from every onBind.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.coreplugin.IStatisticsApi;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class StatisticsService extends Service {

    private final String STAG = "StatisticsService";

    public void addInfo() {

    }

    private StatisticsBinder mBinder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new StatisticsBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Every method ignores its timestamps and URL and only logs a fixed message, so binding here
     * records nothing.
     */
    public class StatisticsBinder extends IStatisticsApi.Stub {

        @Override
        public void start(long timestampTrough) throws RemoteException {
            LogUtil.e(STAG, "service-start");
        }

        @Override
        public void completed(long timestampPeak) throws RemoteException {
            LogUtil.e(STAG, "service-completed");
        }

        @Override
        public void onLoadUrl(long timestampTrough, String url) throws RemoteException {
            LogUtil.e(STAG, "service-onLoadUrl");
        }

        @Override
        public void onLoadCompleted(long timestampPeak, String url) throws RemoteException {
            LogUtil.e(STAG, "service-onLoadCompleted");
        }
    }


}

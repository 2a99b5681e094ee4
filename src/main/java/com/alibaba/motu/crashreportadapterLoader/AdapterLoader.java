/*
 * Starts the crash-report adapter once per process. It builds an AdapterControllerImpl, registers
 * the controller's Orange listener, hands the controller to AdapterConfig as the config listener,
 * and then starts DmInsight. The shared instance lives in a holder class, so it is created on the
 * first getInstance call.
 */
package com.alibaba.motu.crashreportadapterLoader;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterConfig;
import com.alibaba.motu.crashreportadapterLoader.orange.AdapterControllerImpl;
import com.taobao.android.dm.insight.DmInsight;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterLoader {
    AtomicBoolean enabling = new AtomicBoolean(false);

    public void loaderStart(Context context){
        // compareAndSet lets only the first caller run the setup. Later or concurrent calls return
        // at once, and the context argument is never read.
        if(enabling.compareAndSet(false,true)){
            Log.e("MotuAdapter", "load start");
            AdapterControllerImpl controller = new AdapterControllerImpl();
            controller.registOrangeListener();
            AdapterConfig.getInstance().setConfigListener(controller);
            try {
                Log.w("MotuAdapter", "dm insight start");
                DmInsight.getInstance().start();
                Log.w("MotuAdapter", "dm insight end");
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("MotuAdapter", "load end");
        }
    }

    private AdapterLoader(){
    }

    public static AdapterLoader getInstance(){
        return SingletonHolder.instance;
    }

    public static class SingletonHolder{
        private static final AdapterLoader instance = new AdapterLoader();

        private SingletonHolder(){
        }
    }
}

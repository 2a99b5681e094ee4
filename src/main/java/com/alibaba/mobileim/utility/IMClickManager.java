package com.alibaba.mobileim.utility;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * 处理点击事件相关方法
 */
public class IMClickManager {

    /**
     * Double-checked locking. volatile keeps another thread from seeing a partly built instance.
     */
    public static volatile IMClickManager mInstance = null;

    // 用于记录不同点击按钮上次点击的时间
    // Int SpmCnt Key, Long LastClickTs Value
    private LruCache<Integer,Long> laskClickTimeMap = new LruCache<>(100);

    public static IMClickManager getInstance(){

        if(mInstance == null){

            synchronized(IMClickManager.class){

                if(mInstance == null){
                    mInstance = new IMClickManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Per-key debounce: clicks at 0, 500 and 800 ms give true, false, true. Rejected clicks do not
     * restart the window. elapsedRealtime ignores wall-clock changes. A key evicted from the
     * 100-entry cache counts as a first click.
     */
    public boolean isClickable700ms(Integer spmCnt){

        boolean result = false;

        Long lastClickTs = laskClickTimeMap.get(spmCnt);

        if(lastClickTs == null){

            lastClickTs = SystemClock.elapsedRealtime();
            laskClickTimeMap.put(spmCnt, lastClickTs);

            result = true;

        } else {

             if( (SystemClock.elapsedRealtime() - lastClickTs) < 700){
                 result = false;
             } else {
                lastClickTs = SystemClock.elapsedRealtime();
                laskClickTimeMap.put(spmCnt, lastClickTs);
                 result = true;
             }
        }

        return result;
    }
}

/*
 * Keeps one process-wide background thread named "TCMS_Handler" and a Handler bound to its Looper.
 * Both are created by initHandler, which getHandler calls lazily when no handler exists.
 * quitSafely drops pending messages, stops the thread and clears both fields, so the next
 * getHandler call starts a fresh thread.
 */
package com.alibaba.tcms.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wxlib.util.LooperQuiter;

public class LocalHandlerManager {
    private static LocalHandlerManager instance = new LocalHandlerManager();
    public static LocalHandlerManager getInstance(){
        return instance;
    }
    private Handler handler;
    private HandlerThread handlerThread;
    
    public void initHandler(){
        handlerThread = new HandlerThread("TCMS_Handler");
        handlerThread.start();
        // getLooper blocks until the newly started thread has prepared its Looper, so the Handler
        // is always bound to a live loop.
        handler = new Handler(handlerThread.getLooper());
    }
    
    public Handler getHandler(){
        if(handler == null){
            initHandler();
        }
        return handler;
    }
    public void quitSafely(){
        if(handler != null){
            // Passing null removes every pending callback and message before the thread is
            // stopped.
            handler.removeCallbacksAndMessages(null);
        }
        
        LooperQuiter.quiteHandlerThreadSafely(handlerThread);
        
        handler = null;
        handlerThread = null;
    }
    
    public boolean isThreadAlive(){
        if(handlerThread != null && handlerThread.isAlive()){
            return true;
        }
        return false;
    }
    

}

/*
 * Callback contract for the asynchronous MTop requests: only onHttpLoadingEnded must be
 * implemented, while the progress, failure, cancel and start hooks do nothing unless overridden.
 */
package com.cyrarex.kakalib.api;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class HttpRequstCallback<T> {

    static {
        ReportUtil.by(1206127636);
    }
    
    public void onProgress(String arg0, int arg1, int arg2){
        
    }
    
    public abstract void onHttpLoadingEnded(T firstCodeResult, String jsonData);
    public void onHttpLoadingFailed(Throwable exception){
        
    }
    
    public void onHttpLoadingCancelled(){
        
    }
    
    public void onHttpLoadingStarted(){
        
    }
}

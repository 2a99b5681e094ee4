/*
 * Maps a transition type string to a transition object carrying the given start time and duration.
 * Both TYPE_GZ and TYPE_KS produce KuaiShanTransition. Any other string, including null, also
 * falls back to KuaiShanTransition, since equals is called on the constants. Null is returned only
 * when a constructor throws.
 */
package com.taobao.gpuview.support.trans;

import android.util.Log;

import com.taobao.gpuview.support.trans.transtion.HengHuaTransition;
import com.taobao.gpuview.support.trans.transtion.KuaiShanTransition;
import com.taobao.gpuview.support.trans.transtion.QieGeTransition;
import com.taobao.gpuview.support.trans.transtion.ShunYiTransition;
import com.taobao.gpuview.support.trans.transtion.UGCTransition;

/**
 * 用来创建转场
 */

public class UGCTransitionFactory {
    public final static String TYPE_GZ = "trans_gz";
    public final static String TYPE_HH = "trans_hh";
    public final static String TYPE_KS = "trans_ks";
    public final static String TYPE_QG = "trans_qg";
    public final static String TYPE_SY = "trans_sy";


    public static final String TAG = "UGCTransitionFactory";

    /**
     * Start and duration are passed through unchanged. TransViewGroup.addTransition hands an int
     * start, which widens to long here.
     */
    public static final UGCTransition createTransition(String type,long start, long duration){
        try {
            if (TYPE_GZ.equals(type)){
                return new KuaiShanTransition(start, duration);
            }else if (TYPE_HH.equals(type)){
                return new HengHuaTransition(start,duration);
            }else if (TYPE_KS.equals(type)){
                return new KuaiShanTransition(start, duration);
            }else if (TYPE_QG.equals(type)){
                return new QieGeTransition(start, duration);
            }else if (TYPE_SY.equals(type)){
                return new ShunYiTransition(start, duration);
            }else{
                return new KuaiShanTransition(start, duration);
            }
        }catch (Throwable e){
            // Any Throwable from a constructor is caught, and the method falls through to return
            // null.
            Log.getStackTraceString(e);
        }
        return null;
    }
}

/*
 * Runs an operation on an OptMsgObj either directly on the caller's thread or, when built with
 * async true, by posting it in a Message to a Handler on the given Looper, whose handleMessage
 * then calls doOpt on that looper's thread. postOpt picks the path, and after release clears the
 * handler, postOpt runs doOpt inline even for async instances.
 */
package com.taobao.android.qthread.base.opt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.android.qthread.debug.Debug;

public abstract class AbsOpt implements Handler.Callback, IOpt{

    private Handler handler;

    private boolean async = false;

    public AbsOpt(){
        Debug.objNewTrace(getClass().getSimpleName());
    }

    public AbsOpt(boolean async, Looper looper){
        this();
        this.async = async;
        if(async){
            handler = new Handler(looper,this);
        }
    }

    private void sendMsg(OptMsgObj object){
        // If the looper's thread is no longer alive, the object is dropped and doOpt is never
        // called for it.
        Looper looper = handler.getLooper();
        if(looper != null && looper.getThread().isAlive()){
            Message message = Message.obtain();
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        doOpt((OptMsgObj)msg.obj);
        return true;
    }

    @Override
    public final void postOpt(OptMsgObj object){
        if(!async || handler == null){
            doOpt(object);
        }else {
            sendMsg(object);
        }
    }

    @Override
    public final void release(){
        if(handler != null){
            // A null token removes every pending message for this handler, so queued objects never
            // reach doOpt.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

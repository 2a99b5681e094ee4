/*
 * Listens for phone call state and, when a call starts ringing, sends a local broadcast with
 * action ACTION_CALL_STATE_RINGING through the application's LocalBroadcastManager.
 * initPhoneListener registers one listener with the telephony service. recycPhoneListener
 * unregisters it and clears both fields, so a later init registers afresh.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wxlib.util.SysUtil;

/**
*
* 视频聊天电话状态监听
*/
@Deprecated
public class VideoPhoneManager {
    private TelephonyManager mTelephonyManager;
    private MyPhoneListener mMyPhoneListener;

    private static VideoPhoneManager instance = new VideoPhoneManager();
    private VideoPhoneManager(){}

    public static VideoPhoneManager getInstance() {
        return instance;
    }

    public void initPhoneListener(Context ctx){
        // Registers only when a field is unset, so repeated calls while a listener is registered
        // add no second one.
        if(mTelephonyManager == null || mMyPhoneListener == null) {
            mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            //电话状态监听
            mMyPhoneListener = new MyPhoneListener();
            mTelephonyManager.listen(mMyPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the ringing state triggers a broadcast; other states are ignored, and the
            // incoming number is not included.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Intent inent = new Intent();
                inent.setAction("ACTION_CALL_STATE_RINGING");
                LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(inent);
            }
        }
    }

    public void recycPhoneListener(){
        if(mTelephonyManager != null && mMyPhoneListener != null){
            mTelephonyManager.listen(mMyPhoneListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mMyPhoneListener = null;
        }
    }
}

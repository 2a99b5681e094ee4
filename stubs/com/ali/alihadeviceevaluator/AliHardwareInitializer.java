/*
 * Stand-in for the device evaluator SDK: evaluates the device on the given handler and tells the
 * listener the level and score found.
 */
package com.ali.alihadeviceevaluator;

import android.content.Context;
import android.os.Handler;

import com.ali.alihadeviceevaluator.util.Global;

public class AliHardwareInitializer {

    public interface HardwareListener {
        void onDeviceLevelChanged(int level, float score);
    }

    private Context mContext;
    private Handler mHandler;
    private HardwareListener mListener;

    public AliHardwareInitializer setAppContext(Context context) {
        mContext = context;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public AliHardwareInitializer setLevelChangedListener(HardwareListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        if (mContext != null && Global.context == null) {
            Global.context = mContext;
        }
        Runnable evaluate = () -> {
            AliHAHardware.OutlineInfo info = AliHAHardware.getInstance().getOutlineInfo();
            if (mListener != null) {
                mListener.onDeviceLevelChanged(info.deviceLevel, info.deviceScore);
            }
        };
        if (mHandler != null) {
            mHandler.post(evaluate);
        } else {
            evaluate.run();
        }
    }
}

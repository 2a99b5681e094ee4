package com.alibaba.android.intl.device.evaluator;

import android.app.Application;
import android.os.Handler;

import com.ali.alihadeviceevaluator.old.HardWareInfo;
import com.alibaba.android.intl.device.DeviceInfo;
import com.alibaba.android.intl.device.LevelChangedListener;

/**
 * The second evaluation of the device: grades the hardware facts (score 0 to 10) on the given
 * handler, stores the level in DeviceInfo.instance and tells the listener. Score 8 and up is
 * level 0, 5 and up level 1, below that level 2.
 */
public class AidcDeviceInitializer {

    private Application mApplication;
    private Handler mHandler;
    private LevelChangedListener mListener;

    public AidcDeviceInitializer setAppContext(Application application) {
        mApplication = application;
        return this;
    }

    public AidcDeviceInitializer setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public AidcDeviceInitializer setLevelChangedListener(LevelChangedListener listener) {
        mListener = listener;
        return this;
    }

    public void loadDeviceScore() {
        Runnable evaluate = new Runnable() {
            @Override
            public void run() {
                int score = new HardWareInfo(mApplication).getScore();
                int level = score >= 8 ? 0 : (score >= 5 ? 1 : 2);
                DeviceInfo.instance.aidcDeviceLevel = level;
                DeviceInfo.instance.aidcScore = score;
                if (mListener != null) {
                    mListener.onAIDCLevelChanged(level, score);
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(evaluate);
        } else {
            evaluate.run();
        }
    }
}

package com.taobao.qianniu.module.im.floatball;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.daldafen.module.im.floatball.widget.WWFloatball;

/**
 * Keeps the floating chat ball: a WWFloatball added to the window manager over other apps.
 * A forced hide (HIDE_FORCE) holds until SHOW_FORCE; a mode hide (HIDE_MODE, while the main
 * screen is in front) holds until RECOVER. The ball is shown only when neither hide holds and
 * the app may draw overlays.
 */
public class FloatChatController {

    private static final String sTAG = "FloatChatController";

    /**
     * Global setting: whether the user turned the float ball on. Off until set.
     */
    private static final String KEY_FLOAT_CHAT_SHOW = "float_chat_show";

    public enum FLAG {
        /** Show the ball and drop a forced hide. */
        SHOW_FORCE,
        /** Hide the ball until SHOW_FORCE. */
        HIDE_FORCE,
        /** Hide the ball until RECOVER. */
        HIDE_MODE,
        /** Drop a mode hide and show the ball again unless a forced hide holds. */
        RECOVER
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private WWFloatball mFloatView;

    private boolean mForceHidden = true;

    private boolean mModeHidden = false;

    private static class Holder {
        private static final FloatChatController INSTANCE = new FloatChatController();
    }

    public static FloatChatController getInstance() {
        return Holder.INSTANCE;
    }

    private FloatChatController() {
    }

    public boolean readFloatChatShowSet() {
        Context context = AppContext.getInstance().getContext();
        return context != null
                && PriviVel.getGlobalSharedPreferences(context).getBoolean(KEY_FLOAT_CHAT_SHOW, false);
    }

    /**
     * Saves the setting and tells the settings screens: FloatShowStatusChangeEvent with type 1 for
     * on, 0 for off.
     */
    public void recordFloatChatShowSet(boolean show) {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            PriviVel.getGlobalSharedPreferences(context).edit().putBoolean(KEY_FLOAT_CHAT_SHOW, show).apply();
        }
        MsgBus.postMsg(new FloatShowStatusChangeEvent(show ? 1 : 0));
    }

    /** The float ball setting changed; event type 1 is on, 0 is off. */
    public static class FloatShowStatusChangeEvent extends MsgRoot {
        public FloatShowStatusChangeEvent(int eventType) {
            super(eventType);
        }
    }

    /**
     * May be called from any thread; the view work runs on the main thread.
     */
    public void toggleFloatView(final FLAG flag) {
        if (flag == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                switch (flag) {
                    case SHOW_FORCE:
                        mForceHidden = false;
                        break;
                    case HIDE_FORCE:
                        mForceHidden = true;
                        break;
                    case HIDE_MODE:
                        mModeHidden = true;
                        break;
                    case RECOVER:
                        mModeHidden = false;
                        break;
                    default:
                        break;
                }
                if (mForceHidden || mModeHidden) {
                    removeView();
                } else {
                    addView();
                }
            }
        });
    }

    /**
     * Removes the ball and forgets both hides, as after a logout of the account it belonged to.
     */
    public void destroy() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeView();
                mFloatView = null;
                mForceHidden = true;
                mModeHidden = false;
            }
        });
    }

    private void addView() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            LogUtil.w(sTAG, "no overlay permission, float ball not shown");
            return;
        }
        if (mFloatView != null && mFloatView.getParent() != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        if (mFloatView == null) {
            mFloatView = new WWFloatball(context);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(mFloatView, params);
            // Needs the view attached: it moves the ball to its parking point.
            mFloatView.setWindowManager(windowManager, params);
        } catch (Exception e) {
            LogUtil.e(sTAG, "add float ball failed", e);
        }
    }

    private void removeView() {
        if (mFloatView == null || mFloatView.getParent() == null) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        WindowManager windowManager = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        try {
            mFloatView.clearAnimation();
            windowManager.removeViewImmediate(mFloatView);
        } catch (Exception e) {
            LogUtil.e(sTAG, "remove float ball failed", e);
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}

/*
 * Default toast strategy that replaces any toast on screen with the new one. When an activity is
 * in front, a toast is a CustomToast window on that activity; otherwise it is a SystemToast built
 * on a platform Toast. initForegroundActivityManager must run first, because it supplies the
 * application used as the fallback context. Showing and cancelling both run on the main thread,
 * inline when already there and posted otherwise. The last toast is held in mToastReference and,
 * when it is a SystemToast, also in mSystemToast, so cancelCurrent can find it.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.toastcompat.dpltoast.config.IToast;
import com.alibaba.intl.android.toastcompat.dpltoast.config.IToastStrategy;
import com.alibaba.intl.android.toastcompat.dpltoast.config.ToastParams;
import com.alibaba.intl.android.toastcompat.dpltoast.lifecycle.ForegroundActivityManager;
import com.alibaba.intl.android.toastcompat.dpltoast.style.IToastStyle;

import java.lang.ref.WeakReference;

/**
 * 默认显示策略：有前台 Activity 时用窗口吐司，否则用系统吐司；新吐司替换旧吐司
 */
public class ToastStrategy implements IToastStrategy {

    /**
     * Main-thread handler used when showToast or cancelToast is called from another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    /**
     * CustomToasts are reachable here only through this weak reference. A SystemToast is
     * additionally held strongly in mSystemToast.
     */
    private WeakReference<IToast> mToastReference;
    private IToast mSystemToast;

    @Override
    public void initForegroundActivityManager(Application application) {
        mApplication = application;
        ForegroundActivityManager.getInstance().register(application);
    }

    @Override
    public IToast createToast(IToastStyle<?> style) {
        Activity activity = ForegroundActivityManager.getInstance().getForegroundActivity();
        // Views are built with the foreground activity as context when there is one, else with the
        // application from initForegroundActivityManager.
        Context context = activity != null ? activity : mApplication;
        IToast toast = activity != null ? new CustomToast(activity) : new SystemToast(mApplication);
        // With a null style the toast gets no view, gravity or margin.
        if (style != null) {
            toast.setView(style.createView(context));
            toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            toast.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
        }
        return toast;
    }

    @Override
    public void showToast(final ToastParams params) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Cancelling first means a toast already showing is removed before the new one
                // appears.
                cancelCurrent();
                IToast toast = createToast(params.style);
                toast.setText(params.text);
                // params.duration stays -1 when unset, and CustomToast treats that as the short
                // duration.
                toast.setDuration(params.duration);
                toast.show();
                mToastReference = new WeakReference<>(toast);
                mSystemToast = toast instanceof SystemToast ? toast : null;
            }
        };
        // Runs inline on the main thread, so the toast is shown before showToast returns. Other
        // threads post it to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mHandler.post(show);
        }
    }

    @Override
    public void cancelToast() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelCurrent();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelCurrent();
                }
            });
        }
    }

    private void cancelCurrent() {
        // The strong SystemToast is preferred; otherwise the weak reference is used, which may
        // already be cleared. Both fields are reset afterwards, so a second cancel does nothing.
        IToast toast = mSystemToast != null ? mSystemToast
                : (mToastReference != null ? mToastReference.get() : null);
        if (toast != null) {
            toast.cancel();
        }
        mToastReference = null;
        mSystemToast = null;
    }

    /**
     * 在吐司视图里找显示文本的 TextView：先找 android.R.id.message，再找第一个 TextView
     */
    static TextView findMessageView(View view) {
        if (view == null) {
            return null;
        }
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return (TextView) message;
        }
        // A TextView without that id is still used when it is the root, or when it is the first
        // TextView in depth-first child order, e.g. a LinearLayout holding an ImageView and then a
        // TextView yields that TextView.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 没有前台 Activity 时使用的系统吐司
     */
    private static class SystemToast implements IToast {

        private final Toast mToast;
        private TextView mMessageView;

        SystemToast(Context context) {
            mToast = new Toast(context);
        }

        @Override
        public void show() {
            mToast.show();
        }

        @Override
        public void cancel() {
            mToast.cancel();
        }

        @Override
        public void setText(CharSequence text) {
            // Text only reaches a TextView found by setView. Without one, the text is dropped.
            if (mMessageView != null) {
                mMessageView.setText(text);
            }
        }

        @Override
        public void setDuration(int duration) {
            mToast.setDuration(duration);
        }

        @Override
        public int getDuration() {
            return mToast.getDuration();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setView(View view) {
            mToast.setView(view);
            mMessageView = findMessageView(view);
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView() {
            return mToast.getView();
        }

        @Override
        public void setGravity(int gravity, int xOffset, int yOffset) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }

        @Override
        public void setMargin(float horizontalMargin, float verticalMargin) {
            mToast.setMargin(horizontalMargin, verticalMargin);
        }
    }
}

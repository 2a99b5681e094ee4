/*
 * Wraps MaterialDialog.Builder so subclasses add chainable setters, then builds and shows the
 * dialog in show() and tracks it in mDialog. While the dialog is shown, an
 * ActivityLifecycleCallbacks is registered on the Application. It is removed both from dismiss()
 * and from the dismiss listener installed in show(). The lifecycle callback calls dismiss(), which
 * clears mDialog before closing the dialog. The cancelable flag, cancel listener and auto-dismiss
 * flag stored in fields are read only in show().
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.util.AppUtil;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.Theme;

/**
 * Chainable wrapper around MaterialDialog.Builder, where P is the subclass so setters return it.
 * By default it dismisses itself when the Activity it was built with stops or is destroyed; one
 * built with a wrapper of the Activity, when that Activity is destroyed.
 */
public class ParentDialog<P extends ParentDialog> {

    protected Context mContext;
    protected MaterialDialog mDialog;
    protected MaterialDialog.Builder mBuilder;
    private boolean mCancelable = true;
    private boolean mAutoDismissOnActivityStopped = true;
    /**
     * Created once in show() and reused on later shows. It forwards to mOnDismissListener and then
     * unregisters the lifecycle callback, which covers dismissals that do not go through
     * dismiss(), such as a button press or a cancel.
     */
    private DialogInterface.OnDismissListener mFakeOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Kept after unregistering, so a later show() registers the same instance again.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Color.TRANSPARENT is 0, so it doubles as "no color set"; only read in show() for dialogs
     * where mBuilder.isDPLDialog() is true.
     */
    @ColorInt
    private int backgroundColor = Color.TRANSPARENT;

    /**
     * Applies the light theme and the primary color to the positive button and widgets; subclasses
     * add their own defaults after this.
     */
    public ParentDialog(Context context) {
        mContext = context;
        mBuilder = new MaterialDialog.Builder(context);
        mBuilder.theme(Theme.LIGHT);
        mBuilder.positiveColorRes(R.color.colorPrimary);
        mBuilder.negativeColorRes(R.color.color_value_3);
        mBuilder.widgetColorRes(R.color.colorPrimary);
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity. For example, a
     * ContextThemeWrapper around an Activity yields that Activity. A chain that ends in a context
     * that is neither an Activity nor a wrapper yields null, so an Application context gives no
     * Activity.
     */
    private static Activity getContextActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getContextActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * When nullable is true, it only returns the existing instance, which is used for
     * unregistering. Otherwise it returns null when auto-dismiss is off or the context is an already
     * destroyed Activity. The instance is created once so registering and unregistering use the
     * same object.
     */
    private Application.ActivityLifecycleCallbacks getLifecycleCallbacks(boolean nullable) {
        if (nullable) {
            return mLifecycleCallbacks;
        }

        if (!mAutoDismissOnActivityStopped) {
            return null;
        }

        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return null;
        }

        if (mLifecycleCallbacks == null) {
            mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                @Override
                public void onActivityStarted(Activity activity) {}

                @Override
                public void onActivityPaused(Activity activity) {}

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (mContext == activity) {
                        dismiss();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Unwraps mContext, so a dialog built with a wrapper of the Activity is
                    // dismissed too.
                    if (getContextActivity(mContext) == activity) {
                        dismiss();
                    }
                }
            };
        }
        return mLifecycleCallbacks;
    }

    /**
     * Does nothing for contexts with no Activity behind them. It registers nothing when
     * getLifecycleCallbacks returns null, which happens when auto-dismiss is off or the Activity
     * is already destroyed.
     */
    private void startFuckBadToken() {
        Activity activity = getContextActivity(mContext);
        if (activity == null) {
            return;
        }

        Application.ActivityLifecycleCallbacks callbacks = getLifecycleCallbacks(false);
        if (callbacks != null) {
            // Registered on the Application, so it hears every Activity's lifecycle and the
            // callbacks filter by comparing with mContext.
            Application app = (Application) (activity.getApplicationContext());
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Returns early when no callback was ever created, for example when the dialog was never shown
     * or auto-dismiss was off at the first show.
     */
    private void stopFuckBadToken() {
        if (mContext == null || mLifecycleCallbacks == null) {
            return;
        }
        Activity activity = getContextActivity(mContext);
        if (activity == null) {
            return;
        }
        // Uses the stored instance, so it removes exactly what startFuckBadToken registered, even
        // if auto-dismiss was turned off since.
        Application.ActivityLifecycleCallbacks callbacks = getLifecycleCallbacks(true);
        if (callbacks != null) {
            Application app = (Application) (activity.getApplicationContext());
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Clearing mDialog first makes a second call find null and return at once, and makes
     * isShowing() false from here on.
     */
    public synchronized void dismiss() {
        Dialog dialog = mDialog;
        mDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Stop watching the activity lifecycle before the dialog goes away
        stopFuckBadToken();
        dialog.dismiss();
    }

    /**
     * Passed to the builder and also kept, because show() reapplies it to the window when
     * mBuilder.isDPLDialog() is true.
     */
    public P setBackgroundColor(@ColorInt int backgroundColor) {
        mBuilder.backgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
        return (P) this;
    }

    /**
     * Dismiss and cancel listeners are attached to the builder before it builds. The lifecycle
     * callback is registered only after mDialog is set, so a dismissal it triggers has a dialog to
     * close.
     */
    public void show() {
        mBuilder.cancelable(mCancelable);
        if (mFakeOnDismissListener == null) {
            mFakeOnDismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(dialog);
                    }
                    stopFuckBadToken();
                }

            };
        }
        mBuilder.dismissListener(mFakeOnDismissListener);
        mBuilder.cancelListener(mOnCancelListener);
        mDialog = mBuilder.show();
        // The window background is first cleared to transparent, and a non-zero backgroundColor
        // then replaces it, so setBackgroundColor(Color.TRANSPARENT) keeps the transparent window.
        if(mBuilder.isDPLDialog()){
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            if (backgroundColor != Color.TRANSPARENT){
                dialogWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            dialogWindow.setWindowAnimations(R.style.CustomDialogBottomAnimation);
        }
        startFuckBadToken();
    }

    public P title(@NonNull CharSequence title) {
        mBuilder.title(title);
        return (P) this;
    }

    public P title(@StringRes int textRes) {
        mBuilder.title(textRes);
        return (P) this;
    }

    public boolean isSafeForDialogShow() {
        return AppUtil.isActivitySafeForDialog(mContext);
    }

    /**
     * False before show() and after dismiss(), since dismiss() nulls mDialog.
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Read at show(); changing it afterwards does not stop unregistering.
     */
    public void setAutoDismissOnActivityStopped(boolean autoDismiss) {
        mAutoDismissOnActivityStopped = autoDismiss;
    }

    /**
     * Read only in show(), so it must be set before showing.
     */
    public P setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return (P) this;
    }

    /**
     * Handed to the builder in show(); a listener set after show() does not reach the shown
     * dialog.
     */
    public P setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        return (P) this;
    }

    /**
     * Read through the dismiss wrapper at dismissal time, so unlike the cancel listener it can be
     * set after show().
     */
    public P setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return (P) this;
    }

    public P setWindowDimAmount(float dimAmount) {
        mBuilder.windowDimAmount(dimAmount);
        return (P) this;
    }
}

/*
 * AppCompatDialog whose show() does nothing unless AppUtil.isActivitySafeForDialog accepts the
 * context given to the constructor; each constructor stores that context for the check.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.util.AppUtil;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

public class SafeDialog extends AppCompatDialog {

    protected Context mContext;

    public SafeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public SafeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public SafeDialog(@NonNull Context context, boolean cancelable,
                      @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void show() {
        // When the check fails the call returns silently, so callers get no error and the dialog
        // stays hidden.
        if (AppUtil.isActivitySafeForDialog(mContext)) {
            super.show();
        }
    }
}

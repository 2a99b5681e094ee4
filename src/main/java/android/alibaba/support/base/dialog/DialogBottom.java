package android.alibaba.support.base.dialog;

import android.alibaba.support.util.AppUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.StyleRes;

import com.alibaba.icbu.app.seller.R;

/**
 * Dialog anchored to the bottom edge. Subclasses give the layout and fill it in init(), which runs
 * once from onCreate after the content view is set.
 */
public abstract class DialogBottom extends Dialog {

    private final Context mContext;

    public DialogBottom(Context context) {
        this(context, R.style.CustomDialogBottomMenu);
    }

    public DialogBottom(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.CustomDialogBottomAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        init();
    }

    protected abstract int getLayoutResId();

    protected abstract void init();

    @Override
    public void show() {
        if (!AppUtil.isActivitySafeForDialog(mContext)) {
            return;
        }
        super.show();
        // A layout that has the bottom container stretches it to the device width.
        View content = findViewById(R.id.id_container_dialog_bottom_menu);
        if (content != null && mContext instanceof Activity) {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.width = ScreenSizeUtil.getDeviceWidth((Activity) mContext);
            content.setLayoutParams(layoutParams);
        }
    }
}

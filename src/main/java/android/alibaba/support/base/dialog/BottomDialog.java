/*
 * Abstract base for dialogs that slide in at the bottom of the screen. The constructor fixes the
 * window gravity and animation. onCreate inflates the layout the subclass names in getLayoutResId
 * and then calls init. show first checks that the context can still host a dialog, then shows it
 * and stretches the container view to the full device width.
 */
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

public abstract class BottomDialog extends Dialog{

    /**
     * Kept so that show can run the host check and read the device width from it.
     */
    protected Context context;

    public BottomDialog(Context context){
        this(context,R.style.CustomDialogBottomMenu);
    }

    public BottomDialog(Context context,@StyleRes int themeResId){
        super(context, themeResId);
        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogBottomAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subclass's layout is set here, and init is only called after it, so init can look up
        // views in that layout.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        init();
    }

    public abstract int getLayoutResId();

    public abstract void init();

    @Override
    public void show() {
        // When the check fails, show returns without showing anything and the width is left alone.
        if(!isSafeForDialogShow()){
            return;
        }
        super.show();
        // This must come after super.show, which creates the dialog and sets its content view. The
        // layout from getLayoutResId must contain a view with this id.
        View content = findViewById(R.id.id_container_dialog_bottom_menu);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // With a non-Activity context the container keeps the width from its layout.
        if(context instanceof Activity) {
            layoutParams.width = ScreenSizeUtil.getDeviceWidth((Activity) context);
            content.setLayoutParams(layoutParams);
        }
    }

    public boolean isSafeForDialogShow() {
        return AppUtil.isActivitySafeForDialog(context);
    }
}

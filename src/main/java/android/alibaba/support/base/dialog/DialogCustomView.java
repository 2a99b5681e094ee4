package android.alibaba.support.base.dialog;

import android.content.Context;

/**
 * The older name of CustomViewDialog: a dialog that shows a view of the caller's.
 */
public class DialogCustomView extends CustomViewDialog {

    public DialogCustomView(Context context) {
        super(context);
    }
}

package android.alibaba.support.base.dialog;

import android.content.Context;

/**
 * The context menu dialog under the name older callers use: a list of labels whose picked row
 * goes to an AdapterView.OnItemClickListener (see ContextMenuDialog).
 */
public class DialogContextMenu extends ContextMenuDialog {

    public DialogContextMenu(Context context) {
        super(context);
    }
}

// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.app.ProgressDialog;
import android.content.Context;

public class CoProgressDialog extends ProgressDialog {
    public CoProgressDialog(Context context) { super(context); }
}

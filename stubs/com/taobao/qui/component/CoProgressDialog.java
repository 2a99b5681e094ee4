// Stand-in for the outside library com.taobao.qui.component (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component;

import android.app.ProgressDialog;
import android.content.Context;

public class CoProgressDialog extends ProgressDialog {
    public CoProgressDialog(Context arg0) { super(arg0); }
}

/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.ui.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ResponseDialogFragment {
    public int STYLE_NO_TITLE;

    public View getView() {
        return null;
    }

    public void onActivityCreated(Bundle p0) {
    }

    public Object getArguments() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public void onCreate(Bundle p0) {
    }

    public Dialog onCreateDialog(Bundle p0) {
        return null;
    }

    public void onStart() {
    }

    public Object getDialog() {
        return null;
    }

    public void sendResult(int p0, Object p1) {
    }

    public void onStop() {
    }
}

/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.ui.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ResponseFragment {
    public void sendResult(int p0, Intent p1) {
    }

    public Bundle getArguments() {
        return null;
    }

    public Context getContext() {
        return null;
    }
}

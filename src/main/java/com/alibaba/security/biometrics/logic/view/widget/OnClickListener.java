// Written from the program's own callers: the members they use.
package com.alibaba.security.biometrics.logic.view.widget;

import android.view.View;

public interface OnClickListener {
    void onClick(View arg0);
}

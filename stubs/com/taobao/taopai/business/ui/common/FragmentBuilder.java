/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.ui.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

public class FragmentBuilder<T> {
    public void get(Object p0, int p1) {
    }

    public void fillArguments(Bundle p0) {
    }
}

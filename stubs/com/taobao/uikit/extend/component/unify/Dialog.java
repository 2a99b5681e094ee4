/*
 * Stand-in for the UIKit widgets (com.taobao.uikit.extend.component.unify): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Intent;

public class Dialog {
    public static class DialogAction {
    }

    public static class TBMaterialDialog {
        public void dismiss() {
        }

        public static class Builder {
            public Builder(Object p0) {
            }

            public Object positiveText(String p0) {
                return null;
            }

            public Object title(String p0) {
                return null;
            }
        }

        public interface SingleButtonCallback {
            default void startActivityForResult(Intent p0, int p1) {
            }
        }
    }

    public static class Theme {
        public static final int LIGHT = 1;
    }
}

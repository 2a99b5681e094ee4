/*
 * A click listener built from a module callback that it does not keep; a click does nothing.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;
import android.view.View;
import android.view.View.OnClickListener;

public class ClickHandler implements OnClickListener {
    public ClickHandler(ModuleCallback p0) {
    }

    public void onClick(View view) {
    }
}

/*
 * A long-click listener built from a module callback that it does not keep. Returning false leaves
 * the long click unconsumed, so other handling of it still runs.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;
import android.view.View;
import android.view.View.OnLongClickListener;

public class LongClickHandler implements OnLongClickListener {
    public LongClickHandler(ModuleCallback p0) {
    }

    public boolean onLongClick(View view) {
        return false;
    }
}

/*
 * A generic dialog whose body is a view supplied by the caller, passed to the inherited builder
 * with its scroll flag unchanged.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;

public class CustomViewDialog extends ParentDialog<CustomViewDialog> {

    public CustomViewDialog(Context context) {
        super(context);
    }

    public CustomViewDialog setCustomView(View view, boolean supportScroll) {
        mBuilder.customView(view, supportScroll);
        return this;
    }
}

package com.obravex.permission.rationale;

import android.content.Context;

/**
 * Makes the view that explains, before a permission is asked again, why the app needs it.
 */
public interface RationaleViewFactory {

	RationaleView newRationView(Context context);
}

// Stand-in for the outside library com.tmall.oreo (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo;

import android.view.View;
import com.tmall.oreo.exception.OreoException;

public interface OreoCallback {
    void onException(String arg0, OreoException arg1, OreoContext arg2);
    void onSuccess(String arg0, View arg1, OreoContext arg2);
}

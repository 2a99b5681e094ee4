// Stand-in for the outside library com.ali.user.mobile.app.dataprovider (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {
    public void show(Context arg0, ImageView arg1, String arg2) {}
}

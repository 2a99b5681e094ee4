// Stand-in for the outside library com.xujiaji.happybubble (not served by a registry): only the members the program calls, written from its callers.
package com.xujiaji.happybubble;

import android.app.Activity;
import android.content.Context;

public class Util {
    public static int dpToPx(Context arg0, int arg1) {
        return 0;
    }
    public static int getStatusHeight(Activity arg0) {
        return 0;
    }
}

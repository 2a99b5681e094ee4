// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.event (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.event;

import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;

public class ClickHelper {
    public static void registerClickListener(LinearLayout arg0) {}
    public static void registerClickListener(CardView arg0) {}
}

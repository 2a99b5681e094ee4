/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Triver {
    public static void releaseAllApp() {
    }

    public static void openApp(Context p0, Uri p1, Bundle p2) {
    }
}

// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitcompat;

import androidx.appcompat.app.AppCompatActivity;

public class SplitCompat {
    public static void installActivity(AppCompatActivity arg0) {}
}

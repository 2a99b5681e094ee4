package com.idlefish.flutterboost.containers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import io.flutter.embedding.android.SplashScreen;
import java.io.File;

public class FlutterBoostAppCompatActivity {
    public Object a_2;

    public boolean dispatchKeyEvent(KeyEvent p0) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent p0) {
        return false;
    }

    public File getExternalFilesDir(String p0) {
        return null;
    }

    public boolean onTouchEvent(MotionEvent p0) {
        return false;
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public void reportFullyDrawn() {
    }

    public void sendBroadcast(Intent p0) {
    }

    public void sendBroadcastAsUser(Intent p0, UserHandle p1) {
    }

    public void sendOrderedBroadcast(Intent p0, String p1) {
    }

    public void startActivity(Intent p0) {
    }

    public void startActivity(Intent p0, Bundle p1) {
    }

    public Object getIntent() {
        return null;
    }

    public void sendBroadcast(Intent p0, String p1) {
    }

    public void sendBroadcastAsUser(Intent p0, UserHandle p1, String p2) {
    }

    public Object sendOrderedBroadcast(Intent p0, String p1, BroadcastReceiver p2, Handler p3, int p4, String p5, Bundle p6) {
        return null;
    }

    public Object getResources() {
        return null;
    }

    public boolean isDestroyed() {
        return false;
    }

    public String getPackageName() {
        return null;
    }

    public Context getApplicationContext() {
        return null;
    }

    public Window getWindow() {
        return null;
    }

    public void overridePendingTransition(int p0, int p1) {
    }

    public Object getApplication() {
        return null;
    }

    public Object getBaseContext() {
        return null;
    }

    public ViewGroup findViewById(int p0) {
        return null;
    }

    public boolean isFinishing() {
        return false;
    }

    public String getUniqueId() {
        return null;
    }

    public Object getString(int p0) {
        return null;
    }
}

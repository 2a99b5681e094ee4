package com.taobao.taopai.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.widget.Toolbar;

public class ShareBaseActivity {
    public int INPUT_METHOD_SERVICE;
    public int RESULT_OK;
    public int TYPE_DIALOG;
    public int TYPE_FRAGMET;
    public int TYPE_GROUP;
    public Object jsCallback;
    public Object supported;
    private Object mContentView;
    private Toolbar mSupportActionBar;
    private int mTheme;

    public Intent getIntent() {
        return null;
    }

    public void onCreate(Bundle p0) {
    }

    public void finish() {
    }

    public void setTheme(int p0) {
        this.mTheme = p0;
    }

    public View findViewById(int p0) {
        return null;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setResult(int p0, Intent p1) {
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public void startActivityForResult(Intent p0, int p1) {
    }

    public Object getResources() {
        return null;
    }

    public Object getApplication() {
        return null;
    }

    public void dismissProgress() {
    }

    public android.app.ActionBar getActionBar() {
        return null;
    }

    public Object getWindow() {
        return null;
    }

    public Object getSupportFragmentManager() {
        return null;
    }

    public SharedPreferences getSharedPreferences(String p0, int p1) {
        return null;
    }

    public void showProgress() {
    }

    public Context getApplicationContext() {
        return null;
    }

    public Object getWindowManager() {
        return null;
    }

    public int getTheme() {
        return mTheme;
    }

    public Object getBaseContext() {
        return null;
    }

    public void setContentView(Object p0) {
        this.mContentView = p0;
    }

    public void onConfigurationChanged(Configuration p0) {
    }

    public void onNewIntent(Intent p0) {
    }

    public boolean onKeyDown(int p0, KeyEvent p1) {
        return false;
    }

    public void setSupportActionBar(Toolbar p0) {
        this.mSupportActionBar = p0;
    }

    public androidx.appcompat.app.ActionBar getSupportActionBar() {
        return null;
    }

    public boolean isDestroyed() {
        return false;
    }

    public boolean isFinishing() {
        return false;
    }

    public void onRequestPermissionsResult(int p0, String[] p1, int[] p2) {
    }

    public Object getSystemService(int p0) {
        return null;
    }
}

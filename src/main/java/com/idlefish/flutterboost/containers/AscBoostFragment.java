package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.embedding.android.ExportAliFlutterFragment;

public class AscBoostFragment {
    public Object enableUpdateSystemUiWhenFragmentInvisible;
    private boolean mUserVisibleHint;

    public String getUrl() {
        return null;
    }

    public void onAttach(Context p0) {
    }

    public boolean getFlutterEngine() {
        return false;
    }

    public Object getResources() {
        return null;
    }

    public void onCreate(Bundle p0) {
    }

    public View onCreateView(LayoutInflater p0, ViewGroup p1, Bundle p2) {
        return null;
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onFlutterChannelUpdateSystemUi() {
    }

    public Activity getActivity() {
        return null;
    }

    public void onHiddenChanged(boolean p0) {
    }

    public void onResume() {
    }

    public void setUserVisibleHint(boolean p0) {
        this.mUserVisibleHint = p0;
    }

    public boolean shouldRestoreAndSaveState() {
        return false;
    }

    public boolean getView() {
        return false;
    }

    public Context getContext() {
        return null;
    }

    public static class CachedEngineFragmentBuilder {
        public CachedEngineFragmentBuilder(Class<ExportAliFlutterFragment> p0) {
        }
    }
}

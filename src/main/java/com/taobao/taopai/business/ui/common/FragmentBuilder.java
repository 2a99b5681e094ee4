package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Builds a result-returning fragment. A fragment host becomes the target fragment; any other host
 * gets the result through OnActivityResult with the request code kept in the arguments.
 */
public abstract class FragmentBuilder<T extends Fragment> {

    public static final String KEY_REQUEST_CODE = "requestCode";

    private int requestCode;

    public abstract T newFragment();

    public void fillArguments(Bundle arguments) {
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
    }

    public T get(Object host, int requestCode) {
        this.requestCode = requestCode;
        T fragment = newFragment();
        Bundle arguments = new Bundle();
        fillArguments(arguments);
        fragment.setArguments(arguments);
        if (host instanceof Fragment) {
            fragment.setTargetFragment((Fragment) host, requestCode);
        }
        return fragment;
    }
}

/*
 * Stand-in for the Taopai injection module (com.taobao.taopai.inject): what a fragment gets from the
 * page that hosts it.
 */
package com.taobao.taopai.inject;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class FragmentModule {
    private static final String KEY_LAUNCH_PARAMETERS = "taopai_enter_param";

    /** The entry parameters that the hosting page was started with, or null. */
    public static TaopaiParams getActivityLaunchParameters(Fragment fragment) {
        Activity activity = fragment.getActivity();
        Intent intent = null != activity ? activity.getIntent() : null;
        return null != intent ? (TaopaiParams) intent.getSerializableExtra(KEY_LAUNCH_PARAMETERS) : null;
    }
}

/*
 * Opens an H5 page for a result, building its URL from the caller's extras through H5UIController.
 * onCreate stores that URL as "url" and stores a javascript: link that fires a 'uisubmit' event on
 * the page's document as "key_button_ok". Both go in before super.onCreate, so the inherited setup
 * finds them in the intent.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5UIController;

public class H5UIActivity extends H5PluginActivity {

    H5UIController mH5UIController = new H5UIController();

    public static void startForResult(Activity activity, Bundle extras, int requestCode, long userId) {
        Intent intent = new Intent(activity, H5UIActivity.class);
        intent.putExtras(extras);
        intent.putExtra("key_user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting from the fragment routes the result to the fragment's onActivityResult rather than
     * the host activity's.
     */
    public static void startForResult(Fragment fragment, Bundle extras, int requestCode, long userId) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), H5UIActivity.class);
        intent.putExtras(extras);
        intent.putExtra("key_user_id", userId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = mH5UIController.buildUrl(getIntent().getExtras());
        getIntent().putExtra("url", url);
        getIntent().putExtra("key_button_ok", "javascript:$(document).trigger('uisubmit')");
        super.onCreate(savedInstanceState);
    }


}

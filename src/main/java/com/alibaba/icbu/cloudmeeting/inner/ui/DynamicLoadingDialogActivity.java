package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the loading dialog of the meeting module, for callers that have no activity of their own
 * to show it on (an answer that needs the module first). The page closes when the dialog does.
 */
public class DynamicLoadingDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new DynamicFeatureLoadingDialog().showDialog(getSupportFragmentManager(),
                    DynamicFeatureLoadingDialog.STATUS_LOADING, true);
        }
    }
}

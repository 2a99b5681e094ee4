/*
 * Runs the dialog for the activity's whole life. onCreate asks the subclass for the dialog and
 * shows it with a listener, and onDestroy hides it. A subclass supplies only createPrivacyDialog;
 * returning null closes the screen at once, and nothing is shown.
 */
package com.alibaba.android.intl.privacy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;
import com.alibaba.android.intl.privacy.interfaces.PrivacyDialogActionListener;
import com.alibaba.android.intl.privacy.interfaces.PrivacyDialogInterface;

/**
 * Shows the app's privacy dialog. Agreeing keeps the consent and starts the app again; not
 * agreeing closes this screen.
 */
public abstract class PrivacyDialogActivity extends AppCompatActivity {

    private PrivacyDialogInterface mPrivacyDialog;

    public abstract PrivacyDialogInterface createPrivacyDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrivacyDialog = createPrivacyDialog();
        if (mPrivacyDialog == null) {
            finish();
            return;
        }
        mPrivacyDialog.show(new PrivacyDialogActionListener() {
            @Override
            public void onAgreeAction() {
                // Keeps the consent, starts the main activity, finishes this screen and kills the
                // process.
                PrivacyInterceptor.agreeAndRestart(PrivacyDialogActivity.this);
            }

            @Override
            public void onDisAgreeAction() {
                finish();
            }
        });
    }

    /**
     * Consumes back presses, so the screen neither closes nor goes back until the dialog is
     * answered.
     */
    @Override
    public void onBackPressed() {
        // The dialog must be answered.
    }

    @Override
    protected void onDestroy() {
        // Null when createPrivacyDialog returned null and onCreate already finished.
        if (mPrivacyDialog != null) {
            mPrivacyDialog.hide();
        }
        super.onDestroy();
    }
}

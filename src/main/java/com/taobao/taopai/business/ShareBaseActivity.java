package com.taobao.taopai.business;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Map;

/**
 * Base of the taopai pages: an AppCompat activity with a toolbar helper, a progress dialog, the
 * page's "supported" state and the callback that a JS page answers through.
 */
public class ShareBaseActivity extends AppCompatActivity {

    /** Answers of a JS page shown inside a taopai activity. */
    public interface JsFinishedCallback {
        void jsBack();

        void jsFinished(Map<String, String> result);
    }

    /** Whether the device passed the taopai support check. */
    public boolean supported;

    public JsFinishedCallback jsCallback;

    private ProgressDialog mProgressDialog;

    /** Takes the toolbar of the given id as action bar, with its back arrow finishing the page. */
    public void initToolbar(int toolbarId, int titleId, String title) {
        View view = findViewById(toolbarId);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        View titleView = findViewById(titleId);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(int messageId) {
        showProgress(getString(messageId));
    }

    private void showProgress(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}

/*
 * Activity that exists only to show an alert dialog about a plugin post application. start puts
 * the message, a flag for the cancel button and a user id into the intent extras, and onCreate
 * reads them back. OK closes the activity and opens an H5 page for the account of that user id.
 * Cancel, or dismissing the dialog, only closes the activity. Opening and closing both use fade
 * animations.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoAlertDialog;

public class PluginPostCheckActivity extends AppCompatActivity {

    private static final String POST_APPLY_URL = "https://h5.m.taobao.com/qn/mobile/post-reflux.html";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_NEED_NEGATIVE = "key_need_negative";

    static {
        ReportUtil.by(1326305953);
    }

    /**
     * A non-Activity context has no task to launch into, so Android requires
     * FLAG_ACTIVITY_NEW_TASK in that case. The user id is stored under the literal key
     * "key_user_id", which the OK handler reads.
     */
    public static void start(Context context, String message, boolean needNegative, long userId) {

        Intent intent = new Intent(context, PluginPostCheckActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_NEED_NEGATIVE, needNegative);
        intent.putExtra("key_user_id", userId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_permission_dialog);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Defaults used when there is no intent: an empty message and a visible cancel button.
        // When an intent exists but the message extra is missing, getStringExtra returns null.
        String message = "";
        boolean needNegative = true;
        if (getIntent() != null) {
            message = getIntent().getStringExtra(KEY_MESSAGE);
            needNegative = getIntent().getBooleanExtra(KEY_NEED_NEGATIVE, true);
        }
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(PluginPostCheckActivity.this)
                .setTitle(AppContext.getInstance().getContext().getString(R.string.plugin_post_post_application))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is finished before the H5 page is launched. A
                                // missing user id is read as -1. The account passed is null when
                                // there is no intent.
                                finishActivity();
                                H5PluginActivity.startActivity(POST_APPLY_URL,
                                        null,
                                        getIntent() == null ? null :CoreApiImpl.getInstance()
                                                .getAccountBehalfImpl().getAccount(getIntent()
                                                .getLongExtra("key_user_id", -1L)));
                            }
                        }

                ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Without this listener, cancelling the dialog would leave this activity open
                    // with no dialog on it.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishActivity();
                    }
                });
        // The cancel button is added only when requested, and it is requested by default.
        if(needNegative) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishActivity();
                }
            });
        }
        builder.show();
    }


    private void finishActivity() {
        finish();
        // Called after finish so that the exit also uses the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

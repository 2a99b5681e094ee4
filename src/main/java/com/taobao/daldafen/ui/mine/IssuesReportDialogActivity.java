/*
 * Shows a shake-to-report menu, with a fade on entry and exit, that offers a health check,
 * customer service, a fault report, a suggestion, or cancel. Callers use one of two start
 * overloads. One passes only a screenshot path. The other passes an account long nick, the
 * reporting page's class name, and the plugin name, app key and version. init copies these extras
 * into fields that onReportMenuClick later reads to route fault and suggestion reports to the
 * feedback plugin, a shake broadcast, or an EventBus event. Cancelling clears issue screenshots
 * and, the first time for an account, asks whether to turn shake reporting off.
 */
package com.taobao.daldafen.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.issue.EventReportIssues;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.mine.IssuesReportController;
import com.taobao.daldafen.ui.setting.mcdiagnose.DiagnoseActivity;
import com.taobao.qui.component.CoAlertDialog;

import de.greenrobot.event.EventBus;

public class IssuesReportDialogActivity extends BaseFragmentActivity {
    private static final String TAG = "IssuesReportDialogActivity";

    /**
     * Extra keys shared by getStartIntent and init; a key absent from the intent reads back as
     * null through getStringExtra.
     */
    private static final String KEY_LONG_NICK = "key_long_nick";
    private static final String KEY_IMAGE_PATH = "key_image_path";
    private static final String KEY_CLASS_NAME = "key_class_name";
    private static final String KEY_PLUGIN_NAME = "key_plugin_name";
    private static final String KEY_PLUGIN_APPKEY = "key_plugin_appkey";
    private static final String KEY_PLUGIN_VERSION = "key_plugin_version";
    private View lytRoot;
    private View lytHealthCheck;
    private TextView txtHealthCheck;

    private String mLongNick;
    private String mImagePath;

    private String mClassName;
    private String mPluginName;
    private String mPluginAppkey;
    private String mPluginVersion;

    static {
        ReportUtil.by(-1454411885);
    }

    /**
     * Builds the intent for both start overloads, which pass null for the arguments they do not
     * use. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
     * is not an Activity, so the flag is added only in that case.
     */
    private static Intent getStartIntent(Context context, String longNick, String imagePath,
                                          String className, String pluginName, String appkey, String version) {
        Intent intent = new Intent(context, IssuesReportDialogActivity.class);
        intent.putExtra(KEY_LONG_NICK, longNick);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_PLUGIN_NAME, pluginName);
        intent.putExtra(KEY_PLUGIN_APPKEY, appkey);
        intent.putExtra(KEY_PLUGIN_VERSION, version);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 启动qn自身
     * */
    public static void start(Context context, String imagePath) {
        // Only the image path is set, so a non-blank path sends breakdown and suggestion clicks to
        // the feedback-plugin branch.
        context.startActivity(getStartIntent(context, null, imagePath, null, null, null, null));
    }

    /**
     * 启动其他插件
     * */
    public static void start(Context context, String longNick, String className, String pluginName, String appkey, String version) {
        // The image path stays null here, so breakdown and suggestion clicks are routed by
        // mClassName instead of opening the feedback plugin.
        context.startActivity(getStartIntent(context, longNick, null, className, pluginName, appkey, version));
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issues_report);
        // Fade pair on entry; finishActivity applies the same pair when leaving.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        init();
        QnTrackUtil.updatePageName(this, "Page_shake", "a21ah" + ".8843603");
    }

    /**
     * Reads every launch extra into its field, then shows the health-check row only when the
     * controller reports at least one diagnose result.
     */
    private void init() {
        mLongNick = getIntent().getStringExtra(KEY_LONG_NICK);
        mImagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);

        mClassName = getIntent().getStringExtra(KEY_CLASS_NAME);
        mPluginName = getIntent().getStringExtra(KEY_PLUGIN_NAME);
        mPluginAppkey = getIntent().getStringExtra(KEY_PLUGIN_APPKEY);
        mPluginVersion = getIntent().getStringExtra(KEY_PLUGIN_VERSION);

        lytRoot = findViewById(R.id.lyt_root);
        lytHealthCheck = findViewById(R.id.lyt_health_check);
        txtHealthCheck = (TextView) findViewById(R.id.title_heal_check);
        int count = IssuesReportController.getInstance().getDiagnoseResultSize();
        if (count > 0) {
            Utils.setVisibilitySafe(lytHealthCheck, true);
            SpannableString string = new SpannableString(getString(R.string.title_health_check_result, count));
            // Colours the count inside the formatted title, assuming the count starts at index 3.
            // The end grows by one for a two-digit count: a count of 7 colours [3,4) and a count
            // of 12 colours [3,5).
            int colorStart = 3;
            int colorEnd = count >= 10 ? 5 : 4;
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#3795d0")), colorStart, colorEnd, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txtHealthCheck.setText(string);
        } else {
            Utils.setVisibilitySafe(lytHealthCheck, false);
        }
    }

    /**
     * Dispatches on the clicked view's id. The health-check, service, breakdown and suggestion
     * branches finish this activity before acting. Cancel may instead keep it alive behind a
     * prompt.
     */
    public void onReportMenuClick(View view) {
        int id = view.getId();
        if (id == R.id.lyt_health_check) {
            finishActivity();
            QnTrackUtil.ctrlClick("Page_shake", "a21ah" + ".8843603", "button-diagnose");
            DiagnoseActivity.start(false);
        } else if (id == R.id.lyt_service) {
            finishActivity();
            QnTrackUtil.ctrlClick("Page_shake", "a21ah" + ".8843603", "button-kefu");
            // Passes the plugin app key, which is null when the screenshot-only start overload was
            // used.
            IssuesReportController.getInstance().openIssuesReport(mPluginAppkey);
        } else if (id == R.id.lyt_breakdown) {
            QnTrackUtil.ctrlClick("Page_shake", "a21ah" + ".8843603", "button-guzhang");
            finishActivity();
            // A screenshot path opens the feedback plugin with that screenshot and a caption
            // string, ignoring the plugin fields.
            if (StringUtils.isNotBlank(mImagePath)) {
                IssuesReportController.getInstance().openFeedbackPlugin("breakDown", mImagePath,
                        AppContext.getInstance().getContext().getString(R.string.screen_shot_screen_shot), null, null, null);
            } else if(StringUtils.endsWith(mClassName, "H5PluginActivity")
                    || StringUtils.endsWith(mClassName, "QAPCustomActivity")) {
                // Pages whose class name ends in H5PluginActivity or QAPCustomActivity get the
                // request as a broadcast carrying the page kind and plugin details. Any other
                // class name is reported through an EventBus EventReportIssues event.
                Intent intent = new Intent("com.taobao.daldafen.broadcast.shake");
                intent.putExtra("page", "breakDown");
                intent.putExtra("pluginName", mPluginName);
                intent.putExtra("pluginAppkey", mPluginAppkey);
                intent.putExtra("pluginVersion", mPluginVersion);
                sendBroadcast(intent);
            } else {
                EventBus.getDefault().post(new EventReportIssues(mClassName, "breakDown", mPluginName, mPluginAppkey, mPluginVersion));
            }
        } else if (id == R.id.lyt_suggest) {
            finishActivity();
            QnTrackUtil.ctrlClick("Page_shake", "a21ah" + ".8843603", "button-jianyi");
            // Same three-way routing as the breakdown branch, with the page kind "suggestion".
            if (StringUtils.isNotBlank(mImagePath)) {
                IssuesReportController.getInstance().openFeedbackPlugin("suggestion", mImagePath,
                        AppContext.getInstance().getContext().getString(R.string.screen_shot_screen_shot), null, null, null);
            } else if(StringUtils.endsWith(mClassName, "H5PluginActivity")
                    || StringUtils.endsWith(mClassName, "QAPCustomActivity")) {
                Intent intent = new Intent("com.taobao.daldafen.broadcast.shake");
                intent.putExtra("page", "suggestion");
                intent.putExtra("pluginName", mPluginName);
                intent.putExtra("pluginAppkey", mPluginAppkey);
                intent.putExtra("pluginVersion", mPluginVersion);
                sendBroadcast(intent);
            } else {
                EventBus.getDefault().post(new EventReportIssues(mClassName, "suggestion", mPluginName, mPluginAppkey, mPluginVersion));
            }
        } else if (id == R.id.btn_cancel_report) {
            QnTrackUtil.ctrlClick("Page_shake", "a21ah" + ".8843603", "button-close");
            cancelReport();
        }
    }

    /**
     * Screenshots are cleaned up first in every case. If the account's need_remind_close_shake
     * value reads true (its default here), the menu layout is hidden so only the prompt shows, and
     * the prompt asks about turning shake reporting off for good. Either button, or cancelling the
     * dialog, finishes the activity. Only the turn-off button calls setShakeReport(mLongNick,
     * false).
     */
    private void cancelReport() {
        IssuesReportController.getInstance().cleanupIssuesScreenshots();
        if (PriviVel.account(mLongNick).getBoolean("need_remind_close_shake", true)) {
            Utils.setVisibilitySafe(lytRoot, false);
            new CoAlertDialog.Builder(this)
                    .setTitle(AppContext.getInstance().getContext().getString(R.string.qn_help_shark_tip))
                    .setMessage(AppContext.getInstance().getContext().getString(R.string.issues_report_whether_to_permanently_turn_off_shake))
                    .setPositiveButton(AppContext.getInstance().getContext().getString(R.string.issues_report_no_keep_it), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    })
                    .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.issues_report_yes_turn_it_off), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IssuesReportController.getInstance().setShakeReport(mLongNick, false);
                            finishActivity();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishActivity();
                        }
                    })
                    .show();
            // Cleared as soon as the prompt is shown rather than after a choice, so the next
            // cancel for this account finishes at once even if the prompt was dismissed.
            PriviVel.account(mLongNick).putBoolean("need_remind_close_shake", false);
        } else {
            finishActivity();
        }
    }

    /**
     * Finishes with the same fade pair used on entry; every exit from this activity goes through
     * here.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The default back handling runs first; finishActivity then adds the fade transition on the
     * way out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }
}

/*
 * Shows a dialog telling the user that an account's session has ended and offers a relogin or
 * dismissal. Its reasons are an expired session, a kickoff by another login, changed assets or an
 * app crash. start() launches it with a Bundle of extras. onCreate binds four views and passes the
 * intent to handleEvent, as onNewIntent does for each later intent. handleEvent shows the assets
 * or crash dialog directly and routes other reason codes through handleLogout. dialogCannotCover,
 * set by every show method, lets handleLogout keep a dialog the user must answer instead of
 * replacing it.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.RequiresApi;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.track.CustomTrackUtils;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;

/**
 * 推送被踢导致的登陆无效，可以重新登陆
 */
public class LogoutDialogActivity extends BaseFragmentActivity {

    /**
     * Reason code that decides which dialog is shown.
     */
    public static final String INTENT_KEY_WHY_CALL_ME = "whyCallMe";

    /**
     * Key of a String extra naming where the dialog was requested from; it is logged as
     * "trackFrom", with "unknown" when absent.
     */
    public static final String INTENT_KEY_TRACK_PRE_ENTRY = "trackFrom";

    /**
     * Key of a boolean extra; true means the affected account is the current one, which makes
     * cleanSession act and shows the relogin button instead of the dismiss button.
     */
    public static final String INTENT_KEY_IS_CURRENT = "isCurAcc";

    /**
     * this is for when you lost cur account setting
     */
    public static final String INTENT_KEY_SWITCH_FOR_LOST_CUR = "switched";

    /**
     * Key of an optional message that replaces the default text in showForUSessionExpired.
     */
    public static final String INTENT_KEY_ERROR_MSG = "errorMsg";
    /**
     * Key of an optional code appended in square brackets to the session-expired message and
     * logged as responseCode.
     */
    public static final String INTENT_KEY_LOGIN_ERR_CODE = "loginErrorCode";

    /**
     * Handled through handleLogout by showForUSessionExpired.
     */
    public static final int BECAUSE_USESSION_EXPIRED = 11;

    /**
     * Handled directly by handleEvent with showForAppCrashed.
     */
    public static final int BECAUSE_APP_CRASHED = 12;

    /**
     * Handled through handleLogout by showWWKickOff.
     */
    public static final int BECAUSE_WW_KICKOFF = 13;

    /**
     * Handled directly by handleEvent with showForAssetsChanged.
     */
    public static final int BECAUSE_ASSETS_CHANGE = 14;

    private static final String sTAG = LogoutDialogActivity.class.getSimpleName();

    /**
     * Bound in onCreate before handleEvent runs; each show method rewrites their text, visibility
     * and listeners, so an earlier dialog's setup is overwritten.
     */
    TextView textTitle;
    TextView textMessage;
    TextView buttonNegative;
    TextView buttonPositive;

    /**
     * Only handleLogout reads this flag, so assets-changed and crash intents still replace
     * whatever dialog is shown.
     */
    private boolean dialogCannotCover = false;

    protected AuthController authController = new AuthController();

    private final AccountManager accountManager = AccountManager.getInstance();

    private final MultiAccountManager multiAccountManager = MultiAccountManager.getInstance();


    /**
     * A missing bundle or a missing reason code (default -1) finishes at once;
     * notifyPageResponseLoadFinished is called on every path.
     */
    private void handleEvent(Intent intent, String curEvent) {
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            notifyPageResponseLoadFinished();
            finish();
            return;
        }
        int whyCallMe = bundle.getInt(INTENT_KEY_WHY_CALL_ME, -1);
        if (whyCallMe == -1) {
            notifyPageResponseLoadFinished();
            finish();
            return;
        }
        switch (whyCallMe) {
            case BECAUSE_ASSETS_CHANGE: {
                showForAssetsChanged();
                break;
            }
            case BECAUSE_APP_CRASHED: {
                showForAppCrashed();
                break;
            }
            default: {
                // Session-expired, kickoff and any other code go here; unknown codes change
                // nothing and do not finish.
                handleLogout(curEvent);
                break;
            }
        }
        notifyPageResponseLoadFinished();
    }

    private void handleLogout(String curEvent) {
        // The extras are read from getIntent(), not from the intent handleEvent received.
        int whyCallMe = getIntent().getIntExtra(INTENT_KEY_WHY_CALL_ME, -1);
        if (whyCallMe == -1) {
            finish();
            return;
        }
        // Keeps a locked dialog: after a current-account kickoff sets the flag, a later
        // session-expired intent returns here with the dialog unchanged.
        if (dialogCannotCover) {
            return;
        }
        boolean switched = getIntent().getBooleanExtra(INTENT_KEY_SWITCH_FOR_LOST_CUR, false);
        boolean isCurrent = getIntent().getBooleanExtra(INTENT_KEY_IS_CURRENT, false);
        switch (whyCallMe) {
            case BECAUSE_USESSION_EXPIRED: {
                showForUSessionExpired(getIntent().getExtras(), isCurrent, switched, curEvent);
                break;
            }
            case BECAUSE_WW_KICKOFF: {
                showWWKickOff(getIntent().getExtras(), isCurrent, switched);
                break;
            }
        }
    }

    /**
     * Offers only an acknowledge button; its click sends the clean-UI event, finishes, then calls
     * authController.exit(false).
     */
    private void showForAppCrashed() {
        dialogCannotCover = true;
        textTitle.setText(R.string.usession_has_expired_title);
        textMessage.setText(R.string.app_has_crashed);

        buttonPositive.setVisibility(View.GONE);
        buttonNegative.setText(R.string.yes_i_know);
        buttonNegative.setVisibility(View.VISIBLE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginModule.getResourceCallback() != null) {
                    LoginModule.getResourceCallback().sendCleanUIEvent(true);
                }
                finish();
                authController.exit(false);
            }
        });
    }

    /**
     * Hides the title; relogin sends the clean-UI event and logs out all accounts with
     * safeLogoutAll(false), while cancel only finishes.
     */
    private void showForAssetsChanged() {
        dialogCannotCover = true;
        textTitle.setVisibility(View.GONE);
        textMessage.setText(R.string.assets_change_tip);

        buttonPositive.setVisibility(View.VISIBLE);
        buttonPositive.setText(R.string.common_relogin);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginModule.getResourceCallback() != null) {
                    LoginModule.getResourceCallback().sendCleanUIEvent(true);
                }
                authController.safeLogoutAll(false);
                LogoutDialogActivity.this.finish();
            }
        });

        buttonNegative.setText(R.string.assets_change_cancle);
        buttonNegative.setVisibility(View.VISIBLE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialogActivity.this.finish();
            }
        });
    }

    /**
     * Clears the session first when the account is current, then builds the message; the login id
     * shown is derived from the account id extra.
     */
    private void showForUSessionExpired(Bundle bundle, boolean isCurrent, boolean switched, String curEvent) {
        String accountId = bundle.getString("key_account_id");
        String loginId = UserNickHelper.getRawUserID(accountId);
        accountManager.queryAccountList(1, 2);

        cleanSession(accountId, isCurrent);
        textTitle.setText(R.string.usession_has_expired_title);
        String errorMsg = bundle.getString(INTENT_KEY_ERROR_MSG);
        // With no supplied message, the default text is formatted with the login id.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.usession_has_expired, loginId);
        }
        String loginCode = bundle.getString(INTENT_KEY_LOGIN_ERR_CODE);
        // For example, message "Expired" and code "E1" become "Expired[E1]".
        if (!TextUtils.isEmpty(loginCode)) {
            errorMsg = errorMsg + "[" + loginCode + "]";
        }
        textMessage.setText(errorMsg);

        //for track
        if (isCurrent) {
            dialogCannotCover = true;
            buttonNegative.setVisibility(View.GONE);

            buttonPositive.setText(R.string.common_relogin);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonPositive.setOnClickListener(reLoginListener(accountId));
            TrackMap map = new TrackMap();
            map.put("spm", "a27e9.login.user_kickout_fg.1");
            map.put("errorCode", "sessionExpired");
            CustomTrackUtils.onCustomTrack("login", "user_kickout_fg", map);
        } else {
            dialogCannotCover = false;
            buttonPositive.setVisibility(View.GONE);

            buttonNegative.setText(R.string.yes_i_know);
            buttonNegative.setVisibility(View.VISIBLE);
            buttonNegative.setOnClickListener(defListener(switched));
            TrackMap map = new TrackMap();
            map.put("spm", "a27e9.login.user_kickout_bg.1");
            map.put("errorCode", "sessionExpired");
            CustomTrackUtils.onCustomTrack("login", "user_kickout_bg", map);
        }

        // The monitor event records the whole bundle through toString, substituting "unknown" for
        // a missing trackFrom or code.
        String trackPre = bundle.getString(LogoutDialogActivity.INTENT_KEY_TRACK_PRE_ENTRY);
        IcbuTrack.monitorTrack("LogoutDialog",
                new TrackMap("entry", "showForUSessionExpired")
                        .addMap("extra", "11")
                        .addMap("isCurrent", String.valueOf(isCurrent))
                        .addMap("loginId", loginId)
                        .addMap("callFrom", curEvent)
                        .addMap("trackFrom", trackPre == null ? "unknown" : trackPre)
                        .addMap("responseCode", loginCode == null ? "unknown" : loginCode)
                        .addMap("extraArgs", bundle.toString()));
    }

    /**
     * Same layout logic as the session-expired case, but the message names the login id and, when
     * present, the IP that took over.
     */
    private void showWWKickOff(Bundle bundle, boolean isCurrent, boolean switched) {
        String ip = bundle.getString("ip");
        String accountId = bundle.getString("key_account_id");
        String loginId = UserNickHelper.getRawUserID(accountId);
        cleanSession(accountId, isCurrent);
        String messageText = null;
        // A blank IP selects the message without an address.
        if (StringUtils.isBlank(ip)) {
            messageText = getString(R.string.ww_is_kicked_of, loginId);
        } else {
            messageText = getString(R.string.ww_is_kicked_of_ip, loginId, ip);
        }

        textTitle.setText(R.string.wangwang_kickoff_title);
        textMessage.setText(messageText);

        if (isCurrent) {
            dialogCannotCover = true;
            buttonNegative.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);

            buttonPositive.setText(R.string.common_relogin);
            buttonPositive.setOnClickListener(reLoginListener(accountId));
            TrackMap map = new TrackMap();
            map.put("spm", "a27e9.login.user_kickout_fg.1");
            map.put("errorCode", "kickOff");
            CustomTrackUtils.onCustomTrack("login", "user_kickout_fg", map);
        } else {
            dialogCannotCover = false;
            buttonPositive.setVisibility(View.GONE);

            buttonNegative.setText(R.string.yes_i_know);
            buttonNegative.setVisibility(View.VISIBLE);
            // Dismissal here always takes the switch-back path; the switched extra read in
            // handleLogout is not used.
            buttonNegative.setOnClickListener(defListener(false));
            TrackMap map = new TrackMap();
            map.put("spm", "a27e9.login.user_kickout_bg.1");
            map.put("errorCode", "kickOff");
            CustomTrackUtils.onCustomTrack("login", "user_kickout_bg", map);
        }

        String trackPre = bundle.getString(LogoutDialogActivity.INTENT_KEY_TRACK_PRE_ENTRY);
        IcbuTrack.monitorTrack("LogoutDialog",
                new TrackMap("entry", "LogoutDialogActivity_showWWKickOff")
                        .addMap("extra", "13")
                        .addMap("isCurrent", String.valueOf(isCurrent))
                        .addMap("loginId", loginId)
                        .addMap("ip", ip == null ? "unknown" : ip)
                        .addMap("trackFrom", trackPre == null ? "unknown" : trackPre)
                        .addMap("extraArgs", bundle.toString()));
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
     * bundle must hold a reason code, or the dialog finishes immediately.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LogoutDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Every close, from any button, uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
    }

    /**
     * Views must be bound before handleEvent, because the show methods write to them straight
     * away.
     */
    @RequiresApi(api = 22)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {

            }
        });
        setContentView(R.layout.jdy_activity_dialog);
        textTitle = findViewById(R.id.alert_title);
        textMessage = findViewById(R.id.alert_message);
        buttonNegative = findViewById(R.id.alert_negativebutton);
        buttonPositive = findViewById(R.id.alert_positivebutton);
        handleEvent(getIntent(), "onCreate");
    }

    /**
     * A second intent reuses the bound views and is subject to the dialogCannotCover check for
     * session-expired and kickoff codes.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleEvent(intent, "onNewIntent");
    }

    /**
     * Only the current account's session is cleared; for other accounts the dialog is
     * informational.
     */
    private void cleanSession(String accountId, boolean isCur) {
        if (isCur) {
            authController.cleanSession(accountId);
        }
    }

    /**
     * When switched is true, a switch event with 0 is broadcast. Otherwise the resource callback,
     * if set, is asked to switch back. Either way the dialog then finishes.
     */
    private View.OnClickListener defListener(final boolean switched) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switched) {
                    multiAccountManager.broadcastSwitchEvent(0);
                } else {
                    if (LoginModule.getResourceCallback() != null) {
                        LoginModule.getResourceCallback().
                                sendSwitchBackAccountEvent(null, true, 0);
                    }
                }
                finish();
            }
        };
    }

    /**
     * On click, key_account_id is read from getIntent() again, shadowing the accountId argument,
     * and passed to cleanTokenAndLogin.
     */
    private View.OnClickListener reLoginListener(final String accountId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountId = getIntent().getStringExtra("key_account_id");
                authController.cleanTokenAndLogin(accountId);

                // If the login call already finished the activity, the delayed close is skipped.
                if (isFinishing())
                    return;

                // Waits 2000 ms on the current thread's looper before sending the clean-UI event
                // with false and finishing, so the dialog stays visible while the login starts.
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    if (LoginModule.getResourceCallback() != null) {
                        LoginModule.getResourceCallback().sendCleanUIEvent(false);
                    }
                    finish();
                }, 2000);
            }
        };
    }

    /**
     * Opts this page into page-response gathering, which handleEvent completes through
     * notifyPageResponseLoadFinished.
     */
    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

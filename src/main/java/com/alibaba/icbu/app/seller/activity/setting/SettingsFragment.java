/*
 * Builds the settings tab: it inflates the layout, makes each row start an activity or run the
 * logout or update-check action, and shows the signed-in profile. doCreateView clears
 * mPortraitPath and calls initProfile, which sets the name and placeholder avatar but never loads
 * an image. onResume then calls updateProfileIfNeeded, which loads the portrait only when the
 * master token's path differs from the remembered one, and runs initProfile again. The update
 * check shows a wait dialog that UpdateCallback dismisses on the UI thread. That callback and
 * doActivityCreated both refresh the new-version dot from a saved flag.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.MonkeyUtils;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.TabFragment;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.UpdateHelper;
import com.taobao.statistic.TBS;

public class SettingsFragment extends TabFragment {
    /**
     * Path last passed to mProfileImageView.load(); null means nothing has been loaded into the
     * current image view.
     */
    private String mPortraitPath;
    private StateCircleImageView mProfileImageView;
    private TextView mProfileNameTextView;
    /**
     * Assigned only when an update check starts with network available, so it stays null until
     * then and the callback checks for null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        Button btnLogout = (Button) view.findViewById(R.id.set_logout);
        // monkey 模式禁用退出登录按钮
        if (!MonkeyUtils.isMonkeyEnable(getActivity())) {
            btnLogout.setOnClickListener(logoutListener(btnLogout));
        }
        TextView btnCheckUpdate = (TextView) view.findViewById(R.id.check_update);
        btnCheckUpdate.setOnClickListener(checkUpdateListener(btnCheckUpdate));
        TextView btnAlarmSet = (TextView) view.findViewById(R.id.alarm_set);
        TextView btnFeedback = (TextView) view.findViewById(R.id.feedback);
        TextView btnAbout = (TextView) view.findViewById(R.id.about_us);
        btnAlarmSet.setOnClickListener(jumpListener(AlarmSetActivity.class));
        btnFeedback.setOnClickListener(jumpListener(FeedbackActivity.class));
        btnAbout.setOnClickListener(jumpListener(AboutActivity.class));

        // Both separators around the info block are always hidden here.
        view.findViewById(R.id.info_top_sep).setVisibility(View.GONE);
        view.findViewById(R.id.info_bottom_sep).setVisibility(View.GONE);

        TextView accountManager = (TextView) view.findViewById(R.id.account_manager);
        accountManager.setOnClickListener(jumpListener(AccountManagerActivity.class));

        // A new image view holds no portrait yet, so the next resume must load it again.
        mPortraitPath = null;
        // Only the name, layout visibility and placeholder are set here; the portrait image itself
        // is loaded later by updateProfileIfNeeded on resume.
        initProfile(view);

        return view;
    }

    /**
     * With no token store or no master token, it shows the placeholder avatar and an empty name. A
     * token of type 4 shows the profile layout, makes it open ActivityMyProfile and fills the name
     * from the member account. Any other type hides the layout. A null view does nothing.
     */
    private void initProfile(View view) {
        if (view != null) {
            View profileLayout = view.findViewById(R.id.id_my_profile_photo_layout);
            mProfileImageView = (StateCircleImageView) view.findViewById(R.id.id_my_profile_photo_circle_image);
            mProfileNameTextView = (TextView) view.findViewById(R.id.id_my_profile_name_tv);

            OAuthToken mMasterToken = null;
            if (Global.getTokenStore() != null) {
                mMasterToken = Global.getTokenStore().getMasterToken();
            }

            // default show
            if (mMasterToken == null) {
                mProfileImageView.setImageResource(R.drawable.ic_banner_avatar);
                mProfileNameTextView.setText("");
            } else {
                if (mMasterToken.type == 4) {
                    profileLayout.setVisibility(View.VISIBLE);
                    profileLayout.setOnClickListener(jumpListener(ActivityMyProfile.class));
                    // load name
                    if (MemberApiDelegate.getInstance() != null) {
                        AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
                        // Example: firstName "Ann" and lastName "Lee" give "Ann Lee"; only
                        // firstName gives "Ann " with a trailing space; neither gives "", and then
                        // the text view keeps whatever text it had.
                        String name = "";
                        if (!TextUtils.isEmpty(accountInfo.firstName)) {
                            name = accountInfo.firstName + " ";
                        }
                        if (!TextUtils.isEmpty(accountInfo.lastName)) {
                            name += accountInfo.lastName;
                        }
                        if (!TextUtils.isEmpty(name)) {
                            mProfileNameTextView.setText(name);
                        }
                    }
                } else {
                    profileLayout.setVisibility(View.GONE);
                }
                // The placeholder is used when no portrait will be loaded: for non-type-4 tokens,
                // or type 4 with an empty path; a non-empty path is left for updateProfileIfNeeded
                // to load.
                if ((mMasterToken.type != 4) || TextUtils.isEmpty(mMasterToken.portraitPath)) {
                    mProfileImageView.setImageResource(R.drawable.ic_banner_avatar);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that a portrait or name changed on another screen shows when the
        // user comes back.
        updateProfileIfNeeded();
    }

    /**
     * mPortraitPath remembers the last loaded path, so the image is fetched again only when the
     * token's path changes or the view is recreated. An empty path never triggers a load.
     */
    private void updateProfileIfNeeded() {
        if ((Global.getTokenStore() != null) && (Global.getTokenStore().getMasterToken() != null)) {
            OAuthToken mMasterToken = Global.getTokenStore().getMasterToken();
            if (mMasterToken.type == 4) {
                // Example: remembered "a.jpg" and token "b.jpg" load and remember "b.jpg"; on the
                // next resume the token still says "b.jpg", so no load happens.
                if (!TextUtils.isEmpty(mMasterToken.portraitPath) && !mMasterToken.portraitPath.equals(mPortraitPath)) {
                    mProfileImageView.load(mMasterToken.portraitPath);
                    this.mPortraitPath = mMasterToken.portraitPath;
                }

                // Runs for every type-4 token on resume, even when the image was not reloaded, so
                // the name and layout are refreshed each time.
                initProfile(getRootView());
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and reused on later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("settings");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        // Sets the dot's state once the view exists, before any update check has run.
        needShowUpdateDot();
    }

    private View.OnClickListener logoutListener(final Button btnLogout) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the click in TBS analytics before the logout starts.
                TBS.Page.buttonClicked("settings_logout");
                // 解除 ACCS 的用户绑定
                AccsUtil.unBindUser(getActivity().getApplication());
                // 退出登录
                BaseHelper.exitAlert(BaseHelper.ExitType.logout, getActivity());
            }
        };
    }

    private View.OnClickListener checkUpdateListener(final TextView btnCheckUpdate) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TBS.Page.buttonClicked("settings_checkupdate");
                TelephoneInfoHelper.getTelephoneHelper(getActivity());

                // The returned flag decides whether the wait dialog is shown; when it is false no
                // dialog is created here.
                boolean isNetAvail = UpdateHelper.detectUpdateInfoByMTL(getActivity(), new UpdateCallback());
                if (isNetAvail) {
                    // 显示检测提示对话框
                    progressDialog = UIHelper.showProDialog(getActivity(), "", getString(R.string.dlg_msg_wait),
                            new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // The dialog can be cancelled, and cancelling it calls
                                    // UpdateHelper.clear() instead of waiting for the callback to
                                    // dismiss it.
                                    UpdateHelper.clear();
                                }
                            });
                }
            }
        };
    }

    /**
     * Each click builds a new explicit Intent for the given class from the host activity and
     * starts it.
     */
    private View.OnClickListener jumpListener(final Class<?> clazz) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent okIntent = new Intent(getActivity(), clazz);
                startActivity(okIntent);
            }
        };
    }

    /**
     * Each of the three result hooks first asks for the wait dialog to be dismissed and the dot
     * refreshed, then runs the base class behaviour.
     */
    class UpdateCallback extends UpdateHelper.UiThreadCallback {
        UpdateCallback() {
            // The activity is taken when the callback is built, that is, when the check-update row
            // is clicked.
            super(SettingsFragment.this.getActivity(), true);
        }

        @Override
        public void showUpdateDialog(boolean showForce, String version, String description, int size,
                UpdateHelper.CheckUpdateTask task) {
            dismissWaitAndShowDot();
            super.showUpdateDialog(showForce, version, description, size, task);
        }

        @Override
        public void showDialog(String msg) {
            dismissWaitAndShowDot();
            super.showDialog(msg);
        }

        @Override
        public void showToast(String text) {
            dismissWaitAndShowDot();
            super.showToast(text);
        }

        /** Does nothing once the fragment has left its activity. */
        private void dismissWaitAndShowDot() {
            final Activity activity = SettingsFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the dialog and views are changed only on that thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Dismissal is skipped for a finishing activity; the dot refresh below still
                    // runs and returns early if the view is gone.
                    if (!activity.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    needShowUpdateDot();
                }
            });
        }
    }

    // 是否显示更新标识点
    private void needShowUpdateDot() {
        // getView() is null before the view is created and after it is destroyed; in that case
        // nothing changes.
        View view = getView();
        if (view == null) {
            return;
        }
        // A true flag saved under "NEWVERSION" shows the dot; false hides it.
        if (LocalAccessor.getInstance().getSavedBoolean("NEWVERSION")) {
            view.findViewById(R.id.check_update_dot).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.check_update_dot).setVisibility(View.GONE);
        }
    }
}

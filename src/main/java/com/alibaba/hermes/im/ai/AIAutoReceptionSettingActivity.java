/*
 * Shows one switch that turns automatic reception on or off for a single account, taken from the
 * route's "selfAliId" query or else the current account. onCreate binds the switch and calls
 * preloadData, which seeds the switch from the "openStatus" query and then asks the server for the
 * real status and permission. The change listener is attached only once that reply or error
 * arrives, so the server-driven setChecked calls send no update. After that, each change the user
 * makes sends an update request, and a failed update flips the switch back while isUserInteraction
 * is cleared, so the rollback is not sent as a new request.
 */
package com.alibaba.hermes.im.ai;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.hermes.im.ai.language.api.AutoReceptionSetting;
import com.alibaba.hermes.im.ai.model.AIReceptionSettingModel;
import com.alibaba.icbu.app.seller.R;

@RouteScheme(scheme_host = "autoReceptionSettings")
public class AIAutoReceptionSettingActivity extends ParentSecondaryActivity implements View.OnClickListener {


    /**
     * Its checked state is meant to mirror the server setting; its enabled state also decides
     * which listener branch is installed.
     */
    private SwitchCompat mSettingSwitch;
    /**
     * Sent with both the status query and each update.
     */
    private String mSelfAliId;
    /**
     * Holds only the route's openStatus and is used just to seed the switch before the server
     * answers.
     */
    private boolean isOpen;
    /**
     * Cleared only around programmatic rollbacks so the change listener ignores them; it must be
     * set back to true right after, or later user toggles would be dropped.
     */
    private boolean isUserInteraction = true;

    /**
     * 路由参数
     * <p>
     * {
     * "selfAliId": "String"
     * "openStatus": Boolean【当前开启状态】
     * }
     * </p>
     */
    private void preloadData() {
        // Any exception is only printed, which also skips the server query, so no listener is ever
        // attached.
        try {
            Uri uri = getIntent().getData();
            // An empty or missing value falls through to the current account below.
            mSelfAliId = uri != null ? uri.getQueryParameter("selfAliId") : "";
            if (TextUtils.isEmpty(mSelfAliId)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
            // False when there is no Uri or the parameter is absent; this value is shown only
            // until the server query returns.
            isOpen = uri != null && uri.getBooleanQueryParameter("openStatus", false);
            // No change listener exists yet, so this sends no update.
            mSettingSwitch.setChecked(isOpen);
            // The callbacks of this query are what attach the change listener.
            queryAIAutoReceptionStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Runs the update through Async with fireNetworkAsync; a null or false result is handled the
     * same way as an exception: the switch reverts to the opposite of status and a failure toast
     * shows.
     */
    private void updateAutoRecetionSettingStatus(boolean status) {
        Async.on(this, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return AutoReceptionSetting.getInstance().updateAutoReceptionSettingStatus(mSelfAliId, status);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean isSuccess) {
                if (isSuccess == null || !isSuccess) {
                    // setChecked calls the change listener synchronously, so without clearing the
                    // flag the rollback would send a second update with the reverted value.
                    isUserInteraction = false;
                    mSettingSwitch.setChecked(!status);
                    isUserInteraction = true;
                    showToastMessage(R.string.as_toast_auto_reception_operation_fail, 0);
                } else {
                    showToastMessage(R.string.as_toast_auto_reception_operation_success, 0);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                isUserInteraction = false;
                mSettingSwitch.setChecked(!status);
                isUserInteraction = true;
                showToastMessage(R.string.as_toast_auto_reception_operation_fail, 0);
            }
        }).fireNetworkAsync();

    }


    @Override
    public void onClick(View v) {
        // Tapping the row toggles the switch, which then goes through the same change listener as
        // a direct tap.
        if (v.getId() == R.id.auto_reception_layout_activity_setting) {
            mSettingSwitch.toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switch must be bound before preloadData writes to it.
        mSettingSwitch = (SwitchCompat) findViewById(R.id.switch_auto_reception);
        findViewById(R.id.auto_reception_layout_activity_setting).setOnClickListener(this);
        preloadData();
    }


    /**
     *  AI自动接待权限判断 开启操作
     */
    public void queryAIAutoReceptionStatus() {
        // The reply sets both whether the switch may be used and its checked state, replacing the
        // route's openStatus.
        Async.on(this, new Job<AIReceptionSettingModel>() {
            @Override
            public AIReceptionSettingModel doJob() throws Exception {
                return AutoReceptionSetting.getInstance().queryAutoReceptionSettingWithPermission(mSelfAliId);
            }
        }).success(new Success<AIReceptionSettingModel>() {
            @Override
            public void result(AIReceptionSettingModel settingModel) {

                // A null model is treated as no permission and switched off.
                if(settingModel != null) {
                    mSettingSwitch.setEnabled(settingModel.loginPermissionAllowed);
                    mSettingSwitch.setChecked(settingModel.loginAcctStatus);
                    if(!settingModel.loginPermissionAllowed) {
                        mSettingSwitch.setAlpha(0.5f);
                    } else {
                        mSettingSwitch.setAlpha(1f);
                    }
                }else {
                    mSettingSwitch.setEnabled(false);
                    mSettingSwitch.setChecked(false);
                    mSettingSwitch.setAlpha(0.5f);
                }

                // Attached after the state above is applied, so these setChecked calls send no
                // update.
                setAIAutoReceptionOnCheckedChangeListener();
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // The switch is left disabled, so the listener setup below takes its restricted
                // branch.
                mSettingSwitch.setEnabled(false);
                mSettingSwitch.setChecked(false);
                showToastMessage(R.string.common_failed, 0);
                setAIAutoReceptionOnCheckedChangeListener();
            }
        }).fireNetworkAsync();
    }




    /**
     * The branch is chosen by the switch's enabled state at call time. When disabled, the switch's
     * parent view gets a handler that only shows the restriction toast. When enabled, each checked
     * change sends an update, unless isUserInteraction is false.
     */
    public void setAIAutoReceptionOnCheckedChangeListener() {
        if(!mSettingSwitch.isEnabled()) {
            /**
             * 如果无操作权限，在涉及操作的界面上点击弹出业务限制的提示语
             */
            View layoutAdminLogin = (View) mSettingSwitch.getParent();
            if(layoutAdminLogin != null) {
                layoutAdminLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToastMessage(R.string.asc_autoception_restrict_operation_tips, 0);
                    }
                });
            }
        } else {
            mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    try {
                        // Programmatic rollbacks return here, which also skips the click tracking
                        // below.
                        if(!isUserInteraction) {
                            return;
                        }
                        updateAutoRecetionSettingStatus(checked);
                    } catch (Throwable e) {
                        // If starting the update throws, the switch is reverted at once and a
                        // generic failure toast shows.
                        mSettingSwitch.setChecked(!checked);
                        showToastMessage(R.string.common_failed, 0);
                    }
                    /**
                     * 点击事件埋点
                     */
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "AIAutoReceptionSetting", new TrackMap("result", checked ? 1 : 0));
                }
            });
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and then reused from the inherited field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("AIAutoReceptionSetting");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.as_auto_reception_settings_title);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_atm_ai_auto_reception_setting;
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
    }
}

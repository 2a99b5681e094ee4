/*
 * Builds the settings page from the atm_set layout, wires its rows, buttons and checkboxes to
 * listener objects that each receive this activity, and seeds the checkboxes from SettingsManager.
 * The online-alarm and auto-sync checkboxes are buffered: onCreate records their stored values in
 * the two Initial fields, and onPause writes back only what changed. The running-notification
 * checkbox is handled entirely by its own listener.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.SettingsManager;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;

/**
 * Settings screen. Alarm and auto-sync changes are saved only in onPause, and only when they
 * differ from the value last read in onCreate or saved in onPause.
 */
public class AtmSetActivity extends AtmBaseActivity {

    private TextView backButton;
    private Button deleteAllButton;
    private RelativeLayout onlineStateLayout;
    private RelativeLayout hideStateLayout;
    private RelativeLayout offlineStateLayout;
    ImageView onlineCheckedMark;
    ImageView hideCheckedMark;
    ImageView offlineCheckedMark;

    private TextView debugText;
    private RelativeLayout debugLayout;
    private CheckBox onlineAlarmCheckBox;
    /**
     * Last value known to match SettingsManager for the online alarm; onPause compares the
     * checkbox against it to decide whether to write.
     */
    private boolean onlineAlarmInitial;
    private CheckBox notificationCheckBox;
    private CheckBox autoSyncCheckBox;
    /**
     * Plays the same role as onlineAlarmInitial, for auto-sync.
     */
    private boolean autoSyncInitial;

    Thread syncThread;

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws an
        // AndroidRuntimeException once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.atm_set);

        onAction("setting_atm");
        onlineCheckedMark = (ImageView) findViewById(IdRes.online_checked_mark);
        hideCheckedMark = (ImageView) findViewById(IdRes.hide_checked_mark);
        offlineCheckedMark = (ImageView) findViewById(IdRes.offline_checked_mark);

        backButton = (TextView) findViewById(IdRes.back);
        // The back view shares the activityHelper click listener inherited from the base activity.
        backButton.setOnClickListener(activityHelper);

        deleteAllButton = (Button) findViewById(IdRes.delete_all_dialogue);
        deleteAllButton.setOnClickListener(createDeleteAllListener());

        onlineStateLayout = (RelativeLayout) findViewById(IdRes.online_state);
        onlineStateLayout.setOnClickListener(onlineClickListener);

        hideStateLayout = (RelativeLayout) findViewById(IdRes.hide_state);
        hideStateLayout.setOnClickListener(hideClickListener);

        offlineStateLayout = (RelativeLayout) findViewById(IdRes.offline_state);
        offlineStateLayout.setOnClickListener(offlineClickListener);

        // 在线状态播放提示音
        onlineAlarmCheckBox = (CheckBox) findViewById(IdRes.online_alarm);
        onlineAlarmInitial = SettingsManager.getInstance().isOnlineAlarmEnabled();
        onlineAlarmCheckBox.setChecked(onlineAlarmInitial);

        // 自动同步消息
        autoSyncCheckBox = (CheckBox) findViewById(IdRes.auto_sync_msg);
        // The listener is attached before setChecked, so AutoSyncCheckListener is called once
        // during onCreate if the stored value differs from the checkbox's layout state.
        autoSyncCheckBox.setOnCheckedChangeListener(new AutoSyncCheckListener(this));
        autoSyncInitial = SettingsManager.getInstance().isAutoSyncMessageEnabled();
        autoSyncCheckBox.setChecked(autoSyncInitial);

        debugLayout = (RelativeLayout) findViewById(IdRes.pc_is_online_debug_layout);
        debugText = (TextView) findViewById(IdRes.pc_is_online_debug);

        notificationCheckBox = (CheckBox) findViewById(IdRes.atm_running_notification);
        // Here the checked state is set before the listener is bound, so loading the stored value
        // never reaches NotificationCheckListener; only later changes do.
        notificationCheckBox.setChecked(SettingsManager.getInstance().isRunningNotificationEnabled());
        bindNotificationListener(notificationCheckBox);

    }

    private void bindNotificationListener(CheckBox notificationCheckBox_) {
        notificationCheckBox_.setOnCheckedChangeListener(new NotificationCheckListener(this));
    }

    /**
     * Field initializers run during construction, before onCreate, so these listeners hold this
     * activity before any view exists; onCreate attaches them to the three state rows.
     */
    private android.view.View.OnClickListener onlineClickListener = new OnlineStateClickListener(this);
    private android.view.View.OnClickListener hideClickListener = new HideStateClickListener(this);
    private android.view.View.OnClickListener offlineClickListener = new OfflineStateClickListener(this);

    private View.OnClickListener createDeleteAllListener() {
        return new DeleteAllClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Example: the stored alarm is false and the user ticks the box, so 'true != false' holds,
        // the new value is saved and onlineAlarmInitial becomes true; a later pause with no change
        // writes nothing.
        boolean isCheckedNow = onlineAlarmCheckBox.isChecked();
        if (isCheckedNow != onlineAlarmInitial) {
            SettingsManager.getInstance().setOnlineAlarmEnabled(isCheckedNow);
            onlineAlarmInitial = isCheckedNow;
        }

        // The auto-sync check follows the same save-and-remember rule, reusing isCheckedNow.
        isCheckedNow = autoSyncCheckBox.isChecked();
        if (isCheckedNow != autoSyncInitial) {
            SettingsManager.getInstance().setAutoSyncMessageEnabled(isCheckedNow);
            autoSyncInitial = isCheckedNow;
        }

    }

}

/*
 * Shows and saves the alert settings: sound, vibration, the notification widget, the
 * online-listing alert, IM mute, marketing push and a do-not-disturb (DND) window. onCreate loads
 * each switch from Global.getSettingMgr() and keeps that value as a baseline. onPause writes only
 * the simple switches that differ from their baseline. DND state and times are sent by
 * requestTask, which runs on the back key or nav icon, and are stored locally only when that
 * network call succeeds. The marketing push switch is driven by AlarmSettingPresenter through
 * setBusinessSwitch. A "40" local broadcast follows any saved change.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.presenter.AlarmSettingPresenter;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.SellerNotificationWidgetUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;

/**
 * 提醒设置界面
 */
@RouteScheme(scheme_host = "alarmSet")
public class AlarmSetActivity extends BaseActivity {
    private static final String TAG = "AlarmSetActivity";
    private TextView backButton;//返回上一步
    private CheckBox soundButton;//开启声音提醒
    /**
     * Baseline from the last load or save; onPause compares the checkbox against it so unchanged
     * switches are not written or tracked again. vibrateCheck, onlineCheck, mIsNotiWidget and
     * isOpenIMProhibit play the same role.
     */
    private boolean soundCheck;//声音提醒
    private CheckBox mBusinessCB;// 营销push提醒
    private CheckBox mNotiWidgetSwitch;
    private CheckBox switchImCB;// IM 免打扰开关
    private CheckBox vibrateButton;//震动提醒
    private boolean vibrateCheck;//是否震动
    private CheckBox onlineButton;//发布在线商品时提醒
    private boolean onlineCheck;//发布在线商品是否提醒
    private boolean mIsNotiWidget;

    /**
     * Mirrors the DND checkbox, because dndlistener sets it on every change. requestTask sends it
     * as the on/off flag and uses it to decide whether default times apply.
     */
    private boolean setChecked;

    private RelativeLayout start;
    private RelativeLayout end;
    private TextView endTime;
    private TextView startTime;
    private CheckBox dndButton;//免打扰时段

    /**
     * DND state loaded in onCreate; the success callback of requestTask compares the checkbox
     * against it to decide whether to save "open_dnd".
     */
    private boolean dndCheck;

    /**
     * Stored times from onCreate; the success callback compares the displayed text against these
     * before saving.
     */
    private String startTimeValue;//起始时间
    private String endTimeValue;//结束时间
    //页面修改时间值
    private String startNow;
    /**
     * Times to send to the server. They start as the stored values and are replaced by the time
     * picker listeners, so they can differ from what is saved until a request succeeds.
     */
    private String endNow;
    private boolean isOpenIMProhibit;// IM是否主动屏蔽
    private AlarmSettingPresenter mAlarmSettingPresenter;

    /**
     * Set in initRuntimeEnv; adds "from_noti_widget" to the widget switch tracking events.
     */
    private boolean openFromNotiWidget;//记录当前当前是否 由notification widget打开

    @Override
    protected int getLayoutContent() {
        return R.layout.alarm_set;
    }

    /**
     * Same exit path as the back key: start the DND request, then finish. The request runs on the
     * network queue, so finishing does not wait for it.
     */
    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        requestTask();
        finish();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("setting_alarm");
        setActivityNavTitle(getString(R.string.alarm_set));

        soundButton = (CheckBox) findViewById(R.id.sound_alarm);
        soundCheck = Global.getSettingMgr().getSettingBoolean("openSound");
        soundButton.setChecked(soundCheck);
        Logger.d(TAG, "soundCheck:" + soundCheck);
        vibrateButton = (CheckBox) findViewById(R.id.vibrate_alarm);
        vibrateCheck = Global.getSettingMgr().getSettingBoolean("openVibrate");
        Logger.d(TAG, "vibrateCheck:" + vibrateCheck);
        vibrateButton.setChecked(vibrateCheck);

        mNotiWidgetSwitch = (CheckBox) findViewById(R.id.id_chb_noti_widget_layout_alarm_set);
        mIsNotiWidget = Global.getSettingMgr().getSettingBoolean("open_noti_widget");
        mNotiWidgetSwitch.setChecked(mIsNotiWidget);
        // Attached after the stored state is applied on the line above, so restoring the switch
        // neither shows nor cancels the widget nor tracks a click. Toggling acts on the
        // notification at once, while the "open_noti_widget" setting itself is written in onPause.
        mNotiWidgetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                TrackMap trackMap = new TrackMap();
                if (openFromNotiWidget) {
                    trackMap.put("from_noti_widget", "true");
                }
                if (b) {
                    SellerNotificationWidgetUtil.getInstance().displayWidgetNotification(getApplicationContext());
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "toolbar_on", trackMap);
                } else {
                    SellerNotificationWidgetUtil.getInstance().cancelWidgetNotification(getApplicationContext());
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "toolbar_off", trackMap);
                }
            }
        });

        onlineButton = (CheckBox) findViewById(R.id.online_alarm);
        onlineCheck = Global.getSettingMgr().getSettingBoolean("atmPcOnlineNotify");
        onlineButton.setChecked(onlineCheck);
        mBusinessCB = (CheckBox) findViewById(R.id.sound_business_cb);

        // ===========IM 免打扰开关设置=========
        switchImCB = (CheckBox) findViewById(R.id.im_switch_cb);
        isOpenIMProhibit = Global.getSettingMgr().getSettingBoolean("openImProhibit");
        switchImCB.setChecked(isOpenIMProhibit);

        start = (RelativeLayout) findViewById(R.id.start);
        startTime = (TextView) findViewById(R.id.start_time);
        start.setOnClickListener(startSetListener);
        end = (RelativeLayout) findViewById(R.id.end);
        endTime = (TextView) findViewById(R.id.end_time);
        end.setOnClickListener(endSetListener);
        dndButton = (CheckBox) findViewById(R.id.DND_state);
        // The listener is attached before setChecked, so restoring the stored DND state can fire
        // it.
        dndButton.setOnCheckedChangeListener(dndlistener);
        dndCheck = Global.getSettingMgr().getSettingBoolean("open_dnd");
        // Seeds setChecked here too, so requestTask has the loaded state even if the listener
        // never fires.
        setChecked = dndCheck;
        Logger.d(TAG, "dndCheck:" + dndCheck);
        dndButton.setChecked(dndCheck);
        // setChecked fires the listener only when the state actually changes, so this direct call
        // makes sure row visibility and tracking always match the loaded state.
        dndlistener.onCheckedChanged(null, dndCheck);
        startTimeValue = Global.getSettingMgr().getSettingString("beginTime");
        startNow = startTimeValue;
        Logger.d(TAG, "startTimeValue:" + startTimeValue);
        startTime.setText(startTimeValue);
        endTimeValue = Global.getSettingMgr().getSettingString("endTime");
        endNow = endTimeValue;
        Logger.d(TAG, "endTimeValue:" + endTimeValue);
        endTime.setText(endTimeValue);

        // AD Push Switch
        mAlarmSettingPresenter = new AlarmSettingPresenter(this);
        // Asks the presenter for the marketing push state. mBusinessCB has no listener until
        // setBusinessSwitch runs.
        mAlarmSettingPresenter.getADPushSetting();
    }

    /**
     * The hasExtra check plus a false default means only an explicit true extra marks the page as
     * opened from the notification widget, which is tracked once here.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent().hasExtra("_notification_widget_from_page") &&
                getIntent().getBooleanExtra("_notification_widget_from_page", false)) {
            BusinessTrackInterface.getInstance().onCustomEvent("toolbar_setting", null);
            openFromNotiWidget = true;
        }
    }

    /**
     * Writes only switches whose state differs from the last loaded or saved value, then sends one
     * "40" local broadcast if any changed. DND state and times are not saved here; requestTask
     * saves them only after the server call succeeds.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean needNotifyCommonSetFinish = false;
        boolean soundCheckNow = soundButton.isChecked();
        if (soundCheckNow != soundCheck) {//声音提醒
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "alert_set switch sound to :" + (soundCheckNow ? "ON" : "OFF"), null);
            Global.getSettingMgr().saveSettingBoolean("openSound", soundCheckNow);
            // Moving the baseline means a later onPause with no further change writes nothing and
            // sends no broadcast.
            soundCheck = soundCheckNow;
            needNotifyCommonSetFinish = true;
        }
        boolean vibrateCheckNow = vibrateButton.isChecked();
        if (vibrateCheckNow != vibrateCheck) {//震动提醒
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "alert_set switch vibrate to :" + (vibrateCheckNow ? "ON" : "OFF"), null);
            Global.getSettingMgr().saveSettingBoolean("openVibrate", vibrateCheckNow);
            vibrateCheck = vibrateCheckNow;
            needNotifyCommonSetFinish = true;
        }
        boolean mIsNotiWidgetNow = mNotiWidgetSwitch.isChecked();
        if (mIsNotiWidgetNow != mIsNotiWidget) {
            Global.getSettingMgr().saveSettingBoolean("open_noti_widget", mIsNotiWidgetNow);
            mIsNotiWidget = mIsNotiWidgetNow;
            needNotifyCommonSetFinish = true;
        }
        boolean atmPonlineCheckNow = onlineButton.isChecked();
        if (atmPonlineCheckNow != onlineCheck) {//发布在线商品时提醒
            Global.getSettingMgr().saveSettingBoolean("atmPcOnlineNotify", atmPonlineCheckNow);
            onlineCheck = atmPonlineCheckNow;
            needNotifyCommonSetFinish = true;
        }
        // IM 勿扰开关
        boolean currentIMSwitchChecked = switchImCB.isChecked();
        if (currentIMSwitchChecked != isOpenIMProhibit) {
            Global.getSettingMgr().saveSettingBoolean("openImProhibit", currentIMSwitchChecked);
            isOpenIMProhibit = currentIMSwitchChecked;
            needNotifyCommonSetFinish = true;
        }

        // One broadcast covers any number of changed switches.
        if (needNotifyCommonSetFinish) {
            Intent local = new Intent("40");
            LocalBroadcastManager.getInstance(this).sendBroadcast(local);
        }
    }

    /**
     * 据用户点击的时间值提交给服务器
     */
    private void requestTask() {
        // The job runs on the network queue and the callbacks below touch the views. When DND is
        // on and no time was ever set, it falls back to "24:00" to "8:00", the same defaults
        // dndlistener shows.
        Async.on(new Job<OceanServerResponse>() {
            @Override
            public OceanServerResponse doJob() throws Exception {
                if ("true".equals(String.valueOf(setChecked))) {
                    if (StringUtil.isBlank(startNow)) {
                        startNow = "24:00";
                    }
                }
                if ("true".equals(String.valueOf(setChecked))) {
                    if (StringUtil.isBlank(endNow)) {
                        endNow = "8:00";
                    }
                }
                // Sends the start time, the end time and the on/off flag in one call. When DND is
                // off, blank times are sent as they are.
                return BizAppUtil.getInstance().setDoNotDisturbSetting(startNow, endNow, setChecked);
            }
        }).success(new Success<OceanServerResponse>() {
            @Override
            public void result(OceanServerResponse oceanServerResponse) {
                // Only a successful call reaches this point, and the response object is not
                // inspected. The widget state is compared with the values loaded in onCreate, and
                // only differences are saved and broadcast.
                boolean needNotifyCommonSetFinish = false;
                boolean dndCheckNew = dndButton.isChecked();
                if (dndCheckNew != dndCheck) {
                    Global.getSettingMgr().saveSettingBoolean("open_dnd", dndCheckNew);
                    needNotifyCommonSetFinish = true;
                }
                // The displayed text is saved, not startNow. They match once a time has been
                // picked, and the text also holds the defaults set by dndlistener.
                String startTimeNew = startTime.getText().toString();
                if (!StringUtil.equals(startTimeValue, startTimeNew)) {
                    Global.getSettingMgr().saveSettingString("beginTime", startTimeNew);
                    needNotifyCommonSetFinish = true;
                }
                String endTimeNew = endTime.getText().toString();
                if (!StringUtil.equals(endTimeValue, endTimeNew)) {
                    Global.getSettingMgr().saveSettingString("endTime", endTimeNew);
                    needNotifyCommonSetFinish = true;
                }
                if (needNotifyCommonSetFinish) {
                    Intent local = new Intent("40");
                    LocalBroadcastManager.getInstance(AlarmSetActivity.this).sendBroadcast(local);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            // Failures are ignored, so the stored DND settings stay as they were and the screen
            // has already closed.
            @Override
            public void error(Exception e) {
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /*当免打扰时保存*/
    private CompoundButton.OnCheckedChangeListener dndlistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            setChecked = b;
            if (b) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "dnd_set switch to : on", null);
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.VISIBLE);
                if (StringUtil.isBlank(startTimeValue)) {
                    startTime.setText("24:00");
                }
                if (StringUtil.isBlank(endTimeValue)) {
                    endTime.setText("8:00");
                }
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "dnd_set switch to : off", null);
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
            }
        }
    };

    /*起始时间*/
    private TimePickerDialog.OnTimeSetListener starttimePickListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // Builds H:MM with an unpadded hour and a two-digit minute: hour 9, minute 5 gives
            // "9:05"; hour 13, minute 30 gives "13:30".
            String timeString = String.valueOf(hour) + ":";
            if (minute < 10) {
                timeString += "0" + String.valueOf(minute);
            } else {
                timeString += String.valueOf(minute);
            }
            startTime.setText(timeString);
            // Updates only the value to send; the local setting changes only after requestTask
            // succeeds.
            startNow = timeString;
        }
    };

    /**
     * Opens a 24-hour picker seeded from the displayed text, or "24:00" when it is blank. The text
     * is split at its first colon, so "8:00" gives hour 8 and minute 0.
     */
    private View.OnClickListener startSetListener = new View.OnClickListener() {
        public void onClick(View v) {
            String value = startTime.getText().toString();
            if (StringUtil.isBlank(value)) {
                value = "24:00";
            } else {
                value = startTime.getText().toString();
            }
            int index = value.indexOf(":");
            String hour = value.substring(0, index);
            String minute = value.substring(index + 1);
            TimePickerDialog settingStartTimeDialog = new TimePickerDialog(AlarmSetActivity.this, R.style.CustomDatePickStyle,
                    starttimePickListener, Integer.valueOf(hour), Integer.valueOf(minute), true);
            settingStartTimeDialog.show();
        }
    };

    /*结束时间*/
    private TimePickerDialog.OnTimeSetListener endtimePickListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            String timeString = String.valueOf(hour) + ":";
            if (minute < 10) {
                timeString += "0" + String.valueOf(minute);
            } else {
                timeString += String.valueOf(minute);
            }
            endTime.setText(timeString);
            endNow = timeString;
        }
    };

    /**
     * Same as the start picker, but with "8:00" as the blank default and endtimePickListener as
     * the target.
     */
    private View.OnClickListener endSetListener = new View.OnClickListener() {
        public void onClick(View v) {
            String value = endTime.getText().toString();
            if (StringUtil.isBlank(value)) {
                value = "8:00";
            } else {
                value = endTime.getText().toString();
            }
            int index = value.indexOf(":");
            String hour = value.substring(0, index);
            String minute = value.substring(index + 1);
            TimePickerDialog settingEndTimeDialog = new TimePickerDialog(AlarmSetActivity.this, R.style.CustomDatePickStyle,
                    endtimePickListener, Integer.valueOf(hour), Integer.valueOf(minute), true);
            settingEndTimeDialog.show();
        }
    };

    /**
     * Back sends the DND request and finishes. Returning true consumes the key, so the default
     * back handling does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestTask();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the server state before attaching the listener, so this setChecked does not send a
     * change back through the presenter. The call is ignored once the activity is finishing.
     */
    public void setBusinessSwitch(boolean status) {
        if (isFinishing()) {
            return;
        }
        mBusinessCB.setChecked(status);
        mBusinessCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mAlarmSettingPresenter != null) {
                    mAlarmSettingPresenter.setADPushSetting(b);
                }
                if (b) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "market_push_open", null);
                } else {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "market_push_close", null);
                }
            }
        });
    }

    /**
     * Tells the presenter the view is gone after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAlarmSettingPresenter != null) {
            mAlarmSettingPresenter.onViewerDestroy();
        }
    }

    /**
     * Created on first use and reused, with the same "setting_alarm" name as createPage.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("setting_alarm");
        }
        return mPageTrackInfo;
    }
}

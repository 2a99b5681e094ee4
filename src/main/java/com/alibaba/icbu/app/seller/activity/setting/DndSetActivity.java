/*
 * Edits do-not-disturb settings: an on/off checkbox plus start and end times shown as H:MM. The
 * stored values "open_dnd", "beginTime" and "endTime" are loaded once in onCreate. Each goes into
 * a baseline field (dndCheck, startTimeValue, endTimeValue) and a working field (setChecked,
 * startNow, endNow). The checkbox listener and the time pickers change only the working fields and
 * the labels. Leaving by the back key or the nav icon calls requestTask, which sends the working
 * values asynchronously. On success it saves whatever now differs from the baseline and sends a
 * local broadcast; on error nothing is saved.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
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
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.TBS;

import java.util.HashMap;

public class DndSetActivity extends BaseActivity {
    
    private RelativeLayout start;
    
    private TextView startTime;
    
    private RelativeLayout end;
    
    private TextView endTime;
    
    private CheckBox dndButton;
    
    /**
     * Baseline on/off state read at creation. deliveryResult compares against it to decide whether
     * to save.
     */
    private boolean dndCheck;
    
    private String startTimeValue;
    
    private String endTimeValue;
    
    /**
     * Working start time that is sent to the server. The start picker sets it, and requestTask
     * fills a default when it is blank.
     */
    private String startNow;
    
    private String endNow;
    
    /**
     * Working on/off state, sent as the beenSetUp header. It follows every checkbox change.
     */
    private boolean setChecked;
    
    private static final String TAG = "DndSetActivity";
    
    private TextView backButton;
    
    @Override
    protected int getLayoutContent() {
        return R.layout.dnd_set;
    }
    
    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        // Sends the settings through the same request the back key uses, then closes.
        requestTask();
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        createPage("setting_dnd");
        setActivityNavTitle(getString(R.string.DND_set));

        start = (RelativeLayout) findViewById(R.id.start);
        startTime = (TextView) findViewById(R.id.start_time);
        start.setOnClickListener(startSetListener);
        
        end = (RelativeLayout) findViewById(R.id.end);
        endTime = (TextView) findViewById(R.id.end_time);
        end.setOnClickListener(endSetListener);
        
        dndButton = (CheckBox) findViewById(R.id.DND_state);
        dndButton.setOnCheckedChangeListener(dndlistener);
        
        dndCheck = Global.getSettingMgr().getSettingBoolean("open_dnd");
        setChecked = dndCheck;
        Logger.d(TAG, "dndCheck:" + dndCheck);
        dndButton.setChecked(dndCheck);
        // setChecked fires the listener only when the state changes from the unchecked default, so
        // this explicit call makes sure the off case also hides the time rows. It runs before the
        // times are loaded, so startTimeValue is still null here. The 24:00 and 8:00 defaults it
        // writes are then replaced by the setText calls that follow.
        dndlistener.onCheckedChanged(null, dndCheck);
        
        startTimeValue = Global.getSettingMgr().getSettingString("beginTime");
        startNow = startTimeValue;
        Logger.d(TAG, "startTimeValue:" + startTimeValue);
        startTime.setText(startTimeValue);
        
        endTimeValue = Global.getSettingMgr().getSettingString("endTime");
        endNow = endTimeValue;
        Logger.d(TAG, "endTimeValue:" + endTimeValue);
        endTime.setText(endTimeValue);
    }
    
    private CompoundButton.OnCheckedChangeListener dndlistener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	setChecked = isChecked;
            if (isChecked) {
                TBS.Page.buttonClicked("dnd_set " + "switch to : on");
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.VISIBLE);
                
                // These defaults fill only the labels, not startNow or endNow. requestTask applies
                // the same defaults before sending.
                if (StringUtil.isBlank(startTimeValue)) {
                    startTime.setText("24:00");
                }
                if (StringUtil.isBlank(endTimeValue)) {
                    endTime.setText("8:00");
                }
            }
            else {
                TBS.Page.buttonClicked("dnd_set " + "switch to : off");
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
            }
        }
    };
    
    private TimePickerDialog.OnTimeSetListener starttimePickListener = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the minute is zero-padded, so 8:05 becomes "8:05" and 23:30 becomes "23:30".
            String time = String.valueOf(hourOfDay) + ":";
            if (minute < 10) {
                time = time + "0" + String.valueOf(minute);
            }
            else {
                time = time + String.valueOf(minute);
            }
            startTime.setText(time);
            startNow = time;
        }
    };
    
    private View.OnClickListener startSetListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String setTime = null;
            // An empty label opens the picker at 24:00.
            if (StringUtil.isBlank(startTime.getText().toString())) {
                setTime = "24:00";
            }
            else {
                setTime = startTime.getText().toString();
            }
            // Splits on the first colon: "8:00" gives hour "8" and minute "00", which parse to 8
            // and 0.
            int index = setTime.indexOf(":");
            String hour = setTime.substring(0, index);
            String minute = setTime.substring(index + 1);
            // The final true selects 24-hour mode.
            TimePickerDialog startTimeDialog = new TimePickerDialog(DndSetActivity.this, starttimePickListener,
                    Integer.valueOf(hour).intValue(), Integer.valueOf(minute).intValue(), true);
            startTimeDialog.show();
        }
    };
    
    private TimePickerDialog.OnTimeSetListener endtimePickListener = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String time = String.valueOf(hourOfDay) + ":";
            if (minute < 10) {
                time = time + "0" + String.valueOf(minute);
            }
            else {
                time = time + String.valueOf(minute);
            }
            endTime.setText(time);
            endNow = time;
        }
    };
    
    private View.OnClickListener endSetListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String setTime = null;
            if (StringUtil.isBlank(endTime.getText().toString())) {
                // An empty label opens the end picker at 8:00.
                setTime = "8:00";
            }
            else {
                setTime = endTime.getText().toString();
            }
            int index = setTime.indexOf(":");
            String hour = setTime.substring(0, index);
            String minute = setTime.substring(index + 1);
            TimePickerDialog endTimeDialog = new TimePickerDialog(DndSetActivity.this, endtimePickListener,
                    Integer.valueOf(hour).intValue(), Integer.valueOf(minute).intValue(), true);
            endTimeDialog.show();
        }
    };
    
    private void requestTask() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // Sent as the string "true" or "false". The checks below test that same string.
        headerMap.put("beenSetUp", String.valueOf(setChecked));
        // Blank times get the same defaults the labels show, but only when DND is on. When it is
        // off, blank values are sent unchanged.
        if ("true".equals(String.valueOf(setChecked)) && StringUtil.isBlank(startNow)) {
            startNow = "24:00";
        }
        if ("true".equals(String.valueOf(setChecked)) && StringUtil.isBlank(endNow)) {
            endNow = "8:00";
        }
        headerMap.put("startTime", startNow);
        headerMap.put("endTime", endNow);
        new RealizeApiTask(AppNewConfig.SET_FREE_DISTURB_MESSAGE, headerMap,
                new ResponseDelivery<OceanServerResponse>() {

                    @Override
                    public void deliveryResult(OceanServerResponse respObject) {
                        // Compares the live checkbox and labels, not the fields that were sent,
                        // against the baseline. Each setting is written only when it differs.
                        boolean isDND = dndButton.isChecked();
                        boolean changed = false;
                        if (isDND != dndCheck) {
                            changed = true;
                            Global.getSettingMgr().saveSettingBoolean("open_dnd", isDND);
                        }

                        // This local variable shadows the startNow field.
                        String startNow = startTime.getText().toString();
                        if (!StringUtil.equals(startTimeValue, startNow)) {
                            changed = true;
                            Global.getSettingMgr().saveSettingString("beginTime", startNow);
                        }

                        String endNow = endTime.getText().toString();
                        if (!StringUtil.equals(endTimeValue, endNow)) {
                            changed = true;
                            Global.getSettingMgr().saveSettingString("endTime", endNow);
                        }

                        // The broadcast goes out only when at least one setting was saved.
                        if (changed) {
                            Intent intent = new Intent("40");
                            LocalBroadcastManager.getInstance(DndSetActivity.this).sendBroadcast(intent);
                        }
                    }

                    // Errors are ignored, so the stored settings keep their previous values.
                    @Override
                    public void deliveryError(int statusCode, String errorMsg) {
                    }
                   
                }).doAsyncTask();
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRefresh() {
        
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back, like the nav icon, sends the current settings and then closes. Returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestTask();
            finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
        
    }
}

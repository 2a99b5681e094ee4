/*
 * Handles checked changes in the record settings radio groups. The self-timer group switches the
 * model's timer and saves the checked button. Any other group is treated as an aspect-ratio
 * choice: it is mapped to a ratio bit and given to the model first, then to the activity.
 */
package com.taobao.taopai.business.record.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.record.RecorderModel;

/**
 * Applies the self-timer and aspect-ratio choices of the record settings. The self-timer choice
 * is kept in the page's settings file under "needTimer".
 */
public class TPRecordSettingsChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final TPRecordVideoActivity activity;
    private final RecorderModel model;

    public TPRecordSettingsChangeListener(TPRecordVideoActivity activity, RecorderModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A group reports -1 when it is cleared, and nothing changes in that case.
        if (checkedId == -1) {
            return;
        }
        final int groupId = group.getId();
        if (R.id.radioGroup_recorder_self_timer == groupId) {
            model.setSelfTimeOpen(R.id.radioButton_open_self_timer == checkedId);
            SharedPreferences preferences = activity.getSharedPreferences(
                    TPRecordVideoActivity.KEY_CHECKED_SETTINGS, Activity.MODE_PRIVATE);
            // The value saved is the checked button's resource id, not an on/off flag.
            preferences.edit().putInt("needTimer", checkedId).apply();
            return;
        }
        int ratio = toRatio(checkedId);
        // A button outside the four sizes maps to 0 and is ignored.
        if (ratio != 0) {
            model.setVideoAspectRatioMode(ratio, true);
            activity.onSettingsCheckedChanged(ratio);
        }
    }

    /**
     * The ratio bit of a size button: 1 for 9:16, 2 for 1:1, 4 for 16:9, 8 for 3:4; 0 for any
     * other button.
     */
    private static int toRatio(int checkedId) {
        if (R.id.radioButton_size_9 == checkedId) {
            return 1;
        } else if (R.id.radioButton_size_1 == checkedId) {
            return 2;
        } else if (R.id.radioButton_size_16 == checkedId) {
            return 4;
        } else if (R.id.radioButton_size_34 == checkedId) {
            return 8;
        }
        return 0;
    }
}

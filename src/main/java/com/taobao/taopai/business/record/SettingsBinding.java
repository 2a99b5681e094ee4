/*
 * Binds the recorder settings (aspect ratio radio group, flash toggle button and flash radio
 * group) to RecorderModel and CameraClient. Each view is optional and null-checked. The
 * constructor selects the initial ratio, wires the flash listeners, then syncs the flash button's
 * enabled state and the checked state of both flash controls. Both flash controls change the model
 * through doChangeFlashlight, which tracks only when the model reports a change. Camera and
 * recorder events refresh whether the toggle is enabled, and onFlashlightStateChanged re-syncs the
 * checked state. The caller supplies the ratio group's listener through
 * setOnCheckedChangeListener.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.Map;

public class SettingsBinding implements
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private final RecorderModel model;
    private final RadioGroup mRadioGroupSize;
    private final CompoundButton flashButton;
    private final RadioGroup mRadioGroupNeedFlash;
    private final CameraClient cameraClient;

    public SettingsBinding(View root,
            RecorderModel model,
            CameraClient cameraClient,
            TaopaiParams params) {
        this.model = model;
        this.cameraClient = cameraClient;
        mRadioGroupSize = root.findViewById(R.id.radioGroup_size);
        flashButton = root.findViewById(R.id.btn_toggle_flash);
        if (null != mRadioGroupSize) {
            intializeAspectRatioMode(mRadioGroupSize, model, params);
        }

        if (null != flashButton) {
            // Listeners are attached before the initial sync below, so that sync can pass through
            // them; doChangeFlashlight then tracks only if setFlashlightEnabled returns true.
            flashButton.setOnCheckedChangeListener(this);
        }

        mRadioGroupNeedFlash = root.findViewById(R.id.radioGroup_flash);
        if (null != mRadioGroupNeedFlash) {
            mRadioGroupNeedFlash.setOnCheckedChangeListener(this);
        }
        doUpdateFlashlightVisibility();
        doUpdateFlashlightState();
    }

    private void doChangeFlashlight(boolean enabled) {
        // The model's return value decides whether this counts as a real toggle worth tracking.
        boolean changed = model.setFlashlightEnabled(enabled);
        if (changed) {
            RecordPageTracker.TRACKER.onToggleFlashMode(enabled);
        }
    }

    private void doUpdateFlashlightState() {
        boolean isEnabled = model.isFlashlightEnabled();
        if (null != flashButton) {
            flashButton.setChecked(isEnabled);
        }
        if (null != mRadioGroupNeedFlash) {
            final int isSelected = isEnabled ? R.id.radioButton_open_flash : R.id.radioButton_stop_flash;
            // Clearing first fires the listener with an id of -1, which finds no button and is
            // ignored; the following check then always fires with the selected id, even if that id
            // was already checked.
            mRadioGroupNeedFlash.clearCheck();
            mRadioGroupNeedFlash.check(isSelected);
        }
    }

    private void doUpdateFlashlightVisibility() {

        // Only the toggle button is enabled or disabled here; the flash radio group stays as it
        // is.
        boolean canFlash = cameraClient.hasFlashlight();
        if (null != flashButton) {
            flashButton.setEnabled(canFlash);
        }
    }

    // aspect ratio modes: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4
    private static void intializeAspectRatioMode(RadioGroup group, RecorderModel model, TaopaiParams params) {
        final int mode = model.getVideoAspectRatioMode();
        // 9:16 is the fallback, so mode 1 or any unknown mode checks the 9:16 button.
        int defaultUpdate = R.id.radioButton_size_9;
        View btn_1_1 = group.findViewById(R.id.radioButton_size_1);
        View btn_9_16 = group.findViewById(R.id.radioButton_size_9);
        View btn_16_9 = group.findViewById(R.id.radioButton_size_16);
        View btn_3_4 = group.findViewById(R.id.radioButton_size_34);

        // Buttons for ratios that params does not allow are removed from the layout.
        if (!(params.hasAspectRatio(2))) {
            btn_1_1.setVisibility(View.GONE);
        }
        if (!(params.hasAspectRatio(1))) {
            btn_9_16.setVisibility(View.GONE);
        }
        if (!(params.hasAspectRatio(4))) {
            btn_16_9.setVisibility(View.GONE);
        }
        if (!(params.hasAspectRatio(8))) {
            btn_3_4.setVisibility(View.GONE);
        }

        switch (mode) {
            case 2:
                defaultUpdate = R.id.radioButton_size_1;
                break;
            case 4:
                defaultUpdate = R.id.radioButton_size_16;
                break;
            case 8:
                defaultUpdate = R.id.radioButton_size_34;
                break;
            default:
        }
        // The ratio group's listener is set only later through setOnCheckedChangeListener, so this
        // initial check does not reach a caller that registers after construction.
        group.check(defaultUpdate);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int resId = buttonView.getId();
        if (R.id.btn_toggle_flash == resId) {
            doChangeFlashlight(isChecked);
            // ICBU
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("isSwitchOn", isChecked ? "true" : "false");
            TaopaiParams taopaiParams = model.getTaopaiParams();
            args.put("icbuScene", taopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "flashLight", args);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final int groupId = group.getId();
        if (R.id.radioGroup_flash == groupId) {
            // A check change also fires for a button being cleared; only a button that is now
            // checked is acted on, and the open-flash id maps to enabled.
            final CompoundButton button = group.findViewById(checkedId);
            if (null != button && button.isChecked()) {
                doChangeFlashlight(R.id.radioButton_open_flash == checkedId);
            }
        }
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        if (null != mRadioGroupSize) {
            mRadioGroupSize.setOnCheckedChangeListener(listener);
        }
    }

    public void update() {
        // Aspect ratio
        if (null != mRadioGroupSize) {
            // While the model locks the aspect ratio, the whole size group is removed from the
            // layout.
            final int vidibilty = model.isAspectRatioModeLocked() ? View.GONE : View.VISIBLE;
            mRadioGroupSize.setVisibility(vidibilty);
        }
    }

    /**
     * A camera switch may change whether flash exists, so the toggle's enabled state is refreshed.
     */
    public void onCameraChanged() {
        doUpdateFlashlightVisibility();
    }

    public void onCameraCharaChanged() {
        doUpdateFlashlightVisibility();
    }

    public void onFlashlightStateChanged() {
        doUpdateFlashlightState();
    }

    /**
     * Only the toggle's enabled state is refreshed; the checked state is left to
     * onFlashlightStateChanged.
     */
    public void onRecorderStateChange() {
        doUpdateFlashlightVisibility();
    }

}

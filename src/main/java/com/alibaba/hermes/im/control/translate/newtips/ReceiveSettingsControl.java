/*
 * Drives the receive-translation row of the settings sheet: a switch that turns translation of
 * incoming messages on or off, and a target-language text that opens a language picker while the
 * switch is on. The owner builds it with newSettingsControl, then calls bindData to set the
 * languages and switch state, and gets user actions back through Callback. The control keeps the
 * on/off state in mOpen, which the switch listener and manualOpenReceiveAuto change. Every switch
 * change and language click is also reported to the tracking page set with setPageTrackInfo.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.control.translate.dialog.TranslateManualOpenGuideDialog;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class ReceiveSettingsControl implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View mItemView;
    private TextView mToText;
    private SwitchCompat mSwitchCompat;

    /**
     * Switch state as this control last saw it; bindData and onCheckedChanged write it, and
     * refreshTextView reads it to enable or grey out the language row.
     */
    private boolean mOpen;
    private LanguageModel mCurrentFrom;
    private LanguageModel mCurrentTo;
    /**
     * Language options keyed by source language; the control never reads it and only passes it to
     * Callback.onChangeLanguage.
     */
    private ArrayMap<LanguageModel, List<LanguageModel>> mWheelData;

    private Callback mCallback;
    private PageTrackInfo mPageTrackInfo;

    private ReceiveSettingsControl() {
    }

    private void initViews(View view) {
        mItemView = view.findViewById(R.id.id_receive_translate_settings_to_lang_item);
        mToText = (TextView) view.findViewById(R.id.id_receive_translate_settings_to_lang);
        mSwitchCompat = (SwitchCompat) view.findViewById(R.id.id_translate_settings_receive_switch);
    }

    /**
     * Views are looked up in the given root before the control is returned, so bindData can be
     * called at once; the root must contain the three receive-settings ids.
     */
    public static ReceiveSettingsControl newSettingsControl(View view,
                                                            ArrayMap<LanguageModel, List<LanguageModel>> wheelData,
                                                            Callback callback) {
         ReceiveSettingsControl settingsControl = new ReceiveSettingsControl();
         settingsControl.mWheelData = wheelData;
         settingsControl.mCallback = callback;
         settingsControl.initViews(view);
         return settingsControl;
    }

    public LanguageModel getCurrentFrom() {
        return mCurrentFrom;
    }

    public LanguageModel getCurrentTo() {
        return mCurrentTo;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * While closed, the language text is disabled and its click listener removed, so onClick only
     * runs when the switch is on.
     */
    private void refreshTextView() {
        mToText.setEnabled(mOpen);
        mToText.setOnClickListener(mOpen ? this : null);
        // View.setForeground exists only from API 23, so older devices show no greyed overlay over
        // the closed row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mItemView.setForeground(mOpen ?
                    null : ContextCompat.getDrawable(mItemView.getContext(), R.color.bg_foreground));
        }
    }

    private void refreshView() {
        // The listener is detached while the state is set from code, so bindData does not call
        // back into onCheckedChanged and re-send the state to the callback and tracking.
        mSwitchCompat.setOnCheckedChangeListener(null);
        mSwitchCompat.setChecked(mOpen);
        mSwitchCompat.setOnCheckedChangeListener(this);

        // The label reads as language then code in brackets, e.g. "English(en)"; mCurrentTo must
        // not be null here.
        mToText.setText(mCurrentTo.getLanguage());
        mToText.append("(");
        mToText.append(mCurrentTo.getLanguageCode());
        mToText.append(")");

        refreshTextView();
    }

    /**
     * Replaces both languages and the state and redraws; no callback is fired.
     */
    public void bindData(LanguageModel from, LanguageModel to, boolean open) {
        this.mOpen = open;
        this.mCurrentFrom = from;
        this.mCurrentTo = to;
        refreshView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mOpen = isChecked;
        // isPressed separates a real touch from setChecked calls made from code, e.g. by
        // setReceiveSwitchEnable.
        if (isChecked && mSwitchCompat.isPressed()
                && !TranslateManualOpenGuideDialog.hasReceiveShown(buttonView.getContext())) {
            manualOpenReceiveAuto();
        } else {
            refreshTextView();
            if (mCallback != null) {
                mCallback.onSwitchTranslate(this, isChecked, mCurrentFrom, mCurrentTo);
            }
        }
        // The open/close event is tracked on both branches, for touches and programmatic changes
        // alike.
        String actionId = isChecked ? "TranslateSettingReceiveOpen" : "TranslateSettingReceiveClose";
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, actionId, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_receive_translate_settings_to_lang) {
            if (mCallback != null) {
                mCallback.onChangeLanguage(this, mWheelData, mCurrentFrom, mCurrentTo);
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslateSettingChooseReceiveLanguage", null);
        }
    }

    private void manualOpenReceiveAuto() {
        mOpen = true;
        refreshTextView();
        if (mCallback != null) {
            mCallback.onSwitchTranslate(this, true, mCurrentFrom, mCurrentTo);
        }
    }

    public void setReceiveSwitchEnable(boolean enable) {
        if (mSwitchCompat != null) {
            if (!enable) {
                // Unchecking here, with the listener attached, runs onCheckedChanged, which
                // reports "off" to the callback before the switch is disabled.
                mSwitchCompat.setChecked(false);
            }
            mSwitchCompat.setEnabled(enable);
        }
    }

    public interface Callback {
        void onChangeLanguage(ReceiveSettingsControl control, ArrayMap<LanguageModel, List<LanguageModel>> wheelData, LanguageModel from, LanguageModel to);
        void onSwitchTranslate(ReceiveSettingsControl control, boolean enable, LanguageModel from, LanguageModel to);
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        this.mPageTrackInfo = pageTrackInfo;
    }
}

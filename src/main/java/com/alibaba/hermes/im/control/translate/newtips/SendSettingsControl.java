/*
 * Binds the send-translation section of a translate settings panel: an on/off switch, a
 * target-language label that asks for a language choice, and, outside the buyer app, a help icon
 * that shows a short-lived tip. The static factory looks up the views, but the switch listener is
 * attached only by bindData, so toggles before that are not reported. mOpen mirrors the switch and
 * decides whether the language label is clickable and greyed out. Each user action goes to the
 * Callback and is logged as a click event with the current from/to language codes.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

/**
 * One instance is the listener for the switch, the language label and the tip icon; onClick tells
 * the last two apart by view id.
 */
public class SendSettingsControl implements OnCheckedChangeListener, OnClickListener {

    /**
     * Row holding the target-language label; it gets a greying foreground while sending
     * translation is off.
     */
    private View mItemView;
    private SwitchCompat mSwitchCompat;
    private TextView mToText;

    /**
     * Through setChecked, this reaches onCheckedChanged only when the checked state actually
     * changes and only after bindData has attached the listener; it then updates mOpen, notifies
     * the callback and logs the event.
     */
    public void setSendSwitchOpen(boolean isOpen) {
        if (mSwitchCompat != null) {
            mSwitchCompat.setChecked(isOpen);
        }
    }

    /**
     * Receives user actions; the control never changes the language itself, it only hands over the
     * wheel data and the current pair.
     */
    public interface Callback {

        void onChangeLanguage(SendSettingsControl control, ArrayMap<LanguageModel, List<LanguageModel>> data, LanguageModel from, LanguageModel to);

        void onSwitchTranslate(SendSettingsControl control, boolean isChecked, LanguageModel from, LanguageModel to);
    }

    private LanguageModel mCurrentFrom;
    private LanguageModel mCurrentTo;
    /**
     * Kept in step with the switch by bindData and onCheckedChanged.
     */
    private boolean mOpen;
    private Callback mCallback;
    /**
     * Not read here beyond being passed unchanged to onChangeLanguage.
     */
    private ArrayMap<LanguageModel, List<LanguageModel>> mWheelData;
    private SafePopupWindow mTipsPopupWindow;

    /**
     * The views root is searched for the switch, label, row and tip icon by id; nothing is bound
     * or listened to until bindData is called.
     */
    public static SendSettingsControl newSettingsControl(View views, ArrayMap<LanguageModel, List<LanguageModel>> wheelData, Callback callback) {
        SendSettingsControl control = new SendSettingsControl();
        control.mWheelData = wheelData;
        control.mCallback = callback;
        control.initViews(views);
        return control;
    }

    private void initViews(View views) {
        mItemView = views.findViewById(R.id.id_send_translate_settings_to_lang_item);
        mToText = (TextView) views.findViewById(R.id.id_send_translate_settings_to_lang);
        mSwitchCompat = (SwitchCompat) views.findViewById(R.id.id_translate_settings_send_switch);
        View viewById = views.findViewById(R.id.id_im_translate_settings_tips_send);
        if (viewById != null) {
            // Buyer builds hide the tip icon; other builds show it and route its clicks to
            // onClick.
            if (ImUtils.buyerApp()) {
                viewById.setVisibility(View.GONE);
            } else {
                viewById.setVisibility(View.VISIBLE);
                viewById.setOnClickListener(this);
            }
        }
    }

    /**
     * Private so instances come only from newSettingsControl.
     */
    private SendSettingsControl() {
    }

    /**
     * Returns an empty code for tracking when no language is bound yet.
     */
    private String getCurrentFromCode() {
        return mCurrentFrom != null ? mCurrentFrom.getLanguageCode() : "";
    }

    private String getCurrentToCode() {
        return mCurrentTo != null ? mCurrentTo.getLanguageCode() : "";
    }

    private void refreshTextView() {
        mToText.setEnabled(mOpen);
        // Passing null removes the listener, so the label cannot open the chooser while
        // translation is off.
        mToText.setOnClickListener(mOpen ? this : null);
        // View.setForeground exists only from API 23, so older devices skip the greying.
        if (Build.VERSION.SDK_INT >= 23 && mItemView != null) {
            // Grey out the language item while sending translation is off
            mItemView.setForeground(mOpen ? null : ContextCompat.getDrawable(mItemView.getContext(), R.color.bg_foreground));
        }
    }

    private void refreshView() {
        // The listener is detached while the state is set from data, so binding does not fire the
        // callback or a tracking event; it is attached again afterwards.
        mSwitchCompat.setOnCheckedChangeListener(null);
        mSwitchCompat.setChecked(mOpen);
        mSwitchCompat.setOnCheckedChangeListener(this);
        // The label reads the language name, a space, then the code upper-cased in parentheses.
        mToText.setText(mCurrentTo.getLanguage());
        mToText.append(" ");
        mToText.append("(");
        mToText.append(TranslateUtil.toUpperCase(mCurrentTo.getLanguageCode()));
        mToText.append(")");
        refreshTextView();
    }

    /**
     * Also the point where the switch listener is attached, via refreshView.
     */
    public void bindData(LanguageModel currentFrom, LanguageModel currentTo, boolean isOpen) {
        mOpen = isOpen;
        mCurrentFrom = currentFrom;
        mCurrentTo = currentTo;
        refreshView();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // mOpen is updated before the callback so a callback reading isOpen sees the new state.
        mOpen = isChecked;
        refreshTextView();
        if (mCallback != null) {
            mCallback.onSwitchTranslate(SendSettingsControl.this, isChecked, mCurrentFrom, mCurrentTo);
        }
        String action = isChecked ? "TranslateSettingSendOpen" : "TranslateSettingSendClose";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), action, new TrackMap("currentFrom", getCurrentFromCode())
                .addMap("currentTo", getCurrentToCode()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The label only has a listener while mOpen is true, so this branch runs only when
        // translation is on.
        if (id == R.id.id_send_translate_settings_to_lang) {
            if (mCallback != null) {
                mCallback.onChangeLanguage(this, mWheelData, mCurrentFrom, mCurrentTo);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseSendLanguage", new TrackMap("currentFrom", getCurrentFromCode()).addMap("currentTo", getCurrentToCode()));
        } else if (id == R.id.id_im_translate_settings_tips_send) {
            showSendTip(view);
        }
    }

    /**
     * Every call inflates a fresh popup and replaces the field, so the earlier popup is no longer
     * referenced.
     */
    private void showSendTip(View anchor) {
        View popView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_translate_settings_float_tips, null);
        TextView tvTip = (TextView) popView.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.im_translation_panel_input_prompt);
        mTipsPopupWindow = new SafePopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTipsPopupWindow.setOutsideTouchable(true);
        // The y offset of minus the anchor height lifts the popup from below the anchor to its top
        // edge, and the x offset shifts it 8 pixels left.
        mTipsPopupWindow.showAsDropDown(anchor, -8, -anchor.getHeight());
        // After 2000 ms the main thread dismisses whatever popup the field holds at that moment,
        // i.e. the latest one shown; any exception, e.g. from a window already gone, is swallowed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTipsPopupWindow != null) {
                    try {
                        mTipsPopupWindow.dismiss();
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }
        }, 2000);
    }

    /**
     * A new page-info object for the chat page is built on every tracking call.
     */
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("Chat");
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
     * Unlike isOpen, reads the widget itself and gives false when the switch view was not found.
     */
    public boolean isSwitchChecked() {
        return mSwitchCompat != null && mSwitchCompat.isChecked();
    }
}

/*
 * Drives one translation settings row: a switch that turns automatic translation of received
 * messages on or off, "from" and "to" language labels, and tip texts. A caller builds it with
 * newSettingsControl, which finds the child views, and then calls bindData to fill them. The
 * switch state mOpen decides whether the language labels are clickable and which text colour they
 * use. User actions go to the Callback: onSwitchTranslate when the switch settles and
 * onChangeLanguage when a language label is tapped. A switch-on made by touch, while the receive
 * guide flag is unset, goes through TranslateManualOpenGuideDialog first, and the callback hears
 * of it only after that dialog is accepted.
 */
package com.alibaba.hermes.im.control.translate.control;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.control.translate.dialog.TranslateManualOpenGuideDialog;
import com.alibaba.hermes.im.control.translate.dialog.TranslateOpenGuideDialog;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.utils.TipsUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * 单个语言设置控制层
 */
public class SingleSettingsControl implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private SwitchCompat mSwitchCompat;//开关
    private TextView mFromText;//我的语言
    private TextView mToText;//对方使用的语言
    private TextView mToTipsText;//自动翻译提示
    private TextView mFromTipsText;//From下面的tips
    private TextView mInfoText;//信息
    private LanguageModel mCurrentFrom;
    private LanguageModel mCurrentTo;
    /**
     * Language choices handed unchanged to Callback.onChangeLanguage; this class never reads them
     * itself.
     */
    private ArrayMap<LanguageModel, List<LanguageModel>> mWheelData;
    private PopupWindow mPopupTips;
    /**
     * Current user's id, passed to the guide dialog so it can look up the receive translation
     * target language.
     */
    private String selfAliId;

    /**
     * Text for the tips popup, set by setInfoText; it stays null until that is called.
     */
    private CharSequence mInfoTips;

    /**
     * 是否打开
     */
    private boolean mOpen;

    private View mView;

    private Callback mCallback;

    /**
     * Only the tips icon gets its click listener here; the language labels get theirs in
     * refreshTextView, depending on mOpen.
     */
    private void initViews(View view) {
        mInfoText = view.findViewById(R.id.id_info_input_translate_single_settings);
        mFromText = view.findViewById(R.id.id_from_lang_input_translate_single_settings);
        mFromTipsText = view.findViewById(R.id.id_from_tips_translate_single_settings);
        mToTipsText = view.findViewById(R.id.id_to_tips_translate_single_settings);
        mToText = view.findViewById(R.id.id_to_lang_input_translate_single_settings);
        mSwitchCompat = view.findViewById(R.id.id_translate_settings_receive_switch);

        view.findViewById(R.id.id_translate_settings_tips_iv).setOnClickListener(this);
    }

    /**
     * Runs after the guide dialog is accepted. The switch already shows on, so only the labels and
     * the callback need to catch up.
     */
    private void manualOpenReceiveAuto() {
        mOpen = true;
        refreshTextView();
        if(mCallback!=null) {
            mCallback.onSwitchTranslate(this, true, mCurrentFrom, mCurrentTo);
        }
    }

    /**
     * initViews must run before bindData, because refreshView writes to the views it finds.
     * setPageTrackInfo should also be called before any user action, since every tracked click
     * reads mPageTrackInfo.
     */
    public static SingleSettingsControl newSettingsControl(String selfAliId, View view, ArrayMap<LanguageModel, List<LanguageModel>> mWheelData, Callback mCallback) {
        SingleSettingsControl singleSettingsControl = new SingleSettingsControl();
        singleSettingsControl.mView = view;
        singleSettingsControl.mWheelData = mWheelData;
        singleSettingsControl.mCallback = mCallback;
        singleSettingsControl.selfAliId = selfAliId;
        singleSettingsControl.initViews(view);
        return singleSettingsControl;
    }

    private SingleSettingsControl() {

    }

    /**
     * While closed, the labels are disabled and have no click listener, so the language picker can
     * only be reached with translation on.
     */
    private void refreshTextView() {
        mFromText.setEnabled(mOpen);
        mToText.setEnabled(mOpen);
        mFromText.setOnClickListener(mOpen ? SingleSettingsControl.this : null);
        mToText.setOnClickListener(mOpen ? SingleSettingsControl.this : null);
        int color;
        if (mOpen) {
            color = ContextCompat.getColor(mView.getContext(), R.color.color_standard_N2_4);
        } else {
            color = ContextCompat.getColor(mView.getContext(), R.color.color_standard_N2_1);
        }
        mFromText.setTextColor(color);
        mToText.setTextColor(color);
    }

    private void refreshView() {
        // The listener is detached while the bound state is applied, so bindData does not fire
        // onCheckedChanged. Firing it would call the callback, record a click and possibly open
        // the guide dialog.
        mSwitchCompat.setOnCheckedChangeListener(null);
        mSwitchCompat.setChecked(mOpen);
        mSwitchCompat.setOnCheckedChangeListener(this);

        // mCurrentFrom and mCurrentTo must be non-null here; bindData sets them just before this
        // runs.
        mFromText.setText(mCurrentFrom.getLanguage());
        mToText.setText(mCurrentTo.getLanguage());
        // The label reads name then code in parentheses; for example, language "French" with code
        // "fr" gives "French(fr)".
        mToText.append("(");
        mToText.append(mCurrentTo.getLanguageCode());
        mToText.append(")");

        // The tip is hidden only for English, in any letter case. INVISIBLE rather than GONE keeps
        // the row's layout space.
        if("en".equalsIgnoreCase(mCurrentTo.getLanguageCode())) {
            mToTipsText.setVisibility(View.INVISIBLE);
        } else {
            mToTipsText.setVisibility(View.VISIBLE);
            mToTipsText.setText(R.string.im_translation_panel_autotranslate_prompt);
        }
        refreshTextView();
    }

    public void bindData(LanguageModel from, LanguageModel to, boolean isOpened) {
        mOpen = isOpened;
        mCurrentFrom = from;
        mCurrentTo = to;
        refreshView();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        mOpen = isChecked;

        // isPressed is true only for a change the user makes by touch, so programmatic setChecked
        // calls skip the guide. While the dialog is open, mOpen is already true, but the labels
        // and the callback are left unchanged until the user answers.
        if(isChecked && mSwitchCompat.isPressed() && !TranslateManualOpenGuideDialog.hasReceiveShown(compoundButton.getContext())) {
            showReceiveTranslateManualOpenGuideDialog(compoundButton.getContext());
        } else {
            refreshTextView();
            if(mCallback!=null) {
                mCallback.onSwitchTranslate(this, isChecked, mCurrentFrom, mCurrentTo);
            }
        }

        // Recorded for every change, including programmatic ones such as the reset after a
        // declined guide.
        String openOrClose = isChecked ? "Open" : "Close";
        String pageName = "TranslateSettingReceive" + openOrClose;
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, pageName, null);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Both labels lead to the same callback, with the wheel data and the current pair.
        if (i == R.id.id_from_lang_input_translate_single_settings || i == R.id.id_to_lang_input_translate_single_settings) {
            if(mCallback!=null) {
                mCallback.onChangeLanguage(SingleSettingsControl.this, mWheelData, mCurrentFrom, mCurrentTo);
            }

            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslateSettingChooseReceiveLanguage", null);
        } else if (i == R.id.id_translate_settings_tips_iv) {
            showTips(view);
        }
    }

    private void showTips(View v) {
        // Only one tips popup at a time; a tap while it is showing does nothing.
        if(mPopupTips!=null && mPopupTips.isShowing()) {
            return;
        }
        mPopupTips = TipsUtils.showTips(v, mInfoTips);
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

    public void setInfoText(String info, CharSequence infoTips) {
        mInfoText.setText(info);
        mInfoTips = infoTips;
    }

    public interface Callback {
        void onChangeLanguage(SingleSettingsControl control, ArrayMap<LanguageModel, List<LanguageModel>> data, LanguageModel from, LanguageModel to);

        void onSwitchTranslate(SingleSettingsControl control, boolean open, LanguageModel from, LanguageModel to);
    }

    public void setTips(String tips) {
        // Null or empty tips hide the text but keep its space.
        if(TextUtils.isEmpty(tips)) {
            mFromTipsText.setVisibility(View.INVISIBLE);
        } else {
            mFromTipsText.setVisibility(View.VISIBLE);
            mFromTipsText.setText(tips);
        }
    }

    // ================================= 手动开启提示框 =====================================
    private void showReceiveTranslateManualOpenGuideDialog(Context context) {
        TranslateManualOpenGuideDialog dialog = new TranslateManualOpenGuideDialog(context);
        dialog.setPageTrackInfo(mPageTrackInfo);
        dialog.show(selfAliId, true, new TranslateOpenGuideDialog.OnGuideDialogListener() {
            @Override
            public void onGuideDialogClick(boolean positive) {
                // The receive flag is set only on acceptance, so declining lets the guide appear
                // again on the next touch switch-on.
                if(positive) {
                    manualOpenReceiveAuto();
                    TranslateManualOpenGuideDialog.setReceiveShown(context);
                } else {
                    mOpen = false;
                    // The checked-change listener is still attached, so this re-enters
                    // onCheckedChanged with false. That takes the else branch, refreshes the
                    // labels, calls onSwitchTranslate with false and records
                    // "TranslateSettingReceiveClose".
                    mSwitchCompat.setChecked(false);
                }
            }
        });
    }

    /**
     * Tracking context for this row's click events and for the guide dialog; it is null until
     * setPageTrackInfo is called.
     */
    private PageTrackInfo mPageTrackInfo;
    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }
}

/*
 * Drives the receive-translation row of a settings panel: a switch that turns translation of
 * incoming messages on or off, and a label showing the target language. The static factory stores
 * the wheel data and callback and looks up the views, but bindData must run before anything is
 * shown, because refreshView reads the target language. Switch changes and label clicks go to the
 * Callback with the current language pair and are logged as click events. The label reacts only
 * while translation is on. A tips icon, shown outside the buyer app, opens a hint that closes
 * itself after two seconds.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public class ReceiveSettingsControl3 implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public interface Callback {
        void onSwitchTranslate(ReceiveSettingsControl3 settingsControl, boolean open, LanguageModel from, LanguageModel to);
        void onChangeLanguage(ReceiveSettingsControl3 settingsControl, ArrayMap<LanguageModel, List<LanguageModel>> wheelData,
                              LanguageModel defaultFrom, LanguageModel defaultTo);
    }

    /**
     * The constructor is private, so instances come only from this factory. The views are looked
     * up here but stay blank until bindData is called.
     */
    public static ReceiveSettingsControl3 newSettingsControl(View itemView, ArrayMap<LanguageModel, List<LanguageModel>> data, Callback callback) {
        ReceiveSettingsControl3 control = new ReceiveSettingsControl3();
        control.mWheelData = data;
        control.mCallback = callback;
        control.initViews(itemView);
        return control;
    }

    private LanguageModel mCurrentFrom;
    private LanguageModel mCurrentTo;

    private View mItemView;
    private SwitchCompat mSwitchCompat;
    private TextView mToText;

    private ArrayMap<LanguageModel, List<LanguageModel>> mWheelData;

    /**
     * Mirrors the switch state and decides whether the language label is enabled and clickable.
     */
    private boolean mOpen;

    private PageTrackInfo mPageInfo;
    private Callback mCallback;

    private SafePopupWindow mTipsPopupWindow;

    /**
     * Creates the "Chat" page info on first use and reuses it for every tracked click.
     */
    @NonNull
    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("Chat");
        }
        return mPageInfo;
    }

    private void initViews(View itemView) {
        mItemView = itemView.findViewById(R.id.id_receive_translate_settings_to_lang_item);

        mToText = (TextView) itemView.findViewById(R.id.id_receive_translate_settings_to_lang);
        mSwitchCompat = (SwitchCompat) itemView.findViewById(R.id.id_translate_settings_receive_switch);
        View tipsIcon = itemView.findViewById(R.id.id_im_translate_settings_tips_receive);
        // The tips icon is optional in the layout. When present, it is hidden in the buyer app and
        // otherwise routed to onClick.
        if (tipsIcon != null) {
            if (ImUtils.buyerApp()) {
                tipsIcon.setVisibility(View.GONE);
            } else {
                tipsIcon.setVisibility(View.VISIBLE);
                tipsIcon.setOnClickListener(this);
            }
        }
    }

    /**
     * Takes the label's click listener away while translation is off, so onChangeLanguage can only
     * fire when it is on. On API 23 and up, the row also gets a foreground colour while off,
     * because View.setForeground needs M.
     */
    private void refreshTextView() {
        mToText.setEnabled(mOpen);
        mToText.setOnClickListener(mOpen ? this : null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mItemView != null) {
                mItemView.setForeground(
                        mOpen ? null : ContextCompat.getDrawable(mItemView.getContext(), R.color.bg_foreground));
            }
        }
    }

    private void refreshView() {
        // 刷新状态
        mSwitchCompat.setOnCheckedChangeListener(null);
        mSwitchCompat.setChecked(mOpen);
        mSwitchCompat.setOnCheckedChangeListener(this);

        // Text 刷新
        mToText.setText(mCurrentTo.getLanguage());
        mToText.append(" ");
        mToText.append("(");
        mToText.append(TranslateUtil.toUpperCase(mCurrentTo.getLanguageCode()));
        mToText.append(")");

        refreshTextView();
    }

    private void showReceiveTip(View view) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_translate_settings_float_tips, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_tip);
        textView.setText(R.string.im_translation_panel_receive_prompt);

        mTipsPopupWindow = new SafePopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mTipsPopupWindow.setOutsideTouchable(true);

        // A y offset of minus the anchor's height lifts the popup over the icon instead of below
        // it; x shifts it 8 px left.
        mTipsPopupWindow.showAsDropDown(view, -8, -view.getHeight());

        // dismiss this popwindow after 2 seconds
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Only the most recent popup is held in the field. Any error from dismissing, for
            // example when the window is already gone, is swallowed.
            if (mTipsPopupWindow != null) {
                try {
                    mTipsPopupWindow.dismiss();
                } catch (Throwable ignore) {
                }
            }
        }, 2000L);
    }

    /**
     * The to argument must not be null, because refreshView reads its language and code straight
     * away.
     */
    public void bindData(LanguageModel from, LanguageModel to, boolean open) {
        this.mOpen = open;
        this.mCurrentFrom = from;
        mCurrentTo = to;

        refreshView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs only on user toggles or setReceiveSwitchOpen, because refreshView detaches this
        // listener during its own updates.
        mOpen = isChecked;
        refreshTextView();

        if (mCallback != null) {
            mCallback.onSwitchTranslate(this, isChecked, mCurrentFrom, mCurrentTo);
        }

        // The event name follows the new state. Language codes fall back to an empty string when
        // no language has been bound.
        String key = isChecked ? "TranslateSettingReceiveOpen" : "TranslateSettingReceiveClose";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), key, new TrackMap("currentFrom", getCurrentFromCode()).addMap("currentTo", getCurrentToCode()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_receive_translate_settings_to_lang) {
            if (mCallback != null) {
                mCallback.onChangeLanguage(this, mWheelData, mCurrentFrom, mCurrentTo);
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseReceiveLanguage", new TrackMap("currentFrom", getCurrentFromCode()).addMap("currentTo", getCurrentToCode()));
        } else if (id == R.id.id_im_translate_settings_tips_receive) {
            showReceiveTip(view);
        }
    }

    /**
     * Unlike refreshView, this leaves the listener attached. A real state change therefore reaches
     * onCheckedChanged, which calls the callback and logs a click.
     */
    public void setReceiveSwitchOpen(boolean switchOpen) {
        if (mSwitchCompat != null) {
            mSwitchCompat.setChecked(switchOpen);
        }
    }

    private ReceiveSettingsControl3() {
    }

    private String getCurrentFromCode() {
        return mCurrentFrom == null ? "" : mCurrentFrom.getLanguageCode();
    }

    private String getCurrentToCode() {
        return mCurrentTo == null ? "" : mCurrentTo.getLanguageCode();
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
     * Reads the widget itself rather than mOpen, and returns false when the switch view was not
     * found.
     */
    public boolean isSwitchChecked() {
        return mSwitchCompat != null && mSwitchCompat.isChecked();
    }
}

/*
 * Shows a non-cancelable dialog asking the user to turn on automatic translation, with a terms
 * checkbox that governs the positive button. A positive click with the box checked reports true to
 * the listener. With the box unchecked, it shows a toast, logs an event and returns without
 * calling the listener. Any other action reports false. After the dialog is shown, the method logs
 * exposure, records the guidance as displayed and sends a monitor event.
 */
package com.alibaba.hermes.im.control.translate.dialog;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.CustomViewDialog;
import android.alibaba.support.util.GuidanceHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.newtips.SellerTranslateSettingsFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.openatm.util.ImUtils;

public class TranslateOpenAuto2AutoGuideDialog extends CustomViewDialog {
    public TranslateOpenAuto2AutoGuideDialog(Context context) {
        super(context);
    }

    public void show(String selfAliId, final OnGuideDialogListener listener) {
        View myView = LayoutInflater.from(mContext).inflate(R.layout.im_translate_send_auto_dialog, null);
        setCustomView(myView, false);
        // One map keyed by selfAliId is shared by the click, exposure and monitor events.
        final TrackMap trackMap = new TrackMap("selfAliId", selfAliId);
        CheckBox mCheckBox = myView.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView mTerms = myView.findViewById(R.id.translate_assistant_dialog_terms);
        String title = mContext.getString(R.string.im_translation_input_open_auto_alert_title);
        mBuilder.title(title);
        mBuilder.cancelable(false);
        mBuilder.positiveText(mContext.getString(R.string.im_translation_receive_translation_tips_open));
        mBuilder.negativeText(mContext.getString(R.string.im_translation_receive_translation_tips_close));
        // onAny sends every action other than POSITIVE, not just NEGATIVE, to the "disagree"
        // branch.
        mBuilder.onAny((dialog, which) -> {
            if (which == DialogAction.POSITIVE) {
                // agree
                if(!mCheckBox.isChecked()) {
                    ToastUtil.showToastLong(mContext, mContext.getString(R.string.im_translation_message_toast_agree_first));
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingsGuideTermsNotCheck", new TrackMap("selfAliId", selfAliId));
                    return;
                }
                if (listener != null) {
                    listener.onGuideDialogClick(true);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InputGuideYes", trackMap);
            } else {
                // disagree
                if (listener != null) {
                    listener.onGuideDialogClick(false);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InputGuideNo", trackMap);
            }
        });
        final MaterialDialog dialog = mBuilder.build();
        // The button is fetched after build() so the checkbox listener can change its enabled
        // state and colour.
        final TextView okBtn = dialog.getActionButton(DialogAction.POSITIVE);

        // Both colours share the same RGB. The unchecked one adds an alpha prefix so the disabled
        // button looks faded.
        mCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            okBtn.setEnabled(isChecked);
            if(isChecked) {
                okBtn.setTextColor(Color.parseColor("#1047F5"));
            } else {
                okBtn.setTextColor(Color.parseColor("#4C1047F5"));
            }
        });
        // LinkMovementMethod makes any links in the terms text respond to taps.
        mTerms.setText(SellerTranslateSettingsFragment.getTermsSb(mContext));
        mTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // An exception from show() is caught and printed, so the tracking calls below still run.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "InputGuide", "600", trackMap);

        // This runs even when show() threw, so the guide counts as displayed either way.
        GuidanceHelper.saveDisplayed(SourcingBase.getInstance().getApplicationContext());
        ImUtils.monitorUT("TranslateOpenGuideDialogShowMonitor", trackMap);
    }

    private PageTrackInfo getPageInfo() {
        return new PageTrackInfo("Chat");
    }

    public interface OnGuideDialogListener {
        void onGuideDialogClick(boolean isOpen);
    }
}

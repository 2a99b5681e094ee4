/*
 * Shows a guide dialog that asks the user to turn on translation between two named languages, for
 * received or sent messages; TranslateManualOpenGuideDialog extends it. The static
 * openTermsWebView turns the app language setting into a tag and opens the translation terms page
 * in a web view. Both dialogs link to that page from their terms line. show turns the language
 * codes into names, fills and colours the text, ties the terms checkbox to the positive button,
 * reports the chosen button, and records click, exposure and monitor events. Callers should set
 * mPageTrackInfo first, since every tracked event reads it.
 */
package com.alibaba.hermes.im.control.translate.dialog;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.CustomViewDialog;
import android.alibaba.support.util.GuidanceHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.internal.MDButton;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.openatm.util.ImUtils;

/**
 * 打开翻译引导框
 */
public class TranslateOpenGuideDialog extends CustomViewDialog {
    /**
     * Guide images loaded into the dialog, one per mode. Their default access lets the subclass in
     * this package use them too.
     */
    static final String GIF_INPUT = "https://img.cdn.example/guide/input.gif";
    static final String GIF_RECEIVE = "https://img.cdn.example/guide/receive.gif";

    /**
     * Terms page address; openTermsWebView replaces its "%s" with a language tag using
     * String.replace, not String.format.
     */
    private static final String TERMS_URL = "https://m.vendor.example/mobile/%s/real_time_translation.html";

    public static void openTermsWebView(Context context, PageTrackInfo pageTrackInfo) {
        String title = context.getString(R.string.im_translation_guide_agreement_terms_title);
        String language = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        // An empty setting falls back to "en". zh_CN and zh_TW, in any case, map to script tags,
        // and all other values pass through unchanged. For example, "zh_TW" becomes "zh-Hant" and
        // "es" stays "es".
        if(TextUtils.isEmpty(language)) {
            language = "en";
        }

        if(language.equalsIgnoreCase("zh_CN")) {
            language = "zh-Hans";
        } else if(language.equalsIgnoreCase("zh_TW")) {
            language = "zh-Hant";
        }
        String url = TERMS_URL.replace("%s", language);
        HybridInterface.getInstance().navToCommonWebView(context, url, title);
        // The click is recorded after navigation is requested.
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "Page_Chat_ClickTerms");

    }

    public interface OnGuideDialogListener {
        /**
         * positive is true for the positive button and false for any other dialog action.
         */
        void onGuideDialogClick(boolean positive);
    }

    /**
     * Shared with the subclass; it is null unless setPageTrackInfo is called.
     */
    protected PageTrackInfo mPageTrackInfo;
    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    public TranslateOpenGuideDialog(Context context) {
        super(context);
    }

    /**
     * @param isReceive 是否是接收翻译
     */
    public void show(String aliId, String fromCode, String toCode, boolean isReceive, OnGuideDialogListener onGuideDialogListener) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.hermes_translate_assistant_dialog, null);
        setCustomView(customView, false);

        // The codes become display names through the manager for aliId. These names fill the
        // placeholders and are what the highlight spans search for.
        TranslateManager manager = TranslateManagerFactory.defaultManager(aliId);
        String srcLang = manager.getLanguageText(fromCode);
        String dstLang = manager.getLanguageText(toCode);

        String title;
        String keySrcLang = "{{srcLang}}";
        String keyDstLang = "{{dstLang}}";
        String content;

        if(isReceive) {
            title = mContext.getString(R.string.im_translation_receive_translation_tips_title);
            content = mContext.getString(R.string.im_translation_receive_translation_tips_content);
        } else {
            title = mContext.getString(R.string.im_translation_input_open_alert_title);
            content = mContext.getString(R.string.im_translation_input_open_alert_content);
        }

        // Both placeholders are replaced in either mode; only the title and content resources
        // differ.
        String str = content.replace(keySrcLang, srcLang).replace(keyDstLang, dstLang);
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(str);
        try {
            // The base colour goes first, then highlights on the first occurrence of the source
            // name, the target name and the title. If one is not found, indexOf gives -1, setSpan
            // throws, and the catch keeps only the spans already set. For example, a missing title
            // leaves the base colour and both language highlights.
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_9)), 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), str.indexOf(srcLang),
                    str.indexOf(srcLang) + srcLang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), str.indexOf(dstLang),
                    str.indexOf(dstLang) + dstLang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), str.indexOf(title),
                    str.indexOf(title) + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        mBuilder.title(title);
        mBuilder.cancelable(false);
        mBuilder.positiveText(mContext.getString(R.string.im_translation_receive_translation_tips_open));
        mBuilder.negativeText(mContext.getString(R.string.im_translation_receive_translation_tips_close));
        // A TrackMap with both codes is built on each click. The listener is called before the Yes
        // or No event for the current mode is recorded.
        mBuilder.onAny((dialog,action) -> {
            TrackMap trackMap = new TrackMap("srcLang", fromCode)
                    .addMap("dstLang", toCode);
            if(action == DialogAction.POSITIVE) {
                if(onGuideDialogListener!=null) {
                    onGuideDialogListener.onGuideDialogClick(true);
                }

                String pageName = isReceive ? "ReceiveGuideYes" : "InputGuideYes";
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, pageName, trackMap);
            } else {
                if(onGuideDialogListener!=null) {
                    onGuideDialogListener.onGuideDialogClick(false);
                }
                String pageName = isReceive ? "ReceiveGuideNo" : "InputGuideNo";
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, pageName, trackMap);
            }
        });

        TextView contentText = customView.findViewById(R.id.translate_assistant_dialog_content);
        LoadableImageView img = customView.findViewById(R.id.translate_assistant_dialog_img);
        CheckBox checkBox = customView.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView terms = customView.findViewById(R.id.translate_assistant_dialog_terms);
        contentText.setText(text);

        String imgUrl = isReceive ? GIF_RECEIVE : GIF_INPUT;
        // A failed image load is ignored, so the dialog still opens without the picture.
        try {
            img.load(imgUrl);
        } catch (Exception ignored) {
        }

        // Built before the checkbox wiring, because that listener needs the built dialog's
        // positive button.
        MaterialDialog dialog = mBuilder.build();

        MDButton positiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        // Ties the positive button's enabled state and colour to the terms box; unlike the manual
        // variant, it records no tracking event here.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            positiveButton.setEnabled(isChecked);

            if(isChecked) {
                positiveButton.setTextColor(Color.parseColor("#FFFF6A00"));
            } else {
                positiveButton.setTextColor(Color.parseColor("#4CFF6A00"));
            }

        });
        // Set after the listener is attached, so any state change made here also updates the
        // button.
        checkBox.setChecked(true);

        String beforeStr = mContext.getString(R.string.im_translation_guide_agreement);
        String tailStr = mContext.getString(R.string.im_translation_guide_agreement_terms);
        String termsText = beforeStr.replace("{{title}}",tailStr);
        SpannableString styleText = new SpannableString(termsText);
        ClickableSpan styleSpan = new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_value_9));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Opens the page with the dialog's context, mContext, rather than the tapped
                // widget's context.
                openTermsWebView(mContext, mPageTrackInfo);
            }
        };
        // Same rule as the subclass: the link covers the last tailStr.length() characters of the
        // filled template.
        styleText.setSpan(styleSpan, styleText.length() - tailStr.length(),styleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(styleText);
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        try {
            // A failure to show is only printed; the exposure, guidance and monitor calls below
            // still run.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pageName = isReceive ? "ReceiveGuide" : "InputGuide";
        TrackMap trackMap = new TrackMap("srcLang", fromCode)
                .addMap("dstLang", toCode);
        // The exposure is named per mode and carries both language codes.
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo, pageName, "600", trackMap);

        // Records through GuidanceHelper, with the application context, that a guide was
        // displayed; this runs after every show attempt.
        GuidanceHelper.saveDisplayed(SourcingBase.getInstance().getApplicationContext());

        // Sends a monitor event with the same language codes as the exposure.
        ImUtils.monitorUT("TranslateOpenGuideDialogShowMonitor", trackMap);
    }
}

/*
 * Shows a guide dialog before the user turns on translation by hand, for either received or sent
 * messages. Four static helpers read and set persistent flags that record whether the receive or
 * the send guide has been marked shown; the flags default to false. SingleSettingsControl checks
 * the receive flag before showing the dialog and sets it after acceptance. show fills the
 * inherited builder and custom view, requires the terms checkbox to be ticked before the positive
 * button works, and reports only which button was pressed, leaving flag updates to the caller.
 */
package com.alibaba.hermes.im.control.translate.dialog;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.internal.MDButton;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Reuses the parent's guide images, terms page opener and mPageTrackInfo. It adds a show overload
 * that takes no language codes.
 */
public class TranslateManualOpenGuideDialog extends TranslateOpenGuideDialog {
    // 接收引导框已显示的标记key
    private final static String RECEIVE_MANUAL_SHOWN = "com.alibaba.android.translate.guide.receive.manual.SHOW";

    // 发送引导框已显示的标记key
    private final static String SEND_MANUAL_SHOWN = "com.alibaba.android.translate.guide.send.manual.SHOW";

    public static boolean hasReceiveShown(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, RECEIVE_MANUAL_SHOWN, false);
    }

    public static boolean hasSendShown(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, SEND_MANUAL_SHOWN, false);
    }

    /**
     * Writes true under the receive key; nothing here ever writes false back.
     */
    public static void setReceiveShown(Context context) {
         AppCacheSharedPreferences.putCacheBoolean(context, RECEIVE_MANUAL_SHOWN, true);
    }

    public static void setSendShown(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, SEND_MANUAL_SHOWN, true);
    }

    public TranslateManualOpenGuideDialog(Context context) {
        super(context);
    }

    /**
     *
     * @param aliId 当前用户id
     * @param isReceive 是否是接收翻译
     */
    public void show(String aliId, boolean isReceive, OnGuideDialogListener onGuideDialogListener) {
        // Inflated without a parent, then installed as the dialog's custom view.
        View customView = LayoutInflater.from(mContext).inflate(R.layout.hermes_translate_assistant_dialog, null);

        setCustomView(customView, false);

        String imgUrl;
        String title;
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Only the receive text names a language. Its {{dstLang}} placeholder is replaced with the
        // current receive target language for aliId, and that name is highlighted. The send text
        // is used as written.
        if(isReceive) {
            title = mContext.getString(R.string.im_translation_receive_translation_tips_title);
            String keyDstLang = "{{dstLang}}";
            String content = mContext.getString(R.string.im_translation_guide_receive_manual_content);
            String dstLang = TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager().getReceiveTranslateTargetLang().getLanguage();
            String dstContent = content.replace(keyDstLang, dstLang);
            text.append(dstContent);
            try {
                // The base colour covers the whole text. A missing language name makes setSpan
                // throw. The catch keeps the dialog usable, with only the spans set before the
                // failure.
                text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_9)), 0, text.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Colours only the first occurrence of the name. For example, a name of length 6
                // found at offset 12 colours characters 12 to 17.
                text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), dstContent.indexOf(dstLang),
                        dstContent.indexOf(dstLang) + dstLang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            imgUrl = GIF_RECEIVE;
        } else {
            title = mContext.getString(R.string.im_translation_input_open_alert_title);
            String content = mContext.getString(R.string.im_translation_guide_send_manual_content);
            text.append(content);

            imgUrl = GIF_INPUT;
        }
        mBuilder.title(title);
        // Not cancelable, so the dialog ends through one of its two buttons and the listener
        // always gets an answer.
        mBuilder.cancelable(false);
        mBuilder.positiveText(mContext.getString(R.string.im_translation_receive_translation_tips_open));
        mBuilder.negativeText(mContext.getString(R.string.im_translation_receive_translation_tips_close));
        // Any action other than POSITIVE is reported as false.
        mBuilder.onAny((dialog,action) -> {
            if(onGuideDialogListener!=null) {
                onGuideDialogListener.onGuideDialogClick(action == DialogAction.POSITIVE);
            }
        });

        TextView contentText = customView.findViewById(R.id.translate_assistant_dialog_content);
        LoadableImageView img = customView.findViewById(R.id.translate_assistant_dialog_img);
        CheckBox checkBox = customView.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView terms = customView.findViewById(R.id.translate_assistant_dialog_terms);
        contentText.setText(text);

        try {
            img.load(imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built before the checkbox is wired, because its listener needs the built dialog's
        // positive button.
        MaterialDialog dialog = mBuilder.build();

        MDButton positiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        // The positive button is usable only while the terms are ticked, and its text colour
        // follows that state. Each change of the box is tracked as a select or unselect click.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            positiveButton.setEnabled(isChecked);

            if(isChecked) {
                positiveButton.setTextColor(Color.parseColor("#FFFF6A00"));
            } else {
                positiveButton.setTextColor(Color.parseColor("#4CFF6A00"));
            }

            String pageName = isChecked ? "Page_Chat_SelectTerms" : "Page_Chat_UnselectTerms";
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, pageName, null);
        });
        // Set after the listener is attached, so any state change made here also updates the
        // button and is tracked.
        checkBox.setChecked(true);


        String beforeStr = mContext.getString(R.string.im_translation_guide_agreement);
        String tailStr = mContext.getString(R.string.im_translation_guide_agreement_terms);
        // The {{title}} placeholder is replaced by the terms name, which becomes the link.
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
                openTermsWebView(widget.getContext(), mPageTrackInfo);
            }
        };
        // The link covers the last tailStr.length() characters. These match the inserted terms
        // only when the placeholder ends the template; for example, "Agree to {{title}}" with
        // "Terms" links "Terms".
        styleText.setSpan(styleSpan, styleText.length() - tailStr.length(),styleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(styleText);
        // LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.show();
    }
}

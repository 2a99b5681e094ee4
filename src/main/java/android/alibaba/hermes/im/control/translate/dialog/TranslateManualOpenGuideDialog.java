/*
 * Shows the manual-translation version of the translation guide dialog. It reuses the parent's
 * builder, layout, GIF constants, terms link and tracking page. It also adds static helpers that
 * read and set a per-direction "already shown" flag in the app cache preferences. show picks
 * receive or send text, routes the buttons to the listener, ties the open button to the terms
 * checkbox and displays the dialog. show never writes the flags, so a caller that wants the guide
 * shown once must check hasReceiveShown or hasSendShown first and then call the matching setter.
 */
package android.alibaba.hermes.im.control.translate.dialog;

import android.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.internal.MDButton;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class TranslateManualOpenGuideDialog extends TranslateOpenGuideDialog {
    /**
     * Preference keys for the two flags; each reads false until its setter stores true.
     */
    private static final String RECEIVE_MANUAL_SHOWN = "com.alibaba.android.translate.guide.receive.manual.SHOW";
    private static final String SEND_MANUAL_SHOWN = "com.alibaba.android.translate.guide.send.manual.SHOW";

    public TranslateManualOpenGuideDialog(Context context) {
        super(context);
    }

    /**
     * This is an overload, not an override: it takes only the direction, so it shows no source
     * language and tracks no button clicks.
     */
    public void show(boolean isReceive, final OnGuideDialogListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hermes_translate_assistant_dialog, null);
        setCustomView(view, false);

        SpannableStringBuilder result = new SpannableStringBuilder();
        String title;
        if (isReceive) {
            title = mContext.getString(R.string.im_translation_receive_translation_tips_title);
            String content = mContext.getString(R.string.im_translation_guide_receive_manual_content);
            // Only the receive path fills in a language: the language of the receive manager's
            // target replaces {{dstLang}}.
            String mainStr = TranslateManagerFactory.defaultManager().getReceiveTranslateManager().getReceiveTranslateTargetLang().getLanguage();
            content = content.replace("{{dstLang}}", mainStr);
            result.append(content);

            try {
                // The base colour covers the whole text first, then the language name is
                // recoloured on top. If the name is not found, indexOf gives -1, setSpan throws,
                // and the catch leaves only the base colour.
                result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_9)), 0, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), content.indexOf(mainStr), content.indexOf(mainStr) + mainStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            title = mContext.getString(R.string.im_translation_input_open_alert_title);
            result.append(mContext.getString(R.string.im_translation_guide_send_manual_content));
        }
        mBuilder.title(title);

        // The dialog is not cancelable, so only a button closes it; onAny sends POSITIVE to
        // onOkClick and every other action to onCancelClick.
        mBuilder.cancelable(false);
        mBuilder.positiveText(mContext.getString(R.string.im_translation_receive_translation_tips_open));
        mBuilder.negativeText(mContext.getString(R.string.im_translation_receive_translation_tips_close));
        mBuilder.onAny((dialog, which) -> {
            switch (which) {
                case POSITIVE:
                    if (listener != null) {
                        listener.onOkClick();
                    }

                    break;
                default:
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                    break;
            }
        });

        TextView contentView = (TextView) view.findViewById(R.id.translate_assistant_dialog_content);
        LoadableImageView imageView = (LoadableImageView) view.findViewById(R.id.translate_assistant_dialog_img);
        CheckBox termsCheck = (CheckBox) view.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView terms = (TextView) view.findViewById(R.id.translate_assistant_dialog_terms);

        contentView.setText(result);
        // Receive uses the receive GIF and send uses the input GIF; a load failure is logged and
        // the dialog still opens.
        String gifUrl = GIF_RECEIVE;
        if(!isReceive){
            gifUrl = GIF_INPUT;
        }

        try {
            imageView.load(gifUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The positive button can only be fetched once the dialog is built, which is why the
        // checkbox wiring comes after build.
        MaterialDialog dialog = mBuilder.build();

        final MDButton okBtn = dialog.getActionButton(DialogAction.POSITIVE);

        termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the terms box disables the open button and gives it the second text
                // colour; each toggle also logs a select or unselect click.
                okBtn.setEnabled(isChecked);
                if (isChecked) {
                    okBtn.setTextColor(Color.parseColor("#FFFF6A00"));
                } else {
                    okBtn.setTextColor(Color.parseColor("#4CFF6A00"));
                }

                String event = isChecked ? "Page_Chat_SelectTerms" : "Page_Chat_UnselectTerms";
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, event, null);
            }
        });
        // This runs after the listener is attached, so a change to checked fires it, enabling the
        // button and logging a select event.
        termsCheck.setChecked(true);

        String prefix = mContext.getString(R.string.im_translation_guide_agreement);
        String targetTerms = mContext.getString(R.string.im_translation_guide_agreement_terms);
        // The clickable span covers the last targetTerms.length() characters. With a 5-character
        // terms text in a 30-character string it covers 25 to 30, so it lands on the terms only
        // when {{title}} ends the template.
        prefix = prefix.replace("{{title}}", targetTerms);
        SpannableString spannableString = new SpannableString(prefix);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_value_9));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                openTermsWebView();
            }
        }, spannableString.length() - targetTerms.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(spannableString);

        // Without LinkMovementMethod the ClickableSpan is drawn, but tapping it does nothing.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.show();
    }

    /**
     * Static flag helpers; they only read and write the cache preferences and never touch a dialog
     * instance.
     */
    public static boolean hasReceiveShown(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, RECEIVE_MANUAL_SHOWN, false);
    }

    public static boolean hasSendShown(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, SEND_MANUAL_SHOWN, false);
    }

    public static void setReceiveShown(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, RECEIVE_MANUAL_SHOWN, true);
    }

    public static void setSendShown(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, SEND_MANUAL_SHOWN, true);
    }
}

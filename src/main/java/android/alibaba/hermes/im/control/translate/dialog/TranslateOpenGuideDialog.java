/*
 * Builds and shows the standard translation guide dialog, which asks the user to turn on receive
 * or send translation using the parent's builder and a custom layout. show turns two language
 * codes into display names through the default translate manager, fills in and colours the
 * message, and routes the buttons to an optional listener with click tracking. It also ties the
 * open button to a terms checkbox and links the terms text to a web page opened by
 * openTermsWebView. mPageTrackInfo, set through setPageTrackInfo, is shared by every tracking call
 * here and in the subclass, and each call uses whatever value it holds when it runs.
 */
package android.alibaba.hermes.im.control.translate.dialog;

import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.CustomViewDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.internal.MDButton;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class TranslateOpenGuideDialog extends CustomViewDialog {
    /**
     * Terms page template; openTermsWebView puts the app language code in the %s slot.
     */
    private static final String TERMS_URL = "https://m.alibaba.com/mobile/%s/alibaba_real_time_translation.html";

    /**
     * Package-private so the manual subclass picks the same animations by direction.
     */
    static final String GIF_INPUT = "asset://hermes_translate_input.gif";
    static final String GIF_RECEIVE = "asset://hermes_translate_receive.gif";

    protected PageTrackInfo mPageTrackInfo;

    public TranslateOpenGuideDialog(Context context) {
        super(context);
    }

    /**
     * srcLang and dstLang are language codes. The message shows the display names from
     * getLanguageText, while the raw codes go into the tracking maps.
     */
    public void show(String srcLang, String dstLang, boolean isReceive, final OnGuideDialogListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hermes_translate_assistant_dialog, null);
        setCustomView(view, false);
        TranslateManager translateManager = TranslateManagerFactory.defaultManager();
        String src = translateManager.getLanguageText(srcLang);
        String dst = translateManager.getLanguageText(dstLang);
        String title;
        String content;
        if (isReceive) {
            title = mContext.getString(R.string.im_translation_receive_translation_tips_title);
            content = mContext.getString(R.string.im_translation_receive_translation_tips_content);
        } else {
            title = mContext.getString(R.string.im_translation_input_open_alert_title);
            content = mContext.getString(R.string.im_translation_input_open_alert_content);
        }

        // Both placeholders are replaced with display names. For example, "Translate {{srcLang}}
        // to {{dstLang}}" with English and Spanish becomes "Translate English to Spanish".
        content = content.replace("{{srcLang}}", src).replace("{{dstLang}}", dst);

        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(content);

        try {
            // The base colour covers the whole text first, then three highlights go on top for the
            // source name, target name and title. Each highlight uses the first indexOf match. A
            // missing one gives -1 and setSpan throws; the catch logs it, and any spans set before
            // it remain.
            result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_9)), 0, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), content.indexOf(src), content.indexOf(src) + src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), content.indexOf(dst), content.indexOf(dst) + dst.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), content.indexOf(title), content.indexOf(title) + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        mBuilder.title(title);

        // The dialog is not cancelable, so only a button closes it; onAny sends POSITIVE to
        // onOkClick and any other action to onCancelClick.
        mBuilder.cancelable(false);
        mBuilder.positiveText(mContext.getString(R.string.im_translation_receive_translation_tips_open));
        mBuilder.negativeText(mContext.getString(R.string.im_translation_receive_translation_tips_close));
        mBuilder.onAny((dialog, which) -> {
            // The map is built on each click from the raw language codes, not the display names.
            TrackMap map = new TrackMap("srcLang", srcLang)
                    .addMap("dstLang", dstLang);
            String clickTrackName = "";

            switch (which) {
                case POSITIVE:
                    if (listener != null) {
                        listener.onOkClick();
                    }

                    // Event names combine direction and answer; for example, closing a receive
                    // guide with the negative button logs ReceiveGuideNo.
                    clickTrackName = isReceive ? "ReceiveGuideYes" : "InputGuideYes";
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, clickTrackName, map);
                    break;
                default:
                    if (listener != null) {
                        listener.onCancelClick();
                    }

                    clickTrackName = isReceive ? "ReceiveGuideNo" : "InputGuideNo";
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, clickTrackName, map);
                    break;
            }


        });

        TextView contentView = (TextView) view.findViewById(R.id.translate_assistant_dialog_content);
        LoadableImageView imageView = (LoadableImageView) view.findViewById(R.id.translate_assistant_dialog_img);
        CheckBox termsCheck = (CheckBox) view.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView terms = (TextView) view.findViewById(R.id.translate_assistant_dialog_terms);

        contentView.setText(result);
        String gifUrl = GIF_RECEIVE;
        if (!isReceive) {
            gifUrl = GIF_INPUT;
        }

        // Load failures are ignored without logging, so a GIF that fails to load does not stop the
        // dialog.
        try {
            imageView.load(gifUrl);
        } catch (Exception e) {
        }

        MaterialDialog dialog = mBuilder.build();
        // Fetched after build because the action button exists only on the built dialog.
        final MDButton okBtn = dialog.getActionButton(DialogAction.POSITIVE);

        termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The open button is enabled only while the terms box is checked; unlike in the
                // manual subclass, toggles here are not tracked.
                okBtn.setEnabled(isChecked);
                if (isChecked) {
                    okBtn.setTextColor(Color.parseColor("#FFFF6A00"));
                } else {
                    okBtn.setTextColor(Color.parseColor("#4CFF6A00"));
                }
            }
        });
        // This runs after the listener is attached, so a change to checked fires it and enables
        // the button.
        termsCheck.setChecked(true);

        String prefix = mContext.getString(R.string.im_translation_guide_agreement);
        String targetTerms = mContext.getString(R.string.im_translation_guide_agreement_terms);
        prefix = prefix.replace("{{title}}", targetTerms);
        SpannableString spannableString = new SpannableString(prefix);
        // The span covers the final targetTerms.length() characters, which match the terms text
        // when {{title}} ends the agreement template; tapping it opens the terms page.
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

        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // Exposure is logged after show, tagged by direction and carrying the raw language codes.
        dialog.show();

        String exposure = isReceive ? "ReceiveGuide" : "InputGuide";
        TrackMap map = new TrackMap("srcLang", srcLang)
                .addMap("dstLang", dstLang);
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo, exposure, "600", map);

    }

    void openTermsWebView() {
        String title = mContext.getString(R.string.im_translation_guide_agreement_terms_title);
        String locale = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        // The %s slot gets the app language code, or en when that is empty; for example, code de
        // puts de in the page path.
        String url = TERMS_URL.replace("%s", TextUtils.isEmpty(locale) ? "en" : locale);
        HybridInterface.getInstance().navToCommonWebView(mContext, url, title);

        // Each terms tap is tracked as Page_Chat_ClickTerms, including taps from the manual
        // subclass, which reuses this method.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Page_Chat_ClickTerms");
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        this.mPageTrackInfo = pageTrackInfo;
    }

    /**
     * Callback for the two buttons; onCancelClick has an empty default, so an implementer needs
     * only onOkClick.
     */
    public interface OnGuideDialogListener {
        void onOkClick();

        default void onCancelClick() {
        }
    }
}

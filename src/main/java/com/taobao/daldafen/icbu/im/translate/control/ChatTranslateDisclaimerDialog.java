/*
 * Modal dialog that asks the user to accept the translation disclaimer and reports the outcome
 * through an IDisclaimerCallback. It calls agree() when OK is tapped with the checkbox ticked, and
 * refuse() on the cancel button, on back press or on any other cancel(). onCreate inflates the
 * layout and looks up the views, so the title, content, image and button setters only work after
 * the dialog has been created, for example after show(). The mRefuseReported flag stops a back
 * press, which reaches cancel() through the platform dialog, from reporting refuse twice. The
 * terms link opens a localized page in H5PluginActivity.
 */
package com.taobao.daldafen.icbu.im.translate.control;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.language.LanguageUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.icbu.im.translate.control.callback.IDisclaimerCallback;

import pl.droidsonroids.gif.GifImageView;

public class ChatTranslateDisclaimerDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTitle;
    private TextView mContent;
    private GifImageView mNoticeGIF;

    private TextView mCancelTV;
    private TextView mOkTV;

    private CheckBox mCheckBox;

    private IDisclaimerCallback mCallback;

    /**
     * True only while super.onBackPressed runs, so the cancel() it triggers skips a second
     * refuse().
     */
    private boolean mRefuseReported;


    public ChatTranslateDisclaimerDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ChatTranslateDisclaimerDialog(Context context, IDisclaimerCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }

    public void setDisclaimerCallback(IDisclaimerCallback callback) {
        mCallback = callback;
    }

    /**
     * An overload taking String; empty values leave the current text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void setContent(SpannableString content) {
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
    }

    public void setNoticeGIF(int resId) {
        mNoticeGIF.setImageResource(resId);
    }


    public void setConfirmButton(String confirm) {
        if (!TextUtils.isEmpty(confirm)) {
            mOkTV.setText(confirm);
        }
    }

    public void setCancelButton(String confirm) {
        if (!TextUtils.isEmpty(confirm)) {
            mCancelTV.setText(confirm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are only looked up here, and the setters above read these fields.
        setContentView(R.layout.view_translate_disclaimer_dialog);
        mTitle = findViewById(R.id.view_translate_disclaimer_title);
        mContent = findViewById(R.id.view_translate_disclaimer_content);
        mNoticeGIF = findViewById(R.id.view_translate_disclaimer_img_gif);

        TextView textView = findViewById(R.id.view_translate_disclaimer_alibaba_terms);
        // Underlines the terms text; setFlags replaces all of the paint's flags rather than adding
        // one.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        mCheckBox = findViewById(R.id.view_translate_disclaimer_alibaba_cb);

        findViewById(R.id.view_translate_disclaimer_alibaba_terms).setOnClickListener(this);

        mCancelTV = findViewById(R.id.view_translate_disclaimer_dialog_cancel);
        mCancelTV.setOnClickListener(this);
        mOkTV = findViewById(R.id.view_translate_disclaimer_dialog_ok);
        mOkTV.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (mCallback != null) {
            mCallback.refuse();
        }
        // Set before super.onBackPressed, which cancels the dialog, and cleared in finally so that
        // a later cancel() still reports refuse.
        mRefuseReported = true;
        try {
            super.onBackPressed();
        } finally {
            mRefuseReported = false;
        }
    }

    @Override
    public void cancel() {
        if (mCallback != null && !mRefuseReported) {
            mCallback.refuse();
        }
        super.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_translate_disclaimer_dialog_ok) {
            // Agreement needs the ticked checkbox; otherwise a toast is shown and the dialog stays
            // open.
            if (mCheckBox.isChecked()) {
                if (mCallback != null) {
                    mCallback.agree();
                }
                // dismiss() does not go through cancel(), so no refuse follows the agree.
                dismiss();
            } else {
                Toast.makeText(mContext, R.string.im_trans_popup_disclaimer_content, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.view_translate_disclaimer_dialog_cancel) {
            if (mCallback != null) {
                mCallback.refuse();
            }
            dismiss();
        } else if (v.getId() == R.id.view_translate_disclaimer_alibaba_terms) {
            String url = "https://m.alibaba.com/mobile/%s/alibaba_real_time_translation.html";
            String systemLanguage = LanguageUtils.getSystemLanguage();
            String lang;
            // Picks the page language from the system language: "zt" or anything containing "tw"
            // gives zh-Hant, exactly "zh" gives zh-Hans, and anything else gives en; e.g. "zh"
            // gives zh-Hans and "fr" gives en.
            if ("zt".equalsIgnoreCase(systemLanguage) || systemLanguage.contains("tw")) {
                lang = "zh-Hant";
            } else if ("zh".equalsIgnoreCase(systemLanguage)) {
                lang = "zh-Hans";
            } else {
                lang = "en";
            }
            url = String.format(url, lang);
            H5PluginActivity.startActivity(url, null, null);
        }
    }


}

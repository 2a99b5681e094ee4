/*
 * Shows text handed in through EXTRA_PROCESS_TEXT above its English translation. initBodyControl
 * reads the text and picks one of three paths: empty text shows a toast and closes the screen,
 * digits-only text is copied unchanged into both views, and any other text goes to
 * requestTranslate. requestTranslate runs the lookup as a job on the network queue. Its success
 * and error callbacks write the translation or a failure message into the lower view, and do
 * nothing if the activity is already finishing. mOriginalStr is set before requestTranslate runs.
 */
package com.alibaba.icbu.app.seller.translate;

import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;

import java.util.ArrayList;

public class AliTranslate extends BaseActivity {
    private CharSequence mOriginalStr;
    private String mTranslateStr;
    private TextView mBeforeTV;
    private TextView mAfterTV;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_ali_translate;
    }

    /**
     * EXTRA_PROCESS_TEXT was added in API 23, the level this annotation requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        setActivityNavTitle(getString(R.string.rfq_detail_translate));
        mBeforeTV = (TextView) findViewById(R.id.before_tv_ali_translate);
        mAfterTV = (TextView) findViewById(R.id.after_tv_ali_translate);

        if (getIntent() != null) {
            mOriginalStr = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        }

        // isEmpty is true for null as well as for length zero, so a missing intent or extra also
        // ends here.
        if (TextUtils.isEmpty(mOriginalStr)) {
            showToastMessage("copy is null", Toast.LENGTH_SHORT);
            finish();
        } else if (TextUtils.isDigitsOnly(mOriginalStr)) {
            mBeforeTV.setText(mOriginalStr);
            mAfterTV.setText(mOriginalStr);
        } else {
            mBeforeTV.setText(mOriginalStr);
            requestTranslate();
        }
    }

    @Override
    public void onRefresh() {

    }

    public void requestTranslate() {
        Async.on(new Job<TranslateResult>() {
            @Override
            public TranslateResult doJob() throws Exception {
                ArrayList<String> arrayList = new ArrayList<>();
                // Sends a one-element list holding the text, with "en" as the target language.
                arrayList.add(mOriginalStr.toString());
                return LanguageInterface.getInstance().getTranslateMessage(arrayList, "en");
            }
        }).success(new Success<TranslateResult>() {
            @Override
            public void result(TranslateResult translateResult) {
                // Skips the view update if the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                // A null result or an empty item list leaves the lower view blank, with no failure
                // message.
                if (translateResult != null) {
                    if (translateResult.translatedItems != null && translateResult.translatedItems.size() > 0) {
                        // Only one string was sent, so only the first translated item is read.
                        mTranslateStr = translateResult.translatedItems.get(0).translateText;

                        if (TextUtils.isEmpty(mTranslateStr)) {
                            mAfterTV.setText(getString(R.string.translate_fail));
                        } else {
                            mAfterTV.setText(mTranslateStr);
                        }
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isFinishing()) {
                    return;
                }
                // Any exception from the job shows the same failure text as an empty translation.
                mAfterTV.setText(getString(R.string.translate_fail));
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}

package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import android.alibaba.im.common.utils.HermesUtils;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class BaseTranslatePresenter {

    public TranslateData translate(String fromLang, String toLang, String text) throws Exception {
        // A null text throws here, because trim runs before the emptiness check. Blank text
        // returns an empty result without calling the translation service.
        if (TextUtils.isEmpty(text.trim())) {
            return generateEmptyResult();
        }

        // If the wrapped content is only smileys, it is returned unchanged and the translation
        // service is skipped.
        TranslateSmileyText smileyText = HermesUtils.wrapSmileyForTranslate(SourcingBase.getInstance().getApplicationContext(), text);
        if (smileyText.isAllSmiley()) {
            return generateAllSmilyResult(smileyText.getContent());
        } else {
            return BizTranslation.getInstance().translate(fromLang, toLang, smileyText.getContent(), null);
        }
    }

    private TranslateData generateEmptyResult() {
        TranslateData data = new TranslateData();
        // Uses the same status value as the all-smiley result.
        data.result = new TranslateData.Result("", 2);
        return data;
    }

    private TranslateData generateAllSmilyResult(String text) {
        TranslateData data = new TranslateData();
        data.result = new TranslateData.Result(text, 2);
        return data;
    }
}

/*
 * Translates chat text through BizTranslation and prepares @-mention text for translation. Blank
 * input and input made only of smileys are answered locally, without calling the service, each as
 * a result built with code 2 and, for smileys, the wrapped content. Any other text is
 * smiley-wrapped by HermesUtils before being sent. Both translate overloads share this path, and
 * the static mention helper stands on its own.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessageElement;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.translate.SendTranslateArgs;
import com.alibaba.openatm.openim.model.AtmStructMessageElement;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.openim.model.MsgStructElementAt;
import com.alibaba.openatm.openim.model.MsgStructElementText;

public class BaseTranslatePresenter {

    public TranslateData translate(String fromLang, String toLang, String text) throws Exception {
        // Whitespace-only text counts as blank; a null text here throws, which the args overload
        // avoids by passing an empty string.
        if (TextUtils.isEmpty(text.trim())) {
            return generateEmptyResult();
        }

        // The wrapped content, not the raw text, is what goes to the service or back in the
        // smiley-only result.
        TranslateSmileyText smileyText = HermesUtils.wrapSmileyForTranslate(SourcingBase.getInstance().getApplicationContext(), text);
        if (smileyText.isAllSmiley()) {
            return generateAllSmilyResult(smileyText.getContent());
        } else {
            return BizTranslation.getInstance().translate(fromLang, toLang, smileyText.getContent(), null);
        }
    }

    /**
     * Translates the text of the arguments from their source to their target language; no text
     * counts as blank text.
     */
    public TranslateData translate(SendTranslateArgs args) throws Exception {
        CharSequence text = args.getText();
        return translate(args.getFromCode(), args.getToCode(), text == null ? "" : text.toString());
    }

    private TranslateData generateEmptyResult() {
        TranslateData data = new TranslateData();
        data.result = new TranslateData.Result("", 2);
        return data;
    }

    private TranslateData generateAllSmilyResult(String text) {
        TranslateData data = new TranslateData();
        data.result = new TranslateData.Result(text, 2);
        return data;
    }

    /**
     * For a struct message with @ mentions, the text to translate with each mention wrapped as
     * {{@aliId_name@}} in a block the translation leaves as it is; null when the element holds no
     * mention.
     */
    public static String wrapAtForTranslate(String selfAliId, ImMessageElement element) {
        if (!(element instanceof AtmStructMessageElement)) {
            return null;
        }
        MsgStructContent content = ((AtmStructMessageElement) element).getMsgStructContent();
        if (content == null || content.elements == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Tracks whether any mention was seen, since plain text alone yields null rather than the
        // joined text.
        boolean hasAt = false;
        for (IMsgStructElement item : content.elements) {
            // Text pieces are joined in order with nulls skipped; elements of any other kind are
            // dropped from the output.
            if (item instanceof MsgStructElementText) {
                String text = ((MsgStructElementText) item).text;
                if (text != null) {
                    builder.append(text);
                }
            } else if (item instanceof MsgStructElementAt) {
                MsgStructElementAt at = (MsgStructElementAt) item;
                // An @all mention uses the AT_WRAP_ALL marker in place of an id.
                String id = at.atAll ? TranslateUtil.AT_WRAP_ALL : at.atAliId;
                // The display name depends on the current user's id and is trimmed before being
                // formatted in.
                String name = TranslateUtil.getAtDisplayName(selfAliId, at).trim();
                builder.append(String.format(TranslateUtil.AT_WRAP_FORMAT_SEND, id, name));
                hasAt = true;
            }
        }
        return hasAt ? builder.toString() : null;
    }
}

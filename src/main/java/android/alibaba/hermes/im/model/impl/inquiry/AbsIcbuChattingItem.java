/*
 * Base class for inquiry chat list items that carry an IcbuExtData payload, which callers set
 * after construction and subclasses read in bindToView and click handling. It also has static
 * helpers that turn template strings into display text: replaceText fills numbered placeholders,
 * and getResString resolves a key to an app string resource.
 */
package android.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.hermes.im.model.impl.AbstractChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

abstract public class AbsIcbuChattingItem extends AbstractChattingItem {
    private IcbuExtData mIcbuExtData;

    public AbsIcbuChattingItem(Context context, ImMessage imMessage, int type,
                               PresenterChat presenterChat, PageTrackInfo pageInfo) {
        super(context, imMessage, type, presenterChat, pageInfo);
    }

    public void setIcbuExtData(IcbuExtData icbuExtData) {
        mIcbuExtData = icbuExtData;
    }

    public IcbuExtData getIcbuExtData() {
        return mIcbuExtData;
    }

    /**
     * Placeholder style is chosen on each pass: if content still contains "{{", the double-brace
     * form is used, otherwise the single-brace form. For example, "Hi {{0}} from {{1}}" with
     * ["Ann", "Co"] gives "Hi Ann from Co". Content comes back unchanged when it is empty or when
     * params is null or empty.
     */
    public static CharSequence replaceText(String content, List<String> params) {
        if (!TextUtils.isEmpty(content) && params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                if (content.contains("{{")) {
                    content = content.replace(String.format(Locale.ENGLISH, "{{%d}}", i), params.get(i));
                } else {
                    content = content.replace(String.format(Locale.ENGLISH, "{%d}", i), params.get(i));
                }
            }
        }
        return content;
    }

    public String getResString(String resKey) {
        return getResString(getContext(), resKey);
    }

    /**
     * Tries the key with dots turned into underscores first, so "a.b.c" looks up string a_b_c,
     * then tries the raw key. If neither lookup finds a resource (getIdentifier returns 0), the
     * key itself is returned. An empty or null key gives "".
     */
    public static String getResString(Context context, String resKey) {
        if (TextUtils.isEmpty(resKey)) {
            return "";
        }

        int resId = context.getResources().getIdentifier(resKey.replace(".", "_"), "string", context.getPackageName());
        if (resId > 0) {
            return context.getString(resId);
        } else {
            resId = context.getResources().getIdentifier(resKey, "string", context.getPackageName());
            if (resId > 0) {
                return context.getString(resId);
            }
        }
        return resKey;
    }
}

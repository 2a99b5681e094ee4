/*
 * Bundles one translated item with the language code it was translated into and whether the user
 * asked for it. The item is fixed at construction, while the language code and the manual flag can
 * be set later.
 */
package android.alibaba.im.common.model.translate;

public class TranslateResultWrapper {

    private String mToLangCode;
    private TranslatedItem mTranslatedItem;
    private boolean mManual;

    public TranslateResultWrapper(TranslatedItem translatedItem) {
        mTranslatedItem = translatedItem;
    }

    /**
     * Null until setToLangCode is called, because the constructor sets only the translated item.
     */
    public String getToLangCode() {
        return mToLangCode;
    }

    public void setToLangCode(String toLangCode) {
        mToLangCode = toLangCode;
    }

    public TranslatedItem getTranslatedItem() {
        return mTranslatedItem;
    }

    /**
     * True when the user asked for this single translation, false for automatic ones.
     */
    public boolean isManual() {
        return mManual;
    }

    public void setManual(boolean manual) {
        mManual = manual;
    }
}

/*
 * Holds one translation language as a display name paired with a language code. There are no
 * setters, and equality and hashing use both fields.
 */
package android.alibaba.hermes.im.control.translate.model;

public class LanguageModel {

    private String mLanguage;
    private String mLangCode;

    public LanguageModel(String language, String langCode) {
        this.mLanguage = language;
        this.mLangCode = langCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LanguageModel model = (LanguageModel) o;

        // Both fields must match, and nulls match only nulls. So the same code with a different
        // display name is not equal, e.g. ("中文","zh") versus ("Chinese","zh").
        return (mLanguage != null ? mLanguage.equals(model.mLanguage) : model.mLanguage == null)
                && (mLangCode != null ? mLangCode.equals(model.mLangCode) : model.mLangCode == null);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual 31 multiplier, so equal models
        // hash alike and work as ArrayMap keys.
        int result = mLanguage != null ? mLanguage.hashCode() : 0;
        result = 31 * result + (mLangCode != null ? mLangCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LanguageModel{" +
                "mLanguage='" + mLanguage + '\'' +
                ", mLangCode='" + mLangCode + '\'' +
                '}';
    }
}

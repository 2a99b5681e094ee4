package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;

/**
 * A language the server supports, by its code (for example "es").
 */
public class LanguageSupport implements Serializable {

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

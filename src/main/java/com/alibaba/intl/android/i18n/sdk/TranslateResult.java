package com.alibaba.intl.android.i18n.sdk;

import java.util.ArrayList;

/**
 * The translation service's answer: one item per text sent, in the order sent.
 */
public class TranslateResult {

    public ArrayList<TranslatedItem> translatedItems;

    public static class TranslatedItem {
        public String translateText;
    }
}

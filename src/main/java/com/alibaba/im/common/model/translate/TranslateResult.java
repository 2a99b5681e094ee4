package com.alibaba.im.common.model.translate;

import android.alibaba.im.common.model.translate.TranslatedItem;

import java.util.List;

/**
 * The answer of the translation service, one item per text sent.
 */
public class TranslateResult {

    public List<TranslatedItem> translatedItems;
}

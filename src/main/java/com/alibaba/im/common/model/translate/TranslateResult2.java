package com.alibaba.im.common.model.translate;

import java.util.List;

/**
 * The answer of the batch translation service, one item per text sent.
 */
public class TranslateResult2 {

    public List<TranslateResultItem2> result;
}

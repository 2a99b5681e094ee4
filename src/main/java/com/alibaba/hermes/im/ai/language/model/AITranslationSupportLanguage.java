package com.alibaba.hermes.im.ai.language.model;

import java.util.ArrayList;

/**
 * The language codes the AI translation supports.
 */
public class AITranslationSupportLanguage {
    public ArrayList<String> data;
}

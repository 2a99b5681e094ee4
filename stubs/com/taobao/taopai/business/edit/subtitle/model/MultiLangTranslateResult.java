/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.edit.subtitle.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.edit.subtitle.model;

import java.util.List;

/** One translation of the subtitles: the target language and its subtitle lines. */
public class MultiLangTranslateResult {
    private String languageCode;
    private List<SubtitleModel2Net> subtitleDTO;

    public String getLanguageCode() {
        return languageCode;
    }

    public List<SubtitleModel2Net> getSubtitleDTO() {
        return subtitleDTO;
    }
}

package com.alibaba.icbu.privetec.core.rtc_base;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The caption languages the debug page offers, each as "code_label". The caption service's codes
 * use an underscore ("zh_cn"), the Microsoft service's a hyphen ("zh-CN"); the defaults of
 * DebugCheckUtils are among them.
 */
public class MeetingLanguageUtils {

    public static final List<String> sSrcLang = Collections.unmodifiableList(Arrays.asList(
            "zh_cn_中文", "en_us_英文", "ja_jp_日文", "ko_kr_韩文", "es_es_西班牙文", "fr_fr_法文",
            "de_de_德文", "ru_ru_俄文", "pt_br_葡萄牙文", "ar_sa_阿拉伯文"));

    public static final List<String> sDstLang = sSrcLang;

    public static final List<String> sSrcMicroLang = Collections.unmodifiableList(Arrays.asList(
            "zh-CN_中文", "en-US_英文", "ja-JP_日文", "ko-KR_韩文", "es-ES_西班牙文", "fr-FR_法文",
            "de-DE_德文", "ru-RU_俄文", "pt-BR_葡萄牙文", "ar-SA_阿拉伯文"));

    public static final List<String> sDstMicroLang = sSrcMicroLang;

    private MeetingLanguageUtils() {
    }
}

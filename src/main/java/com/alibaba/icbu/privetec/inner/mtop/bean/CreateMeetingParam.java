/*
 * Builds the parameters for creating a meeting by copying a StartMeetingParam and adding a meeting
 * name plus the creator's language and country, read from the app's language setting. The copy
 * constructor duplicates a built instance without reading the language service again.
 */
package com.alibaba.icbu.privetec.inner.mtop.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.i18n.base.LanguageInterface;

/**
 * 创建会议所需参数
 */
public class CreateMeetingParam extends StartMeetingParam {

    private static final String CHINESE_CODE = "cn";

    /**
     * 会议名称
     */
    @Nullable
    public String meetingName;
    /**
     * 创建会议者所使用的语言
     */
    public String language;
    /**
     * 创建会议者所在的国家
     */
    public String country;

    public CreateMeetingParam(@Nullable String meetingName, @NonNull StartMeetingParam startMeetingParam) {
        super(startMeetingParam);
        this.meetingName = meetingName;
        // When the language service is absent, language and country stay null and the steps below
        // leave both untouched.
        if (LanguageInterface.getInstance() != null) {
            this.language = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
            this.country = LanguageInterface.getInstance().getAppLanguageSetting().getLocale().getCountry();
        }
        // This runs whenever country is still empty and the language service is available, including when the app setting gave none.
        if (TextUtils.isEmpty(country) && LanguageInterface.getInstance() != null) {
            this.country = LanguageInterface.getInstance().getSystemLocale().getCountry();
        }

        // 中文统一使用 cn
        if (language != null && language.toLowerCase().contains("zh")) {
            this.language = CHINESE_CODE;
        }

    }

    public CreateMeetingParam(CreateMeetingParam onlineParam) {
        super(onlineParam);
        this.meetingName = onlineParam.meetingName;
        this.language = onlineParam.language;
        this.country = onlineParam.country;
    }

}

package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The caption settings: the languages speech can be recognized in, each with the languages it
 * can be translated to.
 */
public class CaptionSettingInfo implements Serializable {
    public List<LanguageInfo> recognize;
}

/*
 * A selectable language entry with a display name, a code and a selected flag, exposed to the
 * language picker through getCode and getName; clone copies all three fields into a new instance.
 */
package com.alibaba.icbu.privetec.inner.mtop.bean;

import androidx.annotation.NonNull;

import com.alibaba.icbu.privetec.inner.ui.view.LanguagePicker;

/**
 * 可选语言项
 */
public class LanguageBean implements LanguagePicker.IPickerLanguage {
    public String name;
    public String code;
    public boolean selected;

    @NonNull
    @Override
    public LanguageBean clone() {
        LanguageBean newBean = new LanguageBean();
        newBean.name = name;
        newBean.code = code;
        newBean.selected = selected;
        return newBean;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }
}

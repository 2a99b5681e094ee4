/*
 * Describes one language offered for recognition or translation, with linked languages in
 * transList and a separate code for the translation interface. Equality and hashing cover name,
 * code, transCode and domain, so two entries that differ only in transList or selected are equal.
 * It can be written to a Parcel, and it feeds the language picker, where getCode prefers
 * transCode.
 */
package com.alibaba.icbu.privetec.inner.mtop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.privetec.inner.ui.view.LanguagePicker;
import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 支持的语言列表（识别与翻译）
 */
public class LanguageInfo implements Parcelable, LanguagePicker.IPickerLanguage {
    public String domain;
    //语言名称 如英文
    public String name;
    //语言code 如 en
    public String code;
    //关联的语言列表
    public List<LanguageBean> transList;
    public boolean selected;
    //用于翻译接口的对应 code
    public String transCode;

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof LanguageInfo) {
            return ObjectUtils.equals(name, ((LanguageInfo) obj).name)
                    && ObjectUtils.equals(code, ((LanguageInfo) obj).code)
                    && ObjectUtils.equals(transCode, ((LanguageInfo) obj).transCode)
                    && ObjectUtils.equals(domain, ((LanguageInfo) obj).domain);
        }

        // Reached only for arguments that are not a LanguageInfo, so Object's identity check
        // returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, code, transCode, domain);
    }

    public LanguageInfo() {

    }

    /**
     * Reads name, code and domain in the same order writeToParcel writes them, and both sides must
     * change together.
     */
    public LanguageInfo(Parcel in) {
        name = in.readString();
        code = in.readString();
        domain = in.readString();
    }

    public static final Creator<LanguageInfo> CREATOR = new Creator<LanguageInfo>() {
        @Override
        public LanguageInfo createFromParcel(Parcel in) {
            return new LanguageInfo(in);
        }

        @Override
        public LanguageInfo[] newArray(int size) {
            return new LanguageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(domain);
    }

    @NonNull
    @Override
    public LanguageInfo clone() {
        LanguageInfo newBean = new LanguageInfo();
        newBean.name = name;
        newBean.code = code;
        newBean.transCode = transCode;
        newBean.domain = domain;
        // The list is deep-copied item by item through LanguageBean.clone, so editing the copy's
        // list or its items leaves this entry's list unchanged; a null list stays null.
        if(transList != null) {
            newBean.transList = new ArrayList<>();
            for(LanguageBean itemBean : transList) {
                newBean.transList.add(itemBean.clone());
            }
        }
        return newBean;
    }

    @Override
    public String getCode() {
        // With code "en" and transCode "en-US" the picker gets "en-US"; with transCode null it
        // gets "en".
        return transCode == null ? code : transCode;
    }

    @Override
    public String getName() {
        return name;
    }
}

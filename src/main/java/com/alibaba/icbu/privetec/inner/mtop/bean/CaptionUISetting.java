/*
 * Holds the caption overlay's on/off switches and its two selected languages as a value object
 * that can be compared, hashed and copied. equals and hashCode use the same five fields, so they
 * stay consistent when instances are used in sets or as map keys. clone gives an independent copy
 * whose language objects are cloned as well.
 */
package com.alibaba.icbu.privetec.inner.mtop.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;

import java.util.Objects;

/**
 * 字幕浮层 UI 设置项
 *
 */
public class CaptionUISetting {
    public boolean isCaptionOn;
    //是否开启翻译
    public boolean isTransOn;
    //是否显示原语言（识别）
    public boolean isShowOriginalOn;

    //字幕选中的识别语言
    public LanguageInfo mSelectedRecognizeLang;
    //字幕选中的翻译目的语言
    public LanguageInfo mSelectedTransDstLang;

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof CaptionUISetting) {
            return (isCaptionOn == ((CaptionUISetting) obj).isCaptionOn)
                    && (isTransOn == ((CaptionUISetting) obj).isTransOn)
                    && (isShowOriginalOn == ((CaptionUISetting) obj).isShowOriginalOn)
                    && ObjectUtils.equals(mSelectedTransDstLang, ((CaptionUISetting) obj).mSelectedTransDstLang)
                    && ObjectUtils.equals(mSelectedRecognizeLang, ((CaptionUISetting) obj).mSelectedRecognizeLang);
        }

        // Reached only for arguments that are not a CaptionUISetting, including null, so Object's
        // identity check returns false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isCaptionOn, isTransOn, isShowOriginalOn, mSelectedRecognizeLang, mSelectedTransDstLang);
    }

    @NonNull
    @Override
    public CaptionUISetting clone() {
        CaptionUISetting newSetting = new CaptionUISetting();
        newSetting.isCaptionOn = isCaptionOn;
        newSetting.isTransOn = isTransOn;
        newSetting.isShowOriginalOn = isShowOriginalOn;
        // A null language stays null in the copy; a set one is cloned, so changing the copy's
        // selection never touches this instance's LanguageInfo.
        if(mSelectedRecognizeLang != null) {
            newSetting.mSelectedRecognizeLang = mSelectedRecognizeLang.clone();
        }

        if(mSelectedTransDstLang != null) {
            newSetting.mSelectedTransDstLang = mSelectedTransDstLang.clone();
        }
        return newSetting;
    }
}

/*
 * Copies the "content" string of the ability data to the system clipboard as a plain-text clip. It
 * then reports the outcome through the callback: "failure" with an error result when the data, the
 * runtime context or its Android context is missing, or when the text is empty, and "success" once
 * the clip is set. Every path returns null, so the callback is the only way a caller learns the
 * outcome.
 */
package com.alibaba.intl.android.freeblock.ext.ability;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * 复制文本能力，用来点击复制按钮复制文本
 */
public class AliTextCopyAbility extends AKBaseAbility {

    /**
     * abilityId
     */
    public static final long ALITEXTCOPY = 6150274039299394689L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The Android context is needed below to reach the clipboard service, so any missing input
        // stops here before the text is read.
        if (akBaseAbilityData == null || akAbilityRuntimeContext == null || akAbilityRuntimeContext.getContext() == null) {
            if (akIAbilityCallback != null) {
                akIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult());
            }
            return null;
        }

        String text = akBaseAbilityData.getString("content");

        // An absent "content" key and a zero-length string both report failure, since there would
        // be nothing to copy.
        if (TextUtils.isEmpty(text)) {
            if (akIAbilityCallback != null) {
                akIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult());
            }
            return null;
        }

        ClipboardManager clipboardManager = (ClipboardManager) akAbilityRuntimeContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text goes onto the clipboard, replacing whatever clip
        // was there before.
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);

        if(akIAbilityCallback != null){
            akIAbilityCallback.callback("success", new AKAbilityFinishedResult());
        }


        return null;
    }

    /**
     * 类似工厂方法，用于创建能力实例
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AliTextCopyAbility build(Object o) {
            return new AliTextCopyAbility();
        }
    }
}

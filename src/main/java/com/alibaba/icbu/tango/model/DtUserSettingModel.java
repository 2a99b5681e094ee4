/*
 * Holds per-user settings bound from snake_case JSON keys; the primitive fields fall back to false
 * or 0 when a key is absent.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DtUserSettingModel {
    @JSONField(name = "mutil_language")
    public String mutilLanguage;

    @JSONField(name = "effective_mode")
    public boolean effectiveMode;


    @JSONField(name = "auto_voice_tranlate")
    public boolean autoVoiceTranlate;

    @JSONField(name = "font_scaling")
    public float fontScaling; //字体大小
}

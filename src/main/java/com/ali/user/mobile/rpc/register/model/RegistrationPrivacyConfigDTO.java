/*
 * Registration privacy setup from the server: a select-all label, display style, locale and the
 * list of agreement items.
 */
package com.ali.user.mobile.rpc.register.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RegistrationPrivacyConfigDTO {
    /** 顶部「全选/Select-all」文案 */
    public String selectAllText;

    /** 兼容 JSON 中 snake_case 的 select_all_text */
    @JSONField(name = "select_all_text")
    public String select_all_text;

    public Integer displayStyle;
    public String country;
    public String language;
    public List<RegistrationPrivacyItemDTO> items;

    /**
     * Prefers the camelCase field, then the snake_case one; empty strings count as absent, so null
     * comes back when neither has text.
     */
    public String getEffectiveSelectAllText() {
        if (selectAllText != null && !selectAllText.isEmpty()) {
            return selectAllText;
        }
        if (select_all_text != null && !select_all_text.isEmpty()) {
            return select_all_text;
        }
        return null;
    }
}

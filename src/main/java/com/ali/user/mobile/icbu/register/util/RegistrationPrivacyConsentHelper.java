/*
 * Applies the consent rules for registration privacy items to a map from item id to checked state,
 * which collectCheckedState builds from the on-screen checkboxes. An item whose showCheckbox is
 * explicitly false counts as agreed. Otherwise an item counts only if its id maps to Boolean.TRUE,
 * so a missing entry or a null map means not agreed. The must-agree, marketing and select-all
 * checks share this rule and differ only in which items they look at.
 */
package com.ali.user.mobile.icbu.register.util;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册隐私条款勾选规则。
 */
public final class RegistrationPrivacyConsentHelper {

    /**
     * A null list passes. Null items and items without an id are skipped, so the result is false
     * only when some must-agree item fails.
     */
    public static boolean areAllMustAgreeItemsSatisfied(List<RegistrationPrivacyItemDTO> items, Map<String, Boolean> checkedItemMap) {
        if (items == null) {
            return true;
        }
        for (RegistrationPrivacyItemDTO item : items) {
            if (item == null || TextUtils.isEmpty(item.id)) {
                continue;
            }
            if (!isMustAgreeItemSatisfied(item, checkedItemMap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * mustAgree 项：showCheckbox 为 true 时需勾选；showCheckbox 为 false 时默认同意。
     */
    public static boolean isMustAgreeItemSatisfied(RegistrationPrivacyItemDTO item, Map<String, Boolean> checkedItemMap) {
        if (!RegistrationPrivacyItemDTO.isMustAgreeForRegister(item)) {
            return true;
        }
        if (!showsCheckbox(item)) {
            return true;
        }
        return Boolean.TRUE.equals(checkedItemMap != null ? checkedItemMap.get(item.id) : null);
    }

    /**
     * Agree Marketing 仅含 marketing=true 的项。
     * 不显示为 checkbox 的 marketing 项默认已同意。
     */
    public static boolean computeAgreeMarketing(List<RegistrationPrivacyItemDTO> items, Map<String, Boolean> checkedItemMap) {
        // Example: a list with no marketing item gives false; one marketing item with a hidden
        // checkbox gives true; two marketing items where one is shown and unchecked give false.
        if (items == null || items.isEmpty()) {
            return false;
        }
        boolean hasMarketingItem = false;
        for (RegistrationPrivacyItemDTO item : items) {
            if (item == null || !Boolean.TRUE.equals(item.marketing)) {
                continue;
            }
            hasMarketingItem = true;
            if (!isMarketingItemAgreed(item, checkedItemMap)) {
                return false;
            }
        }
        // True only if at least one marketing item was seen and none failed.
        return hasMarketingItem;
    }

    /**
     * Null items, items without an id and non-marketing items count as agreed, so they never block
     * computeAgreeMarketing.
     */
    public static boolean isMarketingItemAgreed(RegistrationPrivacyItemDTO item, Map<String, Boolean> checkedItemMap) {
        if (item == null || TextUtils.isEmpty(item.id) || !Boolean.TRUE.equals(item.marketing)) {
            return true;
        }
        if (!showsCheckbox(item)) {
            return true;
        }
        return Boolean.TRUE.equals(checkedItemMap != null ? checkedItemMap.get(item.id) : null);
    }

    /**
     * Rows without an id or without a visible checkbox count as checked, so they never hold off
     * the select-all state.
     */
    public static boolean isRowCheckedForSelectAll(RegistrationPrivacyItemDTO item, Map<String, Boolean> checkedItemMap) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return true;
        }
        if (!showsCheckbox(item)) {
            return true;
        }
        return Boolean.TRUE.equals(checkedItemMap != null ? checkedItemMap.get(item.id) : null);
    }

    /**
     * Takes a snapshot of the checkboxes' current state into a new map that is never null. Entries
     * with a null key or checkbox are left out, and the checks above then read them as unchecked.
     */
    public static Map<String, Boolean> collectCheckedState(Map<String, CheckBox> privacyCheckBoxMap) {
        Map<String, Boolean> state = new HashMap<>();
        if (privacyCheckBoxMap == null) {
            return state;
        }
        for (Map.Entry<String, CheckBox> entry : privacyCheckBoxMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                state.put(entry.getKey(), entry.getValue().isChecked());
            }
        }
        return state;
    }

    public static boolean showsCheckbox(RegistrationPrivacyItemDTO item) {
        // Only an explicit Boolean.FALSE hides the checkbox; null means shown. A null item counts
        // as not shown.
        return item != null && !Boolean.FALSE.equals(item.showCheckbox);
    }

    private RegistrationPrivacyConsentHelper() {
    }
}
